package com.luciad.band;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Band semantics for bands that hold measured values with a unit of measure.
 */
public abstract class MeasuredSemantics extends BandSemantics {

  /**
   * The package-private constructor limits subclasses to this package.
   */
  MeasuredSemantics() {
  }

  /**
   * The unit of measure of the band values.
   *
   * @return the unit of measure
   */
  public abstract ILcdISO19103UnitOfMeasure unitOfMeasure();
}
