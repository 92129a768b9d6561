package com.luciad.internal.util.collections;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

/**
 * Transformation utility methods for primitive arrays.
 */
public class PrimitiveArrays {

  private PrimitiveArrays() {
  }

  /**
   * Shared by all empty results, so no zero-length array is allocated per call.
   */
  private static float[] emptyFloats = new float[0];

  /**
   * Convert a List<Float> to float[].
   */
  public static float[] toFloatArray(List<Float> floatList) {
    if (floatList == null) return null;
    return unboxFloats(floatList.toArray(new Float[0]));
  }

  /**
   * Convert an array of Float objects to a float array. A NullPointerException is thrown when any element is <code>null</code>.
   *
   * @param floats an array of Float objects
   * @return a Java float array or <code>null</code> when <code>floats</code> is <code>null</code>
   */
  public static float[] unboxFloats(Float[] floats) {
    if (floats == null) return null;

    int n = floats.length;
    float[] result;
    if (n == 0) {
      result = emptyFloats;
    } else {
      result = new float[n];
      for (int i = 0; i < n; i++) {
        Float element = floats[i];
        // Gives an explicit message; unboxing null would throw NullPointerException anyway.
        if (element == null) throw new NullPointerException("Cannot cast null to float");
        result[i] = element;
      }
    }

    return result;
  }

  /**
   * Joins arrays of one component type into a new array of that type. For example, int[] {1, 2}
   * and {3} give {1, 2, 3}. Reflection lets this work for primitive arrays too.
   */
  @SuppressWarnings("unchecked")
  public static <T> T concatArrays(T... varArgArrays) {
    for (T array : varArgArrays) {
      if (!array.getClass().isArray())
        throw new IllegalArgumentException("Only arrays are accepted. One or more parameters are not array.");
    }

    // Component types must match exactly, so int[] with Integer[], or String[] with Object[], is
    // rejected. An empty argument list gives zero distinct types and is rejected here too.
    if (Arrays.stream(varArgArrays).map(a -> a.getClass().getComponentType()).distinct().count() != 1)
      throw new IllegalArgumentException("Only arrays of the same types are accepted.One or more arrays have different types.");

    // The result length is the sum of all input lengths, e.g. lengths 2 and 1 give 3.
    Object resultArray = Array.newInstance(varArgArrays[0].getClass().getComponentType(), Arrays.stream(varArgArrays).map(Array::getLength).reduce(0, Integer::sum));

    int count = 0;
    for (Object array : varArgArrays) {
      int length = Array.getLength(array);
      System.arraycopy(array, 0, resultArray, count, length);
      count += length;
    }

    return (T) resultArray;
  }

  /**
   * Promotes a byte array to an integer array.
   *
   * @param bytes byte array
   * @return integer array with the same values.
   */
  public static int[] bytesToInts(byte[] bytes) {
    int[] result = new int[bytes.length];

    for (int i = 0; i < bytes.length; i++) {
      // Sign-extends: byte -1 stays -1, not 255.
      result[i] = bytes[i];
    }
    return result;
  }

  /**
   * Promotes a short array to an integer array.
   *
   * @param shorts short array
   * @return integer array with the same values.
   */
  public static int[] shortsToInts(short[] shorts) {
    int[] result = new int[shorts.length];

    for (int i = 0; i < shorts.length; i++) {
      // Sign-extends like bytesToInts: short -1 stays -1.
      result[i] = shorts[i];
    }
    return result;
  }
}
