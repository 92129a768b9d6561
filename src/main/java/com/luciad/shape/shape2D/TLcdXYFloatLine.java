package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>General-purpose implementation of a 2D editable line. A line is represented by two points.
 * This implementation uses float rather than double coordinates for these points.</p>
 * <p>This implementation uses a static cache containing only one object for both the shape's
 * focus point and bounds. The line that last computed its focus point (or bounds) owns the
 * corresponding cache; as long as no other <code>TLcdXYFloatLine</code> computes its focus point
 * (or bounds), the cached value is returned. Otherwise the cached value is first overwritten.</p>
 */
public class TLcdXYFloatLine extends ALcd2DEditableShape implements ILcdCurve, ILcd2DEditablePolyline {

  /**
   * Uniquely identifies a serialized version of this class. Do not modify!
   */
  static final long serialVersionUID = -3499372964149985712L;

  /**
   * Static cache for the focus point of a TLcdXYFloatLine. Only one line at the time can
   * cache its focus point.
   */
  private static TLcdXYPoint cachedFocusPoint = new TLcdXYPoint();

  /**
   * Keeps track of the TLcdXYFloatLine instance owning the cache for the focus point.
   */
  private static Object focusPointOwner = null;

  /**
   * Static cache for the bounds of a TLcdXYFloatLine. Only one line at the time can
   * cache its bounds.
   */
  private static TLcdXYBounds cachedBounds = new TLcdXYBounds();

  /**
   * Keeps track of the TLcdXYFloatLine instance owning the cache for the bounds.
   */
  private static Object cachedBoundsOwner = null;

  /**
   * Creates a line. The start point is represented by (aX1, aY1), the endpoint by (aX2, aY2).
   */
  public TLcdXYFloatLine(float aX1, float aY1, float aX2, float aY2) {
    // Coordinates are stored at float precision, so both constructors and move2DPoint round their
    // input; a start x of 0.1 is held as the nearest float, about 0.10000000149.
    startX = aX1;
    startY = aY1;
    endX = aX2;
    endY = aY2;
  }

  /**
   * Creates a line. The start point is represented by (aX1, aY1), the endpoint by (aX2, aY2).
   *
   * @param aX1 the x-coordinate of the start point of the line.
   * @param aY1 the y-coordinate of the start point of the line.
   * @param aX2 the x-coordinate of the end point of the line.
   * @param aY2 the y-coordinate of the end point of the line.
   */
  public TLcdXYFloatLine(double aX1, double aY1, double aX2, double aY2) {
    // Each double is narrowed to float before storage, so values beyond the float range become
    // infinity and fine fractional detail is lost.
    this((float) aX1, (float) aY1, (float) aX2, (float) aY2);
  }

  /**
   * Start point.
   */
  private float startX;
  /**
   * Start point.
   */
  private float startY;
  /**
   * End point.
   */
  private float endX;
  /**
   * End point.
   */
  private float endY;

  /**
   * Invalidates the bounds and focus point cache only if this instance owns them.
   */
  private void invalidate() {
    // Only the owner marker is cleared; the shared cached objects stay in place because another
    // line may own them and still be returning them.
    if (cachedBoundsOwner == this) {
      cachedBoundsOwner = null;
    }
    if (focusPointOwner == this) {
      focusPointOwner = null;
    }
    // Coordinates feed the hash code, so every change to them must also drop the cached hash.
    hashCodeValid = false;
  }

  /**
   * Returns the focus point of the line.
   *
   * @return The center of the line.
   */
  public ILcdPoint getFocusPoint() {

    // The cached point is shared by all lines, so a caller holding the returned point sees it move
    // when another line later asks for its focus point.
    if (focusPointOwner != this) {
      cachedFocusPoint.
          move2D((double) (startX + endX) / 2D, (double) (startY + endY) / 2D);
      focusPointOwner = this;
    }

    return cachedFocusPoint;
  }

  /**
   * Returns the point at the specified index. To retrieve both points at once, you can use
   * <code>getStartPoint()</code> and <code>getEndPoint()</code>.
   *
   * @param aIndex the index of the requested point.
   * @return the point at this index.
   * @throws ArrayIndexOutOfBoundsException if the <code>aIndex</code> is negative or not less than
   *                                        the number of points.
   */
  public ILcdPoint getPoint(int aIndex) throws ArrayIndexOutOfBoundsException {
    // Only the indices 0 and 1 are valid; any other value throws before a point is built.
    if (aIndex >= 2 || aIndex < 0) {
      throw new ArrayIndexOutOfBoundsException(aIndex);
    }
    // A new point is made on each call, so changing the returned point never changes this line.
    return aIndex == 0 ? new TLcdXYFloatPoint(startX, startY) : new TLcdXYFloatPoint(endX, endY);
  }

