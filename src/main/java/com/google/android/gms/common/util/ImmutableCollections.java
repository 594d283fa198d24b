/*
 * Builds read-only maps and sets from a fixed list of arguments. Each factory fills a new map or
 * set made by the private capacity helpers, then wraps it with Collections.unmodifiableMap or
 * unmodifiableSet. No reference to the inner collection is kept, so callers cannot change the
 * result. Sizes up to 256 are backed by ArrayMap, either directly or through MapBackedSet, and
 * larger sizes by a hash table with load factor 1.0.
 */
package com.google.android.gms.common.util;

import android.util.ArrayMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ImmutableCollections
{
    public static <K, V> Map<K, V> mapOfTwo(K k0, V v0, K k1, V v1)
    {
        Map<K, V> map = newMapWithCapacity(2, false);
        // If k1 equals k0, the second put overwrites the first, so the map holds one entry whose
        // value is v1.
        map.put(k0, v0);
        map.put(k1, v1);
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> mapOfSix(K k0, V v0, K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5)
    {
        Map<K, V> map = newMapWithCapacity(6, false);
        map.put(k0, v0);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        return Collections.unmodifiableMap(map);
    }

    public static <T> Set<T> setOfThree(T t0, T t1, T t2)
    {
        // Duplicate arguments collapse into one element, so setOfThree(a, a, b) yields a
        // two-element set.
        Set<T> set = newSetWithCapacity(3, false);
        set.add(t0);
        set.add(t1);
        set.add(t2);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> setOf(T... values)
    {
        Set<T> set;
        switch (values.length)
        {
            case 0:
                // Zero and one elements use the JDK's immutable empty set and singleton instead of
                // building a collection.
                set = Collections.emptySet();
                break;
            case 1:
                set = Collections.singleton(values[0]);
                break;
            case 2:
                {
                    Set<T> pairSet = newSetWithCapacity(2, false);
                    pairSet.add(values[0]);
                    pairSet.add(values[1]);
                    set = Collections.unmodifiableSet(pairSet);
                }
                break;
            case 3:
                set = setOfThree(values[0], values[1], values[2]);
                break;
            case 4:
                {
                    Set<T> quadSet = newSetWithCapacity(4, false);
                    quadSet.add(values[0]);
                    quadSet.add(values[1]);
                    quadSet.add(values[2]);
                    quadSet.add(values[3]);
                    set = Collections.unmodifiableSet(quadSet);
                }
                break;
            default:
                // Any count above four, such as five values, sizes the set to the array length
                // before Collections.addAll copies the values in.
                Set<T> largeSet = newSetWithCapacity(values.length, false);
                Collections.addAll(largeSet, values);
                set = Collections.unmodifiableSet(largeSet);
                break;
        }
        return set;
    }

    // Small sets use the compact array-backed set, larger ones a HashSet
    private static <T> Set<T> newSetWithCapacity(int initialCapacity, boolean clear)
    {
        if (initialCapacity <= 256)
        {
            return new MapBackedSet<T>(initialCapacity);
        }
        // A load factor of 1.0 lets a HashSet sized for n hold n elements without rehashing.
        return new HashSet<T>(initialCapacity, 1.0f);
    }

    // Small maps use the compact array map, larger ones a HashMap
    private static <K, V> Map<K, V> newMapWithCapacity(int initialCapacity, boolean clear)
    {
        if (initialCapacity <= 256)
        {
            return new ArrayMap<K, V>(initialCapacity);
        }
        return new HashMap<K, V>(initialCapacity, 1.0f);
    }

}
