/*
 * Pairs a 3D point with one final measure, set by the constructor and returned by getMeasure.
 */
package com.luciad.format.database.measure;

import com.luciad.shape.geodesic.Point3D;

public class MeasuredPoint3DAlt extends Point3D {

  private final double measure;

  public MeasuredPoint3DAlt(double x, double y, double z, double measure) {
    super(x, y, z);
    this.measure = measure;
  }

  public double getMeasure() {
    return measure;
  }
}
