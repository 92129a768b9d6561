/*
 * Contract for geometry in a given coordinate system: tolerance handling, point and box factories,
 * distance, interpolation, point-in-polygon, tolerance-aware box tests and point coincidence. The
 * planar implementation works in x/y units, and the geodesic one works on an ellipsoid.
 */
package com.luciad.internal.shape.operations;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public interface ShapeOperations {
  public double getTolerance();

  public void setTolerance(double aTolerance);

  public ILcd2DEditablePoint createPath();

  public ILcd2DEditableBounds createRectangle(double aX, double aY, double aWidth, double aHeight);

  public double distance(ILcdPoint aFirst, ILcdPoint aSecond);

  public ILcdPoint interpolate(ILcdPoint aFirst, ILcdPoint aSecond, double aRatio);

  public boolean contains(ILcdPoint aPoint, ILcdPolygon aShape);

  public boolean interacts(ILcdPolygon aFirst, ILcdPolygon aSecond);

  public ILcdBounds toleranceBounds(ILcdPoint aPoint);

  public ILcdBounds pointBounds(ILcdPoint aPoint, double aTolerance);

  public boolean intersectsBounds(ILcdBounds aFirst, ILcdBounds aSecond);

  public ILcd2DEditableBounds expandBounds(ILcdBounds aBounds, double aUnits);

  /**
   * Tolerance-based, unlike equalsCoordinates, which AbstractShapeOperations implements with zero
   * tolerance.
   */
  public boolean coincides(ILcdPoint aFirst, ILcdPoint aSecond);

  public boolean equalsCoordinates(double aAX, double aAY, double aBX, double aBY);
}
