package com.luciad.internal.geometry2.util.topology;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>Interface that refines the basic binary topology methods with extra methods.</p>
 *
 */
public interface ILinAdvancedBinaryTopologyUtil {

  /**
   * The tolerance used when using the binary topology methods.
   *
   * @return The tolerance in meter.
   */
  double getTolerance();

  /**
   * Sets the tolerance used when using the binary topology methods.
   *
   * @param aTolerance The tolerance to use, in meter.
   */
  void setTolerance(double aTolerance);

  /**
   * Creates a new point that belongs to the same space.
   */
  ILcd2DEditablePoint createNewPoint();

   /**
   * Creates a new bounds that belongs to the same space.
   */
  ILcd2DEditableBounds createNewBounds(double aOriginX, double aOriginY, double aWidth, double aHeight);

  /**
   * Computes the distance between two points.
   * @param aP0 The first <code>ILcdPoint</code>.
   * @param aP1 The second <code>ILcdPoint</code>.
   * @return The distance between both points.
   */
  double computeDistance(ILcdPoint aP0, ILcdPoint aP1);

  /**
   * Computes the coordinate of a point X on the edge between two other points A and B (taking into account the used ellipsoid).
   * @param aP0 First point.
   * @param aP1 Second point.
   * @param aParameter The fraction of distance between both points on the edge where the point X lies. [0..1].
   * @return The coordinates of the point X on the edge from P0 to P1.
   */
  ILcdPoint computePoint(ILcdPoint aP0, ILcdPoint aP1, double aParameter);

  /**
   * Checks if a point is inside of a polygon.
   *
   * @param p The point to check.
   * @param poly The polygon used in the check.
   * @return <code>true</code> if the point is situated inside of the polygon; <code>false</code> otherwise.
   */
  boolean inside(ILcdPoint p, ILcdPolygon poly);

  /**
   * Checks if a polygon is completely inside of another polygon.
   *
   * @param aInnerPolygon The polygon that is tested to be inside of the other.
   * @param aOuterPolygon The polygon used in the check.
   * @return <code>true</code> if the first polygon is inside the second; <code>false</code> otherwise.
   */
  boolean inside(ILcdPolygon aInnerPolygon, ILcdPolygon aOuterPolygon);

  /**
   * Creates an ILcdBounds that is centered around a point and extends to the distance of the tolerance in every direction.
   * This can be used for intersection checks.
   *
   * @param point The point as the center of the bounds.
   * @return An ILcdBounds centered around the point.
   */
  ILcdBounds createBoundsTolerance(ILcdPoint point);

  /**
   * Creates an ILcdBounds that is centered around a point and extends to the distance of the epsilon in every direction.
   * This can be used for intersection checks.
   * The epsilon used here does not have to be the same as the tolerance.
   *
   * @param point   The point as the center of the bounds.
   * @param epsilon The size of the box.
   * @return An ILcdBounds with the given size centered around the point.
   */
  ILcdBounds createBoundsTolerance(ILcdPoint point, double epsilon);

  /**
   * Checks if a bounds intersects with another bounds with a tolerance margin.
   *
   * @param aBounds1 An ILcdBounds for which an intersection is checked.
   * @param aBounds2 An ILcdBounds for which an intersection is checked.
   * @return <code>true</code> if both bounds intersect. <code>false</code> otherwise.
   */
  boolean intersectsTolerance(ILcdBounds aBounds1, ILcdBounds aBounds2);

  /**
   * Extends an ILcdBounds to all sides with a margin.
   * @param aBounds The bounds that will be extended in all 4 directions.
   * @param aEpsilon The amount the bounds will be extended to each side.
   * @return The extended ILcdBounds in the same coordinate system.
   */
  ILcd2DEditableBounds extendBounds(ILcdBounds aBounds, double aEpsilon);


  /**
   * Tests if two points are considered equal within the tolerance given by this binary topology util.
   *
   * @param aP1 first point
   * @param aP2 second point
   * @return <code>true</code> if the points are equal within the tolerance; <code>false</code> otherwise.
   */
  boolean equal2DTolerance(ILcdPoint aP1, ILcdPoint aP2);

  /**
   * Checks whether an angle lies within an arc.
   * @param aStartAngle The start angle of the arc.
   * @param aArcAngle The extent of the arc.
   * @param aTargetAngle The angle to check.
   * @param aEpsilon The tolerance used in the check.
   * @return <code>true</code> if the angle is within the arc; <code>false</code> otherwise.
   */
  boolean containsAngle(double aStartAngle, double aArcAngle, double aTargetAngle, double aEpsilon);
}
