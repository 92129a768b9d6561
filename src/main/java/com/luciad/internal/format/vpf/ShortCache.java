/*
 * Holds 256 Short objects for -128 to 127, so index 0 holds -128.
 */
package com.luciad.internal.format.vpf;

// cache Short objects from -128 to 127
class ShortCache {
  private ShortCache() {}

  static final Short cache[] = new Short[-(-128) + 127 + 1];

  static {
    for (short i = 0; i < cache.length; i++) {
      cache[i] = (short) (i - 128);
    }
  }
}
