package com.luciad.internal.shape.operations;

import com.luciad.shape.ArcShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point2;
import com.luciad.shape.shape2D.MutableBounds2D;
import com.luciad.shape.shape2D.MutablePoint2D2;

/**
 * Coordinate operations for the planar and geodesic cases; coincides, toleranceBounds and
 * intersectsBounds depend on the current tolerance.
 */
public interface ShapeOperations {
  public double getTolerance();

  public void setTolerance(double aTolerance);

  public MutablePoint2D2 createPath();

  public MutableBounds2D createRectangle(double aX, double aY, double aWidth, double aHeight);

  public double distance(Point2 aFirst, Point2 aSecond);

  public Point2 interpolate(Point2 aFirst, Point2 aSecond, double aRatio);

  public boolean contains(Point2 aPoint, ArcShape aShape);

  public boolean interacts(ArcShape aFirst, ArcShape aSecond);

  public ILcdBounds toleranceBounds(Point2 aPoint);

  public ILcdBounds pointBounds(Point2 aPoint, double aTolerance);

  public boolean intersectsBounds(ILcdBounds aFirst, ILcdBounds aSecond);

  public MutableBounds2D expandBounds(ILcdBounds aBounds, double aUnits);

  /**
   * Planar implementations accept a distance equal to the tolerance; geodesic ones require it to
   * be strictly smaller.
   */
  public boolean coincides(Point2 aFirst, Point2 aSecond);

  public boolean equalsCoordinates(double aAX, double aAY, double aBX, double aBY);
}
