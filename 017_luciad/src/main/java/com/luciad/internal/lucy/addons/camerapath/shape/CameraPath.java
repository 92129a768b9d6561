/*
 * Keeps a camera path as two synchronized polypoints: a CameraViewPolypoint over the camera views
 * of a CameraViewModel, where each view holds two points, a time, a pause duration and a roll, and
 * a PathCurve through the same point positions. Each editing method applies its change to both
 * polypoints in the same order, then clears cached state and bounds. A model listener resizes and
 * repositions the curve whenever the model changes. Time lives on the views: inserting, shifting
 * and pausing push neighbouring view times apart. interpolateCameraView maps a date to a curve
 * parameter by binary search, taking the second point from a lazily built alternate path that
 * follows the other view point.
 */
package com.luciad.internal.lucy.addons.camerapath.shape;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModel;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.internal.shape.shape3D.ALin3DEditablePolypoint;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Represents a camera path.
 */
public class CameraPath
    extends ALin3DEditablePolypoint
    implements UndoableState, ILcdCompositeCurve, ILcdTimeBounded, ILcdFeatured {

  /**
   * A distance is divided by this to get milliseconds of travel in insert3DPoint: d / (1/3.6) is d
   * × 3.6, so 10,000 m gives 36,000 ms, which is 1000 km/h when d is in metres.
   */
  private static final double KMH_TO_MS_FACTOR = 1 / 3.6;
  /**
   * Feature slot for the start time. Slot 0 holds the identifier, matching the array built below
   * and read by getIdentifier.
   */
  private static final int START_TIME_FEATURE = 1;

  /**
   * Default identifier and a creation-time date; getStartTime reads this date only while the path
   * has no points.
   */
  private TLcdFeatureArray features = new TLcdFeatureArray(new Object[]{"CameraPath", new Date()});
  /**
   * Supplies the camera views and the point positions this polypoint reports, and owns the model
   * start time.
   */
  private CameraViewPolypoint cameraViews;
  /**
   * Curve through the same positions as cameraViews. The editors and modelListener keep it in
   * step, and it answers all curve queries.
   */
  private PathCurve curve;
  /**
   * Built by getAlternatePath on demand and dropped by clearCache, so it is rebuilt after any
   * edit.
   */
  private CameraPath alternatePathCache = null;
  /**
   * Cached result of getTimeBounds, reset by clearCache.
   */
  private ILcdTimeBounds timeBounds = null;
  private ModelChangeListener modelListener = new ModelChangeListener();

  /**
   * cameraViews and curve are created first because setCameraViewModel registers a listener that
   * edits the curve, and getStartTime reads the views. The model start time then becomes the first
   * view's time, or the feature date if there are no views.
   */
  public CameraPath(CameraViewModel aCameraViewModel) {
    cameraViews = new CameraViewPolypoint(aCameraViewModel);
    curve = new PathCurve(this);

    setCameraViewModel(aCameraViewModel);
    setModelStartTime(getStartTime());
  }

  public CameraViewModel getCameraViewModel() {
    return cameraViews.getCameraPathModel();
  }

  public void setCameraViewModel(CameraViewModel aCameraViewModel) {
    if (this.cameraViews.getCameraPathModel() != null) {
      cameraViews.getCameraPathModel().removeModelListener(modelListener);
    }
    this.cameraViews.setCameraPathModel(aCameraViewModel);
    if (this.cameraViews.getCameraPathModel() != null) {
      // Removing before adding means that passing in the model that is already attached leaves the
      // listener registered once, not twice.
      cameraViews.getCameraPathModel().removeModelListener(modelListener);
      cameraViews.getCameraPathModel().addModelListener(modelListener);
    }
  }

  public int getCameraViewPointIndex() {
    return cameraViews.getCameraViewPointIndex();
  }

  /**
   * Switches which view point cameraViews reports, then moves each curve point onto the newly
   * reported position so both polypoints agree again.
   */
  public void setCameraViewPointIndex(int aCameraViewPointIndex) {
    cameraViews.setCameraViewPointIndex(aCameraViewPointIndex);

    for (int i = 0; i < getPointCount(); ++i) {
      ILcd3DEditablePoint point = cameraViews.getPoint(i);
      curve.move3DPoint(i, point.getX(), point.getY(), point.getZ());
    }
    clearCache();
    invalidateBounds();
  }

  public Date getModelStartTime() {
    return cameraViews.getStartTime();
  }

  public void setModelStartTime(Date aCameraViewModelStartTime) {
    cameraViews.setStartTime(aCameraViewModelStartTime);
  }

  /**
   * Compares aDate against view begin times only. With views beginning at 0, 10 and 20 s, a date
   * of 15 s fails the pair (0, 10) and matches the pair (10, 20), so it returns 1.
   */
  public int findSegmentIndexAt(Date aDate) {
    // The date lies at or before the first camera view
    ILcdTimeBounds next_time_bounds = getCameraView(0).getTimeBounds();
    if (next_time_bounds.getBeginTime() >= aDate.getTime()) {
      return 0;
    }
    // Find the segment whose begin times enclose aDate
    for (int i = 1; i < getPointCount(); ++i) {
      ILcdTimeBounds prev_time_bounds = next_time_bounds;
      next_time_bounds = getCameraView(i).getTimeBounds();
      if (prev_time_bounds.getBeginTime() <= aDate.getTime() &&
          next_time_bounds.getBeginTime() >= aDate.getTime()) {
        return i - 1;
      }
    }
    // The date lies at or after the last camera view
    if (next_time_bounds.getBeginTime() <= aDate.getTime()) {
      // With n views there are n − 1 segments, so the last one has index n − 2.
      return getPointCount() - 2;
    }
    // Reached when no pair of begin times encloses aDate although the last begin time is later, as
    // happens when begin times decrease. interpolateCameraView then leaves its target unchanged.
    return -1;
  }

  public int getCurveSegmentIndex(ILcdCurve aCurve, double aCurveParam) {
    return curve.getCurveSegmentIndex(aCurve, aCurveParam);
  }

  public double getSegmentStartParam(int aCurveSegment) {
    return curve.getSegmentStartParam(aCurveSegment);
  }

  public int getSegmentIndexAtParam(double aCurveParam) {
    return curve.getSegmentIndexAtParam(aCurveParam);
  }

  public double getSegmentArcLength(int aCurveSegment, double aCurveParam) {
    return curve.getSegmentArcLength(aCurveSegment, aCurveParam);
  }

  public ILcd3DEditablePoint getPoint(int aIndex) {
    return cameraViews.getPoint(aIndex);
  }

  public int getPointCount() {
    return cameraViews.getPointCount();
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    insert3DPoint(aIndex, aX, aY, 0.0);
  }

  /**
   * The new view's points and time are derived before the insert, so the curve and alternate path
   * are still sampled on the old geometry. At index 0 neither branch runs: both points stay at the
   * given location and the time is the model start time.
   */
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    Date curr_time = cameraViews.getStartTime();
    TimedCameraPoint curr_point1 = new TimedCameraPoint(aX, aY, aZ);
    TimedCameraPoint curr_point2 = new TimedCameraPoint(aX, aY, aZ);

    if (aIndex != 0 && aIndex == getPointCount()) {
      // append point(s) case
      CameraView prev_camera_view = getCameraView(aIndex - 1);
      ILcdPoint prev_point1 = prev_camera_view.getPoint(0);
      ILcdPoint prev_point2 = prev_camera_view.getPoint(1);

      // Moves the previous view's second point halfway between its first point and the new point.
      // That changes the previous view, which is why its cache is cleared.
      TLcdEllipsoid.DEFAULT.geodesicPointSFCT(prev_point1, curr_point1, 0.5,
                                              (ILcd2DEditablePoint) prev_point2);
      prev_camera_view.clearCache();

      // The new second point is placed at the same distance and azimuth from the new first point
      // as the previous view's second point lies from its first point. The azimuth is converted to
      // degrees for geodesicPointSFCT.
      double[] distance_and_forward_azimuth = new double[2];
      TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(prev_point1, prev_point2, TLcdEllipsoid.DEFAULT, distance_and_forward_azimuth);

      TLcdEllipsoid.DEFAULT.geodesicPointSFCT(curr_point1, distance_and_forward_azimuth[0], Math.toDegrees(distance_and_forward_azimuth[1]), curr_point2);

      double distance = TLcdEllipsoid.DEFAULT.geodesicDistance(prev_point1, curr_point1);
      // The previous view's time plus the travel time from KMH_TO_MS_FACTOR. For example, 5 km
      // after a view at t gives t + 18,000 ms.
      curr_time = new Date(prev_camera_view.getTime().getTime() + (long) (distance / KMH_TO_MS_FACTOR));
    } else if (aIndex != 0 && aIndex != getPointCount()) {
      // insert point(s) case
      double fraction = curve.computeInsertFraction(aIndex - 1, curr_point1, 0.0, 0.0);
      computePointSFCT(fraction, curr_point1);
      getAlternatePath().computePointSFCT(fraction, curr_point2);
      curr_time = new Date(curr_point1.getTimeBounds().getBeginTime());
    }

    // Both polypoints grow before the view at aIndex is fetched. setPoint then replaces the plain
    // positions the insert gave that view.
    cameraViews.insert3DPoint(aIndex, aX, aY, aZ);
    curve.insert3DPoint(aIndex, aX, aY, aZ);

    CameraView camera_view = getCameraView(aIndex);
    camera_view.setPoint(0, curr_point1);
    camera_view.setPoint(1, curr_point2);
    camera_view.setTime(curr_time);

    clearCache();
    invalidateBounds();
  }

  /**
   * Like every editor here, it changes cameraViews first and then curve, then clears caches and
   * bounds. Updating only one of them would make curve queries disagree with the views.
   */
  public void removePointAt(int aIndex) {
    cameraViews.removePointAt(aIndex);
    curve.removePointAt(aIndex);

    clearCache();
    invalidateBounds();
  }

  /**
   * Works on a copy of the views' bounds, widened to also cover the curve.
   */
  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds = cameraViews.getBounds().cloneAs3DEditableBounds();
    bounds.setTo3DUnion(curve.getBounds());
    return bounds;
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    cameraViews.move2DPoint(aIndex, aX, aY);
    curve.move2DPoint(aIndex, aX, aY);

    clearCache();
    invalidateBounds();
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    cameraViews.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    curve.translate2DPoint(aIndex, aDeltaX, aDeltaY);

    clearCache();
    invalidateBounds();
  }

  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    cameraViews.move3DPoint(aIndex, aX, aY, aZ);
    curve.move3DPoint(aIndex, aX, aY, aZ);

    clearCache();
    invalidateBounds();
  }

  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    cameraViews.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
    curve.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);

    clearCache();
    invalidateBounds();
  }

  public void move2D(double aX, double aY) {
    cameraViews.move2D(aX, aY);
    curve.move2D(aX, aY);

    clearCache();
    invalidateBounds();
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    cameraViews.translate2D(aDeltaX, aDeltaY);
    curve.translate2D(aDeltaX, aDeltaY);

    clearCache();
    invalidateBounds();
  }

  public void move3D(double aX, double aY, double aZ) {
    cameraViews.move3D(aX, aY, aZ);
    curve.move3D(aX, aY, aZ);

    clearCache();
    invalidateBounds();
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    cameraViews.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    curve.translate3D(aDeltaX, aDeltaY, aDeltaZ);

    clearCache();
    invalidateBounds();
  }

  /**
   * Dropping the alternate path and time bounds forces them to be rebuilt from the current views
   * the next time they are used.
   */
  public void clearCache() {
    alternatePathCache = null;
    timeBounds = null;
    super.clearCache();
  }

  public List<ILcdCurve> getCurves() {
    return curve.getCurves();
  }

  public ILcdPoint getStartPoint() {
    return curve.getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return curve.getEndPoint();
  }

  public double getStartTangent2D() {
    return curve.getStartTangent2D();
  }

  public double getEndTangent2D() {
    return curve.getEndTangent2D();
  }

  public double getTangent2D(double aParam) {
    return curve.getTangent2D(aParam);
  }

  public double getLength2D(double aParam1, double aParam2) {
    return curve.getLength2D(aParam1, aParam2);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return curve.getLineSegmentIntersectionCount(aP1, aP2);
  }

  public String getInterpolation() {
    return curve.getInterpolation();
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    curve.computePointSFCT(aParam, aPointSFCT);
  }

  public boolean canSetFeature(int aIndex) {
    return features.canSetFeature(aIndex);
  }

  /**
   * The start time is computed live rather than read from the array, so while views exist it
   * follows the first view's time.
   */
  public Object getFeature(int aIndex) {
    switch (aIndex) {
    case START_TIME_FEATURE:
      return getStartTime();
    }
    return features.getFeature(aIndex);
  }

  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  public void setFeature(int aIndex, Object aValue) {
    switch (aIndex) {
    case START_TIME_FEATURE:
      // Goes through setStartTime with moving enabled, so every view time shifts by the
      // difference.
      setStartTime((Date) aValue, true);
      break;
    default:
      features.setFeature(aIndex, aValue);
      break;
    }
  }

  /**
   * Spans from the first view's begin time to the last view's end time. An empty path gets a
   * default TLcdTimeBounds.
   */
  public ILcdTimeBounds getTimeBounds() {
    if (timeBounds == null) {
      if (getPointCount() == 0) {
        timeBounds = new TLcdTimeBounds();
      } else {
        timeBounds = new TLcdTimeBounds(getPointBeginTime(0), getPointEndTime(getPointCount() - 1));
      }
    }
    return timeBounds;
  }

  public long getBeginTime() {
    // 0 for an empty path. Unlike getTimeBounds, this value is not cached.
    return getPointCount() == 0 ? 0 : getPointBeginTime(0);
  }

  public long getEndTime() {
    return getPointCount() == 0 ? 0 : getPointEndTime(getPointCount() - 1);
  }

  public void storeState(Map aMap, ILcdModel aSourceModel) throws UndoStateException {
    CameraPathStateSupport.store(this, aSourceModel, "TLcyCameraPath.", aMap);
  }

  public void restoreState(Map aMap, ILcdModel aSourceModel) throws UndoStateException {
    CameraPathStateSupport.restore(this, aSourceModel, "TLcyCameraPath.", aMap);
  }

  /**
   * Identity equality, consistent with the identity hash below, so two paths with equal points
   * remain distinct.
   */
  public boolean equals(Object aObject) {
    return aObject == this;
  }

  public synchronized int hashCode() {
    return System.identityHashCode(this);
  }

  public String toString() {
    return getIdentifier();
  }

  public String getIdentifier() {
    return (String) getFeature(0);
  }

  public void setIdentifier(String aIdentifier) {
    setFeature(0, aIdentifier);
  }

  public Date getStartTime() {
    // While views exist, the first view's time takes precedence over the stored feature.
    return getPointCount() != 0 ? getTime(0) : (Date) features.getFeature(START_TIME_FEATURE);
  }

  public int setStartTimeAndMove(Date aTime) {
    return setStartTime(aTime, true);
  }

  /**
   * The delta is taken against the current start before the new value is stored: moving from
   * 10:00:00 to 10:00:30 shifts by 30,000 ms. Returns the number of views shifted, or 0 when not
   * moving.
   */
  public int setStartTime(Date aTime, boolean aDoMove) {
    long time_delta = aTime.getTime() - getStartTime().getTime();
    features.setFeature(START_TIME_FEATURE, aTime);
    return aDoMove ? shiftTimeLine(time_delta) : 0;
  }

  /**
   * Resizes the target by appending or dropping points at its end and moves each point to the
   * source position. It then copies the views, features, view point index and model start time.
   * Features go through setFeature, so the start-time slot is applied with moving.
   */
  public static void copyState(CameraPath aFromCameraPath, CameraPath aToCameraPath) {
    while (aFromCameraPath.getPointCount() > aToCameraPath.getPointCount()) {
      aToCameraPath.insert3DPoint(aToCameraPath.getPointCount(), 0, 0, 0);
    }
    while (aFromCameraPath.getPointCount() < aToCameraPath.getPointCount()) {
      aToCameraPath.removePointAt(aToCameraPath.getPointCount() - 1);
    }
    for (int i = 0; i < aFromCameraPath.getPointCount(); ++i) {
      ILcd3DEditablePoint point = aFromCameraPath.getPoint(i);
      aToCameraPath.move3DPoint(i, point.getX(), point.getY(), point.getZ());
    }

    CameraViewModel.copyCameraViews(aFromCameraPath.getCameraViewModel(), aToCameraPath.getCameraViewModel());
    copyFeatures(aFromCameraPath, aToCameraPath);
    aToCameraPath.setCameraViewPointIndex(aFromCameraPath.getCameraViewPointIndex());
    aToCameraPath.setModelStartTime(aFromCameraPath.getModelStartTime());
    aToCameraPath.clearCache();
  }

  public static void copyFeatures(CameraPath aFromCameraPath, CameraPath aToCameraPath) {
    for (int i = 0; i < aFromCameraPath.getFeatureCount(); i++) {
      aToCameraPath.setFeature(i, aFromCameraPath.getFeature(i));
    }
  }

  public Date getTime(int aIndex) {
    return getCameraView(aIndex).getTime();
  }

  /**
   * Sets this view's time and recursively pushes neighbours that are too close, returning how many
   * views were set. For example, view 1 with a 2 s pause set to 19 s while view 2 begins at 20 s:
   * 20 − 2 = 18 < 19, so view 2 moves to 21 s.
   */
  public int propagateTime(int aIndex, Date aTime) {
    int count = 1;
    if (aIndex != 0 && getPointEndTime(aIndex - 1) > aTime.getTime()) {
      Double pause = getPauseDuration(aIndex - 1);
      // The cast applies to the max before the multiplication, so the gap is the pause in whole
      // seconds with a minimum of 1 s: a pause of 2.7 s gives 2000 ms.
      count += propagateTime(aIndex - 1, new Date(aTime.getTime() - (long) Math.max(1.0, pause.doubleValue()) * 1000L));
    }
    Double pause = getPauseDuration(aIndex);
    if (aIndex != getPointCount() - 1 && getPointBeginTime(aIndex + 1) - (long) Math.max(1.0, pause.doubleValue()) * 1000L < aTime.getTime()) {
      count += propagateTime(aIndex + 1, new Date(aTime.getTime() + (long) Math.max(1.0, pause.doubleValue()) * 1000L));
    }
    // The own time is set after the recursion, so neighbours checking back still see this view's
    // old time.
    getCameraView(aIndex).setTime(aTime);

    return count;
  }

  public Double getPauseDuration(int aIndex) {
    return getCameraView(aIndex).getDuration();
  }

  public int setPauseDuration(int aIndex, Double aPauseDuration) {
    getCameraView(aIndex).setDuration(aPauseDuration);
    // Re-runs propagation at the view's current time so a longer pause pushes the following view.
    // Returns the number of views set.
    return propagateTime(aIndex, getTime(aIndex));
  }

  public CameraPath getAlternatePath() {
    // No need to create a new alternate path if one already exists
    if (alternatePathCache == null) {
      // Create a new disconnected path
      alternatePathCache = new CameraPath(new CameraViewModel());
      // Copy the state from this one
      copyState(this, alternatePathCache);
      // Let the alternate path follow the other camera view point
      alternatePathCache.setCameraViewPointIndex(getCameraViewPointIndex() == 0 ? 1 : 0);
    }
    return alternatePathCache;
  }

  public CameraView getCameraView(int aIndex) {
    return cameraViews.getCameraView(aIndex);
  }

  /**
   * Fills aCameraViewSFCT with both points, the roll and the time at aDate. When
   * findSegmentIndexAt gives −1, the target is left untouched.
   */
  public void interpolateCameraView(Date aDate, CameraView aCameraViewSFCT) {
    ILcdPoint point1;
    ILcdPoint point2;
    double roll;

    int index = findSegmentIndexAt(aDate);
    if (index != -1) {

      CameraView camera_view1 = getCameraView(index);
      CameraView camera_view2 = getCameraView(index + 1);

      // When the first view has a pause, it is held until 100 ms before its end time, and the
      // remaining stretch falls to the later branches.
      double epsilon = camera_view1.getDuration() != 0.0 ? 100 : 0;

      // The date still lies within the time bounds of the first camera view.
      if (camera_view1.getTimeBounds().getEndTime() - epsilon >= aDate.getTime()) {
        point1 = camera_view1.getPoint(0);
        point2 = camera_view1.getPoint(1);
        roll = camera_view1.getRoll();
      }
      // The date already lies within the time bounds of the second camera view.
      else if (camera_view2.getTimeBounds().getBeginTime() <= aDate.getTime()) {
        point1 = camera_view2.getPoint(0);
        point2 = camera_view2.getPoint(1);
        roll = camera_view2.getRoll();
      }
      // Somewhere inbetween.
      else {
        TimedCameraPoint tmp_point1 = new TimedCameraPoint(0, 0, 0);
        // Retrieve begin and end parameter for the curve segment.
        double origParam1 = getSegmentStartParam(index);
        double param1 = origParam1;
        double origParam2 = getSegmentStartParam(index + 1);
        double param2 = origParam2;
        /**
         * Average param value not necessarily equal to linear time interpolation, but no other way to compute it
         * on this curve. Approximating using a binary search
         */
        double param = (param1 + param2) / 2.0;
        computePointSFCT(param, tmp_point1);
        // A positive delta means the sampled point is later than aDate, so the upper bound moves
        // down. This relies on curve time growing with the parameter across the segment.
        long delta = tmp_point1.getTimeBounds().getBeginTime() - aDate.getTime();
        /**
         * Loop at most a 1000 times.
         */
        int max_loop_count = 1000;
        // Stops after 1000 halvings, when the interval is narrower than 1e-10, or when the sample
        // is within 1 ms of aDate.
        while (max_loop_count-- > 0 && param2 - param1 > 1e-10 && Math.abs(delta) > 1) {
          param1 = (delta > 0) ? param1 : param;
          param2 = (delta > 0) ? param : param2;
          param = (param1 + param2) / 2.0;

          computePointSFCT(param, tmp_point1);
          delta = tmp_point1.getTimeBounds().getBeginTime() - aDate.getTime();
        }

        TimedCameraPoint tmp_point2 = new TimedCameraPoint(0, 0, 0);
        getAlternatePath().computePointSFCT(param, tmp_point2);

        double roll1 = camera_view1.getRoll();
        double roll2 = camera_view2.getRoll();
        // Brings roll1 within 180° of roll2 so the interpolation turns the short way: 350 and 10
        // become −10 and 10, giving 0 halfway instead of 180.
        while (roll1 - roll2 > 180.0) {
          roll1 -= 360.0;
        }
        while (roll2 - roll1 > 180.0) {
          roll1 += 360.0;
        }
        point1 = tmp_point1;
        point2 = tmp_point2;
        // The roll fraction comes from the parameter's position within the segment, not from
        // elapsed time.
        double v = (param - origParam1) / (origParam2 - origParam1);
        roll = roll1 + (roll2 - roll1) * v;
      }
      aCameraViewSFCT.setPoint(0, point1);
      aCameraViewSFCT.setPoint(1, point2);
      aCameraViewSFCT.setRoll(roll);
      aCameraViewSFCT.setTime(aDate);
      aCameraViewSFCT.clearCache();
    }
  }

  private long getPointBeginTime(int aIndex) {
    return getCameraView(aIndex).getTimeBounds().getBeginTime();
  }

  private long getPointEndTime(int aIndex) {
    return getCameraView(aIndex).getTimeBounds().getEndTime();
  }

  /**
   * All new times are computed before any propagation, because propagating one view can move later
   * ones, and reading those afterwards would apply aDelta twice. Returns the point count.
   */
  private int shiftTimeLine(long aDelta) {
    long[] new_time_line = new long[getPointCount()];
    for (int i = 0; i < new_time_line.length; ++i) {
      new_time_line[i] = getTime(i).getTime() + aDelta;
    }
    for (int i = 0; i < new_time_line.length; ++i) {
      propagateTime(i, new Date(new_time_line[i]));
    }
    return new_time_line.length;
  }

  private class ModelChangeListener
      implements ILcdModelListener {
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // The model can add, remove or move views without passing through this path's editors. So
      // the curve is grown or trimmed at its end to match the view count, and then every position
      // is copied.
      while (cameraViews.getPointCount() > curve.getPointCount()) {
        curve.insert3DPoint(curve.getPointCount(), 0, 0, 0);
      }
      while (cameraViews.getPointCount() < curve.getPointCount()) {
        curve.removePointAt(curve.getPointCount() - 1);
      }
      for (int i = 0; i < cameraViews.getPointCount(); ++i) {
        ILcdPoint point = cameraViews.getPoint(i);
        curve.move3DPoint(i, point.getX(), point.getY(), point.getZ());
      }

      clearCache();
      invalidateBounds();
    }
  }
}
