package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.util.ILcdCloneable;

import java.util.ArrayList;

/**
 * This interface defines the topological functions that are used by the other classes
 * or methods of this package.
 */
public interface
    ILinTopologyUtil extends ILcdCloneable {

  /**
   * Returns whether two line segments can certainly <B>not</B> intersect.
   *
   * @return <code>true</code> if the two line segments can certainly <B>not</B> intersect, <code>false</code> otherwise.
   * @param aX1 X-coordinate of the first point of the first line segment.
   * @param aY1 Y-coordinate of the first point of the first line segment.
   * @param aX2 X-coordinate of the second point of the first line segment.
   * @param aY2 Y-coordinate of the second point of the first line segment.
   * @param aX3 X-coordinate of the first point of the second line segment.
   * @param aY3 Y-coordinate of the first point of the second line segment.
   * @param aX4 X-coordinate of the second point of the second line segment.
   * @param aY4 Y-coordinate of the second point of the second line segment.
   */
  public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4);

  /**
   * Returns whether two line segments can certainly <B>not</B> intersect.
   *
   * @return <code>true</code> if the two line segments can certainly <B>not</B> intersect, <code>false</code> otherwise.
   * @param aP1 a point of the first line segment.
   * @param aP2 the other point of the first line segment.
   * @param aP3 a point of the second line segment.
   * @param aP4 the other point of the second line segment.
   */
  public boolean certainlyNoInteraction(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4);

  /**
   * Returns whether a point and a line segment can certainly <B>not</B>
   * intersect, for example because their bounds do not intersect.
   *
   * @return <code>true</code> if the point and the line segment can certainly <B>not</B> intersect, <code>false</code> otherwise.
   * @param aX1 X-coordinate of the first point of the line segment.
   * @param aY1 Y-coordinate of the first point of the line segment.
   * @param aX2 X-coordinate of the second point of the line segment.
   * @param aY2 Y-coordinate of the second point of the line segment.
   * @param aX X-coordinate of the point.
   * @param aY Y-coordinate of the point.
   */
  public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2, double aX, double aY);

  /**
   * Returns whether a point and a line segment can certainly <B>not</B>
   * intersect, for example because their bounds do not intersect.
   *
   * @return <code>true</code> if the point and the line segment can certainly <B>not</B> intersect, <code>false</code> otherwise.
   * @param aP1 a point of the line segment.
   * @param aP2 the other point of the line segment.
   * @param aP a point to compare with the line segment
   */
  public boolean certainlyNoInteraction(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP);

  /**
   * Returns the tolerance used to test equalities of two points.
   *
   * @see #setToleranceEqualPoints
   */
  public double getToleranceEqualPoints();

  /**
   * Sets the tolerance used to test equalities of two points.
   *
   * @see #getToleranceEqualPoints
   */
  public void setToleranceEqualPoints(double aTolerance);

  /**
   * Tests whether a given point lies on a line segment with certain interpolation.
   *
   * @param aP1 a point of the line segment
   * @param aP2 the other point of the line segment
   * @param aPoint the point to compare with the line segment
   * @param aInterpolation the interpolation that connects the two points of the line segment
   * @return true if <code>aPoint</code> lies on the line segment
   *         as defined by <code>aP1</code>, <code>aP2</code> and <code>aInterpolation</code>,
   *         false otherwise.
   */
  public boolean isPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, String aInterpolation);

  /**
   * Returns the point on a line segment that is closest to a second point.
   *
   * @param aP1               a point of the line segment
   * @param aP2               the other point of the line segment
   * @param aPoint            the point to which the distance is calculated
   * @param aClosestPointSFCT will be filled with the point on the line segment closest to aPoint.
   * @param aInterpolation    the interpolation that connects the two points of the line segment
   * @return the distance between the two closest points.
   */
  public double closestPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, ILcd2DEditablePoint aClosestPointSFCT, String aInterpolation);

  /**
   * Returns the distance between the given points using the topology.
   *
   * @param aP1 a point
   * @param aP2 the other point
   * @return the distance between the two points
   */
  public double distancePointPoint(ILcdPoint aP1, ILcdPoint aP2);

  /**
   * Returns whether two points are equal, given a tolerance.
   *
   * @param aP1 a point
   * @param aP2 the other point
   * @return true if the two points lie on the same location
   */
  public boolean pointsEqual(ILcdPoint aP1, ILcdPoint aP2);

  /**
   * Returns the number of intersections between two line segments.
   *
   * @param aP1               a point of the first line segment
   * @param aP2               the other point of the first line segment
   * @param aP3               a point of the second line segment
   * @param aP4               the other point of the second line segment
   * @param aPointsSFCT       in this array, maximal two points, of any type,
   *                          where the line segments intersect will be stored.
   *                          These are either the exact intersection point,
   *                          or two extremes of a common sub segment.
   * @param aFirstInterpolation the interpolation that connects the two points of the first line segment
   * @param aSecondInterpolation the interpolation that connects the two points of the second line segment
   * @return the number of intersections between the two line segments
   * @throws CloneNotSupportedException when cloning the intersection points is not possible.
   */
  public int lineSegmentIntersection(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4, ILcdPoint[] aPointsSFCT, String aFirstInterpolation, String aSecondInterpolation) throws CloneNotSupportedException;

  /**
   * Creates a new editable point of this topology and copies the data of aPoint into it.
   *
   * @param aPoint a point
   * @return a new point created using the topology
   */
  public ILcd2DEditablePoint getNewEditablePoint(ILcdPoint aPoint);

  /**
   * Returns a new editable polyline that forms part of this topology.
   *
   * @param aInterpolation the interpolation the polyline will have and,
   *                       implicitly, the interpolation its derived classes will have.
   */
  public ILcd2DEditablePolyline getNewEditablePolyline(String aInterpolation);

  /**
   * Returns a new editable polygon that forms part of this topology.
   */
  public ILcd2DEditablePolygon getNewEditablePolygon(ILcd2DEditablePointList aPointList, String aInterpolation);

  /**
   * Returns an Editable Bounds.
   *
   * @param aInitialLocation the location of the bounds will be placed accordingly.
   *                         The bounds size will be (0, 0)
   * @return a {@link com.luciad.shape.shape2D.ILcd2DEditableBounds} matching
   *         this {@link ILinTopologyUtil}, located on aInitialLocation (with zero size).
   */
  public ILcd2DEditableBounds getNewEditableBounds(ILcdPoint aInitialLocation);

  /**
   * Return a new editable bounds.
   *
   * @param aInitialLocation the initial bounds
   */
  public ILcd2DEditableBounds getNewEditableBounds(ILcdBounds aInitialLocation);

  /**
   * Return a new editable bounds matching this {@link ILinTopologyUtil}.
   *
   * @param aX      the X coordinate of the location of the bounds
   * @param aY      the Y coordinate of the location of the bounds
   * @param aWidth  the bounds' width
   * @param aHeight the bounds' height
   */
  public ILcd2DEditableBounds getNewEditableBounds(double aX, double aY, double aWidth, double aHeight);

  /**
   * Grows the bounds by a certain amount of meters.
   *
   * @param aMeters     the number of meters/units to grow in each direction.
   * @param aBoundsSFCT the bounds to grow.
   */
  public void growBounds(double aMeters, ILcd2DEditableBounds aBoundsSFCT);

  /**
   * Returns the average point between two given points,
   * as would be calculated by the {@link #lineSegmentIntersection(ILcdPoint,
   * ILcdPoint, ILcdPoint, ILcdPoint, ILcdPoint[], String, String) lineSegmentIntersection}
   * method.
   *
   * @param aP0            inclusive first point.
   * @param aP1            inclusive second point.
   * @param aInterpolation the interpolation for the average point.
   * @return the average point between two points
   */
  public ILcdPoint getAveragePoint(ILcdPoint aP0, ILcdPoint aP1, String aInterpolation);

  /**
   * Returns a composite curve containing all ILcdCurves in aCurves.
   *
   * @param aCurves A list of curves.
   * @param aClosed <code>true</code> if the result should be a closed composite.
   * @return a composite curve containing all ILcdCurves in aCurves.
   */
  public ILcdCompositeCurve getCompositeCurve(ArrayList<ILcdCurve> aCurves, boolean aClosed);

  /**
   * Return an ILinAdvancedBinaryTopologyUtil matching this topology.
   */
  public ILinAdvancedBinaryTopologyUtil getAdvancedBinaryTopologyUtil();

  /**
   * Returns the angle of a point towards another point (in radians).
   *
   * @param aX0 x-coordinate of the point where the angle originates.
   * @param aY0 y-coordinate of the point where the angle originates.
   * @param aX1 x-coordinate of the point to where the angle points.
   * @param aY1 y-coordinate of the point to where the angle points.
   * @return the angle from (aX0, aY0) to (aX1, aY1).
   */
  public double getAngle(double aX0, double aY0, double aX1, double aY1);

  /**
   * Given two points that enclose a segment, check if the bounds of a third geometry contain a point on the segment.
   *
   * @param aBounds               the bounds to check.
   * @param aPoint0               the first point of the segment.
   * @param aPoint1               the second point of the segment.
   *                              If null, the function checks whether the bounds contain aPoint0.
   * @param aSegmentInterpolation the type of interpolation
   * @return true if the segment and a bounds instance certainly have no interaction and false otherwise.
   *         false if it is possible (or certain) the bounds and the segment have an interaction.
   */
  public boolean boundsDontIntersectSegment(ILcdBounds aBounds, ILcdPoint aPoint0, ILcdPoint aPoint1, String aSegmentInterpolation);

  /**
   * Returns true if aPoint is contained in aShape. The algorithm can or cannot use this topology util.
   */
  public boolean contains2D(ILcdShape aShape, ILcdPoint aPoint);

  /**
   * Creates a shape compatible with this topology util.
   *
   * @param aShape a shape to convert
   * @return a shape compatible with this topology util
   */
  public ILcdShape convertToCompatibleShape(ILcdShape aShape);

  /**
   * Not all topology operations rely purely on topology.
   * For example, the intersection of two line segments
   * without interpolation is easiest executed with the Cartesian code.
   *
   * @return true for topologies where the algorithms benefit from the calculation's robustness
   *         when this interpolation is taken into account closely, false otherwise.
   */
  public boolean shouldTakeInterpolationIntoAccount();

}
