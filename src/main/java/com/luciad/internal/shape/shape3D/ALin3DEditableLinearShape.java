/*
 * Provides the shared behaviour of 3D lon/lat shapes whose successive points are joined by
 * segments computed on an ellipsoid. Each curve query is handed to a curve support object built
 * lazily from this point list, the ellipsoid and the ring flag, and kept until the ellipsoid
 * changes or the shape is cloned. Bounds are computed separately by walking the segments, so that
 * segments crossing the date line widen the box.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * Abstract class for 3D shapes that consist of points linearly connected
 * to each other. Each segment between two points is interpolated geodetically.
 */
abstract class ALin3DEditableLinearShape extends ALin3DEditableLinearLonLatPolypoint implements ILcdCurve {

  /**
   * Ellipsoid for segment interpolation; changing it through setEllipsoid also drops the cached
   * support and bounds.
   */
  private ILcdEllipsoid fEllipsoid;

  public ALin3DEditableLinearShape() {
    this(TLcdEllipsoid.DEFAULT);
  }

  public ALin3DEditableLinearShape(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * When true, a closing segment from the last point back to the first is included both in the
   * curve support and in the bounds walk.
   */
  abstract boolean isRing();

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // Clearing the support makes the next curve query rebuild it with the new ellipsoid.
    curveSupport = null;
    clearCache();
    invalidateBounds();
  }

  public Object clone() {
    Object clone = super.clone();
    ((ALin3DEditableLinearShape) clone).curveSupport = null;
    return clone;
  }

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The support is created from this shape itself.
      support = TLinPointListCurveSupport.createLinearGeodeticSupport(this, getEllipsoid(), isRing(), true);
      curveSupport = support;
    }
    return support;
  }

  // Implementation of ILcdCurve

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  protected ILcd3DEditableBounds calculateBounds() {
    // With no points the bounds stay a fresh TLcdXYZBounds and the loop is skipped.
    ILcd3DEditableBounds bounds = getPointCount() > 0 ? getPoint(0).getBounds().cloneAs3DEditableBounds() : new TLcdXYZBounds();
    if (getPointCount() > 0) {
      ILcdPoint prevPoint = getPoint(0);
      int pointCount = getPointCount();
      // For three points a ring gives lastIndex 3, and 3 % 3 wraps to point 0 for the closing
      // segment; an open shape stops at index 2.
      int lastIndex = isRing() ? pointCount : pointCount - 1;
      for (int index = 1; index <= lastIndex; index++) {
        ILcdPoint nextPoint = getPoint(index % pointCount);
        bounds.setToIncludePoint3D(nextPoint);
        // A segment crossing the date line extends the bounds to both sides of it
        if (Math.abs(prevPoint.getX()-nextPoint.getX()) > 180) {
          // For x values 170 and -170 the difference 340 exceeds 180, so both ±180 are added at
          // each endpoint's height and latitude.
          bounds.setToIncludePoint3D(180, prevPoint.getY(), prevPoint.getZ());
          bounds.setToIncludePoint3D(180, nextPoint.getY(), nextPoint.getZ());
          bounds.setToIncludePoint3D(-180, prevPoint.getY(), prevPoint.getZ());
          bounds.setToIncludePoint3D(-180, nextPoint.getY(), nextPoint.getZ());
        }

        prevPoint = nextPoint;
      }
    }
    return bounds;
  }
}
