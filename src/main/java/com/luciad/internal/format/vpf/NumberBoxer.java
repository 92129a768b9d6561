package com.luciad.internal.format.vpf;

/**
 *
 * A helper class which efficiently wraps primitive numbers in their corresponding wrapper classes.
 * Recycles small numbers.
 *
 */
public class NumberBoxer {

  /**
   * Values from -128 to 127 come from a shared cache at index value + 128, so -128 is index 0 and
   * 127 is index 255.
   */
  public static Short boxShort(short aShort) {
    int i = 127;
    if ((aShort >= (-i - 1) && (aShort <= i))) {
      return ShortCache.cache[aShort + 128];
    } else {
      return aShort;
    }
  }

  /**
   * Same range and indexing as boxShort. Other values are boxed fresh.
   */
  public static Integer boxInt(int aInt) {
    int i = 127;
    if ((aInt >= (-i - 1) && (aInt <= i))) {
      return IntegerCache.cache[aInt + 128];
    } else {
      return aInt;
    }
  }
}
