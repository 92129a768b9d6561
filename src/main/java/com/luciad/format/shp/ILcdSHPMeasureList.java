package com.luciad.format.shp;

/**
 * Interface defining the basic methods to extend a polypoint with measure information
 * for each control point.
 */
public interface ILcdSHPMeasureList {

  /**
   * Returns the measure for the point at the given index.
   *
   * @param aIndex the index of the point to be returned.
   * @return the measure value for the point at the given index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  double getM(int aIndex) throws IndexOutOfBoundsException;
}
