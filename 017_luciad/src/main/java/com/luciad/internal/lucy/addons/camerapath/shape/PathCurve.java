package com.luciad.internal.lucy.addons.camerapath.shape;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.shape3D.ALin3DEditablePolypoint;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableTimeBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Composite curve whose points are read from cameraPath. Its curves and start indices are built
 * lazily and dropped on every clearCache.
 */
public class PathCurve extends ALin3DEditablePolypoint implements ILcdCompositeCurve {

  private CameraPath cameraPath;
  private List<ILcdCurve> curves = null;
  private List<Integer> curveStartIndices = null;

  public PathCurve(CameraPath aCameraPath) {
    cameraPath = aCameraPath;
  }

  //Snapping utilities

  public int getSegmentIndexOf(ILcdCurve aCurve, double aCurveParam) {
    // A curve not in this composite maps to segment 0.
    int curve_index = getCurves().indexOf(aCurve);
    return curve_index == -1 ? 0 : toSegmentIndex(toGlobalParam(curve_index, aCurveParam));
  }

  /**
   * This method returns the parameter in the composite curve that is represented by the given segment.
   *
   * @param aCurveSegment The curve segment to be converted to a parameter for the composite curve.
   * @return The parameter in the composite curve represented by the given segment.
   */
  public double toSegmentParam(int aCurveSegment) {
    return ((double) aCurveSegment) / (getPointCount() - 1);
  }

  /**
   * This method returns a segment index representing the segment of the composite curve a parameter is on.
   *
   * @param aCurveParam A parameter for the composite curve.
   * @return The segment of the composite curve that the given parameter is on.
   */
  public int toSegmentIndex(double aCurveParam) {
    double t_exp = aCurveParam * (getPointCount() - 1);
    return (int) Math.floor(t_exp);
  }

  /**
   * This method converts a parameter in the composite curve to a parameter in the curve that the given parameter is on.
   *
   * @param aCurveSegment The part of the curve represented by the given parameter.
   * @param aCurveParam   The parameter in the composite curve to be converted.
   * @return The parameter in the part of the composite curve represented by the given curve parameter.
   */
  public double getLocalParam(int aCurveSegment, double aCurveParam) {
    return (aCurveParam - toSegmentParam(aCurveSegment)) * (getPointCount() - 1);
  }

  //Polypoint implementation

  public ILcd3DEditablePoint getPoint(int aIndex) {
    return cameraPath.getPoint(aIndex);
  }

  public int getPointCount() {
    return cameraPath.getPointCount();
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    insert3DPoint(aIndex, aX, aY, 0.0);
  }

