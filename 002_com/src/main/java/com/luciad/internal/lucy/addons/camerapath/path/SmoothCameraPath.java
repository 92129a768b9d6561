/*
 * Keeps the control points of a camera path in a SplineCurve and exposes them as an editable 3D
 * polypoint and as an ILcdCurve. A parallel list holds one SmoothCameraPoint per control point at
 * the same index; inserts and removals change the curve first and then that list. Point edits and
 * whole-shape moves go to the curve and then to the superclass, followed by clearCache. clearCache
 * also resets a flag, so the next curve evaluation first shifts control points by multiples of 360
 * in x. Curve parameters, segment lookup and point evaluation are all delegated to the curve.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.internal.shape.shape3D.ALin3DEditablePolypoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.N;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdCurve;

import java.util.ArrayList;
import java.util.List;

class SmoothCameraPath extends ALin3DEditablePolypoint implements ILcdCurve {

  /**
   * Same length and order as the curve's control points; each entry is created with its index at
   * insertion time.
   */
  private List<PathPoint> points = new ArrayList<PathPoint>();
  SplineCurve curve;
  /**
   * True only after unwrapLongitudes has run, with no clearCache call since then.
   */
  private boolean cacheValid = false;

  SmoothCameraPath(SplineCurve curve) {
    this.curve = curve;
  }

  public double getPointParameter(int index) {
    return curve.getPointParameter(index);
  }

  public int findSegmentIndex(double parameter) {
    return curve.findSegmentIndex(parameter);
  }

  public double getCurveParameter(int segment, double segmentParameter) {
    return curve.getCurveParameter(segment, segmentParameter);
  }

  public ILcd3DEditablePoint getSmoothPoint(int pointIndex) {
    return points.get(pointIndex);
  }

  @Override
  public int getPointCount() {
    return points.size();
  }

  @Override
  public void insert2DPoint(int pointIndex, double x, double y) {
    insert3DPoint(pointIndex, x, y, 0);
  }

  @Override
  public void insert3DPoint(int pointIndex, double x, double y, double z) {
    curve.insert3DPoint(pointIndex, x, y, z);
    points.add(pointIndex, createSmoothPoint(pointIndex, x, y, z));
    clearCache();
    invalidateBounds();
  }

  @Override
  public void removePointAt(int pointIndex) {
    curve.removePointAt(pointIndex);
    points.remove(pointIndex);
    clearCache();
    invalidateBounds();
  }

  /**
   * Includes the control points plus 100 samples per control point along the curve, at parameters
   * i / n for i from 0 to n - 1. With 3 points that is 300 samples, so parts of the curve between
   * control points also widen the bounds. Inclusion is 2D only.
   */
  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds;
    if (getPointCount() > 0) {
      bounds = getSmoothPoint(0).getBounds().cloneAs3DEditableBounds();
      for (int i = 1; i < getPointCount(); i++) {
        bounds.setToIncludePoint2D(getSmoothPoint(i));
      }
      // also include points sampled along the curve
      int n = 100 * getPointCount();
      ILcd3DEditablePoint tmp = getSmoothPoint(0).cloneAs3DEditablePoint();
      for (int i = 0; i < n; i++) {
        computePointSFCT((double) i / n, tmp);
        bounds.setToIncludePoint2D(tmp);
      }
    } else {
      bounds = new N();
    }
    return bounds;
  }

  @Override
  public void move2DPoint(int index, double x, double y) {
    curve.move2DPoint(index, x, y);
    super.move2DPoint(index, x, y);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2DPoint(int index, double x, double y) {
    curve.translate2DPoint(index, x, y);
    super.translate2DPoint(index, x, y);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3DPoint(int index, double x, double y, double z) {
    curve.move3DPoint(index, x, y, z);
    super.move3DPoint(index, x, y, z);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3DPoint(int index, double x, double y, double z) {
    curve.translate3DPoint(index, x, y, z);
    super.translate3DPoint(index, x, y, z);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double x, double y) {
    curve.move2D(x, y);
    super.move2D(x, y);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2D(double dx, double dy) {
    curve.translate2D(dx, dy);
    super.translate2D(dx, dy);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3D(double x, double y, double z) {
    curve.move3D(x, y, z);
    super.move3D(x, y, z);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3D(double dx, double dy, double dz) {
    curve.translate3D(dx, dy, dz);
    super.translate3D(dx, dy, dz);
    clearCache();
    invalidateBounds();
  }

  /**
   * Overridden so that every edit, since each ends in clearCache, makes the next computePointSFCT
   * redo the longitude unwrapping.
   */
  @Override
  public void clearCache() {
    invalidateCache();
    super.clearCache();
  }

  @Override
  public ILcdPoint getPoint(int pointIndex) throws IndexOutOfBoundsException {
    return getSmoothPoint(pointIndex);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getPointCount() != 0 ? points.get(0) : null;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getPointCount() != 0 ? points.get(getPointCount() - 1) : null;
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
  public double getTangent2D(double parameter) {
    throw new UnsupportedOperationException("Currently not supported");
  }

  /**
   * Evaluates the curve at 1001 evenly spaced parameters from start to end and sums lLD.n over the
   * 1000 consecutive pairs. On each step, p1 takes the previous sample and p2 the new one.
   */
  @Override
  public double getLength2D(double start, double end) {
    ILcd3DEditablePoint p1 = new R(0, 0, 0);
    R p2 = new R(0, 0, 0);
    computePointSFCT(start, p2);
    final int numSamples = 1000;
    double length = 0;
    for (int i = 1; i <= numSamples; i++) {
      p1.move3D(p2);
      computePointSFCT(start + (end - start) * i / numSamples, p2);
      length += com.luciad.geodesy.l.lLD.n(p1, p2);
    }
    return length;
  }

  @Override
  public String getInterpolation() {
    return "mixed";
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint end1, ILcdPoint end2) {
    throw new UnsupportedOperationException("Currently not supported");
  }

  /**
   * Unwrapping runs lazily here, once between edits, before the curve evaluates the parameter.
   */
  @Override
  public void computePointSFCT(double parameter, ILcd3DEditablePoint result) {
    if (!isCacheValid()) {
      unwrapLongitudes();
    }
    curve.computePointSFCT(parameter, result);
  }

  private boolean isCacheValid() {
    return cacheValid;
  }

  // shifts control points by 360 degrees so that consecutive points are at most 180 degrees apart in x
  private void unwrapLongitudes() {
    // Compares each control point with the next and shifts by 360 until their x values differ by
    // at most 180.
    for (int i = 0; i < curve.getPointCount() - 1; i++) {
      ILcd3DEditablePoint current = curve.getControlPoint(i);
      ILcd3DEditablePoint next = curve.getControlPoint(i + 1);
      // When next is more than 180 greater in x, current and every earlier point move by +360. For
      // example, x = -170 followed by 170 turns current into 190, which leaves a gap of -20.
      while (next.getX() - current.getX() > 180) {
        for (int j = 0; j < i; j++) {
          curve.getControlPoint(j).translate3D(360, 0, 0);
        }
        current.translate3D(360, 0, 0);
      }
      // When next is more than 180 smaller in x, next and every later point move by +360. For
      // example, 170 followed by -170 turns next into 190, which leaves a gap of 20.
      while (next.getX() - current.getX() < -180) {
        next.translate3D(360, 0, 0);
        for (int j = i + 2; j < getPointCount(); j++) {
          curve.getControlPoint(j).translate3D(360, 0, 0);
        }
      }
    }

    cacheValid = true;
  }

  private void invalidateCache() {
    cacheValid = false;
  }

  private PathPoint createSmoothPoint(int pointIndex, double x, double y, double z) {
    return new SmoothCameraPoint(this, pointIndex, x, y, z);
  }

}
