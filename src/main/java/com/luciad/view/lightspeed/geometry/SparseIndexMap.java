/*
 * Maps non-negative int keys to int values in one array that covers keys offset through
 * offset+size-1. Values are stored plus one and get subtracts it again, so an untouched slot, a
 * key outside the range or any lookup before the first set returns NOT_FOUND. set grows the array
 * at either end as needed.
 */
package com.luciad.view.lightspeed.geometry;

import java.util.Arrays;

/**
 * Associates indices with an integer.
 *
 */
class SparseIndexMap {
  public static final int NOT_FOUND = -1;

  private static final int INITIAL_CAPACITY = 10;
  private int offset = Integer.MAX_VALUE;
  private int[] values = null;
  private int size = 0;


  public void set(int index, int value) {
    if (index < 0) {
      throw new IllegalArgumentException("Can only handle positive indices (>=0), but got: " + index);
    }
    if (values == null) {
      offset = index;
      values = new int[10];
      values[0] = value + 1;
      size = 1;
    } else if (index < offset) {
      int increment = offset - index;
      int newCapacity = increment + size;
      int[] newValues = newCapacity > values.length ? new int[newCapacity] : values;
      System.arraycopy(values, 0, newValues, increment, size);
      // Entries stored as 0 are unset; clear the gap left by the shift
      Arrays.fill(newValues, 1, increment, 0);
      newValues[0] = value + 1;
      offset = index;
      values = newValues;
      size += increment;
    } else {
      int place = index - offset;
      if (place >= values.length) {
        // For example, length 10 and place 12 give a new length of 12*3/2+1 = 19, which is always
        // larger than place.
        int[] newValues = new int[Math.max(place, values.length) * 3 / 2 + 1];
        System.arraycopy(values, 0, newValues, 0, size);
        values = newValues;
      }
      values[place] = value + 1;
      size = Math.max(size, place + 1);
    }
  }

  public int get(int index) {
    int place = index - offset;
    if (values != null && place >= 0 && place < size) {
      return values[place] - 1;
    }
    return NOT_FOUND;
  }

  public int getSize() {
    return size;
  }

  public int getCapacity() {
    return values == null ? 0 : values.length;
  }
}
