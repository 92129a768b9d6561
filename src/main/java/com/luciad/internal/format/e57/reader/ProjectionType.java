package com.luciad.internal.format.e57.reader;

public enum ProjectionType {
  /**
   * Missing projection information
   */
  E57_NO_PROJECTION(0),
  /**
   * Visual projection
   */
  E57_VISUAL(1),
  /**
   * Projection using a pin-hole model
   */
  E57_PINHOLE(2),
  /**
   * Projection using a spherical model
   */
  E57_SPHERICAL(3),
  /**
   * Projection using a cylindrical model
   */
  E57_CYLINDRICAL(4);

  // Integer code of the constant.
  private final int code;

  /**
   * Creates a new enum constant with its corresponding integer code.
   */
  ProjectionType(int code) {
    this.code = code;
  }

  /**
   * Gets the integer code of the enum constant.
   */
  public int getCode() {
    return code;
  }
}
