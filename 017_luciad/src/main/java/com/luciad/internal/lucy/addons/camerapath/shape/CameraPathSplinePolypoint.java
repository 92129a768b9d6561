/*
 * Exposes a camera path spline as an editable 3D polypoint and curve. Each edit is first forwarded
 * to the delegate spline and then applied locally, after which the longitude cache and the bounds
 * are invalidated. Curve evaluation and segment queries go to the spline. Before the first
 * evaluation after an edit, the spline's view points are unwrapped so that consecutive longitudes
 * stay within 180 degrees. The local points stay index-aligned with the spline's points, because
 * each local point reads its time bounds from the spline point at its own index. Bounds and 2D
 * length are both found by sampling the curve.
 */
package com.luciad.internal.lucy.addons.camerapath.shape;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.shape3D.ALin3DEditablePolypoint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.ArrayList;
import java.util.List;

class CameraPathSplinePolypoint extends ALin3DEditablePolypoint implements ILcdCurve {

  /**
   * Delegate that does the curve evaluation; its point list must stay index-aligned with fPoints.
   */
  private CameraPathSpline fSpline;
  /**
   * Local points returned by getPoint; they are inserted and removed at the same indices as in
   * fSpline.
   */
  private List<TimedPoint> fPoints = new ArrayList<TimedPoint>();
  /**
   * True once the spline's longitudes have been unwrapped; clearCache resets it after every edit,
   * so the next computePointSFCT unwraps again.
   */
  private boolean fCacheValid = false;

  CameraPathSplinePolypoint(CameraPathSpline aDelegateSpline) {
    fSpline = aDelegateSpline;
  }

  public double getSegmentStart(int aCurveSegment) {
    return fSpline.getSegmentStart(aCurveSegment);
  }

  public int getSegmentIndex(double aCurveParam) {
    return fSpline.getSegmentIndex(aCurveParam);
  }

  public double getSegmentParam(int aCurveSegment, double aCurveParam) {
    return fSpline.getSegmentParam(aCurveSegment, aCurveParam);
  }

  @Override
  public ILcd3DEditablePoint getPoint(int aIndex) {
    return fPoints.get(aIndex);
  }

  @Override
  public int getPointCount() {
    return fPoints.size();
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    // A 2D insert gets height 0.
    insert3DPoint(aIndex, aX, aY, 0);
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // The spline is updated first and then the local list at the same index, so both lists stay
    // aligned for SplineViewPoint.getTimeBounds.
    fSpline.insert3DPoint(aIndex, aX, aY, aZ);
    fPoints.add(aIndex, createViewPoint(aIndex, aX, aY, aZ));
    clearCache();
    invalidateBounds();
  }

