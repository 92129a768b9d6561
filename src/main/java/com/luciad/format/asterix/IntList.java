/*
 * Growable int list whose add(index, value) can also write past the current end, which raises size
 * to index + 1 and leaves the skipped slots at zero.
 */
package com.luciad.format.asterix;

/**
 * Provides an automatically expanding list for int values.
 */
class IntList
    implements IntSeries {

  private int[] values = null;
  private int size;

  int getCapacity() {
    return (values == null ? 0 : values.length);
  }


  public int size() {
    return size;
  }


  public int get(int aIndex) {
    if (aIndex >= size) {
      throw new IndexOutOfBoundsException("Index["
                                          + aIndex
                                          + "] bigger than or equal to size["
                                          + size
                                          + "]");
    }
    return values[aIndex];
  }


  public void add(int aValue) {
    add(size, aValue);
  }


  void add(int aIndex,
           int aValue) {
    if (values == null) {
      // The first allocation holds at least 20 slots, or aIndex + 1 if that is larger.
      values = new int[Math.max(aIndex + 1, 20)];
      size = 0;
    } else {
      if (values.length <= aIndex) {
        // Grows once by the larger of 35% and 20 slots: a length of 20 becomes 40, and a length of
        // 200 becomes 270.
        int new_length = Math.max((int) (values.length * 1.35), values.length + 20);
        int[] new_data = new int[new_length];
        System.arraycopy(values, 0,
                         new_data, 0,
                         values.length);
        values = new_data;
      }
    }
    if (aIndex >= size) {
      size = aIndex + 1;
    }

    values[aIndex] = aValue;
  }
}