  /**
   * Returns the number of points in the line.
   *
   * @return 2.
   */
  public int getPointCount() {
    return 2;
  }

  /**
   * Returns the bounds of the line. The bounds is the smallest rectangle in which the line is
   * completely inside.
   *
   * @return a rectangle in XY coordinates which surrounds the line.
   */
  public ILcdBounds getBounds() {
    // The bounds object is shared by all lines in the same way as the focus point, so the returned
    // value is only valid until another line computes its bounds.
    if (cachedBoundsOwner != this) {
      // Min and max are taken per axis, so the order of the two points does not matter; for (3,5)
      // and (1,2) the bounds start at (1,2) with width 2 and height 3.
      double min_x = (double) Math.min(startX, endX);
      double min_y = (double) Math.min(startY, endY);
      double max_x = (double) Math.max(startX, endX);
      double max_y = (double) Math.max(startY, endY);

      cachedBounds.move2D(min_x, min_y);
      cachedBounds.setWidth(max_x - min_x);
      cachedBounds.setHeight(max_y - min_y);
      cachedBoundsOwner = this;
    }

    return cachedBounds;
  }

  /**
   * Returns true when the given coordinates are located on the line.
   *
   * @param aX x-coordinate.
   * @param aY y-coordinate.
   * @return true when the given point is located on the line.
   */
  public boolean contains2D(double aX, double aY) {
    return TLcdCartesian.contains2D((double) startX, (double) startY,
                                    (double) endX, (double) endY, aX, aY);
  }

  /**
   * Translates the line with the given delta.
   *
   * @param aDeltaX the translation along x axis.
   * @param aDeltaY the translation along y axis.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    // The float field plus a double delta is computed in double and then narrowed back to float by
    // the compound assignment.
    startX += aDeltaX;
    startY += aDeltaY;
    endX += aDeltaX;
    endY += aDeltaY;

    // Invalidation must follow every coordinate change, or a cached focus point, bounds or hash
    // code would keep the old values.
    invalidate();
  }

  /**
   * Translates one point of this line with the given delta. Points are indexed from zero to 1
   * included.
   *
   * @param aIndex  the index of the point to translate.
   * @param aDeltaX amount to translate along the x-axis.
   * @param aDeltaY amount to translate along the y-axis.
   * @throws ArrayIndexOutOfBoundsException if the <code>aIndex</code> is negative or not smaller
   *                                        than the number of points.
   */
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    if (aIndex >= 2 || aIndex < 0) {
      throw new ArrayIndexOutOfBoundsException(aIndex);
    }
    if (aIndex == 0) {
      startX += aDeltaX;
      startY += aDeltaY;
    } else {
      endX += aDeltaX;
      endY += aDeltaY;
    }

