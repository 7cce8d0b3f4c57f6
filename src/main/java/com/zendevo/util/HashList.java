package com.zendevo.util;

/**
 * Values grouped under the key that keySort gives each of them.
 */
public class HashList<K, V> {

    /**
     * Fixed at construction, so the grouping of values can't change later.
     */
    private final KeySort<K, V> keySort;

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }
}
