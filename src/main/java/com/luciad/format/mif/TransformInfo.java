package com.luciad.format.mif;

/**
 * This object is used to store transformation information from a MIF file.
 */
class TransformInfo {
  /**
   * The first x coordinate of this transformation.
   */
  public double x1 = 0;
  /**
   * The first y coordinate of this transformation.
   */
  public double y1 = 0;
  /**
   * The second x coordinate of this transformation.
   */
  public double x2 = 0;
  /**
   * The second y coordinate of this transformation.
   */
  public double y2 = 0;

  @Override
  public String toString() {
    // Prints both points in order; the defaults give "(0.0,0.0,0.0,0.0)".
    return "(" + x1 + "," + y1 + "," + x2 + "," + y2 + ")";
  }
}
