package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.R;
import com.luciad.shape.b.N;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.z;

import java.util.ArrayList;
import java.util.List;

/**
 * A path over the views of a CameraPath. It is split into smooth curves wherever one view's time
 * bounds end exactly when the next view's begin. Point positions are read from cameraPath, so the
 * edit methods here only drop the derived curves and bounds.
 */
public class CompositeCameraPath extends com.luciad.internal.shape.shape3D.ALin3DEditablePolypoint implements com.luciad.shape.ILcdCompositeCurve {

  com.luciad.internal.lucy.addons.camerapath.path.CameraPath cameraPath;

  private List<ILcdCurve> curves = null;
  private List<Integer> curveStartIndices = null;

  public CompositeCameraPath(com.luciad.internal.lucy.addons.camerapath.path.CameraPath aCameraPath) {
    cameraPath = aCameraPath;
  }

  public int getParameterOnCurve(ILcdCurve aCurve, double aU) {
    int curveIndex = getCurves().indexOf(aCurve);
    return curveIndex == -1 ? 0 : pointIndexAt(toCurveParameter(curveIndex, aU));
  }

  public double pointParameter(int aPointIndex) {
    // Spreads point indices evenly over [0, 1]. With 5 points, index 2 maps to 0.5.
    return (double) aPointIndex / (getPointCount() - 1);
  }

  public int pointIndexAt(double aParameter) {
    // Inverse of pointParameter, rounded down. With 5 points, 0.6 gives floor(2.4) = 2, and 1.0
    // gives the last index.
    return (int) Math.floor(aParameter * (getPointCount() - 1));
  }

  public double localParameter(int aCurveIndex, double aT) {
    // Offset of aT past the given index's parameter, in units of one point step. With 5 points, aT
    // 0.6 and index 2 give (0.6 - 0.5) * 4 = 0.4.
    return (aT - pointParameter(aCurveIndex)) * (getPointCount() - 1);
  }

  public ILcd3DEditablePoint getSourcePoint(int aIndex) {
    return cameraPath.getSourcePoint(aIndex);
  }

  @Override
  public int getPointCount() {
    return cameraPath.getPointCount();
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    insert3DPoint(aIndex, aX, aY, 0.0);
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // The curves and bounds are derived from cameraPath's points, so both caches must be dropped
    // before the next read.
    clearCache();
    invalidateBounds();
  }

  @Override
  public void removePointAt(int aIndex) {
    clearCache();
    invalidateBounds();
  }

  /**
   * Calculates the bounds of this path.
   *
   * @return the bounds of this path.
   */
  protected ILcd3DEditableBounds calculateBounds() {
    // Union of the bounds of all curves, starting from a 3D editable copy of the first curve's
    // bounds.
    ILcd3DEditableBounds bounds;
    if (!isEmpty()) {
      bounds = getCurve(0).getBounds().cloneAs3DEditableBounds();
      for (int i = 1; i < getCurveCount(); i++) {
        bounds.g(getCurve(i).getBounds());
      }
    }
    else {
      bounds = createEmptyBounds();
    }
    return bounds;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aX, double aY) {
    translate2D(aX - getFocusPoint().getX(), aY - getFocusPoint().getY());
  }

  @Override
  public void translate2D(double aDx, double aDy) {
    for (int i = 0; i < getPointCount(); i++) {
      translate2DPoint(i, aDx, aDy);
    }
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    translate3D(aX - getFocusPoint().getX(), aY - getFocusPoint().getY(), aZ - getFocusPoint().getZ());
  }

  @Override
  public void translate3D(double aDx, double aDy, double aDz) {
    for (int i = 0; i < getPointCount(); i++) {
      translate3DPoint(i, aDx, aDy, aDz);
    }
    clearCache();
    invalidateBounds();
  }

  @Override
  public void clearCache() {
    // Both lists are reset together and rebuilt together by rebuildCurves on the next read.
    curves = null;
    curveStartIndices = null;
    super.clearCache();
  }

  //Curve specific methods

