package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * General-purpose implementation of a 2D editable polyline with a polyline array stored using float
 * point rather than double. There's <b>no</b> caching logic provided.
 */
public class TLcdXYFloatPolyline extends ALcd2DEditableFloatPolypoint implements ILcdCurve, ILcd2DEditablePolyline {

  /**
   * Uniquely identifies a serialized version of this class. Do not modify!
   */
  static final long serialVersionUID = 6474195079259375823L;

  /**
   * Creates a new empty <code>TLcdXYFloatPolyline</code> instance.
   */
  public TLcdXYFloatPolyline() {
    this(new float[0], false, false, false);
  }

  /**
   * Creates a new polyline that gets its points from an array of float coordinates.
   */
  public TLcdXYFloatPolyline(float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone) {
    super(aPoints, aHasBounds, aBoundsInitialized, aClone);
  }

  /**
   * Creates a new polyline from the given one.
   *
   * @param aXYFloatPolyline the polyline to copy.
   */
  public TLcdXYFloatPolyline(TLcdXYFloatPolyline aXYFloatPolyline) {
    super(aXYFloatPolyline);
  }

  /**
   * Returns true when the given point is the first point of this polyline or lies on one of its
   * segments.
   *
   * @param aX the x-coordinate.
   * @param aY the y-coordinate.
   * @return true when the given point is located on this polyline, false if not.
   */
  public boolean contains2D(double aX, double aY) {
    boolean contains = false;
    int np = getPointCount();
    if (np > 0) {
      // The first point is tested on its own so that a one-point polyline, which has no segments,
      // can still contain a point.
      contains = (getPoint(0).getX() == aX) && (getPoint(0).getY() == aY);
      // The loop stops at the first segment that contains the point; an empty polyline contains
      // nothing.
      for (int i = 1; (i < np) && !contains; i++) {
        contains = TLcdCartesian.contains2D(getPoint(i - 1).getX(), getPoint(i - 1).getY(),
                                            getPoint(i).getX(), getPoint(i).getY(), aX, aY);
      }
    }
    return contains;
  }

  protected com.luciad.shape.shape2D.ILcd2DEditablePoint createPoint() {
    return new TLcdXYFloatPoint();
  }

  protected com.luciad.shape.shape2D.ILcd2DEditableBounds createBounds() {
    return new TLcdXYFloatBounds();
  }

  public Object clone() {
    Object clone = super.clone();
    ((TLcdXYFloatPolyline) clone).curveSupport = null;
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
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The first flag is false, so the end point is not joined back to the start.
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
