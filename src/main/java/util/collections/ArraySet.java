package util.collections;

import support.ContainerHelpers;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * ArraySet is a generic set data structure that is designed to be more memory
 * efficient than a traditional {@link java.util.HashSet}. Values are kept in an
 * array sorted by hash code and found with a binary search.
 */

public final class ArraySet<E> implements Collection<E>, Set<E> {

    /**
     * The smaller of the two array sizes that are cached for reuse.
     */
    private static final int BASE_SIZE = 4;

    /**
     * Maximum number of entries to have in array caches.
     */
    private static final int CACHE_SIZE = 10;

    /**
     * Caches of small array objects to avoid spamming garbage.  The cache
     * Object[] variable is a pointer to a linked list of array objects.
     * The first entry in the array is a pointer to the next array in the
     * list; the second entry is a pointer to the int[] hash code array for it.
     */
    public static Object[] pool8;
    /**
     * Both pools hold at most CACHE_SIZE arrays and are changed only under the ArraySet.class
     * lock.
     */
    public static int pool8Size = 0;
    public static Object[] pool4;
    public static int pool4Size = 0;

    /**
     * Storage for hash codes. Each hash resides at the
     * same index as its corresponding value in {@link #values}.
     *
     * <p>Hash values are sorted in ascending order.
     */
    public int[] hashes;

    /**
     * Storage for values. Each value resides at the
     * same index as its corresponding hash in {@link #hashes}.
     */
    public Object[] values;
    /**
     * Live entry count; the arrays may be longer, and slots from size upwards are expected to be
     * null.
     */
    public int size;
    /**
     * Zero-length shared arrays make the first add allocate, since 0 >= hashes.length.
     */
    public static final int[] emptyHashes = new int[0];
    public static final Object[] emptyValues = new Object[0];

    /**
     * Create a new empty ArraySet. Empty set instances
     * do not store data structures until elements are added.
     */
    public ArraySet() {
        // Nothing is allocated until the first add.
        hashes = emptyHashes;
        values = emptyValues;
        size = 0;
    }

    /**
     * Make the set empty. The old arrays are returned to the caches.
     */
    @Override
    public void clear() {
        if (size != 0) {
            final int[] ohashes = hashes;
            final Object[] ovalues = values;
            final int osize = size;
            hashes = emptyHashes;
            values = emptyValues;
            size = 0;
            // Fields are reset before recycling, so this set never points at arrays that now sit
            // in a pool.
            recycleArrays(ohashes, ovalues, osize);
        }
    }

    /**
     * Check whether a value exists in the set.
     *
     * @param key The value to search for.
     * @return Returns true if the value exists, else false.
     */
    @Override
    public boolean contains(Object key) {
        return indexOf(key) >= 0;
    }

    /**
     * Returns the index of a value in the set.
     *
     * @param key The value to search for.
     * @return Returns the index of the value if it exists, else a negative integer.
     */
    public int indexOf(Object key) {
        return key == null ? indexOfNull() : findIndex(key.hashCode(), key);
    }

