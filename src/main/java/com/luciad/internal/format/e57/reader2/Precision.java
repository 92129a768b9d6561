package com.luciad.internal.format.e57.reader2;

public enum Precision {

  /** Use four bytes to store each value */
  E57_SINGLE(1),

  /** Use eight bytes to store each value */
  E57_DOUBLE(2);

  private final int code;

  /**
   * The codes are 1 for single and 2 for double.
   */
  Precision(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

}
