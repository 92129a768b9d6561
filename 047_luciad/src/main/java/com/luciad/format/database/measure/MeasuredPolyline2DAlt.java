/*
 * Keeps a plain polyline's points and a parallel list of measures the same length. A point
 * inserted through insert2DPoint gets NaN as its measure, and removePointAt deletes the measure at
 * the same index as the point.
 */
package com.luciad.format.database.measure;

import com.luciad.shape.shape2D.PointList2D;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.util.collection.DoubleList;

/**
 * Represents a measured polyline. All individual coordinates contain a measure.
 */
public class MeasuredPolyline2DAlt extends Polyline2D {

  private DoubleList measures;

  public MeasuredPolyline2DAlt(PointList2D pointList, double[] measures) {
    super(pointList);
    // For example, 3 points need exactly 3 measures; any other length throws, and a null array
    // throws NullPointerException.
    if (pointList.getPointCount() != measures.length) {
      throw new IllegalArgumentException("The number of measures should equal the number of points in the polyline");
    }
    this.measures = new DoubleList();
    this.measures.addArray(measures);
  }

  public double getMeasureAt(int i) throws IndexOutOfBoundsException {
    return measures.getBoxed(i);
  }

  @Override
  public void insert2DPoint(int i, double x, double y) {
    super.insert2DPoint(i, x, y);
    measures.insertBoxed(i, Double.NaN);
  }

  @Override
  public void removePointAt(int i) {
    super.removePointAt(i);
    measures.removeBoxed(i);
  }
}
