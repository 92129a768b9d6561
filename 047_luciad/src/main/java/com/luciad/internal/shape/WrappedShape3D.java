/*
 * Adds 3D edits to WrappedShape2D, mapping each window index through toSourceIndex into a
 * PointList target. Window bookkeeping for inserts stays in the inherited insert2DPoint.
 */
package com.luciad.internal.shape;

import com.luciad.shape.geodesic.PointList;

class WrappedShape3D extends WrappedShape2D implements PointList {

  public WrappedShape3D(PointList aTarget, int aStartIndex, int aEndIndex) {
    super(aTarget, aStartIndex, aEndIndex);
  }

  @Override
  public void translate3D(double aDX, double aDY, double aDZ) {
    // Moves only points inside the window, one at a time.
    for (int i = 0; i < getPointCount(); i++) {
      ((PointList) target).translate3DPoint(toSourceIndex(i), aDX, aDY, aDZ);
    }
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    ((PointList) target).move3DPoint(toSourceIndex(aIndex), aX, aY, aZ);
  }

  @Override
  public void translate3DPoint(int aIndex, double aDX, double aDY, double aDZ) {
    ((PointList) target).translate3DPoint(toSourceIndex(aIndex), aDX, aDY, aDZ);
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // Inserting in 2D first updates endIndex, so the following move3DPoint maps the same window
    // index to the new point and sets its Z.
    insert2DPoint(aIndex, aX, aY);
    move3DPoint(aIndex, aX, aY, aZ);
  }

}
