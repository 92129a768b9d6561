/*
 * Keeps a camera path as two parallel structures: a CameraViewPath that holds the views and a
 * SmoothCurveSet through the same points, which supplies curve geometry and parameter lookups.
 * Each view has an eye point at index 0, a frustum center at index 1, a roll, a timestamp and a
 * duration. Every editing method applies the same change to both structures, then clears the
 * cached reversed path and time bounds and invalidates the bounds. A CameraPathModelListener
 * registered on the views model brings the curves back in line when that model changes.
 * updateViewTimestamp keeps the view times in order, and computeView turns a time into a view,
 * either by holding a neighbouring view or by bisecting the curve parameter.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.geodesy.l;
import com.luciad.geodesy.w;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.samples.common.m.c;
import com.luciad.internal.samples.common.m.d;
import com.luciad.internal.shape.shape3D.ALin3DEditablePolypoint;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.ah;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A sequence of camera views describing how the camera should change over time.
 */
public class CameraPath extends ALin3DEditablePolypoint implements c, ILcdTimeBounded, ILcdCompositeCurve, ILcdFeatured {

  /**
   * Equals 1000/3600, about 0.2778. insert3DPoint divides a distance by it, which multiplies the
   * distance by 3.6, and adds the result in milliseconds to the previous timestamp.
   */
  private static final double KMH_TO_MS = 1000 / 3600d;

  /**
   * getFeature and setFeature intercept this index. Reading it returns the first view's timestamp
   * whenever there are views, and writing it shifts every view.
   */
  private static final int TIMESTAMP_FEATURE = 1;
  /**
   * Feature 0 is the identifier, which starts as "CameraPath". Feature 1 is the stored start
   * timestamp, which is only returned when the path has no views.
   */
  private TLcdFeatureArray features = new TLcdFeatureArray(new Object[]{"CameraPath", new Date()});

  /**
   * CameraPathModelListener reads this field and smoothCurves directly to bring them back in line.
   */
  CameraViewPath cameraViewPath;
  /**
   * Must get every edit at the same index as cameraViewPath, or the curve parameters stop matching
   * the views.
   */
  SmoothCurveSet smoothCurves;

  /**
   * Built on the first getOtherPath call and dropped by clearCache, so it is rebuilt after any
   * edit.
   */
  private CameraPath reversedPath = null;

  private ILcdTimeBounds timeBounds = null;

  private CameraPathModelListener modelListener;

  /**
   * The listener and cameraViewPath must exist before setFactory registers the listener, and
   * getStartTimestamp needs cameraViewPath for its point count.
   */
  public CameraPath(CameraPathModelFactory aViews) {
    modelListener = new CameraPathModelListener(this);
    cameraViewPath = new CameraViewPath(aViews);
    smoothCurves = new SmoothCurveSet(this);
    setFactory(aViews);
    setTimestamp(getStartTimestamp());
  }

  public CameraPathModelFactory getFactory() {
    return cameraViewPath.getViews();
  }

  public void setFactory(CameraPathModelFactory aViews) {
    // Detaches the listener from the old model so that model's changes no longer reach this path.
    if (cameraViewPath.getViews() != null) {
      cameraViewPath.getViews().removeModelListener(modelListener);
    }

    cameraViewPath.setViews(aViews);

    if (cameraViewPath.getViews() != null) {
      cameraViewPath.getViews().removeModelListener(modelListener);
      cameraViewPath.getViews().addModelListener(modelListener);
    }
  }

  public int getViewIndex() {
    return cameraViewPath.getViewIndex();
  }

  /**
   * After the index change, each view point is read again and the matching curve point is moved to
   * it, so the curves follow the newly selected point of every view.
   */
  public void setViewIndex(int aIndex) {
    cameraViewPath.setViewIndex(aIndex);
    for (int i = 0; i < getPointCount(); i++) {
      ILcd3DEditablePoint point = cameraViewPath.getViewPoint(i);
      smoothCurves.move3DPoint(i, point.getX(), point.getY(), point.getZ());
    }
    clearCache();
    invalidateBounds();
  }

  public Date getTimestamp() {
    return cameraViewPath.getTimestamp();
  }

  public void setTimestamp(Date aTimestamp) {
    cameraViewPath.setTimestamp(aTimestamp);
  }

