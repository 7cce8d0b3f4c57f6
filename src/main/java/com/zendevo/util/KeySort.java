/*
 * Derives a key of type K from a value of type V.
 */
package com.zendevo.util;

public interface KeySort<K, V> {
    K getKey(V c);
}