    public int findIndex(int hash, Object key) {
        final int N = size;
        if (N == 0) {
            // ~0 is -1, meaning "absent, insert at 0".
            return ~0;
        }
        int index = ContainerHelpers.binarySearch(N, hash, hashes);
        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }
        // If the key at the returned index matches, that's what we want.
        if (key.equals(values[index])) {
            return index;
        }
        // Search for a matching key after the index.
        int end;
        // Hashes are sorted, so equal hashes sit next to each other; scanning both ways covers
        // every collision.
        for (end = index + 1; end < N && hashes[end] == hash; end++) {
            if (key.equals(values[end])) return end;
        }
        // Search for a matching key before the index.
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (key.equals(values[i])) return i;
        }
        // Key not found -- return negative value indicating where a
        // new entry for this key should go.  We use the end of the
        // hash chain to reduce the number of array entries that will
        // need to be copied when inserting.
        return ~end;
    }

    /**
     * Returns the index of the null value, if any.  If there is no
     * null value, a negative number will be returned.
     */
    public int indexOfNull() {
        final int N = size;
        if (N == 0) {
            return ~0;
        }
        // Null is stored under hash 0, sharing that run with any element whose hashCode is 0.
        int index = ContainerHelpers.binarySearch(N, 0, hashes);
        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }
        // If the key at the returned index matches, that's what we want.
        if (null == values[index]) {
            return index;
        }
        // Search for a matching key after the index.
        int end;
        for (end = index + 1; end < N && hashes[end] == 0; end++) {
            if (null == values[end]) return end;
        }
        // Search for a matching key before the index.
        for (int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
            if (null == values[i]) return i;
        }
        // Key not found -- return negative value indicating where a
        // new entry for this key should go.  We use the end of the
        // hash chain to reduce the number of array entries that will
        // need to be copied when inserting.
        return ~end;
    }

    /**
     * Add the value to the set.
     * @param value The value to add.
     * @return Returns true if the value was added to the set, else false
     * if it is already in the set.
     */
    @Override
    public boolean add(E value) {
        final int oldSize = size;
        final int hash;
        int index;
        if (value == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = value.hashCode();
            index = findIndex(hash, value);
        }
        if (index >= 0) {
            return false;
        }

        // Turns the negative search result back into the insertion position.
        index = ~index;
        // Full arrays grow as 0-3 entries to 4, 4-7 to 8, then by half: 8 to 12, 12 to 18.
        if (oldSize >= hashes.length) {
            // Grow the set if needed.
            final int n = oldSize >= BASE_SIZE*2 ? (oldSize + (oldSize>>1))
                    : (oldSize >= BASE_SIZE ? (BASE_SIZE*2) : BASE_SIZE);

            // allocateArrays replaces both fields, so the old arrays are held here for copying.
            final int[] oldHashes = hashes;
            final Object[] oldValues = values;
            allocateArrays(n);

            // The new length is always greater than the old one, so copying the whole old arrays
            // fits.
            if (hashes.length > 0) {
                System.arraycopy(oldHashes, 0, hashes, 0, oldHashes.length);
                System.arraycopy(oldValues, 0, values, 0, oldValues.length);
            }

            // Recycling must come after the copy, because it overwrites slots 0 and 1 and clears
            // the rest.
            recycleArrays(oldHashes, oldValues, size);
        }

        // Shifts the tail right by one to open the slot, keeping hashes sorted.
        if (index < oldSize) {
            System.arraycopy(hashes, index, hashes, index + 1, oldSize - index);
            System.arraycopy(values, index, values, index + 1, oldSize - index);
        }

        hashes[index] = hash;
        values[index] = value;
        size++;
        return true;
    }

    /**
     * Remove an existing value from the set.
     * @param value The value to remove.
     * @return Returns true if the value was removed from the set, else false
     * if it was not in the set.
     */
    @Override
    public boolean remove(Object value) {
        final int index = indexOf(value);
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    /**
     * Remove the value at a given index in the set.
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     */
    public void removeAt(int index) {
        final Object old = values[index];
        final int osize = size;
        // Removing the last entry goes through clear so the arrays return to the pools.
        if (osize <= 1) {
            // Now empty.
            clear();
        } else {
            // Shrinks when capacity exceeds 8 and use drops below a third: capacity 36 with 11
            // entries becomes 16, capacity 18 with 5 entries becomes 8.
            if (hashes.length > (BASE_SIZE*2) && osize < hashes.length/3) {
                // Shrunk enough to reduce size of arrays.  We don't allow it to
                // shrink smaller than (BASE_SIZE*2) to avoid flapping between
                // that and BASE_SIZE.
                int n = osize > (BASE_SIZE*2) ? (osize + (osize>>1)) : (BASE_SIZE*2);

                final int[] ohashes = hashes;
                final Object[] ovalues = values;
                allocateArrays(n);

                // The copies below skip the removed index, closing the gap in the new arrays.
                size--;
                if (index > 0) {
                    System.arraycopy(ohashes, 0, hashes, 0, index);
                    System.arraycopy(ovalues, 0, values, 0, index);
                }
                if (index < size) {
                    System.arraycopy(ohashes, index + 1, hashes, index, size - index);
                    System.arraycopy(ovalues, index + 1, values, index, size - index);
                }
            } else {
                size--;
                if (index < size) {
                    System.arraycopy(hashes, index + 1, hashes, index, size - index);
                    System.arraycopy(values, index + 1, values, index, size - index);
                }
                // Clears the vacated slot so the removed element can be collected and the slot
                // stays null.
                values[size] = null;
            }
        }
    }

    /**
     * Return the number of items in this set.
     */
    @Override
    public int size() {
        return size;
    }

    /**
     * Return true if the set contains no items.
     */
    @Override
    public boolean isEmpty() {
        return size <= 0;
    }

    /**
     * {@inheritDoc}
     *
     * <p>This implementation returns false if the object is not a set, or
     * if the sets have different sizes.  Otherwise, for each value in this
     * set, it checks to make sure the value also exists in the other set.
     * If any value doesn't exist, the method returns false; otherwise, it
     * returns true.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof Set) {
            Set<?> set = (Set<?>) object;
            if (size != set.size()) {
                return false;
            }

            // The other set may reject null or foreign types by throwing; either exception means
            // not equal.
            try {
                for (int i=0; i<size; i++) {
                    Object mine = values[i];
                    if (!set.contains(mine)) {
                        return false;
                    }
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * <p>This implementation composes a set hash code based on the current
     * contents of the set.  Note that this is a non-optimal hash.
     */
    @Override
    public int hashCode() {
        final int[] hashes = this.hashes;
        int result = 0;
        for (int i = 0, s = size; i < s; i++) {
            // A sum of element hashes with null as 0, as Set.hashCode requires, so it matches
            // other Set implementations.
            result += hashes[i];
        }
        return result;
    }

    /**
     * Lists the values in braces, separated by commas; the set itself
     * is shown as "(this Set)".
     */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Starts with room for about 14 characters per entry to limit regrowth.
        StringBuilder builder = new StringBuilder(size * 14);
        builder.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object value = values[i];
            // Writes a marker instead of the element to avoid endless recursion when the set
            // contains itself.
            if (value != this) {
                builder.append(value);
            } else {
                builder.append("(this Set)");
            }
        }
        return builder.append('}').toString();
    }

    /**
     * Returns a new array holding a copy of the values of this set.
     */
    @Override
    public Object[] toArray() {
        Object[] result = new Object[size];
        System.arraycopy(values, 0, result, 0, size);
        return result;
    }


    /**
     * {@inheritDoc}
     *
     * <p>The passed-in array is used if it can hold the contents of this
     * set; otherwise a new array of the same component type is allocated.
     * If the array is larger than the set, its element directly after the
     * end of the set's contents is set to {@code null}.
     */
    @Override
    public <T> T[] toArray(T[] array) {
        if (array.length < size) {
            T[] newArray =
                    (T[]) Array.newInstance(array.getClass().getComponentType(), size);
            array = newArray;
        }
        System.arraycopy(values, 0, array, 0, size);
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    /**
     * Returns {@code true} if this set contains all of the elements of
     * the specified collection.
     *
     * @param collection collection to be checked for containment in this set.
     *
     * @return {@code true} if this set contains all of the elements of the
     *         specified collection.
     *
     * @see #contains
     */
    @Override
    public boolean containsAll(Collection<?> collection) {
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds all members of the specified collection to this ArraySet if they're not already
     * present, growing the arrays first if needed.
     *
     * @param  collection whose elements are to be added to this set.
     * @return {@code true} if this ArraySet changed as a result of the call
     *
     * @see #add
     */
    @Override
    public boolean addAll(Collection<? extends E> collection) {
        final int originalSize = size;
        final int adding = collection.size();
        final int minimumCapacity = originalSize + adding;
        // Pre-sizes for the worst case of no duplicates, so capacity can exceed the final size.
        if (hashes.length < minimumCapacity) {
            final int[] ohashes = hashes;
            final Object[] ovalues = values;
            allocateArrays(minimumCapacity);
            if (size > 0) {
                System.arraycopy(ohashes, 0, hashes, 0, size);
                System.arraycopy(ovalues, 0, values, 0, size);
            }
            // Old arrays are recycled only after their contents were copied.
            recycleArrays(ohashes, ovalues, size);
        }
        boolean changed = false;
        // Each element still goes through add, which keeps the order and drops duplicates.
        for (E val : collection) {
            changed |= add(val);
        }
        return changed;
    }

    /**
     * Removes each element of the specified collection from this set.
     *
     * @see #remove
     */
    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean result = false;
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            result |= remove(it.next());
        }
        return result;
    }

    /**
     * Walks this set from the end and removes every value that the
     * specified collection does not contain.
     *
     * @see #removeAt
     */
    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean result = false;
        // Walking backwards means removeAt's left shift never skips an element still to be
        // checked.
        for (int i = size - 1; i >= 0; i--) {
            if (!collection.contains(values[i])) {
                removeAt(i);
                result = true;
            }
        }
        return result;
    }

    @Override
    public Iterator<E> iterator() {
        // The view is created once and reused for later iterators.
        if (mapView == null) {
            mapView = new SetMapCollections(this);
        }
        MapCollections collections = mapView;
        if (collections.keySet == null) {
            collections.keySet = collections.new KeySet();
        }
        return collections.keySet.iterator();
    }

    /**
     * Only sizes 4 and 8 come from the pools; any other size is freshly allocated.
     */
    public void allocateArrays(final int newSize) {
        if (newSize == (BASE_SIZE*2)) {
            synchronized (ArraySet.class) {
                if (pool8 != null) {
                    final Object[] array = pool8;
                    values = array;
                    pool8 = (Object[])array[0];
                    hashes = (int[]) array[1];
                    // Clears the pool links so the handed-out arrays hold no stale references.
                    array[0] = array[1] = null;
                    pool8Size--;
                    return;
                }
            }
        } else if (newSize == BASE_SIZE) {
            synchronized (ArraySet.class) {
                if (pool4 != null) {
                    final Object[] array = pool4;
                    values = array;
                    pool4 = (Object[])array[0];
                    hashes = (int[]) array[1];
                    array[0] = array[1] = null;
                    pool4Size--;
                    return;
                }
            }
        }

        hashes = new int[newSize];
        values = new Object[newSize];
    }

    public SetMapCollections mapView;

    /**
     * A pooled values array is itself the list node: slot 0 links to the next node, slot 1 holds
     * its hashes.
     */
    public static void recycleArrays(int[] hashes, Object[] array, int size) {
        if (hashes.length == (BASE_SIZE*2)) {
            synchronized (ArraySet.class) {
                if (pool8Size < CACHE_SIZE) {
                    array[0] = pool8;
                    array[1] = hashes;
                    // Only slots below size can hold elements, so clearing from size - 1 down to 2
                    // leaves the whole array null apart from the links.
                    for (int i = size - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    pool8 = array;
                    pool8Size++;
                }
            }
        } else if (hashes.length == BASE_SIZE) {
            synchronized (ArraySet.class) {
                if (pool4Size < CACHE_SIZE) {
                    array[0] = pool4;
                    array[1] = hashes;
                    for (int i = size - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    pool4 = array;
                    pool4Size++;
                }
            }
        }
    }
}
