package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.R;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.z;

import java.util.ArrayList;
import java.util.List;

/**
 * Curve through timed control points; each segment is evaluated from four neighbouring points,
 * with the blend supplied by subclasses.
 */
abstract class SplineCurve extends com.luciad.internal.shape.shape3D.ALin3DEditablePolypoint implements ILcdCurve {
  private List<TimedSplinePointAlt> controlPoints = new ArrayList<TimedSplinePointAlt>();

  /** Returns the normalized parameter of the given segment at its start
   * @param index the segment index
   * @return the parameter
   */
  public double getNormalizedParameter(int index) {
    // Segment starts are spread evenly over 0..1: with 5 points, segment 2 starts at 2 / 4 = 0.5.
    // With one point the divisor would be 0, so its single segment starts at 0.
    if (getPointCount() <= 1) {
      return 0;
    }
    return ((double)index) / (getPointCount() - 1);
  }

  /** Returns the segment index for the given parameter. 0 <= parameter < 1
   * @param parameter the parameter
   * @return the segment index
   */
  public int getSegmentIndex(double parameter) {
    // With 5 points, parameter 0.6 gives floor(0.6 * 4) = 2; parameter 1 gives 4, the last point's
    // index.
    return (int)Math.floor(parameter * (getPointCount() - 1));
  }

  /** Computes the local segment parameter based on segment index and clamped parameter
   * @param normalizedParameter the normalized parameter
   * @param index the segment index
   * @return the local segment parameter
   */
  public double getLocalParameter(int index, double normalizedParameter) {
    // Rescales to the segment: with 5 points, index 2 and parameter 0.6 give (0.6 - 0.5) * 4 =
    // 0.4.
    return (normalizedParameter - getNormalizedParameter(index)) * (getPointCount() - 1);
  }

  protected abstract double interpolate(double aP0, double aP1, double aP2, double aP3, double normalizedParameter);

  /**
   * Creates a point based on the given parameters
   * @param aU the index of the point, used as its time in hours
   * @param aX0 the x0 value
   * @param aY0 the y0 value
   * @param aZ0 the z0 value
   * @return the new point
   */
  protected TimedSplinePointAlt createPoint(int aU, double aX0, double aY0, double aZ0) {
    // Index 2 gives 7,200,000 ms; the long literal keeps the product in long arithmetic.
    long time = aU * 3600L * 1000;
    return new TimedSplinePointAlt(aX0, aY0, aZ0, time, time);
  }

  /**
   * Is called before calculating any point. Can be used for updating caches etc.
   */
  protected void prepareSegment(ILcdPoint aP0, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3) {}

  protected void adjustTimes(long aT0, long aT1, long aT2, long aT3) {}

  public TimedSplinePointAlt getControlPoint(int i) {
    return controlPoints.get(i);
  }

  @Override
  public int getPointCount() {
    return controlPoints.size();
  }

  @Override
  public void insert2DPoint(int i, double x, double y) {
    insert3DPoint(i, x, y, 0);
  }

  @Override
  public void insert3DPoint(int i, double aX, double aY, double aZ) {
    // The time comes from the insertion index, so points after i keep the times of their former
    // indices.
    controlPoints.add(i, createPoint(i, aX, aY, aZ));
    clearCache();
    invalidateBounds();
  }

  @Override
  public void removePointAt(int aPosition) {
    controlPoints.remove(aPosition);
    clearCache();
    invalidateBounds();
  }

  protected ILcd3DEditableBounds calculateBounds() {
    // First, add all control points in a bounds object
    // and then sample the path and add all points.
    ILcd3DEditableBounds bounds;
    if (getPointCount() > 0) {
      bounds = getControlPoint(0).getBounds().cloneAs3DEditableBounds();
      for (int i = 1; i < getPointCount(); i++) {
        bounds.setToIncludePoint2D(getControlPoint(i));
      }
      // 100 samples per control point; only x and y are added to the bounds.
      int pointCount = 100 * getPointCount();
      // Cloned so sampling writes into a scratch point instead of control point 0.
      TimedSplinePointAlt temp = (TimedSplinePointAlt) getControlPoint(0).clone();
      for (int i = 0; i < pointCount; i++) {
        computePointSFCT(i / ((double) pointCount), temp);
        bounds.setToIncludePoint2D(temp);
      }
    } else {
      bounds = new TLcdXYZBounds();
    }
    return bounds;
  }

