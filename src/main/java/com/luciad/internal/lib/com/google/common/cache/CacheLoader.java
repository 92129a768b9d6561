/*
 * Empty abstract base given to build as a loader; it declares no loading method.
 */
package com.luciad.internal.lib.com.google.common.cache;

public abstract class CacheLoader<K, V> {
}
