/*
 * Adapts an ArraySet to MapCollections so ArraySet.iterator can reuse its key-set view. Each
 * element serves as both key and value, and map-only operations throw
 * UnsupportedOperationException.
 */
package util.collections;

import java.util.Map;

/**
 * Bridges an ArraySet to MapCollections, so the set can use its
 * key-set view for iteration.
 */
public final class SetMapCollections extends MapCollections<Object, Object> {
    public final ArraySet set;

    public SetMapCollections(ArraySet set) {
        super();
        this.set = set;
    }

    @Override
    public final int indexOfValue(Object obj) {
        // A set element is its own value, so this lookup matches indexOfKey.
        return set.indexOf(obj);
    }

    @Override
    public final Map<Object, Object> getMap() {
        throw new UnsupportedOperationException("not a map");
    }

    @Override
    public final int getSize() {
        return set.size;
    }

    @Override
    public final void clearEntries() {
        set.clear();
    }

    @Override
    public final void removeEntryAt(int index) {
        set.removeAt(index);
    }

    @Override
    public final int indexOfKey(Object key) {
        return set.indexOf(key);
    }

    @Override
    public final Object getValue(int index, int offset) {
        // The offset is ignored, and the element itself is returned for either position.
        return set.values[index];
    }

    @Override
    public final void putEntry(Object key, Object value) {
        // The value is dropped, and adding an element that is already present leaves the set
        // unchanged.
        set.add(key);
    }

    @Override
    public final Object setValueAt(int index, Object value) {
        throw new UnsupportedOperationException("not a map");
    }
}
