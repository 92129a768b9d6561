package com.luciad.tea;

/**
 * The terrain-analysis module's result of a line-of-sight coverage, written from what the Lucy LOS
 * add-ons call: a matrix with a column for every distance along the radials (the first one the
 * center) and a row for every radial, its associated points in its reference. The values are the
 * values of the propagation function that computed it.
 */
public interface ILcdLOSCoverageMatrix extends ILcdReferencedMatrixView, Cloneable {

  /**
   * Returns the coverage this matrix was computed for.
   */
  ILcdLOSCoverage getLOSCoverage();

  /**
   * Returns a copy of this matrix, which can be updated without changing this one.
   */
  Object clone() throws CloneNotSupportedException;
}
