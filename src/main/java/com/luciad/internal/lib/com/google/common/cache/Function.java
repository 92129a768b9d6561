/*
 * Marker interface with no methods, extended by LoadingCache alongside Cache.
 */
package com.luciad.internal.lib.com.google.common.cache;

public interface Function<F, T> {
}
