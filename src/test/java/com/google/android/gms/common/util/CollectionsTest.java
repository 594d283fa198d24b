/*
 * Checks that ImmutableCollections' map and set factories match the JDK collections built from the
 * same input and throw on any change. For maps, when keys are equal, the later pair wins. For
 * sets, repeated elements collapse into one. MapBackedSet is driven through add, addAll, remove,
 * contains and clear, and the boolean each of these returns is checked.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    /**
     * Passes only when the change throws UnsupportedOperationException; any other exception
     * escapes and fails the test.
     */
    static void assertUnmodifiable(Runnable change) {
        try {
            change.run();
            // fail throws an AssertionError, which the catch below does not take, so a collection
            // that accepts the change fails the test.
            fail("changed an immutable collection");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void mapsHoldTheirPairsCollapseEqualKeysAndRefuseChanges() {
        Map<String, Integer> two = ImmutableCollections.mapOfTwo("a", 1, "a", 2);
        // The second value for "a" is the one kept.
        assertEquals(Map.of("a", 2), two);
        assertUnmodifiable(() -> two.put("b", 3));

        Map<String, Integer> six = ImmutableCollections.mapOfSix(
                "a", 1, "b", 2, "c", 3, "d", 4, "e", 5, "a", 6);
        assertEquals(Map.of("a", 6, "b", 2, "c", 3, "d", 4, "e", 5), six);
        assertUnmodifiable(() -> six.remove("a"));
    }

    @Test
    public void setsOfEverySizeCollapseEqualElementsAndRefuseChanges() {
        assertEquals(Set.of("x", "y"), ImmutableCollections.setOfThree("x", "y", "x"));
        // Every length that setOf treats apart, the last element repeating the first from two on.
        for (int n = 0; n <= 6; n++) {
            String[] values = new String[n];
            for (int i = 0; i < n; i++) {
                // For example, n = 3 gives v0, v1, v0, which should make {v0, v1}; n = 1 gives
                // just v0, and n = 0 an empty array.
                values[i] = "v" + (n > 1 && i == n - 1 ? 0 : i);
            }
            Set<String> set = ImmutableCollections.setOf(values);
            assertEquals(new HashSet<>(Arrays.asList(values)), set);
            assertUnmodifiable(() -> set.add("new"));
        }
    }

    @Test
    public void mapBackedSetWorksThroughItsMap() {
        MapBackedSet<String> set = new MapBackedSet<>();
        assertTrue(set.add("a"));
        assertFalse(set.add("a"));
        MapBackedSet<String> other = new MapBackedSet<>(2);
        other.add("a");
        other.add("b");
        // True because "b" is new. The repeat below adds nothing, so it returns false.
        assertTrue(set.addAll(other));
        assertFalse(set.addAll(other));
        Collection<String> plain = Arrays.asList("b", "c");
        // A plain list is accepted too; only "c" is new.
        assertTrue(set.addAll(plain));
        assertEquals(3, set.size());
        // Copying into a HashSet compares contents without relying on MapBackedSet's own equals.
        assertEquals(Set.of("a", "b", "c"), new HashSet<>(set));
        assertTrue(set.contains("c"));

        assertTrue(set.remove("c"));
        assertFalse(set.remove("c"));
        assertFalse(set.contains("c"));
        set.clear();
        assertTrue(set.isEmpty());
    }
}
