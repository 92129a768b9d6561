/*
 * Builds a hash code step by step: start from INITIAL_SEED and pass the value returned by each add
 * method into the next call. Every add multiplies the running seed by 37 before adding the field's
 * contribution, so field order changes the result.
 */
package com.luciad.internal.lucy.util;

import java.lang.reflect.Array;

/**
 * <p>Combines a number of fields to a hash code.</p>
 */
public final class HashCodeBuilder {

  public static final int INITIAL_SEED = 23;
  private static final int MULTIPLIER = 37;

  public static int addBoolean(int aSeed, boolean aBoolean) {
    return scale(aSeed) + (aBoolean ? 1 : 0);
  }

  public static int addChar(int aSeed, char aChar) {
    return scale(aSeed) + (int) aChar;
  }

  public static int addInt(int aSeed, int aInt) {
    return scale(aSeed) + aInt;
  }

  public static int addLong(int aSeed, long aLong) {
    // Folds the 64 bits into 32 by XORing the high half onto the low half, as Long.hashCode does.
    return scale(aSeed) + (int) (aLong ^ (aLong >>> 32));
  }

  public static int addFloat(int aSeed, float aFloat) {
    return addInt(aSeed, Float.floatToIntBits(aFloat));
  }

  public static int addDouble(int aSeed, double aDouble) {
    return addLong(aSeed, Double.doubleToLongBits(aDouble));
  }

  public static int addObject(int aSeed, Object aObject) {
    int result = aSeed;
    // use special value to represent null
    if (aObject == null) {
      // Null adds 0, the same contribution as an object whose hashCode is 0; for example
      // addObject(23, null) gives 37 * 23 = 851.
      result = addInt(result, 0);
    } else if (!isArray(aObject)) {
      // basic types are not arrays so they are always singles
      result = addInt(result, aObject.hashCode());

    } else {// aObject is an array
      // Array elements are added one by one, recursing into nested arrays, so an empty array
      // returns the seed unscaled. Array.get boxes primitive elements, so an int element adds the
      // int itself.
      int length = Array.getLength(aObject);
      for (int idx = 0; idx < length; idx++) {
        Object item = Array.get(aObject, idx);// getter for object arrays
        result = addObject(result, item);
      }
    }
    return result;
  }

  private static int scale(int aValue) {
    return MULTIPLIER * aValue;
  }

  private static boolean isArray(Object aObject) {
    return aObject.getClass().isArray();
  }

}