  /**
   * Returns the index of the first consecutive pair of views whose begin times enclose aTimeStamp.
   * For example, with views beginning at 0, 10 and 20 s, a time of 15 s gives 1, and 25 s falls
   * through and is clamped to pointCount - 2 = 1. With a single view and a later time, this gives
   * 1 - 2 = -1. At least one view is required, because view 0 is read unconditionally.
   */
  public int findPointIndex(Date aTimeStamp) {
    // Timestamps at or before the first view map to the first segment
    ILcdTimeBounds vPreviousTBounds;
    ILcdTimeBounds vTBounds = getView(0).getTimeBounds();
    if (vTBounds.getBeginTime() >= aTimeStamp.getTime()) {
      return 0;
    }

    for (int i = 1; i < getPointCount(); i++) {
      vPreviousTBounds = vTBounds;
      vTBounds = getView(i).getTimeBounds();

      if (vPreviousTBounds.getBeginTime() <= aTimeStamp.getTime() && vTBounds.getBeginTime() >= aTimeStamp.getTime()) {
        return i - 1;
      }
    }

    if (vTBounds.getBeginTime() <= aTimeStamp.getTime()) {
      return getPointCount() - 2;
    }
    return -1;
  }

  public int getSegmentIndex(ILcdCurve curve, double parameter) {
    return smoothCurves.getSegmentIndex(curve, parameter);
  }

  public double getPointParameter(int index) {
    return smoothCurves.getPointParameter(index);
  }

  public int findSegmentIndex(double parameter) {
    return smoothCurves.findSegmentIndex(parameter);
  }

  public double getCurveParameter(int segmentIndex, double segmentParameter) {
    return smoothCurves.getCurveParameter(segmentIndex, segmentParameter);
  }

  public ILcd3DEditablePoint getViewPoint(int aIndex) {
    return cameraViewPath.getViewPoint(aIndex);
  }

  @Override
  public int getPointCount() {
    return cameraViewPath.getPointCount();
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    insert3DPoint(aIndex, aX, aY, 0);
  }

  /**
   * The new view's eye and frustum center both start at the given coordinate, and its timestamp
   * starts as the path timestamp. Index 0 keeps these values.
   */
  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    Date vTimestamp = cameraViewPath.getTimestamp();

    PointSequenceWrapper vPoint = new PointSequenceWrapper(aX, aY, aZ);
    PointSequenceWrapper vFrustumCenter = new PointSequenceWrapper(aX, aY, aZ);

    // Appending after the last view derives the new frustum center and timestamp from the previous
    // view. For example, a distance of 100 adds 100 / 0.2778 = 360 ms to the previous view's time.
    if (aIndex != 0 && aIndex == getPointCount()) {
      CameraView vView = getView(aIndex - 1);
      com.luciad.shape.ILcdPoint vEye = vView.getPoint(0);
      com.luciad.shape.ILcdPoint vFrustumC = vView.getPoint(1);
      l.lLD.a(vEye, vPoint, 0.5d, (ILcd2DEditablePoint) vFrustumC);
      vView.clearCache();

      double[] vAzimuthAndPitch = new double[2];
      w.a(vEye, vFrustumC, l.lLD, vAzimuthAndPitch);

      l.lLD.a(vPoint, vAzimuthAndPitch[0],
              Math.toDegrees(vAzimuthAndPitch[1]), vFrustumCenter);

      double distance = l.lLD.n(vEye, vPoint);
      vTimestamp = new Date(vView.getTimestamp().getTime() + (long) (distance / KMH_TO_MS));
    }

    // Inserting between views places the new eye on this path's curve and the frustum center on
    // the other path's curve, at the same parameter, and takes the time from the computed point.
    // This runs before insertion, while the curves still describe the old point list.
    if (aIndex != 0 && aIndex != getPointCount()) {
      double parameter = smoothCurves.getSegmentParameter(aIndex - 1, vPoint, 0, 0);
      computePointSFCT(parameter, vPoint);
      getOtherPath().computePointSFCT(parameter, vFrustumCenter);
      vTimestamp = new Date(vPoint.getTimeBounds().getBeginTime());
    }

    // Both structures receive the point at the same index before the view's points are overwritten
    // with the computed eye and frustum center.
    cameraViewPath.insert3DPoint(aIndex, aX, aY, aZ);
    smoothCurves.insert3DPoint(aIndex, aX, aY, aZ);
    CameraView vView = getView(aIndex);
    vView.setPoint(0, vPoint);
    vView.setPoint(1, vFrustumCenter);
    vView.setTimestamp(vTimestamp);

