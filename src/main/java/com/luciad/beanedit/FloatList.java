/*
 * Growable float buffer that starts with ten slots and doubles when full. reset only zeroes the
 * size, so the storage is reused. toArray returns a copy trimmed to size.
 */
package com.luciad.beanedit;

class FloatList {
  private float[] data;
  private int size;

  public FloatList() {
    data = new float[10];
  }

  public void add(float theElement) {
    int i = size;
    // Example: the eleventh add copies the 10 existing values into a 20-slot array.
    if (i == data.length) {
      float ai[] = new float[i * 2];
      System.arraycopy(data, 0, ai, 0, i);
      data = ai;
    }
    data[size++] = theElement;
  }

  public float[] toArray() {
    float[] array = new float[size];
    System.arraycopy(data, 0, array, 0, size);
    return array;
  }

  public void reset() {
    size = 0;
  }

}
