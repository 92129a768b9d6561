/*
 * Pairs a 2D point with a final measure that the constructor sets once and getMeasure reads back.
 */
package com.luciad.format.database.measure;

import com.luciad.shape.shape2D.MutablePoint2D;

public class MeasuredPoint2DAlt extends MutablePoint2D {

  private final double measure;

  public MeasuredPoint2DAlt(double x, double y, double measure) {
    super(x, y);
    this.measure = measure;
  }

  public double getMeasure() {
    return measure;
  }
}
