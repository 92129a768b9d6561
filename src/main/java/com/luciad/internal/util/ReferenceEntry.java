/*
 * Key and current, possibly null, value of a ReferenceMap entry.
 */
package com.luciad.internal.util;

public interface ReferenceEntry<K, V> {

  K getKey();

  V getValue();

}
