/*
 * Euclidean operations on x/y coordinates: bounds are axis-aligned XY boxes grown by the
 * tolerance, and distance and interpolation are straight-line. Coincidence compares squared
 * distance with a squared tolerance that is cached whenever the tolerance is set. Point-in-polygon
 * counts edge crossings of a ray toward increasing x.
 */
package com.luciad.internal.shape.operations;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.math.geometry.GeometryMath;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class PlanarShapeOperations extends AbstractShapeOperations implements ShapeOperations {
  /**
   * Has no initializer: the super constructor calls the overridden setTolerance, which sets this
   * field, and an initializer would run afterwards and reset it.
   */
  private double toleranceSquared;

  public PlanarShapeOperations(double tol) {
    super(tol);
  }

  @Override
  public void setTolerance(double aTolerance) {
    super.setTolerance(aTolerance);
    toleranceSquared = fTolerance * fTolerance;
  }

  @Override
  public ILcd2DEditablePoint createPath() {
    return new MutablePoint2D();
  }

  @Override
  public ILcd2DEditableBounds createRectangle(double x, double y, double width, double height) {
    return new TLcdXYBounds(x, y, width, height);
  }

  @Override
  public double distance(ILcdPoint aFirst, ILcdPoint aSecond) {
    return GeometryMath.distance2D(aFirst, aSecond);
  }

  @Override
  public ILcdPoint interpolate(ILcdPoint aFirst, ILcdPoint aSecond, double ratio) {
    return new MutablePoint2D(aFirst.getX() + ratio * (aSecond.getX() - aFirst.getX()), aFirst.getY() + ratio * (aSecond.getY() - aFirst.getY()));
  }

  @Override
  public boolean contains(ILcdPoint targetPoint, ILcdPolygon path) {
    if (!targetPoint.getBounds().interacts2D(path.getBounds())) return false;
    int count = path.getPointCount();
    double x = targetPoint.getX();
    double y = targetPoint.getY();
    // even-odd count of the edges crossed by a ray from the target point
    int cross = 0;
    // Starting from the last vertex makes the first edge the closing one, so the vertex list is
    // treated as closed.
    ILcdPoint np = path.getPoint(count - 1);
    double x1 = np.getX();
    double y1 = np.getY();
    for (int i = 0; i < count; i++) {
      np = path.getPoint(i);
      double x2 = np.getX();
      double y2 = np.getY();

      edge:
      if (y2 != y1) {
        double left;
        if (x2 < x1) {
          if (x >= x1) break edge;
          left = x2;
        } else {
          if (x >= x2) break edge;
          left = x1;
        }
        if (y2 < y1) {
          if (y < y2 || y >= y1)
            break edge;

          // The edge lies wholly right of the point, so the ray crosses it with no intersection
          // test.
          if (x < left) {
            cross++;
            break edge;
          }

          // True when the point lies left of or on the edge at height y.
          if (x - x2 <= (y - y2) / (y1 - y2) * (x1 - x2))
            cross++;
        } else {
          if (y < y1 || y >= y2)
            break edge;

          if (x < left) {
            cross++;
            break edge;
          }

          if (x - x1 <= (y - y1) / (y2 - y1) * (x2 - x1))
            cross++;
        }
      }

      x1 = x2;
      y1 = y2;
    }

    // For example, square (0,0)-(10,10) and point (5,5): only the edge at x = 10 counts, cross =
    // 1, so the point is inside.
    return (cross & 1) != 0;
  }

  @Override
  public ILcdBounds toleranceBounds(ILcdPoint aPoint) {
    return pointBounds(aPoint, fTolerance);
  }

  @Override
  public ILcdBounds pointBounds(ILcdPoint aPoint, double aTolerance) {
    return new TLcdXYBounds(aPoint.getX() - aTolerance, aPoint.getY() - aTolerance, 2 * aTolerance, 2 * aTolerance);
  }

  @Override
  public boolean intersectsBounds(ILcdBounds aFirst, ILcdBounds aSecond) {
    ILcdPoint aPoint = aFirst.getLocation();
    double x1 = aPoint.getX();
    double y1 = aPoint.getY();
    aPoint = aSecond.getLocation();
    double x2 = aPoint.getX();
    double y2 = aPoint.getY();

    // Boxes count as intersecting when they overlap or are separated by at most fTolerance on each
    // axis; x ranges [0,1] and [1.05,2] with tolerance 0.1 intersect.
    return !(x1 + aFirst.getWidth() < x2 - fTolerance
        || x1 > x2 + aSecond.getWidth() + fTolerance
        || y1 + aFirst.getHeight() < y2 - fTolerance
        || y1 > y2 + aSecond.getHeight() + fTolerance);
  }

  @Override
  public ILcd2DEditableBounds expandBounds(ILcdBounds aBounds, double aUnits) {
    ILcd2DEditablePoint aPoint = new MutablePoint2D(aBounds.getLocation());
    aPoint.translate2D(-aUnits, -aUnits);
    return new TLcdXYBounds(aPoint, aBounds.getWidth() + 2 * aUnits, aBounds.getHeight() + 2 * aUnits);
  }

  @Override
  public boolean coincides(ILcdPoint aFirst, ILcdPoint aSecond) {
    // The squared comparison avoids a square root, and a distance equal to the tolerance still
    // coincides.
    return GeometryMath.squaredDistance2D(aFirst, aSecond) <= toleranceSquared;
  }

}
