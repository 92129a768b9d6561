/*
 * Holds 256 Integer objects for -128 to 127, indexed by value plus 128.
 */
package com.luciad.internal.format.vpf;

// cache Integer objects from -128 to 127
class IntegerCache {
  private IntegerCache() {}

  static final Integer cache[] = new Integer[-(-128) + 127 + 1];

  static {
    for (int i = 0; i < cache.length; i++) {
      cache[i] = i - 128;
    }
  }
}