    invalidate();
  }

  /**
   * Moves one point of the line to the given location. Points are indexed from zero to 1 included.
   *
   * @param aIndex the index of the point to be moved.
   * @param aX     the new x-coordinate of the point.
   * @param aY     the new y-coordinate of the point.
   * @throws ArrayIndexOutOfBoundsException if the <code>aIndex</code> is negative or not smaller
   *                                        than the number of points.
   */
  public void move2DPoint(int aIndex, double aX, double aY) {
    if (aIndex >= 2 || aIndex < 0) {
      throw new ArrayIndexOutOfBoundsException(aIndex);
    }

    if (aIndex == 0) {
      // Narrowed to float, so reading the point back may not give exactly the value passed in.
      startX = (float) aX;
      startY = (float) aY;
    } else {
      endX = (float) aX;
      endY = (float) aY;
    }

    invalidate();
  }

  /**
   * An Exception is thrown; points cannot be removed from this line.
   *
   * @param aIndex the index of the point to remove.
   * @throws IllegalArgumentException always, because this operation is not allowed on a
   *                                  line.
   */
  public void removePointAt(int aIndex) {
    throw new IllegalArgumentException("Operation not allowed on " + getClass().getName());
  }

  /**
   * An Exception is thrown; more points cannot be added to this line.
   *
   * @param aIndex the index of the point after which a new point should be inserted.
   * @param aX     the x-coordinate of the new point.
   * @param aY     the y-coordinate of the new point.
   * @throws IllegalArgumentException always, because this operation is not allowed on a
   *                                  line.
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    throw new IllegalArgumentException("Operation not allowed on " + getClass().getName());
  }

  /**
   * Returns a String representation of this line.
   *
   * @return a String representation of this line.
   */
  public String toString() {
    return "XY line (float): " +
        '[' + getPoint(0).getX() +
        ',' + getPoint(0).getY() + ']' +
        '[' + getPoint(1).getX() +
        ',' + getPoint(1).getY() + ']';
  }

  /**
   * Tests if the specified object is equal to this line. Tests that the points have the same value
   * and are at the same position in the line.
   *
   * @param aLine another object.
   * @return true when the given object is equal to this line according to the superclass, and has
   *         the same coordinates, false if not.
   */
  public boolean equals(Object aLine) {
    // After super.equals succeeds the cast below is assumed to hold, so super.equals has to reject
    // objects of other classes.
    if (this == aLine) {
      return true;
    }
    if (!super.equals(aLine)) {
      return false;
    }

    TLcdXYFloatLine xylinefloat = (TLcdXYFloatLine) aLine;
    // This call claims the shared focus-point cache for this line, which shifts its ownership as a
    // side effect of comparing.
    if (!getFocusPoint().equals(xylinefloat.getFocusPoint())) {
      return false;
    }
    return (startX == xylinefloat.startX && endX == xylinefloat.endX && startY == xylinefloat.startY && endY == xylinefloat.endY);
  }

  private transient int cachedHashCode;
  private transient boolean hashCodeValid;

  /**
   * Synchronized so the hash code and its validity flag are written together; the coordinate
   * setters are not synchronized.
   */
  public synchronized int hashCode() {
    if (!hashCodeValid) {
      computeHashCode();
    }
    return cachedHashCode;
  }

  private void computeHashCode() {
    // XOR mixes in the superclass hash, the point count 2, the focus point and both points.
    TLcdXYPoint focusPoint = new TLcdXYPoint((double) (startX + endX) / 2D, (double) (startY + endY) / 2D);
    cachedHashCode = super.hashCode() ^ 2 ^ focusPoint.hashCode();
    for (int i = 0; i < getPointCount(); i++) {
      cachedHashCode ^= getPoint(i).hashCode();
    }
    hashCodeValid = true;
  }

  /**
   * Returns a clone of this line.
   *
   * @return a clone of this line.
   */
  public Object clone() {
    // The clone must build its own curve support, because the copied one would still point at the
    // original line.
    Object clone = super.clone();
    ((TLcdXYFloatLine) clone).curveSupport = null;
    return clone;
  }

  private TLinPointListCurveSupport curveSupport = null;

  /**
   * Returns the {@link TLinPointListCurveSupport} used by this class to handle the
   * {@link ILcdCurve} behavior, creating it on first use.
   *
   * @return the {@link TLinPointListCurveSupport} used by this class.
   */
  private TLinPointListCurveSupport getCurveSupport() {
    // Created lazily on first use; the flags passed decide how the support treats the point list.
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The first boolean is false here, so the two points are used as an open curve.
      support = TLinPointListCurveSupport.createCartesianSupport(this, false, false);
      curveSupport = support;
    }
    return support;
  }

  /**
   * Computes and sets the point of the SFCT for a given parameter.
   *
   * @param aGeoParam the parameter on the curve.
   * @param aPoint    the SFCT of which the point must be set.
   */
  public void computePointSFCT(double aGeoParam, ILcd3DEditablePoint aPoint) {
    getCurveSupport().computePointSFCT(aGeoParam, aPoint);
  }

  /**
   * Returns a point containing the coordinates of the end point of this curve.
   *
   * @return a point with the coordinates of the end point of this curve.
   */
  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  /**
   * Returns the tangent direction at the end point of the curve.
   *
   * @return the tangent direction at the end point.
   */
  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  /**
   * Returns the interpolation type of the curve.
   *
   * @return the interpolation type of the curve.
   */
  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  /**
   * Returns the length (on the 2D plane) of the part of the curve between aStartParam and
   * aEndParam.
   *
   * @param aStartParam the parameter defining the start point of the segment.
   * @param aEndParam   the parameter defining the end point of the segment.
   * @return the length of the segment on the 2D plane.
   */
  public double getLength2D(double aStartParam, double aEndParam) {
    return getCurveSupport().getLength2D(aStartParam, aEndParam);
  }

  /**
   * Returns the number of times the curve intersects the line segment defined by the given points
   * p1 and p2.
   *
   * @param p1 the first point of the line segment.
   * @param p2 the second point of the line segment.
   * @return the number of intersection points.
   */
  public int getLineSegmentIntersectionCount(ILcdPoint p1, ILcdPoint p2) {
    return getCurveSupport().getLineSegmentIntersectionCount(p1, p2);
  }

  /**
   * Returns a point containing the coordinates of the start point of this curve.
   *
   * @return a point with the coordinates of the start point of this curve.
   */
  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  /**
   * Returns the tangent direction at the start point of the curve.
   *
   * @return the tangent direction at the start point.
   */
  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  /**
   * Returns the tangent direction of the curve at the given parameter.
   *
   * @param aGeoParam the parameter on the curve.
   * @return the tangent direction of the curve at the given parameter.
   */
  public double getTangent2D(double aGeoParam) {
    return getCurveSupport().getTangent2D(aGeoParam);
  }
}
