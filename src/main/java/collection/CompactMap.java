package collection;

import androidx.collection.SimpleArrayMap;

/**
 * A memory-compact map, handed on to androidx.collection's SimpleArrayMap.
 */
public class CompactMap<K, V> extends SimpleArrayMap<K, V> {
}
