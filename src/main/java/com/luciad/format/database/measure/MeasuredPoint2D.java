/*
 * Holds a 2D point together with one measure that the constructor fixes and getMeasure returns
 * unchanged.
 */
package com.luciad.format.database.measure;

import com.luciad.shape.shape2D.GeodesicPoint;

public class MeasuredPoint2D extends GeodesicPoint {

  private final double measure;

  public MeasuredPoint2D(double x, double y, double measure) {
    super(x, y);
    this.measure = measure;
  }

  public double getMeasure() {
    return measure;
  }
}
