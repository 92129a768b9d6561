package com.luciad.reference;

/**
 * <p> Defines a coordinate reference, using Cartesian coordinates in combination with an
 * ILcdGeodeticDatum.</p>
 */
public interface ILcdGeocentricReference
    extends ILcdGeoReference {

  /**
   * Returns the units of measure of this model reference. All coordinates
   * are specified relative to this unit.
   * @return The units of measure, in meters.
   */
  public double getUnitOfMeasure();

}