  @Override
  public List<ILcdCurve> getCurves() {
    if (curves == null) {
      rebuildCurves();
    }
    return curves;
  }

  /**
   * Returns the starting point of the curve.
   *
   * @return the starting point of the curve, or null if the curve is empty.
   */
  public ILcdPoint getStartPoint() {
    return isEmpty() ? null : getCurve(0).getStartPoint();
  }

  /**
   * Returns the end point of the curve.
   *
   * @return the end point of the curve, or null if the curve is empty.
   */
  public ILcdPoint getEndPoint() {
    return isEmpty() ? null : getCurve(getCurveCount() - 1).getEndPoint();
  }

  /**
   * Returns the 2D tangent angle of the curve at its starting point.
   *
   * @return the 2D tangent angle of the curve at its starting point, or 0.0 if the curve is empty.
   */
  public double getStartTangent2D() {
    return isEmpty() ? 0.0 : getCurve(0).getStartTangent2D();
  }

  /**
   * Returns the 2D tangent angle of the curve at its end point.
   *
   * @return the 2D tangent angle of the curve at its end point, or 0.0 if the curve is empty.
   */
  public double getEndTangent2D() {
    return isEmpty() ? 0.0 : getCurve(getCurveCount() - 1).getEndTangent2D();
  }

  /**
   * Computes the 2D tangent angle of the curve at given parameter u.
   *
   * @param aU A parameterized location on the curve.
   * @return the 2D angle of the curve at parameter u, or -1 if the curve is empty.
   */
  public double getTangent2D(double aU) {
    if (isEmpty()) {
      return -1;
    }
    // The exact ends use the first and last curve's end tangents directly. This avoids mapping
    // through point indices.
    if (aU == 0.0) {
      return getCurve(0).getStartTangent2D();
    }
    else if (aU == 1.0) {
      return getCurve(getCurveCount() - 1).getEndTangent2D();
    }
    else if (getCurveCount() == 1) {
      // A single curve spans all points, so the global parameter is already its local parameter.
      return getCurve(0).getTangent2D(aU);
    }
    // Picks the curve holding the point at or before aU, then rescales aU to that curve's own [0,
    // 1].
    int curveIndex = findCurveIndex(pointIndexAt(aU));
    double uStar = localCurveParameter(curveIndex, aU);
    return getCurve(curveIndex).getTangent2D(uStar);
  }

  /**
   * Computes the total length of this curve in the interval [a, b].
   *
   * @param a the start parameter of the interval
   * @param b the end parameter of the interval
   * @return the arc length of this curve in the interval [a, b], or Double.NaN if a is greater
   * than b.
   */
  public double getLength2D(double a, double b) {

    if (a > b) {
      return Double.NaN;
    }
    if (a == b) {
      return 0.0;
    }
    // The full range is the sum of every whole curve, with no parameter mapping.
    if (a == 0.0 && b == 1.0) {
      double lLength = 0.0;
      for (ILcdCurve curve : getCurves()) {
        lLength += curve.getLength2D(0.0, 1.0);
      }
      return lLength;
    }

    int curveIndexA = findCurveIndex(pointIndexAt(a));
    double astar = localCurveParameter(curveIndexA, a);

    int curveIndexB = findCurveIndex(pointIndexAt(b));
    double bStar = localCurveParameter(curveIndexB, b);

    // Both ends lie in one curve, so one local interval covers the length.
    if (curveIndexA == curveIndexB) {
      return getCurve(curveIndexA).getLength2D(astar, bStar);
    }

    //Length from A to the end of its curve plus length from the start of B's curve to B.
    double length = getCurve(curveIndexA).getLength2D(astar, 1) + getCurve(curveIndexB).getLength2D(0, bStar);

    //Sum lengths of the curves between A's curve and B's curve
    for (int i = curveIndexA + 1; i < curveIndexB; i++) {
      length += getCurve(i).getLength2D(0, 1);
    }

    return length;
  }

  public String getInterpolation() {
    return "mixed";
  }

