/*
 * Declares the geometry helpers the constructive-geometry code calls instead of doing coordinate
 * arithmetic itself: tolerance-aware comparisons, distances, segment intersection, bounds tests,
 * and factories for editable points, polylines, polygons and bounds. An algorithm written against
 * it can then run on whichever coordinate model an implementation supplies. The shown Cartesian
 * implementation reads the equal-points tolerance on each comparison, so changing it affects the
 * calls that follow.
 */
package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.util.ILcdCloneable;

public interface ILinTopologyUtil extends ILcdCloneable {
 /**
  * A true result is a quick rejection; in the Cartesian implementation false only means the
  * tolerance-widened bounding boxes of the two segments overlap, not that they touch.
  */
 public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2,
                                                 double aX3, double aY3, double aX4, double aY4);
  public boolean certainlyNoInteraction(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4);

  public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2,
                                                 double aX, double aY);
  public boolean certainlyNoInteraction(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP);

  public double getToleranceEqualPoints();

  public void setToleranceEqualPoints(double aTolerance);

  /**
   * Per-axis tolerance at a location; the Cartesian implementation returns the equal-points
   * tolerance for both axes and ignores the location.
   */
  public double getToleranceX(double aX, double aY);

  public double getToleranceY(double aX, double aY);

  public boolean isPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint);

  public boolean isPointOnLineSegment(
      double aX1, double aY1, double aX2, double aY2, double aX, double aY);

  /**
   * Writes the closest point into aClosestPointSFCT; the returned double is what the Cartesian
   * distancePointLineSegment uses as the distance.
   */
  public double closestPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, ILcd2DEditablePoint aClosestPointSFCT);

  public double closestPointOnLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY, ILcd2DEditablePoint aClosestPointSFCT);

  public double distancePointPoint(ILcdPoint aP1, ILcdPoint aP2);

  public double distancePointPoint(double aX1, double aY1, double aX2, double aY2);

  public double distancePointLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY);

  public double distancePointLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint);

  public boolean pointsEqual(ILcdPoint aP1, ILcdPoint aP2);

  public boolean pointsEqual(double aX1, double aY1, double aX2, double aY2);

  /**
   * Stores intersection points in aPointsSFCT and returns how many were written; the Cartesian
   * implementation writes up to two, so the array needs room for two.
   */
  public int lineSegmentIntersection(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4, ILcdPoint[] aPointsSFCT) throws CloneNotSupportedException;

  public int lineSegmentIntersection(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4, ILcdPoint[] aPointsSFCT) throws CloneNotSupportedException;

  public ILcd2DEditablePoint getNewEditablePoint(double aX, double aY);

  public ILcd2DEditablePoint getNewEditablePoint(ILcdPoint aPoint);

  public ILcd2DEditablePolyline getNewEditablePolyline(ILcd2DEditablePointList aPointList);

  public ILcd2DEditablePolygon getNewEditablePolygon(ILcd2DEditablePointList aPointList);

  public ILcd2DEditableBounds getNewEditableBounds(ILcdPoint aInitialLocation);

  public ILcd2DEditableBounds getNewEditableBounds(ILcdBounds aInitialLocation);

  public ILcd2DEditableBounds getNewEditableBounds(double aX, double aY, double aWidth, double aHeight);

  /**
   * The Cartesian implementation extends every side by aMeters in coordinate units.
   */
  public void growBounds(double aMeters, ILcd2DEditableBounds aBoundsSFCT);

  public ILcdPoint getAveragePoint(ILcdPoint aP0, ILcdPoint aP1);

  public ILinAdvancedBinaryTopologyUtil getAdvancedBinaryTopologyUtil();

  /**
   * The Cartesian result is in radians within [0, 2π).
   */
  public double getAngle(double aX0, double aY0, double aX1, double aY1);

  /**
   * aPoint1 may be null, in which case only aPoint0 is tested against the bounds.
   */
  boolean boundsDontIntersectSegment(ILcdBounds aBounds, ILcdPoint aPoint0, ILcdPoint aPoint1);

  public boolean contains2D(ILcdShape aShape, ILcdPoint aPoint);
}
