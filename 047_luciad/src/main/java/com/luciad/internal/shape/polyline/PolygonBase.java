/*
 * Gives polygon shapes a containment test that checks only the outline. Every curve query goes
 * through a linear InterpolatedPath over the points, built on first use. The path is cached in a
 * field and reset on clone, so a copy builds its own path over its own points.
 */
package com.luciad.internal.shape.polyline;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.PointPairShape;

abstract public class PolygonBase extends PointSequenceBase implements PointPairShape, ILcdCurve {


  /**
   * Tests if the given point equals the first point or lies on one of the
   * segments between consecutive points.
   *
   * @param aX 2D-X-coordinate of the point
   * @param aY 2D-Y-coordinate of the point
   *
   * @return true if this shape contains the point (aX, aY)
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    // An empty list gives false. Only the first point and the segments between consecutive points
    // are tested, so a point strictly inside the outline is not contained.
    boolean inside = false;
    if (getPointCount() > 0) {
      // Exact equality with the first vertex covers a single-point list, for which the loop below
      // never runs.
      inside = (pointAt(0).getX() == aX && pointAt(0).getY() == aY);
      // The loop stops at the first segment that contains the point.
      for (int i = 1; i < getPointCount() && !inside; i++) {
        inside = TLcdCartesian.contains2D(pointAt(i - 1).getX(), pointAt(i - 1).getY(), pointAt(i).getX(), pointAt(i).getY(),
                                                    aX, aY);
      }
    }
    return inside;
  }

  @Override
  public Object clone() {
    PolygonBase clone = (PolygonBase) super.clone();
    // super.clone copies this field. Without the reset, the copy would share the path built on the
    // original's points.
    clone.delegate = null;
    return clone;
  }

  private InterpolatedPath delegate = null;

  /**
   * Reads the field into a local once. On first use it builds the path with createLinear(this,
   * false, true) and stores it, and later calls reuse it.
   */
  private InterpolatedPath getDelegate() {
    InterpolatedPath delegate = this.delegate;
    if (delegate == null) {
      this.delegate = delegate = InterpolatedPath.createLinear(this, false, true);
    }
    return delegate;
  }

  @Override
  public void computePointSFCT(double aSFCS, ILcd3DEditablePoint aResult) {
    getDelegate().computePointSFCT(aSFCS, aResult);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getDelegate().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getDelegate().getEndTangent2D();
  }

  /**
   * Constant, in line with the linear path built in getDelegate.
   */
  @Override
  public String getInterpolation() {
    return "linear";
  }

  @Override
  public double getLength2D(double aKnot1, double aKnot2) {
    return getDelegate().getLength2D(aKnot1, aKnot2);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return getDelegate().getLineSegmentIntersectionCount(aPoint1, aPoint2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aKnot) {
    return getDelegate().getTangent2D(aKnot);
  }

}