  /**
   * Computes the point on the curve for the specified parameter u and stores it in the given point.
   * <p/>
   * When u is 0.0 (or 1.0) the result is moved to the start (or end) point of the curve, and, if both
   * carry time bounds, the time bounds of that point are copied as well.
   *
   * @param aU     The parameterized location on the curve.
   * @param result A destination point, which is modified to store the resulting location.
   */
  public void computePointSFCT(double aU, ILcd3DEditablePoint result) {
    if (!isEmpty()) {
      if (aU == 0.0) {
        // At exactly 0.0 the result is moved onto the first curve's start point, and its editable
        // time bounds take that point's begin and end times.
        ILcdPoint p = getCurve(0).getStartPoint();
        result.move3D(p);
        if (result instanceof ILcdTimeBounded && p instanceof ILcdTimeBounded) {
          if (((ILcdTimeBounded) result).getTimeBounds() instanceof z) {
            z timeBounds = (z) ((ILcdTimeBounded) result).getTimeBounds();
            timeBounds.R(((ILcdTimeBounded) p).getTimeBounds().getBeginTime());
            timeBounds.g(((ILcdTimeBounded) p).getTimeBounds().getEndTime());
            timeBounds.a(R.UVn);
            timeBounds.b(R.UVn);
          }
        }
      }
      else if (aU == 1.0) {
        ILcdPoint p = getCurve(getCurveCount() - 1).getEndPoint();
        result.move3D(p);
        if (result instanceof ILcdTimeBounded && p instanceof ILcdTimeBounded) {
          if (((ILcdTimeBounded) result).getTimeBounds() instanceof z) {
            z timeBounds = (z) ((ILcdTimeBounded) result).getTimeBounds();
            timeBounds.R(((ILcdTimeBounded) p).getTimeBounds().getBeginTime());
            timeBounds.g(((ILcdTimeBounded) p).getTimeBounds().getEndTime());
            timeBounds.a(R.UVn);
            timeBounds.b(R.UVn);
          }
        }
      }
      else if (getCurveCount() == 1) {
        getCurve(0).computePointSFCT(aU, result);
      }
      else {
        // Map the global parameter to a curve and its local parameter, as in getTangent2D.
        int curveIndex = findCurveIndex(pointIndexAt(aU));
        double uStar = localCurveParameter(curveIndex, aU);
        getCurve(curveIndex).computePointSFCT(uStar, result);
      }
    }
  }

  /**
   * Returns the total number of intersections of this curve with the given line segment.
   *
   * @param aLineSegPoint1 one endpoint of the line segment curve
   * @param aLineSegPoint2 one endpoint of the line segment curve
   * @return the number of intersections of the curve with the line segment
   */
  public int getLineSegmentIntersectionCount(ILcdPoint aLineSegPoint1, ILcdPoint aLineSegPoint2) {
    int c = 0;
    for (ILcdCurve aCurve : getCurves()) {
      c += aCurve.getLineSegmentIntersectionCount(aLineSegPoint1, aLineSegPoint2);
    }
    return c;
  }

  public double getParameterAtLength(int startPointIndex, ILcdPoint aPoint, double aMetersTolerance, double aRefinement) {
    // Searches only between startPointIndex and the next point, inside the curve holding
    // startPointIndex. The local result is then mapped back to a global parameter.
    int curveIndex = findCurveIndex(startPointIndex);
    return toCurveParameter(
            curveIndex,
            searchCurveParameter(
                    getCurve(curveIndex),
                    startPointIndex - getCurveStartIndices().get(curveIndex),
                    aPoint,
                    aRefinement,
                    aMetersTolerance,
                    new TLcdXYZPoint()
            )
    );
  }

  private ILcd3DEditableBounds createEmptyBounds() {
    return new N();
  }

  private boolean isEmpty() {
    return getCurves().isEmpty();
  }

  private ILcdCurve getCurve(int aIdx) {
    return getCurves().get(aIdx);
  }

  private int getCurveCount() {
    return getCurves().size();
  }

