package com.luciad.reference;

/**
 * Geodetic model reference with a unit of measure.
 */
public interface UnitReference extends GeodeticModelReference {

  /**
   * Returns the unit of measure of the model coordinates.
   */
  public double getUnitOfMeasure();
}
