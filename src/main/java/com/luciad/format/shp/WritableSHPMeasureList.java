package com.luciad.format.shp;

/**
 * Writable ILcdSHPMeasureList
 */
interface WritableSHPMeasureList extends ILcdSHPMeasureList {

  /**
   * Sets the M value for the given point.
   *
   * @param aPointIndex the index of the point to modify.
   * @param aM the M value for the given point
   * @throws IndexOutOfBoundsException when aPointIndex is out of bounds.
   */
  public void setM(int aPointIndex, double aM) throws IndexOutOfBoundsException;
}
