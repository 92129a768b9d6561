package com.luciad.format.database.measure;

import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.geodesic.PointListShape;
import com.luciad.util.collection.DoubleList;

import java.util.Arrays;

/**
 * Represents a 3D polypoint with measured points.
 */
public class MeasuredPolypoint3D extends PointListShape {

  /**
   * Holds one measure per point, index-aligned with the point list.
   */
  private DoubleList measures;

  /**
   * Creates a polypoint with measures.
   *
   * @param aPointList the point list.
   * @param theMeasures the measures.
   * @throws IllegalArgumentException when the number of points doesn't equal the number of measures.
   */
  public MeasuredPolypoint3D(PointList aPointList, double[] theMeasures) {
    super(aPointList);
    // Reject a count mismatch, which would misalign measures with points.
    if (aPointList.getPointCount() != theMeasures.length) {
      throw new IllegalArgumentException(
              "The number of measures should equal the number of points in the polypoint");
    }
    measures = new DoubleList();
    measures.addArray(theMeasures);
  }

  public double getMeasureAt(int anIndex) throws IndexOutOfBoundsException {
    return measures.getBoxed(anIndex);
  }

  @Override
  public void insert3DPoint(int anIndex, double anX, double aY, double aZ) {
    super.insert3DPoint(anIndex, anX, aY, aZ);
    // A new point has no known measure, so NaN is inserted at the same index.
    measures.insertBoxed(anIndex, Double.NaN);
  }

  @Override
  protected void set3DEditablePointList(PointList aPointList) {
    super.set3DEditablePointList(aPointList);
    // Resets the measures for the new point list
    measures = new DoubleList(aPointList.getPointCount());
    double[] unknown = new double[aPointList.getPointCount()];
    Arrays.fill(unknown, Double.NaN);
    measures.addArray(unknown);
  }

  @Override
  protected void set3DEditablePointList(PointList aPointList, boolean aMutable) {
    super.set3DEditablePointList(aPointList, aMutable);
    // Resets the measures for the new point list
    measures = new DoubleList(aPointList.getPointCount());
    double[] unknown = new double[aPointList.getPointCount()];
    Arrays.fill(unknown, Double.NaN);
    measures.addArray(unknown);
  }

  @Override
  public void insert2DPoint(int anIndex, double anX, double aY) {
    super.insert2DPoint(anIndex, anX, aY);
    measures.insertBoxed(anIndex, Double.NaN);
  }

  @Override
  public void removePointAt(int anIndex) {
    super.removePointAt(anIndex);
    // Removed after the point so a failing point removal leaves the measures unchanged.
    measures.removeBoxed(anIndex);
  }
}