  /**
   * Point data lives in cameraPath. Here only the cached curves and bounds are dropped, so the
   * next query rebuilds from it.
   */
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    clearCache();
    invalidateBounds();
  }

  public void removePointAt(int aIndex) {
    clearCache();
    invalidateBounds();
  }

  /**
   * The union of all curve bounds; an empty path gives empty lon/lat/height bounds.
   */
  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds;
    if (!isEmpty()) {
      bounds = getCurve(0).getBounds().cloneAs3DEditableBounds();
      for (int index = 1; index < getCurveCount(); index++) {
        bounds.setTo3DUnion(getCurve(index).getBounds());
      }
    } else {
      bounds = createEmptyBounds();
    }
    return bounds;
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    clearCache();
    invalidateBounds();
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    clearCache();
    invalidateBounds();
  }

  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    clearCache();
    invalidateBounds();
  }

  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    clearCache();
    invalidateBounds();
  }

  /**
   * Moves by the offset that takes the focus point to the given position.
   */
  public void move2D(double aX, double aY) {
    double dx = aX - getFocusPoint().getX();
    double dy = aY - getFocusPoint().getY();
    translate2D(dx, dy);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    for (int i = 0; i < getPointCount(); i++) {
      translate2DPoint(i, aDeltaX, aDeltaY);
    }
    // Cleared again after the loop so the cache matches the final state even if the per-point
    // calls change.
    clearCache();
    invalidateBounds();
  }

  public void move3D(double aX, double aY, double aZ) {
    double dx = aX - getFocusPoint().getX();
    double dy = aY - getFocusPoint().getY();
    double dz = aZ - getFocusPoint().getZ();
    translate3D(dx, dy, dz);
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    for (int i = 0; i < getPointCount(); i++) {
      translate3DPoint(i, aDeltaX, aDeltaY, aDeltaZ);
    }
    clearCache();
    invalidateBounds();
  }

  /**
   * Both lists are reset together, since indices into one are only valid for the other.
   */
  public void clearCache() {
    curves = null;
    curveStartIndices = null;
    super.clearCache();
  }

  //ILcdCompositeCurve implementation

  public List<ILcdCurve> getCurves() {
    if (curves == null) {
      buildCurves();
    }
    return curves;
  }

  public ILcdPoint getStartPoint() {
    return isEmpty() ? null : getCurve(0).getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return isEmpty() ? null : getCurve(getCurveCount() - 1).getEndPoint();
  }

  public double getStartTangent2D() {
    return isEmpty() ? 0 : getCurve(0).getStartTangent2D();
  }

  public double getEndTangent2D() {
    return isEmpty() ? 0 : getCurve(getCurveCount() - 1).getEndTangent2D();
  }

  /**
   * An empty path returns -1.0 here, while the start and end tangents return 0.
   */
  public double getTangent2D(double aParam) {
    if (isEmpty()) {
      return -1.0;
    }

    if (aParam == 0.0) {
      return getCurve(0).getStartTangent2D();
    }

    if (aParam == 1.0) {
      return getCurve(getCurveCount() - 1).getEndTangent2D();
    }

    if (getCurveCount() == 1) {
      return getCurve(0).getTangent2D(aParam);
    } else {
      int curve_segment = toSegmentIndex(aParam);
      int curve_index = getCurveIndexOfPoint(curve_segment);
      double curve_param = toLocalCurveParam(curve_index, aParam);
      return getCurve(curve_index).getTangent2D(curve_param);
    }
  }

  /**
   * Returns NaN when the parameters are reversed. Gaps between consecutive curves belong to no
   * curve and add no length.
   */
  public double getLength2D(double aParam1, double aParam2) {
    if (aParam1 > aParam2) {
      return Double.NaN;
    } else if (aParam1 == aParam2) {
      return 0.0;
    }

    if (aParam1 == 0.0 && aParam2 == 1.0) {
      double length = 0.0;
      for (ILcdCurve curve : getCurves()) {
        length += curve.getLength2D(0.0, 1.0);
      }
      return length;
    }

    int curve_segment1 = toSegmentIndex(aParam1);
    int curve_index1 = getCurveIndexOfPoint(curve_segment1);
    double curve_param1 = toLocalCurveParam(curve_index1, aParam1);
    int curve_segment2 = toSegmentIndex(aParam2);
    int curve_index2 = getCurveIndexOfPoint(curve_segment2);
    double curve_param2 = toLocalCurveParam(curve_index2, aParam2);

    if (curve_index1 == curve_index2) {
      return getCurve(curve_index1).getLength2D(curve_param1, curve_param2);
    } else {
      // This is the tail of the first curve plus the head of the last, with every whole curve in
      // between added in the loop.
      double length = getCurve(curve_index1).getLength2D(curve_param1, 1.0) +
                      getCurve(curve_index2).getLength2D(0.0, curve_param2);
      for (int i = curve_index1 + 1; i < curve_index2; i++) {
        length += getCurve(i).getLength2D(0.0, 1.0);
      }
      return length;
    }
  }

  public String getInterpolation() {
    return "mixed";
  }

  /**
   * At exactly 0 or 1 the stored end point is copied together with its time bounds, made bounded
   * on both sides. On an empty path aPointSFCT is left untouched.
   */
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    if (!isEmpty()) {
      if (aParam == 0.0) {
        ILcdPoint point = getCurve(0).getStartPoint();
        aPointSFCT.move3D(point);
        if (aPointSFCT instanceof ILcdTimeBounded &&
            point instanceof ILcdTimeBounded &&
            ((ILcdTimeBounded) aPointSFCT).getTimeBounds() instanceof ILcdEditableTimeBounds) {
          ILcdEditableTimeBounds editable_time_bounds = (ILcdEditableTimeBounds) ((ILcdTimeBounded) aPointSFCT).getTimeBounds();
          editable_time_bounds.setBeginTime(((ILcdTimeBounded) point).getTimeBounds().getBeginTime());
          editable_time_bounds.setEndTime(((ILcdTimeBounded) point).getTimeBounds().getEndTime());
          editable_time_bounds.setBeginTimeBoundedness(ILcdTimeBounds.Boundedness.BOUNDED);
          editable_time_bounds.setEndTimeBoundedness(ILcdTimeBounds.Boundedness.BOUNDED);
        }
      } else if (aParam == 1.0) {
        ILcdPoint point = getCurve(getCurveCount() - 1).getEndPoint();
        aPointSFCT.move3D(point);
        if (aPointSFCT instanceof ILcdTimeBounded &&
            point instanceof ILcdTimeBounded &&
            ((ILcdTimeBounded) aPointSFCT).getTimeBounds() instanceof ILcdEditableTimeBounds) {
          ILcdEditableTimeBounds editable_time_bounds = (ILcdEditableTimeBounds) ((ILcdTimeBounded) aPointSFCT).getTimeBounds();
          editable_time_bounds.setBeginTime(((ILcdTimeBounded) point).getTimeBounds().getBeginTime());
          editable_time_bounds.setEndTime(((ILcdTimeBounded) point).getTimeBounds().getEndTime());
          editable_time_bounds.setBeginTimeBoundedness(ILcdTimeBounds.Boundedness.BOUNDED);
          editable_time_bounds.setEndTimeBoundedness(ILcdTimeBounds.Boundedness.BOUNDED);
        }
      } else if (getCurveCount() == 1) {
        getCurve(0).computePointSFCT(aParam, aPointSFCT);
      } else {
        int curve_segment = toSegmentIndex(aParam);
        int curve_index = getCurveIndexOfPoint(curve_segment);
        double curve_param = toLocalCurveParam(curve_index, aParam);
        getCurve(curve_index).computePointSFCT(curve_param, aPointSFCT);
      }
    }
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    int count = 0;
    for (ILcdCurve curve : getCurves()) {
      count += curve.getLineSegmentIntersectionCount(aP1, aP2);
    }
    return count;
  }

  /**
   * aCurveSegment is a whole-path segment index. It is made relative to its curve by subtracting
   * that curve's start index.
   */
  public double findClosestParam(int aCurveSegment, ILcdPoint aPoint, double aRelativeTolerance, double aAbsoluteTolerance) {
    int curve_index = getCurveIndexOfPoint(aCurveSegment);

    double curve_param = findClosestParamOnCurve(getCurve(curve_index),
                                                 aCurveSegment - getCurveStartIndices().get(curve_index),
                                                 aPoint,
                                                 aRelativeTolerance,
                                                 aAbsoluteTolerance,
                                                 new TLcdXYZPoint());
    return toGlobalParam(curve_index, curve_param);
  }

  //Specific implementation for this class.

  private ILcd3DEditableBounds createEmptyBounds() {
    return new TLcdLonLatHeightBounds();
  }

  private boolean isEmpty() {
    return getCurves().isEmpty();
  }

  private ILcdCurve getCurve(int aIndex) {
    return getCurves().get(aIndex);
  }

  private int getCurveCount() {
    return getCurves().size();
  }

  /**
   * Splits the path into separate splines wherever a view's end time equals the next view's begin
   * time. Point i-1 closes the current spline and point i opens the next, so adjacent curves share
   * no point. For example, with 4 points and a split at i = 2, curves hold points {0,1} and {2,3},
   * and the start indices are [0,2].
   */
  private void buildCurves() {
    // Both lists are created before the early return, so an empty path yields empty lists rather
    // than null.
    curves = new ArrayList<ILcdCurve>();
    curveStartIndices = new ArrayList<Integer>();
    if (getPointCount() == 0) {
      return;
    }

    // curves.size() is the index this spline will get once added.
    CameraPathSplinePolypoint spline = new CameraPathSplinePolypoint(new TensionSpline(curves.size()));
    curveStartIndices.add(0);
    ILcdTimeBounds next_time_bounds = cameraPath.getCameraView(0).getTimeBounds();
    for (int i = 1; i < getPointCount(); i++) {
      ILcd3DEditablePoint point = getPoint(i - 1);
      spline.insert3DPoint(spline.getPointCount(), point.getX(), point.getY(), point.getZ());

      ILcdTimeBounds prev_time_bounds = next_time_bounds;
      next_time_bounds = cameraPath.getCameraView(i).getTimeBounds();
      if (prev_time_bounds.getEndTime() == next_time_bounds.getBeginTime()) {
        curves.add(spline);
        spline = new CameraPathSplinePolypoint(new TensionSpline(curves.size()));
        curveStartIndices.add(i);
      }
    }
    ILcd3DEditablePoint point = getPoint(getPointCount() - 1);
    spline.insert3DPoint(spline.getPointCount(), point.getX(), point.getY(), point.getZ());
    curves.add(spline);
  }

  public List<Integer> getCurveStartIndices() {
    if (curveStartIndices == null) {
      buildCurves();
    }
    return curveStartIndices;
  }

  /**
   * Returns the last curve whose start index is at most aPointIndex. It returns -1 below the first
   * start or when there are no curves. For starts [0,2], points 0 and 1 give 0 and point 3 gives
   * 1.
   */
  private int getCurveIndexOfPoint(int aPointIndex) {
    Integer index = 0;
    for (int i = 0; i < getCurveStartIndices().size(); i++) {
      index = getCurveStartIndices().get(i);
      if (aPointIndex < index) {
        return i - 1;
      }
    }
    return aPointIndex >= index ? getCurveStartIndices().size() - 1 : -1;
  }

  /**
   * Rescales a whole-path parameter onto one curve's own 0..1 range. For example, with 5 points
   * and a curve of 3 points starting at point 2, the span is 0.5..1.0, so 0.75 becomes 0.5.
   * toGlobalParam is the inverse.
   */
  private double toLocalCurveParam(int aCurveIndex, double aCurveParam) {
    CameraPathSplinePolypoint curve = (CameraPathSplinePolypoint) getCurve(aCurveIndex);
    double single_curve_param_start = toSegmentParam(getCurveStartIndices().get(aCurveIndex));
    double single_curve_param_end = toSegmentParam(getCurveStartIndices().get(aCurveIndex) + curve.getPointCount() - 1);
    return (aCurveParam - single_curve_param_start) / (single_curve_param_end - single_curve_param_start);
  }

  private double toGlobalParam(int aCurveIndex, double aCurveParam) {
    CameraPathSplinePolypoint curve = (CameraPathSplinePolypoint) getCurve(aCurveIndex);
    double single_curve_param_start = toSegmentParam(getCurveStartIndices().get(aCurveIndex));
    double single_curve_param_end = toSegmentParam(getCurveStartIndices().get(aCurveIndex) + curve.getPointCount() - 1);
    return single_curve_param_start + aCurveParam * (single_curve_param_end - single_curve_param_start);
  }

  /**
   * Brent minimisation of the geodesic distance from aPoint, restricted to segment aCurveIndex of
   * aCurve. Positions are searched as fractions 0..1 of that segment and mapped back to the
   * curve's own parameter range param1..param2.
   */
  private static double findClosestParamOnCurve(ILcdCurve aCurve,
                                                int aCurveIndex,
                                                ILcdPoint aPoint,
                                                double aRelativeTolerance,
                                                double aAbsoluteTolerance,
                                                ILcd3DEditablePoint aResultSFCT) {
    double param1 = ((CameraPathSplinePolypoint) aCurve).toSegmentParam(aCurveIndex);
    double param2 = ((CameraPathSplinePolypoint) aCurve).toSegmentParam(aCurveIndex + 1);
    double dist12 = aCurve.getLength2D(param1, param2);

    // Set the necessary tolerance, based on the chosen tolerances and
    // the size of the curve segment in consideration.
    double tolerance = Math.max(1.0, Math.max(aAbsoluteTolerance, aRelativeTolerance * dist12));

    // If our tolerance was so large that we don't need to look further,
    // return and avoid further rounding and logic errors.
    if (dist12 <= tolerance) {
      aCurve.computePointSFCT(param1, aResultSFCT);
      return param1;
    }

    // Simplify further calculations by converting all tolerances to
    // the interval [0,1]. Then use brent's method to minimize the
    // distance function.

    // Declare some constants and convert every distance into a value
    // relative to the length of the whole segment
    double tol = tolerance / dist12;

    // Find the minimum of the distance function according to brent's
    // method.

    // cGolden = the golden section fraction (3 - sqrt(5)) / 2, about 0.381966.
    final double cGolden = 0.5 * (3 - Math.sqrt(5));

    // The search interval, relative to the segment.
    double lower_bound = 0.0;
    double upper_bound = 1.0;

    // We probably will need a maximum of this number of steps until we can be confident that we reached our goal.
    final int MAXSTEPS = 2 * (int) Math.ceil(Math.abs(Math.log(tol) / Math.log(cGolden))) +
                         1;

    // Set x to the best position found,
    // w to the second best,
    // v to the previous value of w and
    // t to the most recent evaluation point
    double v_param = cGolden;
    // Follow the best or golden section step
    aCurve.computePointSFCT(param1 + v_param * (param2 - param1), aResultSFCT);
    double fv_dist = TLcdEllipsoid.DEFAULT.geodesicDistance(aPoint, aResultSFCT);
    double x_param = v_param, w_param = v_param;
    double fx_dist = fv_dist;
    double fw_dist = fv_dist;
    // To avoid an infinite loop, we'll only do MAXSTEPS steps, then bail out.
    for (int i1 = 0; i1 < MAXSTEPS; i1++) {
      final double range = upper_bound - lower_bound;
      final double middle_range = (lower_bound + upper_bound) / 2;
      // The stop width is tol / 3 plus a tiny term relative to x_param.
      final double tol_act = 1.0e-12 * Math.abs(x_param) + tol / 3;

      // Check if we are close enough to the desired result. For this, we check if the distance from x_param to the middle of the range is no
      // longer relevant, since the method gets closer to the minimum with every step. If the range hence gets smaller and smaller this
      // distance gets closer to zero. So we basically compare the distance between x and the middle of the range to the range size.
      if (Math.abs(x_param - middle_range) + range / 2 <= 2 * tol_act) {
        // Close enough, so return the position.
        return param1 + (x_param) * (param2 - param1);
      }

      // We are not yet close enough to the minimum, so take another step.

      // step keeps track of the new step size for the new x value.
      double step;
      step = cGolden * ((Math.abs(x_param) < middle_range) ? (upper_bound - x_param) : (lower_bound - x_param));

      // If we have at least two points tested, use parabolic interpolation
      if (Math.abs(x_param - w_param) >= tol_act) {
        double t1, t2, p;
        t1 = (x_param - w_param) * (fx_dist - fv_dist);
        t2 = (x_param - v_param) * (fx_dist - fw_dist);
        p = (x_param - v_param) * t2 -
            (x_param - w_param) * t1;
        t2 = 2 * (t2 - t1);
        if (t2 > 0) {
          p = -p;
        } else {
          t2 = -t2;
        }
        // p / t2 = estimated step size for our parabolic step.

        // Cut down the step if we would end outside the specified range.
        // The code can use a golden section step if the interpolated step
        //  size is substantially greater than the current size OR if t2 is
        // (by some miracle) zero.
        if (Math.abs(p) < Math.abs(step * t2) &&
            p > t2 * (lower_bound - x_param + 2 * tol_act) &&
            p < t2 * (upper_bound - x_param - 2 * tol_act)) {
          // Set the estimated step size for our parabolic step.
          step = p / t2;
        }
      }

      // If we have a large enough step, use it, otherwise
      // go for a stepsize of tol_act
      if (Math.abs(step) < tol_act) {
        step = (step > 0) ? tol_act : -tol_act;
      }
      // Evaluate the newly calculated position.
      double t = x_param + step;
      aCurve.computePointSFCT(param1 + (t) * (param2 - param1), aResultSFCT);
      double ft = TLcdEllipsoid.DEFAULT.geodesicDistance(aPoint, aResultSFCT);

      // Reassign the variables based on the distances to ensure that
      //  x is the best guess so far,
      //  w is the second best and
      //  v is the previous value of w
      if (ft <= fx_dist) {
        // If t is better than x, narrow the interval around x and take t as best guess so far,
        // i.e. v takes over w's value, w takes x's value and x takes t's value, f value also adjusts correspondingly
        if (t < x_param) {
          upper_bound = x_param;
        } else {
          lower_bound = x_param;
        }
        v_param = w_param;
        w_param = x_param;
        x_param = t;
        fv_dist = fw_dist;
        fw_dist = fx_dist;
        fx_dist = ft;
      } else {
        if (t < x_param) {
          lower_bound = t;
        } else {
          upper_bound = t;
        }
        // Push down the second best guess
        if (ft <= fw_dist || w_param == x_param) {
          // t becomes w and the old w becomes v
          v_param = w_param;
          w_param = t;
          fv_dist = fw_dist;
          fw_dist = ft;
        } else if (ft <= fw_dist || v_param == x_param || v_param == w_param) {
          // Otherwise t becomes v
          v_param = t;
          fv_dist = ft;
        }
      }

    }
    // We did twice as much steps as we should need for a safe minimum.
    // Return the best value found as a result.
    return param1 + (x_param) * (param2 - param1);
  }

  private class TensionSpline extends KochanekBartelsSpline {

    private final Map<ILcdPoint, Float> tensionByPoint = new HashMap<ILcdPoint, Float>();
    private final Map<Long, Float> tensionByTime = new HashMap<Long, Float>();
    private final int curveIndex;

    public TensionSpline(int aCurveIndex) {
      this.curveIndex = aCurveIndex;
    }

    @Override
    protected void addSpatialPoint(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3) {
      // Tensions are cached per middle point and kept until clearCache.
      Float tension = tensionByPoint.get(aPoint1);
      if (tension == null) {
        double distance1 = TLcdCartesian.distance2D(aPoint1, aPoint0);
        double distance2 = TLcdCartesian.distance2D(aPoint2, aPoint1);
        double distance3 = TLcdCartesian.distance2D(aPoint3, aPoint2);

        tensionByPoint.put(aPoint1, tension = computeTension(distance1, distance2, distance3));
      }

      setDepartingTension(tension);
      setArrivingTension(tension);

      setDepartingBias(0.0f);
      setArrivingBias(0.0f);
    }

    @Override
    protected void addTemporalPoint(long aTime0, long aTime1, long aTime2, long aTime3) {
      Float tension = tensionByTime.get(aTime1);
      if (tension == null) {
        long time_diff1 = Math.abs(aTime1 - aTime0);
        long time_diff2 = Math.abs(aTime2 - aTime1);
        long time_diff3 = Math.abs(aTime3 - aTime2);

        tensionByTime.put(aTime1, tension = computeTension(time_diff1, time_diff2, time_diff3));
      }

      // Where two consecutive times are equal, the bias on that side is pushed fully to -1
      // (departing) or +1 (arriving).
      Float departing_bias = 0.0f;
      Float arriving_bias = 0.0f;
      if (aTime0 == aTime1 && aTime2 == aTime3) {
        departing_bias = -1.0f;
        arriving_bias = 1.0f;
      } else if (aTime0 == aTime1) {
        departing_bias = -1.0f;
      } else if (aTime2 == aTime3) {
        arriving_bias = 1.0f;
      }

      setDepartingTension(tension);
      setArrivingTension(tension);

      setDepartingBias(departing_bias);
      setArrivingBias(arriving_bias);
    }

    /**
     * Points carry their index within this curve. CameraPathPoint adds the curve's start index to
     * reach the matching camera view.
     */
    @Override
    protected TimedCameraPoint createPoint(int aIndex, double aX, double aY, double aZ) {
      return new CameraPathPoint(cameraPath, curveIndex, aIndex, aX, aY, aZ);
    }

    /**
     * Tension caches are dropped with the spline cache so they are recomputed from the new points.
     */
    @Override
    public void clearCache() {
      tensionByPoint.clear();
      tensionByTime.clear();
      super.clearCache();
    }

    /**
     * Tension rises when the middle span is short compared with the averages of its neighbouring
     * spans, and is 0 otherwise. The result lies in [0,1). Distances 20, 2, 4 give averages 11 and
     * 3, against a required 6, so the tension is 1 - 6/11, about 0.45. Distances 10, 2, 10 give 0.
     */
    private Float computeTension(double aDistance1, double aDistance2, double aDistance3) {
      double magnitude1 = 0.5 * (aDistance1 + aDistance2);
      double magnitude2 = 0.5 * (aDistance3 + aDistance2);
      double magnitude_required = 3 * aDistance2;
      double magnitude_max = Math.max(magnitude1, magnitude2);
      return magnitude_max > magnitude_required ? (float) (1.0 - (magnitude_required / magnitude_max)) : 0;
    }

  }

  private class CameraPathPoint extends TimedCameraPoint {
    private CameraPath cameraPath;
    private int curveIndex;
    private int pointIndex;

    public CameraPathPoint(CameraPath aCameraPath, int aCurveIndex, int aPointIndex, double aX, double aY, double aZ) {
      super(aX, aY, aZ);
      this.cameraPath = aCameraPath;
      this.curveIndex = aCurveIndex;
      this.pointIndex = aPointIndex;
    }

    /**
     * Time bounds are looked up on each call, so they follow the camera path's current views
     * rather than a copy.
     */
    public ILcdTimeBounds getTimeBounds() {
      return cameraPath.getCameraView(getCurveStartIndices().get(curveIndex) + pointIndex).getTimeBounds();
    }

    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return cloneAs3DEditablePoint();
    }

    /**
     * Clones are plain XYZ points and carry no time bounds.
     */
    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdXYZPoint(getX(), getY(), getZ());
    }
  }


}
