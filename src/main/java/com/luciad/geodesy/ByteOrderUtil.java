/*
 * Applies an optional byte reversal to raw header words so the same bits can be read in either
 * byte order. The double and float forms reverse the integer bits before reinterpreting them as
 * floating point.
 */
package com.luciad.geodesy;

class ByteOrderUtil {
  static double orderedDouble(long aValue, boolean reverse_bytes) {
    return Double.longBitsToDouble(orderedLong(aValue, reverse_bytes));
  }

  static long orderedLong(long aValue, boolean reverse_bytes) {
    return reverse_bytes ? Long.reverseBytes(aValue) : aValue;
  }

  static float orderedFloat(int aValue, boolean reverse_bytes) {
    return Float.intBitsToFloat(orderedInt(aValue, reverse_bytes));
  }

  static int orderedInt(int aValue, boolean reverse_bytes) {
    return reverse_bytes ? Integer.reverseBytes(aValue) : aValue;
  }

  static short orderedShort(short aValue, boolean reverse_bytes) {
    return reverse_bytes ? Short.reverseBytes(aValue) : aValue;
  }
}
