package com.luciad.internal.format.e57.reader;

/**
 * Representation of the <b>rotation</b> part of a <b>pose</b> in 3D as a quaternion
 * with w, x, y and z coefficients.
 */
public final class Rotation {

  // Quaternion W coefficient
  public double quatW;

  // Quaternion X coefficient
  public double quatX;

  // Quaternion Y coefficient
  public double quatY;

  // Quaternion Z coefficient
  public double quatZ;

  /**
   * Restores the identity rotation.
   */
  void reset() {
    quatW = 1;
    quatX = 0;
    quatY = 0;
    quatZ = 0;
  }
}
