package com.luciad.format.shp;

/**
 * Object that has an M (measure) value.
 */
public interface Measured {

  /**
   * The M value.
   *
   * @return the M value
   */
  public double getMeasure();
}