  /**
   * Adds point i - 1 to the open curve. If view i - 1 ends exactly when view i begins, that curve
   * is closed and point i starts a new one, so neighbouring curves share no point. Example: 4
   * views with a break between views 1 and 2 give curves [0, 1] and [2, 3], with start indices [0,
   * 2].
   */
  private void rebuildCurves() {
    curves = new ArrayList<ILcdCurve>();
    curveStartIndices = new ArrayList<Integer>();
    if (getPointCount() == 0) {
      return;
    }
    // curves.size() is read before the curve is added, so it equals this curve's future index.
    SmoothCameraPath curve = new SmoothCameraPath(new SegmentTangentBuilder(this, curves.size()));
    curveStartIndices.add(0);
    ILcdTimeBounds lastViewTimeBounds = cameraPath.getView(0).getTimeBounds();
    for (int i = 1; i < getPointCount(); i++) {
      ILcd3DEditablePoint point = getSourcePoint(i - 1);
      curve.insert3DPoint(curve.getPointCount(), point.getX(), point.getY(), point.getZ());
      ILcdTimeBounds timeBounds = lastViewTimeBounds;
      lastViewTimeBounds = cameraPath.getView(i).getTimeBounds();
      if (timeBounds.getEndTime() == lastViewTimeBounds.getBeginTime()) {
        curves.add(curve);
        curve = new SmoothCameraPath(new SegmentTangentBuilder(this, curves.size()));
        curveStartIndices.add(i);
      }
    }
    // The last point always goes into the curve still open, which may then hold only that point.
    ILcd3DEditablePoint point = getSourcePoint(getPointCount() - 1);
    curve.insert3DPoint(curve.getPointCount(), point.getX(), point.getY(), point.getZ());
    curves.add(curve);
  }

  public List<Integer> getCurveStartIndices() {
    if (curveStartIndices == null) {
      rebuildCurves();
    }
    return curveStartIndices;
  }

  /**
   * Returns the last curve whose start index is at or below the given point index. With starts [0,
   * 2], index 3 gives 1 and index 1 gives 0. A negative index gives -1, and so does an empty start
   * list.
   */
  private int findCurveIndex(int startPointIndex) {
    Integer startPoint = 0;
    for (int i = 0; i < getCurveStartIndices().size(); i++) {
      startPoint = getCurveStartIndices().get(i);
      if (startPointIndex < startPoint) {
        return i - 1;
      }
    }
    if (startPointIndex >= startPoint) {
      return getCurveStartIndices().size() - 1;
    }
    return -1;
  }

  /**
   * Rescales a global parameter onto the curve's span, from its first to its last point. With 5
   * points and a curve of 3 points starting at index 2, the span is [0.5, 1.0], and u 0.75 gives
   * 0.5.
   */
  private double localCurveParameter(int curveIndex, double u) {
    SmoothCameraPath curve = (SmoothCameraPath) getCurve(curveIndex);
    double a = pointParameter(getCurveStartIndices().get(curveIndex));
    return (u - a) / (pointParameter(getCurveStartIndices().get(curveIndex) + curve.getPointCount() - 1) - a);
  }

  /**
   * Inverse of localCurveParameter. On the same curve, local 0.5 gives 0.75.
   */
  private double toCurveParameter(int curveIndex, double u) {
    SmoothCameraPath curve = (SmoothCameraPath) getCurve(curveIndex);
    double a = pointParameter(getCurveStartIndices().get(curveIndex));
    return u * (pointParameter(getCurveStartIndices().get(curveIndex) + curve.getPointCount() - 1) - a) + a;
  }

