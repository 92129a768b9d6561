/*
 * Resizes primitive arrays, with one set of four methods per primitive type. copyOf always returns
 * a new array. resize and trim return the given array itself when no change is needed, so callers
 * must not assume they own the result. ensureCapacity grows an array by a factor while keeping the
 * length below the int limit. Every method works alone on its arguments and keeps no state.
 */
package com.luciad.internal.util;

import java.util.Arrays;

/**
 * Resizes primitive arrays for the array-backed lists.
 */
public final class ArrayUtil {

  private ArrayUtil() {
  }

  /**
   * Returns a copy of the array with the given length, cut off or padded with default values.
   */
  public static boolean[] copyOf(boolean[] aArray, int aLength) {
    // Padding is false for boolean arrays. A negative length throws NegativeArraySizeException,
    // and a null array throws NullPointerException.
    return Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it has the given length, else a copy with that length.
   */
  public static boolean[] resize(boolean[] aArray, int aLength) {
    // Returning the same instance means writes to the result also change the caller's array.
    return aArray.length == aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it is not longer than the given length, else a copy cut off at
   * that length.
   */
  public static boolean[] trim(boolean[] aArray, int aLength) {
    // Never grows: an array of 10 asked to trim to 20 comes back unchanged.
    return aArray.length <= aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it holds at least the given capacity, else a copy grown by the
   * given factor of its length, and at least to that capacity.
   */
  public static boolean[] ensureCapacity(boolean[] aArray, int aMinimumCapacity, double aGrowthFactor) {
    // An array that is already large enough is returned as it is, even if it is much larger.
    if (aArray.length >= aMinimumCapacity) {
      return aArray;
    }
    // The product is taken in long arithmetic, so a huge length times the factor cannot wrap
    // around. The result is capped a little below Integer.MAX_VALUE.
    int grown = (int) Math.min(Integer.MAX_VALUE - 8, aArray.length + (long) (aArray.length * aGrowthFactor));
    // Example: length 10, factor 0.5 and minimum 12 give 10 + 5 = 15, so the new length is 15. An
    // empty array grows by nothing, so it goes straight to the minimum.
    return Arrays.copyOf(aArray, Math.max(aMinimumCapacity, grown));
  }

  /**
   * Returns a copy of the array with the given length, cut off or padded with default values.
   */
  public static byte[] copyOf(byte[] aArray, int aLength) {
    // Padding bytes are 0.
    return Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it has the given length, else a copy with that length.
   */
  public static byte[] resize(byte[] aArray, int aLength) {
    // Same rule as for boolean arrays: an equal length returns the given instance.
    return aArray.length == aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it is not longer than the given length, else a copy cut off at
   * that length.
   */
  public static byte[] trim(byte[] aArray, int aLength) {
    // Cutting keeps the first aLength bytes in order.
    return aArray.length <= aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it holds at least the given capacity, else a copy grown by the
   * given factor of its length, and at least to that capacity.
   */
  public static byte[] ensureCapacity(byte[] aArray, int aMinimumCapacity, double aGrowthFactor) {
    if (aArray.length >= aMinimumCapacity) {
      return aArray;
    }
    // Example: length 100 with factor 1.0 gives 200. If the minimum is 300, the larger value, 300,
    // is used on the next line.
    int grown = (int) Math.min(Integer.MAX_VALUE - 8, aArray.length + (long) (aArray.length * aGrowthFactor));
    return Arrays.copyOf(aArray, Math.max(aMinimumCapacity, grown));
  }

  /**
   * Returns a copy of the array with the given length, cut off or padded with default values.
   */
  public static char[] copyOf(char[] aArray, int aLength) {
    // Padding chars are the zero character, not spaces.
    return Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it has the given length, else a copy with that length.
   */
  public static char[] resize(char[] aArray, int aLength) {
    // Equal length gives back the same char array, not a copy.
    return aArray.length == aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it is not longer than the given length, else a copy cut off at
   * that length.
   */
  public static char[] trim(char[] aArray, int aLength) {
    // An array shorter than aLength stays short; only longer ones are cut.
    return aArray.length <= aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it holds at least the given capacity, else a copy grown by the
   * given factor of its length, and at least to that capacity.
   */
  public static char[] ensureCapacity(char[] aArray, int aMinimumCapacity, double aGrowthFactor) {
    if (aArray.length >= aMinimumCapacity) {
      return aArray;
    }
    // A factor of 0 gives grown equal to the length, so the minimum capacity alone sets the new
    // size.
    int grown = (int) Math.min(Integer.MAX_VALUE - 8, aArray.length + (long) (aArray.length * aGrowthFactor));
    return Arrays.copyOf(aArray, Math.max(aMinimumCapacity, grown));
  }

  /**
   * Returns a copy of the array with the given length, cut off or padded with default values.
   */
  public static short[] copyOf(short[] aArray, int aLength) {
    // Padding shorts are 0.
    return Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it has the given length, else a copy with that length.
   */
  public static short[] resize(short[] aArray, int aLength) {
    // Only a differing length leads to a copy; padding or cutting then follows copyOf.
    return aArray.length == aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it is not longer than the given length, else a copy cut off at
   * that length.
   */
  public static short[] trim(short[] aArray, int aLength) {
    // Cutting drops the values from index aLength onwards.
    return aArray.length <= aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it holds at least the given capacity, else a copy grown by the
   * given factor of its length, and at least to that capacity.
   */
  public static short[] ensureCapacity(short[] aArray, int aMinimumCapacity, double aGrowthFactor) {
    if (aArray.length >= aMinimumCapacity) {
      return aArray;
    }
    // The cap applies to grown only. A minimum capacity above the cap is still passed to
    // Arrays.copyOf by the max on the next line.
    int grown = (int) Math.min(Integer.MAX_VALUE - 8, aArray.length + (long) (aArray.length * aGrowthFactor));
    return Arrays.copyOf(aArray, Math.max(aMinimumCapacity, grown));
  }

  /**
   * Returns a copy of the array with the given length, cut off or padded with default values.
   */
  public static int[] copyOf(int[] aArray, int aLength) {
    // Padding ints are 0.
    return Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it has the given length, else a copy with that length.
   */
  public static int[] resize(int[] aArray, int aLength) {
    // Writes to the result reach the caller's array when the lengths match.
    return aArray.length == aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it is not longer than the given length, else a copy cut off at
   * that length.
   */
  public static int[] trim(int[] aArray, int aLength) {
    // Trimming to the current length returns the same array.
    return aArray.length <= aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it holds at least the given capacity, else a copy grown by the
   * given factor of its length, and at least to that capacity.
   */
  public static int[] ensureCapacity(int[] aArray, int aMinimumCapacity, double aGrowthFactor) {
    if (aArray.length >= aMinimumCapacity) {
      return aArray;
    }
    // Example: length 2,000,000,000 with factor 1.0 gives 4,000,000,000 in long arithmetic, which
    // is capped to Integer.MAX_VALUE - 8 before the cast.
    int grown = (int) Math.min(Integer.MAX_VALUE - 8, aArray.length + (long) (aArray.length * aGrowthFactor));
    return Arrays.copyOf(aArray, Math.max(aMinimumCapacity, grown));
  }

  /**
   * Returns a copy of the array with the given length, cut off or padded with default values.
   */
  public static long[] copyOf(long[] aArray, int aLength) {
    // Padding longs are 0L.
    return Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it has the given length, else a copy with that length.
   */
  public static long[] resize(long[] aArray, int aLength) {
    // A copy is made only when the length differs.
    return aArray.length == aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it is not longer than the given length, else a copy cut off at
   * that length.
   */
  public static long[] trim(long[] aArray, int aLength) {
    // Never grows, only cuts.
    return aArray.length <= aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it holds at least the given capacity, else a copy grown by the
   * given factor of its length, and at least to that capacity.
   */
  public static long[] ensureCapacity(long[] aArray, int aMinimumCapacity, double aGrowthFactor) {
    if (aArray.length >= aMinimumCapacity) {
      return aArray;
    }
    // The fractional part of length times factor is dropped. Example: length 3 with factor 0.5
    // grows by 1, to 4.
    int grown = (int) Math.min(Integer.MAX_VALUE - 8, aArray.length + (long) (aArray.length * aGrowthFactor));
    return Arrays.copyOf(aArray, Math.max(aMinimumCapacity, grown));
  }

  /**
   * Returns a copy of the array with the given length, cut off or padded with default values.
   */
  public static float[] copyOf(float[] aArray, int aLength) {
    // Padding floats are 0.0f; existing values, NaN included, are copied bit for bit.
    return Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it has the given length, else a copy with that length.
   */
  public static float[] resize(float[] aArray, int aLength) {
    // Equal length returns the given float array itself.
    return aArray.length == aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it is not longer than the given length, else a copy cut off at
   * that length.
   */
  public static float[] trim(float[] aArray, int aLength) {
    // An array shorter than aLength comes back unchanged, without padding.
    return aArray.length <= aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it holds at least the given capacity, else a copy grown by the
   * given factor of its length, and at least to that capacity.
   */
  public static float[] ensureCapacity(float[] aArray, int aMinimumCapacity, double aGrowthFactor) {
    if (aArray.length >= aMinimumCapacity) {
      return aArray;
    }
    // A length of 1 with factor 0.5 grows by 0, so the minimum capacity decides the new size.
    int grown = (int) Math.min(Integer.MAX_VALUE - 8, aArray.length + (long) (aArray.length * aGrowthFactor));
    return Arrays.copyOf(aArray, Math.max(aMinimumCapacity, grown));
  }

  /**
   * Returns a copy of the array with the given length, cut off or padded with default values.
   */
  public static double[] copyOf(double[] aArray, int aLength) {
    // Padding doubles are 0.0.
    return Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it has the given length, else a copy with that length.
   */
  public static double[] resize(double[] aArray, int aLength) {
    // Equal length returns the given double array itself; otherwise the values are cut or padded
    // as in copyOf.
    return aArray.length == aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it is not longer than the given length, else a copy cut off at
   * that length.
   */
  public static double[] trim(double[] aArray, int aLength) {
    // Cutting keeps indices 0 to aLength - 1.
    return aArray.length <= aLength ? aArray : Arrays.copyOf(aArray, aLength);
  }

  /**
   * Returns the array itself when it holds at least the given capacity, else a copy grown by the
   * given factor of its length, and at least to that capacity.
   */
  public static double[] ensureCapacity(double[] aArray, int aMinimumCapacity, double aGrowthFactor) {
    if (aArray.length >= aMinimumCapacity) {
      return aArray;
    }
    // Example: length 8 with factor 1.5 gives 8 + 12 = 20.
    int grown = (int) Math.min(Integer.MAX_VALUE - 8, aArray.length + (long) (aArray.length * aGrowthFactor));
    // The larger of the minimum and the grown length wins, so the result always holds at least
    // aMinimumCapacity elements.
    return Arrays.copyOf(aArray, Math.max(aMinimumCapacity, grown));
  }
}
