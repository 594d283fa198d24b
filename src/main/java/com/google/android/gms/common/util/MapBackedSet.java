/*
 * Implements a Set on top of an ArrayMap, passing membership, size and iteration to the map, while
 * AbstractSet supplies the other set operations.
 */
package com.google.android.gms.common.util;

import android.util.ArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * Set whose elements are the keys of an ArrayMap. Every operation goes to the map, so
 * iteration order is the map's key order.
 */
@Deprecated
public final class MapBackedSet<E> extends AbstractSet<E>
{
    // Each element is stored as both key and value
    private final ArrayMap<E, E> map;

    public MapBackedSet()
    {
        this.map = new ArrayMap<>();
    }

    public MapBackedSet(int capacity)
    {
        this.map = new ArrayMap<>(capacity);
    }

    @Override
    public final boolean add(E e)
    {
        // Checking first leaves an existing entry untouched and makes add return false for a
        // duplicate.
        if (this.map.containsKey(e))
        {
            return false;
        }
        this.map.put(e, e);
        return true;
    }

    @Override
    public final boolean addAll(Collection<? extends E> c)
    {
        // Between two MapBackedSets, putAll copies the whole map at once, and the result is true
        // only if the size grew, as when {a, b} plus {b, c} goes from 2 to 3.
        if (c instanceof MapBackedSet)
        {
            MapBackedSet<? extends E> mapBackedSet = (MapBackedSet<? extends E>) c;
            int startingSize = size();
            this.map.putAll(mapBackedSet.map);
            return size() > startingSize;
        }
        return super.addAll(c);
    }

    @Override
    public final void clear()
    {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object o)
    {
        return this.map.containsKey(o);
    }

    @Override
    public final Iterator<E> iterator()
    {
        return this.map.keySet().iterator();
    }

    @Override
    public final boolean remove(Object o)
    {
        // Presence is tested with containsKey because the value stored for a null element is null,
        // so the return of map.remove cannot tell a hit from a miss.
        if (!this.map.containsKey(o))
        {
            return false;
        }
        this.map.remove(o);
        return true;
    }

    @Override
    public final int size()
    {
        return this.map.size();
    }
}
