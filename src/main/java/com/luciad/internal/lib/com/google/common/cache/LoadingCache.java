/*
 * Cache type returned by the loader-taking build; it adds no members to Cache.
 */
package com.luciad.internal.lib.com.google.common.cache;

public interface LoadingCache<K, V> extends Cache<K, V>, Function<K, V> {
}