  @Override
  public void removePointAt(int aIndex) {
    fSpline.removePointAt(aIndex);
    fPoints.remove(aIndex);
    clearCache();
    invalidateBounds();
  }

  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds;
    // With no points, an empty lon-lat-height bounds is returned; otherwise the bounds grow in 2D
    // from the first point over all points and curve samples.
    if (getPointCount() > 0) {
      bounds = getPoint(0).getBounds().cloneAs3DEditableBounds();
      for (int index = 1; index < getPointCount(); index++) {
        bounds.setToIncludePoint2D(getPoint(index));
      }
      // Sample the curve so the bounds also cover it between the points
      int steps = 100 * getPointCount();
      // The point is cloned so that the samples don't overwrite point 0.
      ILcd3DEditablePoint point = getPoint(0).cloneAs3DEditablePoint();
      for (int index = 0; index < steps; index++) {
        computePointSFCT(((double) index) / steps, point);
        bounds.setToIncludePoint2D(point);
      }
    } else {
      bounds = new TLcdLonLatHeightBounds();
    }
    return bounds;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    fSpline.move2DPoint(aIndex, aX, aY);
    // The superclass then applies the same move locally; every move and translate below uses this
    // same order of spline first, then local.
    super.move2DPoint(aIndex, aX, aY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    fSpline.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    super.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    fSpline.move3DPoint(aIndex, aX, aY, aZ);
    super.move3DPoint(aIndex, aX, aY, aZ);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    fSpline.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
    super.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aX, double aY) {
    fSpline.move2D(aX, aY);
    super.move2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    fSpline.translate2D(aDeltaX, aDeltaY);
    super.translate2D(aDeltaX, aDeltaY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    fSpline.move3D(aX, aY, aZ);
    super.move3D(aX, aY, aZ);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    fSpline.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    super.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void clearCache() {
    // The unwrap flag is reset before the superclass clears its own cache, so any edit that calls
    // clearCache forces a fresh unwrap.
    invalidateCache();
    super.clearCache();
  }

  @Override
  public ILcdPoint getStartPoint() {
    // Returns null when there are no points, as getEndPoint does.
    return getPointCount() != 0 ? fPoints.get(0) : null;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getPointCount() != 0 ? fPoints.get(getPointCount() - 1) : null;
  }

  @Override
  public double getStartTangent2D() {
    throw new UnsupportedOperationException("Currently not supported");
  }

  @Override
  public double getEndTangent2D() {
    throw new UnsupportedOperationException("Currently not supported");
  }

  @Override
  public double getTangent2D(double aParam) {
    throw new UnsupportedOperationException("Currently not supported");
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    // Approximates the length as the sum of 1000 ellipsoid geodesic chords between evenly spaced
    // samples from aParam1 to aParam2; equal parameters give 0, and swapped parameters walk the
    // same samples backwards.
    ILcd3DEditablePoint point1 = new TLcdLonLatHeightPoint(0, 0, 0);
    ILcd3DEditablePoint point2 = new TLcdLonLatHeightPoint(0, 0, 0);
    // point2 holds the current sample and starts at aParam1.
    computePointSFCT(aParam1, point2);
    int count = 1000;
    double length = 0;
    for (int i = 1; i <= count; i++) {
      // Each step reuses the previous sample as the chord's start, so only one new curve point is
      // computed per step.
      point1.move3D(point2);
      computePointSFCT(aParam1 + (aParam2 - aParam1) * i / count, point2);
      length += TLcdEllipsoid.DEFAULT.geodesicDistance(point1, point2);
    }
    return length;
  }

  @Override
  public String getInterpolation() {
    return "mixed";
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    throw new UnsupportedOperationException("Currently not supported");
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    // Unwrapping happens lazily, only on the first evaluation after an edit, so the spline
    // evaluates on continuous longitudes.
    if (!isCacheValid()) {
      unwrapLongitudes();
    }

    fSpline.computePointSFCT(aParam, aPointSFCT);
  }

  private boolean isCacheValid() {
    return fCacheValid;
  }

  // Shifts spline points by 360 degrees so consecutive longitudes never differ by more than 180 degrees
  private void unwrapLongitudes() {
    // Example: longitudes 170 then -170 differ by -340, so point i+1 and the later points shift by
    // 360, giving 170 and 190; longitudes -170 then 170 differ by 340, so points 0..i shift to 190
    // and 170 stays.
    for (int i = 0; i < fSpline.getPointCount() - 1; i++) {
      ILcd3DEditablePoint vp0e = fSpline.getViewPoint(i);
      ILcd3DEditablePoint vp1e = fSpline.getViewPoint(i + 1);
      while (vp1e.getX() - vp0e.getX() > 180) {
        for (int j = 0; j < i; j++) {
          fSpline.getViewPoint(j).translate3D(360, 0, 0);
        }
        vp0e.translate3D(360, 0, 0);
      }
      while (vp1e.getX() - vp0e.getX() < -180) {
        vp1e.translate3D(360, 0, 0);
        for (int j = i + 2; j < getPointCount(); j++) {
          fSpline.getViewPoint(j).translate3D(360, 0, 0);
        }
      }
    }
    // Later evaluations skip unwrapping until clearCache runs.
    fCacheValid = true;
  }

  private void invalidateCache() {
    fCacheValid = false;
  }

  private TimedPoint createViewPoint(int aIndex, double aX, double aY, double aZ) {
    return new SplineViewPoint(aIndex, aX, aY, aZ);
  }

  /**
   * Local point whose time bounds come from the spline's point at the same index.
   */
  private class SplineViewPoint extends TimedPoint {
    /**
     * Index at creation; getTimeBounds refreshes it from the point's current position in the list.
     */
    private int fPointIndex;

    public SplineViewPoint(int aPointIndex, double aX, double aY, double aZ) {
      super(aX, aY, aZ);
      fPointIndex = aPointIndex;
    }

    @Override
    public ILcdTimeBounds getTimeBounds() {
      // The point is found by identity, because inserts and removes before it shift its index; if
      // it is not found, the last known index is kept.
      for (int i = 0; i < fPoints.size(); i++) {
        if (fPoints.get(i) == this) {
          fPointIndex = i;
          break;
        }
      }
      return fSpline.getViewPoint(fPointIndex).getTimeBounds();
    }

    @Override
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return cloneAs3DEditablePoint();
    }

    @Override
    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      // Clones are plain lon-lat-height points, detached from the spline and its time bounds.
      return new TLcdLonLatHeightPoint(getX(), getY(), getZ());
    }
  }
}
