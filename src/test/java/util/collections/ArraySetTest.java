/*
 * Tests that ArraySet behaves as a java.util.Set by comparing it with a HashSet on equality in
 * both directions and on hashCode. It covers collisions, null, growth of the hashes array and its
 * shrink back to 8, and element removal through the iterator, including the rule that at most one
 * remove may follow each next.
 */
package util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

public class ArraySetTest {
    @Test
    public void actsAsASetThroughGrowthAndShrinking() {
        ArraySet<String> set = new ArraySet<>();
        Set<String> expected = new HashSet<>();
        // "Aa" and "BB" share a hash code; null is stored under hash 0.
        for (String s : Arrays.asList("Aa", "BB", null, "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k")) {
            assertTrue(set.add(s));
            expected.add(s);
        }
        // Adding an element that is already there, colliding or null, returns false and leaves the
        // size at 14.
        assertFalse(set.add("BB"));
        assertFalse(set.add(null));
        assertEquals(14, set.size());
        assertTrue(set.hashes.length >= 14);
        assertTrue(set.contains("Aa") && set.contains("BB") && set.contains(null));
        assertEquals(expected, set);
        // Equality is checked in both directions, since Set.equals must be symmetric.
        assertEquals(set, expected);
        assertEquals(expected.hashCode(), set.hashCode());

        // Ten removals, and null after them, leave only Aa, BB and k.
        for (String s : Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j")) {
            assertTrue(set.remove(s));
            expected.remove(s);
        }
        assertFalse(set.remove("a"));
        assertTrue(set.remove(null));
        expected.remove(null);
        assertFalse(set.contains(null));
        // Falling from at least 14 elements to 3 shrinks the hashes array back to 8.
        assertEquals(8, set.hashes.length);
        assertEquals(expected, set);
        assertEquals(expected.hashCode(), set.hashCode());
        // A set with one extra element is not equal, even though it holds all three.
        assertFalse(set.equals(new HashSet<>(Arrays.asList("Aa", "BB", "k", "x"))));
    }

    @Test
    public void iteratorRemovesTheElementLastReturnedAndGoesOn() {
        ArraySet<Integer> set = new ArraySet<>();
        for (int i = 0; i < 10; i++) {
            set.add(i);
        }
        Set<Integer> seen = new HashSet<>();
        Iterator<Integer> it = set.iterator();
        // Ten distinct values seen shows that removal during the walk skips no element.
        while (it.hasNext()) {
            int value = it.next();
            seen.add(value);
            if (value % 2 == 0) {
                it.remove();
            }
        }
        assertEquals(10, seen.size());
        assertEquals(new HashSet<>(Arrays.asList(1, 3, 5, 7, 9)), set);
        // Whatever the last next returned, at most one remove may follow it, so the pair must
        // throw.
        try {
            it.remove();
            it.remove();
            fail("a second remove without next must throw");
        } catch (IllegalStateException expected) {
        }
    }
}