  /**
   * Searches the part of the given curve between point <code>curveN</code> and point <code>curveN + 1</code>
   * for the parameter whose location is closest to <code>aPoint</code>, using a golden section search
   * with parabolic interpolation. The search resolution is the largest of 1, <code>aAbsoluteTolerance</code>
   * and <code>aRelTolerance</code> times the length of that part.
   *
   * @param aPoint             the point that is to be located
   * @param aRelTolerance      the search resolution relative to the length of the searched part
   * @param aAbsoluteTolerance the absolute search resolution
   * @param aLocation          the point used to store the evaluated locations
   * @return the parameter on the curve that was found
   */
  private static double searchCurveParameter(ILcdCurve c, int curveN, ILcdPoint aPoint, double aRelTolerance,
                                             double aAbsoluteTolerance, ILcd3DEditablePoint aLocation) {

    double t0 = ((SmoothCameraPath) c).getPointParameter(curveN);
    double t2 = ((SmoothCameraPath) c).getPointParameter(curveN + 1);
    double length = c.getLength2D(t0, t2);
    double meters_tol = Math.max(1.0, Math.max(aAbsoluteTolerance, aRelTolerance * length));
    // A part no longer than the tolerance is not searched, and its start parameter is returned.
    if (length <= meters_tol) {
      c.computePointSFCT(t0, aLocation);
      return t0;
    }
    // The tolerance as a fraction of the part, matching the 0 to 1 search scale.
    double t1_tol = meters_tol / length;

    //Location scale is 0 to 1.0.
    double t_min = 0.0;
    double t_max = 1.0;

    //Golden section ratio
    double t = (3.0 - Math.sqrt(5.0)) / 2.0;

    // Number of golden steps needed to shrink the bracket to t1_tol, doubled, plus one. With
    // t1_tol 0.01 this is ceil(4.79) = 5, giving 11 iterations.
    int nbNeg = (int) Math.ceil(Math.abs(Math.log(t1_tol) / Math.log(t)));
    int maxIterations = 2 * nbNeg + 1;
    double v = t;
    c.computePointSFCT(t0 + v * (t2 - t0), aLocation);
    double fv = com.luciad.geodesy.l.lLD.n(aPoint, aLocation);
    double x = v;
    // x, w and v start equal, so the first iteration always takes a golden section step.
    double w = v;
    double fx = fv;
    double fw = fv;

    for (int i = 0; i < maxIterations; i++) {
      double range = t_max - t_min;
      double xm = (t_min + t_max) / 2.0;
      double tol1 = 1e-12 * Math.abs(x) + t1_tol / 3.0;
      // Stops once the whole bracket lies within 2 * tol1 of the best point x.
      if (Math.abs(x - xm) + range / 2.0 <= 2.0 * tol1) {
        return t0 + x * (t2 - t0);
      }
      // x lies in [0, 1], so this steps into the larger side of the bracket.
      double step = t * (Math.abs(x) < xm ? t_max - x : t_min - x);
      if (Math.abs(x - w) >= tol1) {
        // fit parabola
        double r = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double p = (x - v) * q - (x - w) * r;
        q = 2.0 * (q - r);
        if (q > 0.0) {
          p = -p;
        }
        else {
          q = -q;
        }
        // use the parabola step only if it is smaller than the golden section step and stays within the bracket
        if (Math.abs(p) < Math.abs(step * q) && p > q * (t_min - x + 2.0 * tol1)
            && p < q * (t_max - x - 2.0 * tol1)) {
          step = p / q;
        }
      }
      // Each step moves at least tol1, so every evaluation lands on a new point.
      if (Math.abs(step) < tol1) {
        if (step > 0.0) {
          step = tol1;
        }
        else {
          step = -tol1;
        }
      }
      // update the evaluation point
      double u = x + step;
      c.computePointSFCT(t0 + u * (t2 - t0), aLocation);
      double fu = com.luciad.geodesy.l.lLD.n(aPoint, aLocation);
      // update
      if (fu <= fx) {
        if (u < x) {
          t_max = x;
        }
        else {
          t_min = x;
        }
        v = w;
        w = x;
        x = u;
        fv = fw;
        fw = fx;
        fx = fu;
      }
      else {
        if (u < x) {
          t_min = u;
        }
        else {
          t_max = u;
        }
        if (!(fu <= fw) && w != x) {
          if (fu <= fw || v == x || v == w) {
            v = u;
            fv = fu;
          }
        }
        else {
          v = w;
          w = u;
          fv = fw;
          fw = fu;
        }
      }
    }
    // The iteration limit was reached, so the best point found so far is returned.
    return t0 + x * (t2 - t0);
  }

  // methods from curve
  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    return getSourcePoint(index);
  }
}
