package com.luciad.format.shp;

/**
 * Interface defining the basic methods to extend a point with measure information.
 */
public interface ILcdSHPMeasure {

  /**
   * Returns the measure information of this point.
   * @return the measure information.
   */
  double getM();
}
