/*
 * Pairs a 3D point with a measure; the field is final, so nothing done to the coordinates through
 * the superclass alters it.
 */
package com.luciad.format.database.measure;

import com.luciad.shape.geodesic.GeodesicPoint3D;

/**
 * Represents a 3D point with a measure.
 */
public class MeasuredPoint3D extends GeodesicPoint3D {

  private final double measure;

  public MeasuredPoint3D(double x, double y, double z, double measure) {
    super(x, y, z);
    this.measure = measure;
  }

  public double getMeasure() {
    return measure;
  }
}
