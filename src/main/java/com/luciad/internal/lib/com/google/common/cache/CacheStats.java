/*
 * Empty statistics holder; each stats call on a built cache returns a new one.
 */
package com.luciad.internal.lib.com.google.common.cache;

public class CacheStats {
}