    // Every edit ends this way: the reversed path and time bounds are rebuilt lazily, and the
    // bounds are recomputed through calculateBounds.
    clearCache();
    invalidateBounds();
  }

  @Override
  public void removePointAt(int aIndex) {
    cameraViewPath.removePointAt(aIndex);
    smoothCurves.removePointAt(aIndex);

    clearCache();
    invalidateBounds();
  }

  /**
   * Works on an editable copy of the views' bounds, which then also receives the curve bounds, so
   * the views' own bounds object is left as it was.
   */
  protected com.luciad.shape.shape3D.ILcd3DEditableBounds calculateBounds() {
    com.luciad.shape.shape3D.ILcd3DEditableBounds result = cameraViewPath.getBounds().cloneAs3DEditableBounds();
    result.g(smoothCurves.getBounds());
    return result;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    cameraViewPath.move2DPoint(aIndex, aX, aY);
    smoothCurves.move2DPoint(aIndex, aX, aY);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2DPoint(int aIndex, double aX, double aY) {
    cameraViewPath.translate2DPoint(aIndex, aX, aY);
    smoothCurves.translate2DPoint(aIndex, aX, aY);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    cameraViewPath.move3DPoint(aIndex, aX, aY, aZ);
    smoothCurves.move3DPoint(aIndex, aX, aY, aZ);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3DPoint(int aIndex, double aX, double aY, double aZ) {
    cameraViewPath.translate3DPoint(aIndex, aX, aY, aZ);
    smoothCurves.translate3DPoint(aIndex, aX, aY, aZ);

    clearCache();
    invalidateBounds();
  }

  /**
   * Whole-path moves are mirrored on both structures exactly like single-point edits.
   */
  @Override
  public void move2D(double aX, double aY) {
    cameraViewPath.move2D(aX, aY);
    smoothCurves.move2D(aX, aY);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2D(double aX, double aY) {
    cameraViewPath.translate2D(aX, aY);
    smoothCurves.translate2D(aX, aY);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    cameraViewPath.move3D(aX, aY, aZ);
    smoothCurves.move3D(aX, aY, aZ);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3D(double aX, double aY, double aZ) {
    cameraViewPath.translate3D(aX, aY, aZ);
    smoothCurves.translate3D(aX, aY, aZ);

    clearCache();
    invalidateBounds();
  }

  /**
   * Also called after timestamp changes, because the time bounds span from the first view's begin
   * to the last view's end, and the reversed path copies the timestamps.
   */
  @Override
  public void clearCache() {
    reversedPath = null;
    timeBounds = null;
    super.clearCache();
  }

  @Override
  public List<ILcdCurve> getCurves() {
    return smoothCurves.getCurves();
  }

  public com.luciad.shape.ILcdPoint getStartPoint() {
    return smoothCurves.getStartPoint();
  }

  public com.luciad.shape.ILcdPoint getEndPoint() {
    return smoothCurves.getEndPoint();
  }

  public double getStartTangent2D() {
    return smoothCurves.getStartTangent2D();
  }

  public double getEndTangent2D() {
    return smoothCurves.getEndTangent2D();
  }

  public double getTangent2D(double parameter) {
    return smoothCurves.getTangent2D(parameter);
  }

  public double getLength2D(double startParameter, double endParameter) {
    return smoothCurves.getLength2D(startParameter, endParameter);
  }

  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint aFirst, com.luciad.shape.ILcdPoint aLast) {
    return smoothCurves.getLineSegmentIntersectionCount(aFirst, aLast);
  }

  public String getInterpolation() {
    return smoothCurves.getInterpolation();
  }

  /**
   * Returns the selected view point, not a curve point, so indices match the views.
   */
  @Override
  public com.luciad.shape.ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return getViewPoint(aIndex);
  }

  public void computePointSFCT(double aParameter, ILcd3DEditablePoint aResult) {
    smoothCurves.computePointSFCT(aParameter, aResult);
  }

  @Override
  public boolean canSetFeature(int featureIndex) {
    return features.canSetFeature(featureIndex);
  }

  @Override
  public Object getFeature(int featureIndex) {
    switch (featureIndex) {
      case TIMESTAMP_FEATURE:
        return getStartTimestamp();
      default:
        return features.getFeature(featureIndex);
    }
  }

  @Override
  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  /**
   * Writing the timestamp feature shifts every view by the difference. For example, a start of
   * 1000 ms set to 4000 ms moves each view 3000 ms later.
   */
  @Override
  public void setFeature(int featureIndex, Object feature) {
    switch (featureIndex) {
      case TIMESTAMP_FEATURE:
        setTimestamp((Date) feature, true);
        break;
      default:
        features.setFeature(featureIndex, feature);
    }
  }

  /**
   * Cached until clearCache. An empty path gets bounds built with no arguments; otherwise the
   * bounds run from the first view's begin to the last view's end.
   */
  @Override
  public ILcdTimeBounds getTimeBounds() {
    if (timeBounds == null) {
      if (getPointCount() == 0) {
        timeBounds = new ah();
      } else {
        timeBounds = new ah(getViewBegin(0), getViewEnd(getPointCount() - 1));
      }
    }

    return timeBounds;
  }

  /**
   * An empty path reports 0 rather than failing on view 0.
   */
  public long getBeginTime() {
    return getPointCount() == 0 ? 0 : getViewBegin(0);
  }

  public long getEndTime() {
    return getPointCount() == 0 ? 0 : getViewEnd(getPointCount() - 1);
  }

  @Override
  public void storeState(Map aBlackBox, ILcdModel aAlternateIconPainter) throws d {
    CameraPathPersistence.saveCameraPath(this, aAlternateIconPainter, "TLcyCameraPath.", aBlackBox);
  }

  @Override
  public void restoreState(Map aBlackBox, ILcdModel aAlternateIconPainter) throws d {
    CameraPathPersistence.loadCameraPath(this, aAlternateIconPainter, "TLcyCameraPath.", aBlackBox);
  }

  /**
   * Uses identity equality together with an identity hash, so two paths with the same content
   * remain distinct.
   */
  @Override
  public boolean equals(Object aObject) {
    return aObject == this;
  }

  @Override
  public synchronized int hashCode() {
    return System.identityHashCode(this);
  }

  @Override
  public String toString() {
    return getIdentifier();
  }

  /**
   * Casts feature 0, so storing a non-String identifier makes this call fail.
   */
  public String getIdentifier() {
    return (String) getFeature(0);
  }

  public void setIdentifier(String aIdentifier) {
    setFeature(0, aIdentifier);
  }

  /**
   * When views exist, the first view's timestamp takes precedence, so the stored feature only
   * matters for an empty path.
   */
  public Date getStartTimestamp() {
    return getPointCount() != 0 ? getViewTimestamp(0) : (Date) features.getFeature(TIMESTAMP_FEATURE);
  }

  public int setTimestampAndShift(Date aNewTimestamp) {
    return setTimestamp(aNewTimestamp, true);
  }

  /**
   * The delta is taken from the old start before the new value is stored. Returns the number of
   * views shifted, or 0 when no shift was requested.
   */
  public int setTimestamp(Date aNewTimestamp, boolean aShiftOtherViews) {
    long delta = aNewTimestamp.getTime() - getStartTimestamp().getTime();
    features.setFeature(TIMESTAMP_FEATURE, aNewTimestamp);
    return aShiftOtherViews ? shiftTimestamps(delta) : 0;
  }

  /**
   * Resizes the clone by appending zero points or removing points from the end until the counts
   * match. It then moves each point onto the source's selected view point and copies the views
   * model, features, view index and timestamp.
   */
  public static void copyPath(CameraPath aOriginalPath, CameraPath aClonedPath) {
    while (aOriginalPath.getPointCount() > aClonedPath.getPointCount()) {
      aClonedPath.insert3DPoint(aClonedPath.getPointCount(), 0, 0, 0);
    }
    while (aOriginalPath.getPointCount() < aClonedPath.getPointCount()) {
      aClonedPath.removePointAt(aClonedPath.getPointCount() - 1);
    }

    for (int i = 0; i < aOriginalPath.getPointCount(); i++) {
      ILcd3DEditablePoint point = aOriginalPath.getViewPoint(i);
      aClonedPath.move3DPoint(i, point.getX(), point.getY(), point.getZ());
    }
    CameraPathModelFactory.copy(aOriginalPath.getFactory(), aClonedPath.getFactory());

    copyFeatures(aOriginalPath, aClonedPath);

    // setViewIndex reads every view point into the curves again, so the clone's curves follow the
    // copied model.
    aClonedPath.setViewIndex(aOriginalPath.getViewIndex());
    aClonedPath.setTimestamp(aOriginalPath.getTimestamp());
    aClonedPath.clearCache();
  }

  /**
   * Copies by index through setFeature, so the timestamp feature goes through the shifting path.
   */
  public static void copyFeatures(CameraPath aOriginalPath, CameraPath aClonedPath) {
    for (int i = 0; i < aOriginalPath.getFeatureCount(); i++) {
      aClonedPath.setFeature(i, aOriginalPath.getFeature(i));
    }
  }

  public Date getViewTimestamp(int aIndex) {
    return getView(aIndex).getTimestamp();
  }

  /**
   * Sets the timestamp of the specified view to the given value.
   * Makes sure the modified timestamp doesn't change the order of the views : if
   * the new timestamp is newer than the timestamp of a following view,
   * the timestamp of the next (newer) view is bumped as well, so that it lies beyond
   * the modified camera view.
   * The modification is done recursively; e.g. if the following timestamp needs to be changed,
   * the next timestamp as well, and so on.
   *
   * @param aIndex     The index of the view to change.
   * @param aTimeStamp The new timestamp
   * @return The number of views that were adapted
   */
  public int updateViewTimestamp(int aIndex, Date aTimeStamp) {
    int count = 1;

    // INV : if the previous timestamp is newer than the new timestamp,
    //     : update the other timestamp first, so it lies older.
    if (aIndex != 0 && getViewEnd(aIndex - 1) > aTimeStamp.getTime()) {
      // Moves the previous view back by its duration, truncated to whole seconds with a minimum of
      // 1 s. For example, a new time of 10000 ms and a previous duration of 2.5 give 8000 ms. The
      // duration must be non-null because it is unboxed.
      Double duration = getViewDuration(aIndex - 1);
      count += updateViewTimestamp(aIndex - 1,
                                   new Date(aTimeStamp.getTime() - 1000 * (long) Math.max(1, duration)));
    }

    // If the next view begins less than this view's duration gap after the new time, it is pushed
    // to the new time plus that gap. For example, a new time of 10000 ms, a duration of 4 and a
    // next begin of 12000 ms move the next view to 14000 ms, which can cascade further.
    Double duration = getViewDuration(aIndex);
    if (aIndex != getPointCount() - 1 && (getViewBegin(aIndex + 1) -
                                          1000 * (long) Math.max(1, duration)) < aTimeStamp.getTime()) {
      count += updateViewTimestamp(aIndex + 1,
                                   new Date(aTimeStamp.getTime() + 1000 * (long) Math.max(1, duration)));
    }

    // The view is changed only after its neighbours have been pushed, and count adds up every view
    // the recursion touched.
    getView(aIndex).setTimestamp(aTimeStamp);
    clearCache();
    return count;
  }

  public Double getViewDuration(int aIndex) {
    return getView(aIndex).getDuration();
  }

  /**
   * Reapplying the view's own timestamp lets a longer duration push the following views.
   */
  public int setViewDuration(int aIndex, Double aDuration) {
    getView(aIndex).setDuration(aDuration);
    return updateViewTimestamp(aIndex, getViewTimestamp(aIndex));
  }

  /**
   * We maintain an identical camera path that uses the other camera view point of each view.
   * <p/>
   * NOTE that the reversed path is lazily initialized.
   *
   * @return the camera path in a different view (near plane center <-> far plane center)
   */
  public CameraPath getOtherPath() {
    // The other path is built on a fresh model, copied from this path, and then switched to the
    // other view index. Index 0 maps to 1, and any other index maps to 0.
    if (reversedPath == null) {
      reversedPath = new CameraPath(new CameraPathModelFactory());
      copyPath(this, reversedPath);
      reversedPath.setViewIndex(getViewIndex() == 0 ? 1 : 0);
    }

    return reversedPath;
  }

  public CameraView getView(int index) {
    return cameraViewPath.getView(index);
  }

  /**
   * Leaves aResult untouched when findPointIndex returns -1.
   */
  public void computeView(Date aTimeStamp, CameraView aResult) {
    int index = findPointIndex(aTimeStamp);
    if (index != -1) {
      CameraView view1 = getView(index);
      CameraView view2 = getView(index + 1);

      // With a duration, view1 is held until 100 ms before its end time. For example, if view1
      // ends at 5000 ms, it is held through 4900 ms, and later times before view2 begins are
      // interpolated.
      double margin = view1.getDuration() != 0 ? 100 : 0;

      com.luciad.shape.ILcdPoint eye;
      com.luciad.shape.ILcdPoint frustumCenter;
      double roll;

      if (view1.getTimeBounds().getEndTime() - margin >= aTimeStamp.getTime()) {
        eye = view1.getPoint(0);
        frustumCenter = view1.getPoint(1);
        roll = view1.getRoll();
      } else if (view2.getTimeBounds().getBeginTime() <= aTimeStamp.getTime()) {
        eye = view2.getPoint(0);
        frustumCenter = view2.getPoint(1);
        roll = view2.getRoll();
      } else {
        // Use camera path primary view to interpolate eye, and reversed camera path
        // to interpolate the frustum plane center.
        PointSequenceWrapper primary = new PointSequenceWrapper(0, 0, 0);
        // Bisects the curve parameter between the segment's end parameters until the interpolated
        // point's time is within 1 ms of aTimeStamp, the interval is narrower than 1e-10, or 1000
        // iterations have run. This relies on time increasing with the parameter.
        double startParam = getPointParameter(index);
        double min = startParam;
        double endParam = getPointParameter(index + 1);
        double max = endParam;
        double parameter = (min + max) / 2;
        computePointSFCT(parameter, primary);
        long diff = primary.getTimeBounds().getBeginTime() - aTimeStamp.getTime();
        int iterations = 1000;
        while (iterations-- > 0 && max - min > 1e-10 && Math.abs(diff) > 1) {
          // A positive diff means the point is later than requested, so the upper bound drops. For
          // example, on the range [0, 1] with a target of 5000 ms, a parameter of 0.5 giving 6000
          // ms sets max to 0.5 and the next parameter to 0.25.
          min = diff > 0 ? min : parameter;
          max = diff > 0 ? parameter : max;
          parameter = (min + max) / 2;

          computePointSFCT(parameter, primary);
          diff = primary.getTimeBounds().getBeginTime() - aTimeStamp.getTime();
        }

        PointSequenceWrapper reverse = new PointSequenceWrapper(0, 0, 0);
        // The frustum center comes from the other path at the parameter just found.
        getOtherPath().computePointSFCT(parameter, reverse);

        eye = primary;
        frustumCenter = reverse;
        roll = view1.getRoll();
        double nextRoll = view2.getRoll();

        // Unwraps roll so interpolation takes the short way in either direction; for example, 350
        // and 10 become -10 and 10.
        while (roll - nextRoll > 180) {
          roll -= 360;
        }
        while (nextRoll - roll > 180) {
          roll += 360;
        }

        // Interpolates the roll linearly by the parameter fraction. For example, going from -10 to
        // 10 at a fraction of 0.25 gives -5, so the result can fall below 0.
        roll += (nextRoll - roll) * ((parameter - startParam) / (endParam - startParam));
      }

      // The result always carries aTimeStamp, even when it holds view1 or view2.
      aResult.setPoint(0, eye);
      aResult.setPoint(1, frustumCenter);
      aResult.setRoll(roll);
      aResult.setTimestamp(aTimeStamp);
      aResult.clearCache();
    }
  }

  private long getViewBegin(int aIndex) {
    return getView(aIndex).getTimeBounds().getBeginTime();
  }

  private long getViewEnd(int aIndex) {
    return getView(aIndex).getTimeBounds().getEndTime();
  }

  /**
   * All target times are stored before any update because updateViewTimestamp can push neighbours.
   * For example, views at 0 and 5000 ms with a delta of 2000 become 2000 and 7000 ms. Returns the
   * number of views.
   */
  private int shiftTimestamps(long aDelta) {
    long[] _timestamps = new long[getPointCount()];

    for (int i = 0; i < _timestamps.length; i++) {
      _timestamps[i] = getViewTimestamp(i).getTime() + aDelta;
    }

    for (int i = 0; i < _timestamps.length; i++) {
      updateViewTimestamp(i, new Date(_timestamps[i]));
    }

    return _timestamps.length;
  }

}
