/*
 * Base for shape operations that holds the tolerance and builds the polygon interaction test on
 * the subclass's contains; exact coordinate equality here ignores the tolerance.
 */
package com.luciad.internal.shape.operations;

import com.luciad.internal.f.intersect.ArcShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

public abstract class AbstractShapeOperations implements ShapeOperations {

  protected double fTolerance;

  protected AbstractShapeOperations(double aTolerance) {
    setTolerance(aTolerance);
  }

  @Override
  public double getTolerance() {
    return fTolerance;
  }

  @Override
  public void setTolerance(double aTolerance) {
    fTolerance = aTolerance;
  }

  @Override
  public boolean interacts(ILcdPolygon aFirst, ILcdPolygon aSecond) {
    ILcdBounds bounds = aFirst.getBounds();
    ILcdBounds test = aSecond.getBounds();
    if (!bounds.interacts2D(test)) {
      return false;
    }

    boolean outside = false;
    int i = 0;
    int sizea = aFirst.getPointCount();
    int sizeb = aSecond.getPointCount();
    ILcdPoint p = null;
    // Stops at the first vertex of aFirst that has no exactly equal vertex in aSecond. Any vertex
    // outside aSecond's bounds returns false at once.
    while (!outside && i < sizea) {
      outside = true;
      p = aFirst.getPoint(i++);
      if (!p.getBounds().interacts2D(test))
        return false;

      for (int j = 0; j < sizeb; j++) {
        ILcdPoint tp = aSecond.getPoint(j);
        if (tp.getX() == p.getX() && tp.getY() == p.getY()) {
          outside = false;
          break;
        }
      }
    }
    // Reached when every vertex matched, or when aFirst has no vertices and the loop never ran.
    if (!outside)
      return true;

    for (; i < sizea; i++) {
      if (!aFirst.getPoint(i).getBounds().interacts2D(test))
        return false;
    }

    // p is the first unmatched vertex, and all vertices lie within aSecond's bounds. For example,
    // a small square inside a larger one shares no vertex, so its first corner decides.
    return contains(p, aSecond);
  }

  @Override
  public boolean equalsCoordinates(double ax, double ay, double bx, double by) {
    // Passes zero tolerance, so the coordinates must match exactly.
    return ArcShapeUtil.coordinatesEqual(ax, ay, bx, by, 0.0D);
  }
}
