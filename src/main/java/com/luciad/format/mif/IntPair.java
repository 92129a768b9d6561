package com.luciad.format.mif;

/**
 * A pair of integers.
 */
class IntPair {

  public int first;
  public int second;

  /**
   * Mutable: both fields are public and can change after construction.
   */
  public IntPair(int aFirst, int aSecond) {
    first = aFirst;
    second = aSecond;
  }
}
