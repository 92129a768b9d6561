package com.luciad.geodesy;

/**
 * A utility class for swapping the byte order of primitive values when requested.
 */
class ByteSwapper {
  /**
   * Reinterprets the bits after the optional swap, so that bytes read in the wrong order never
   * pass through a misread double.
   */
  static double toDouble(long aValue, boolean aSwap) {
    return Double.longBitsToDouble(swapLong(aValue, aSwap));
  }

  static long swapLong(long aValue, boolean aSwap) {
    return aSwap ? Long.reverseBytes(aValue) : aValue;
  }

  static float toFloat(int aValue, boolean aSwap) {
    return Float.intBitsToFloat(swapInt(aValue, aSwap));
  }

  /**
   * For example swapInt(0x01000000, true) returns 1.
   */
  static int swapInt(int aValue, boolean aSwap) {
    return aSwap ? Integer.reverseBytes(aValue) : aValue;
  }

  static short swapShort(short aValue, boolean aSwap) {
    return aSwap ? Short.reverseBytes(aValue) : aValue;
  }
}