  @Override
  public ILcdPoint getStartPoint() {
    // Null on an empty curve; the same holds for getEndPoint.
    return getPointCount() != 0 ? controlPoints.get(0) : null;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getPointCount() != 0 ? controlPoints.get(getPointCount() - 1) : null;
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
  public double getTangent2D(double aCurveParameter) {
    throw new UnsupportedOperationException("Currently not supported");
  }

  @Override
  public double getLength2D(double aStartPntSFCTCurveParam, double aEndPntSFCTCurveParam) {
    // Very crude implementation that samples and adds distances between sample points.
    TimedSplinePointAlt lastPoint = new TimedSplinePointAlt(0, 0, 0);
    TimedSplinePointAlt temp = new TimedSplinePointAlt(0, 0, 0);
    computePointSFCT(aStartPntSFCTCurveParam, temp);
    // Fixed 1000 samples regardless of the span length, so longer or sharper spans are measured
    // more coarsely.
    int pointCount = 1000;
    double distanceSum = 0;
    for (int i = 1; i <= pointCount; i++) {
      lastPoint.move3D(temp);
      computePointSFCT(aStartPntSFCTCurveParam + (aEndPntSFCTCurveParam - aStartPntSFCTCurveParam) * i / pointCount, temp);
      distanceSum += com.luciad.c.a.d.D(lastPoint, temp);
    }
    return distanceSum;
  }

  @Override
  public String getInterpolation() {
    return "mixed";
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aFromPoint, ILcdPoint aToPoint) {
    throw new UnsupportedOperationException("Currently not supported");
  }

  @Override
  public void computePointSFCT(double aCurveParameter, ILcd3DEditablePoint aDestination) {
    int tIndex = getSegmentIndex(aCurveParameter);
    // calculate parameter local to the segment
    double tU = getLocalParameter(tIndex, aCurveParameter);

    // Neighbours are clamped, so the first and last segments repeat their end points as outer
    // points.
    TimedSplinePointAlt tP0 = getClampedPoint(tIndex - 1);
    TimedSplinePointAlt tP1 = getClampedPoint(tIndex);
    TimedSplinePointAlt tP2 = getClampedPoint(tIndex + 1);
    TimedSplinePointAlt tP3 = getClampedPoint(tIndex + 2);
    prepareSegment(tP0, tP1, tP2, tP3);
    aDestination.move3D(
            interpolate(tP0.getX(), tP1.getX(), tP2.getX(), tP3.getX(), tU),
            interpolate(tP0.getY(), tP1.getY(), tP2.getY(), tP3.getY(), tU),
            interpolate(tP0.getZ(), tP1.getZ(), tP2.getZ(), tP3.getZ(), tU));
    if (aDestination instanceof ILcdTimeBounded) {
      ILcdTimeBounded destination = (ILcdTimeBounded) aDestination;
      if (destination.getTimeBounds() instanceof z) {
        // A point with a time span supplies its own edge as the outer time; a point with equal
        // begin and end falls back to its neighbour.
        long t0 = tP1.getTimeBounds().getEndTime() == tP1.getTimeBounds().getBeginTime() ? tP0.getTimeBounds().getEndTime() : tP1.getTimeBounds().getEndTime();
        long t1 = tP1.getTimeBounds().getEndTime();
        long t2 = tP2.getTimeBounds().getBeginTime();
        long t3 = tP2.getTimeBounds().getBeginTime() == tP2.getTimeBounds().getEndTime() ? tP3.getTimeBounds().getBeginTime() : tP2.getTimeBounds().getBeginTime();
        adjustTimes(t0, t1, t2, t3);
        // Interpolated in double and truncated to whole milliseconds.
        long time = (long)interpolate(t0, t1, t2, t3, tU);
        z timeBounds = (z)destination.getTimeBounds();
        timeBounds.R(time);
        timeBounds.g(time);
        timeBounds.a(R.UVn);
        timeBounds.b(R.UVn);
      }
    }
  }

  private TimedSplinePointAlt getClampedPoint(int i) {
    // Indices below 0 or past the end map to the first or last point.
    return controlPoints.get(Math.max(0, Math.min(getPointCount() - 1, i)));
  }

  public ILcd3DEditablePoint getEditablePoint(int aIndex) {
    return getControlPoint(aIndex);
  }

  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    return getControlPoint(index);
  }
}
