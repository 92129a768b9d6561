package com.luciad.view.lightspeed.geometry.discretization;

import java.util.Arrays;

/**
 * A simple list of sparse integer values.
 * Internally, the list wraps an array that covers the indices from the
 * smallest index set so far onwards, so gaps in the low indices are avoided.
 *
 */
class SparseIntList {
  /**
   * The initial capacity to use when creating the underlying array.
   */
  private static final int INITIAL_CAPACITY = 10;

  /**
   * When a value in this list cannot be found, this value is returned.
   */
  public static final int NO_VALUE = -1;

  /**
   * The index of the first element in the values array.
   */
  private int firstIndex = Integer.MAX_VALUE;

  /**
   * The array contains the actual values.
   * Note that the index in the values array is the list index minus {@link #firstIndex}.
   */
  private int[] fValues = null;

  /**
   * The number of elements in this list.
   * Note that this number may be bigger than the actual
   * number of values in the list, since these values are not necessarily
   * stored in consecutive values.
   */
  private int valueCount = 0;

  /**
   * Constructs a new, empty int list.
   */
  public SparseIntList() {
  }

  /**
   * Stores the given value at the given index in this list.
   * @param aIndex the index of the value to store.
   * @param aValue the value to add to this list.
   */
  public void set(int aIndex, int aValue) {
    // Negative indices are rejected, which also keeps firstIndex non-negative.
    if (aIndex < 0) {
      throw new IllegalArgumentException("Can only handle positive indices (>=0), but got: " + aIndex);
    } else if (fValues == null) {
      // The first set fixes the window start at aIndex, so later sets at higher indices need no
      // leading gap.
      firstIndex = aIndex;
      fValues = new int[INITIAL_CAPACITY];
      // internally, we store the value+1, since we're going to use
      // 0 to indicate the equivalent of null.
      fValues[0] = aValue + 1;
      valueCount = 1;
    } else if (aIndex < firstIndex) {
      // Moves the existing values right by offset. Example: firstIndex 5 and aIndex 2 give offset
      // 3, so old slot 0 becomes slot 3.
      int offset = firstIndex - aIndex;
      int newSize = valueCount + offset;
      int[] newList = newSize > fValues.length ?
                      new int[newSize] : fValues;
      System.arraycopy(fValues,
                       0, newList, offset,
                       valueCount);
      // clear the new entries at the front
      Arrays.fill(newList, 1, offset, 0);
      newList[0] = aValue + 1;
      firstIndex = aIndex;
      fValues = newList;
      valueCount += offset;
    } else {
      int localIndex = aIndex - firstIndex;
      if (localIndex >= fValues.length) {
        // create an array with some capacity left for possible
        // additions at the end
        int newCapacity = Math.max(localIndex, fValues.length) *
                          3 / 2 + 1;
        int[] newList = new int[newCapacity];
        System.arraycopy(fValues,
                         0, newList, 0,
                         valueCount);
        fValues = newList;
      }
      // internally, we store the value+1, since we're going to use
      // 0 to indicate the equivalent of null.
      fValues[localIndex] = aValue + 1;
      // The size becomes the highest local index set plus 1, so it counts gaps as well. Setting
      // index firstIndex+9 makes the size 10.
      valueCount = Math.max(valueCount, localIndex + 1);
    }
  }

  /**
   * Returns <code>aIndex</code>th value in this list.
   *
   * @param aIndex the index of the value to look for.
   */
  public int get(int aIndex) {
    int localIndex = aIndex - firstIndex;
    // Returns NO_VALUE for indices below the window, at or past the size, or when nothing has been
    // set yet.
    if (fValues == null || localIndex < 0 || localIndex >= valueCount) {
      return NO_VALUE;
    } else {
      int value = fValues[localIndex];
      // 0 has the value of the undefined value for us
      return value - 1;
    }
  }

  /**
   * Returns the number of values in this list.
   *
   * @return the number of values in this list.
   */
  public int getSize() {
    return valueCount;
  }

  /**
   * Returns the number of values that can be stored in this list
   * without causing reallocations.
   *
   * @return the number of values that can be stored in this list
   * without causing reallocations.
   */
  public int getCapacity() {
    // 0 until the first set, since the array is created lazily.
    return fValues == null ? 0 : fValues.length;
  }
}
