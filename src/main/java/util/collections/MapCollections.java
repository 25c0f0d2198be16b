/*
 * Abstract base that presents an index-addressed map or set as collection views. A subclass
 * supplies the size, lookups by index and the edit operations. KeySet's iterator walks indices 0
 * to size-1, reads each key through getValue with offset 0, and deletes through removeEntryAt.
 */
package util.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Collection views over an array-backed map or set, which gives its entries
 * through the abstract methods.
 */
public abstract class MapCollections<K, V> {
    public KeySet keySet;

    public abstract int getSize();

    public abstract Object getValue(int index, int offset);

    public abstract int indexOfKey(Object key);

    public abstract int indexOfValue(Object value);

    public abstract Map<K, V> getMap();

    public abstract void putEntry(K key, V value);

    public abstract V setValueAt(int index, V value);

    public abstract void removeEntryAt(int index);

    public abstract void clearEntries();

    /** The keys, walked in index order. */
    public final class KeySet {
        public Iterator<K> iterator() {
            return new Iterator<K>() {
                // The size is captured when the iterator is made, and only this iterator's remove
                // adjusts it.
                int size = getSize();
                int index;
                boolean canRemove;

                @Override
                public boolean hasNext() {
                    return index < size;
                }

                @Override
                @SuppressWarnings("unchecked")
                public K next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    K key = (K) getValue(index, 0);
                    index++;
                    canRemove = true;
                    return key;
                }

                @Override
                public void remove() {
                    // remove is allowed once after each next; calling it twice, or before any
                    // next, throws.
                    if (!canRemove) {
                        throw new IllegalStateException();
                    }
                    // Steps back to the key just returned and deletes it. This assumes
                    // removeEntryAt shifts later entries down, so the next call reads the
                    // following key at the same index. For example, with size 3, after next
                    // returns index 0, remove leaves index at 0 and size at 2.
                    index--;
                    size--;
                    canRemove = false;
                    removeEntryAt(index);
                }
            };
        }
    }
}
