/*
 * Models a camera view as a two-point lon-lat-height polyline: point 0 is the camera position,
 * point 1 gives the viewing direction, and a 2D up vector gives the roll. Yaw, pitch and roll are
 * derived lazily and cached, with NaN marking an empty cache; clearCache resets them together with
 * the cached time bounds. Moving or translating point 0 translates the whole view so that its
 * orientation is kept, while point 1 moves alone, and removing a point has no effect. A feature
 * array holds a start time and a duration, which together give the time bounds. Static helpers
 * copy one view into another in an order that respects the point-0 rule.
 */
package com.luciad.internal.lucy.addons.camerapath.shape;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.util.ILcd3DOrientationSettable;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

import java.util.Date;
import java.util.Map;

/**
 * <p>A shape describing a camera view. The view is defined by:</p>
 *
 * <ol>
 * <li> 1. The camera position (point 0)</li>
 * <li> 2. A second point, used to compute yaw and pitch (point 1)</li>
 * <li> 3. An up vector, used to compute roll</li>
 * </ol>
 *
 */
public class CameraView extends TLcdLonLatHeightPolyline implements UndoableState, ILcdTimeBounded, ILcd3DOrientationSettable, ILcdFeatured {

  /**
   * Tolerance for approximatelyEqual, which lets setters skip values that are already current.
   */
  private static final double EPSILON = 1e-6;

  /**
   * <p>Refers to the CameraPath a CameraView belongs to, together with
   * the index of the view within that path.</p>
   */
  public static class CameraPathReference {
    private CameraPath fCameraPath = null;
    /**
     * -1 marks no index; the only constructor overwrites both fields.
     */
    private int fCameraPathIndex = -1;

    public CameraPathReference(CameraPath aCameraPath, int aCameraPathIndex) {
      fCameraPath = aCameraPath;
      fCameraPathIndex = aCameraPathIndex;
    }

    public CameraPath getCameraPath() {
      return fCameraPath;
    }

    public int getCameraPathIndex() {
      return fCameraPathIndex;
    }
  }

  /**
   * Feature 0 is the start Date, defaulting to creation time; feature 1 is the duration,
   * defaulting to 0 seconds.
   */
  private TLcdFeatureArray fFeatures = new TLcdFeatureArray(new Object[]{new Date(), new TLcdISO19103Measure(0, TLcdUnitOfMeasureFactory.DURATION_SECONDS)});
  /**
   * Starts at (0,0), so the constructor's setUpVectorXY(0, 1) sees a change and applies it.
   */
  private ILcd2DEditablePoint fUpVector = new TLcdXYPoint();
  // The yaw, pitch, and roll are cached so they don't have to be recalculated each time they are requested.
  private double fYaw = Double.NaN;
  private double fPitch = Double.NaN;
  private double fRoll = Double.NaN;
  /**
   * Built on demand by getTimeBounds; null means it must be rebuilt.
   */
  private ILcdTimeBounds fTimeBounds = null;
  private CameraPathReference fCameraPathReference = null;

  public CameraView() {
    // Default view: camera at (0,0,0) looking toward (0,1,0), with up vector (0,1), which gives
    // yaw 0 and roll 0.
    insert3DPoint(0, 0.0, 0.0, 0.0);
    insert3DPoint(1, 0.0, 1.0, 0.0);
    setUpVectorXY(0, 1);
  }

  public CameraPathReference getCameraPathReference() {
    return fCameraPathReference;
  }

  public void setCameraPathReference(CameraPathReference aCameraPathReference) {
    fCameraPathReference = aCameraPathReference;
  }

  public void setPoint(int aIndex, ILcdPoint aPoint) {
    // An equal point is skipped; otherwise moving point 0 this way also shifts point 1.
    if (!aPoint.equals(getPoint(aIndex))) {
      move3DPoint(aIndex, aPoint.getX(), aPoint.getY(), aPoint.getZ());
    }
  }

  public void setUpVectorXY(double aX, double aY) {
    // Only a change beyond EPSILON in either coordinate clears the cached orientation and the
    // bounds.
    if (!approximatelyEqual(aX, fUpVector.getX()) || !approximatelyEqual(aY, fUpVector.getY())) {
      fUpVector.move2D(aX, aY);
      clearCache();
      invalidateBounds();
    }
  }

  public void setUpVector(ILcdPoint aPoint) {
    setUpVectorXY(aPoint.getX(), aPoint.getY());
  }

  public ILcdPoint getUpVector() {
    return fUpVector;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    if (aIndex == 0) {
      // Moving the camera position translates the whole view, keeping its orientation
      ILcdPoint point = getPoint(0);
      // Example: with point 0 at (4,50) and point 1 at (4,51), moving point 0 to (5,50) translates
      // by (1,0), leaving point 1 at (5,51).
      super.translate2D(aX - point.getX(), aY - point.getY());
    } else {
      super.move2DPoint(aIndex, aX, aY);
    }
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    if (aIndex == 0) {
      // Moving the camera position translates the whole view, keeping its orientation
      ILcdPoint point = getPoint(0);
      super.translate3D(aX - point.getX(), aY - point.getY(), aZ - point.getZ());
    } else {
      super.move3DPoint(aIndex, aX, aY, aZ);
    }
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    // Translating point 0 translates the whole view, as in move2DPoint.
    if (aIndex == 0) {
      super.translate2D(aDeltaX, aDeltaY);
    } else {
      super.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    }
  }

  @Override
  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    if (aIndex == 0) {
      super.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    } else {
      super.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
    }
  }

  /**
   * Points cannot be removed from a camera view, so this method does nothing.
   */
  @Override
  public void removePointAt(int aIndex) {
  }

  @Override
  public synchronized ILcdPoint getFocusPoint() {
    // Yaw and pitch are measured from this point toward point 1.
    return getPoint(0);
  }

  @Override
  public void clearCache() {
    // NaN makes each getter recompute from the points and the up vector on its next call.
    fYaw = Double.NaN;
    fPitch = Double.NaN;
    fRoll = Double.NaN;
    fTimeBounds = null;
    super.clearCache();
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return fFeatures.canSetFeature(aIndex);
  }

  @Override
  public Object getFeature(int aIndex) {
    return fFeatures.getFeature(aIndex);
  }

  @Override
  public int getFeatureCount() {
    return fFeatures.getFeatureCount();
  }

  @Override
  public void setFeature(int aIndex, Object aValue) {
    fFeatures.setFeature(aIndex, aValue);
    // Either feature can change the start time or the duration, so the time bounds are rebuilt on
    // the next request.
    fTimeBounds = null;
  }

  @Override
  public ILcdTimeBounds getTimeBounds() {
    if (fTimeBounds == null) {
      // Example: a start of t ms with a duration of 2.5 s gives bounds from t to t+2500; fractions
      // of a millisecond are truncated.
      long begin_time = getTime().getTime();
      long end_time = begin_time + (long) (getDuration() * 1000);
      fTimeBounds = new TLcdTimeBounds(begin_time, end_time);
    }
    return fTimeBounds;
  }

  @Override
  public void storeState(Map aMap, ILcdModel aSourceModel) throws UndoStateException {
    // Store and restore use the same key prefix, so a restore finds the entries that its store
    // wrote.
    UndoStateSupport.storeState(this, aSourceModel, "TLcyCameraView.", aMap);
  }

  @Override
  public void restoreState(Map aMap, ILcdModel aSourceModel) throws UndoStateException {
    UndoStateSupport.restoreState(this, aSourceModel, "TLcyCameraView.", aMap);
  }

  public double getOrientation() {
    return getYaw();
  }

  public void setOrientation(double aOrientation) {
    setYaw(aOrientation);
  }

  /**
   * Sets the yaw of this camera view in degrees.
   *
   * @param aAngle The angle that will be the yaw of this camera view, in degrees.
   */
  public void setYaw(double aAngle) {
    // A NaN cache never compares equal, so the first call after clearCache always repositions
    // point 1.
    if (!approximatelyEqual(fYaw, aAngle)) {
      // The geodesic distance to point 1 is kept, and point 1 is placed at that distance along the
      // new azimuth, written directly into point 1.
      double distance = TLcdEllipsoid.DEFAULT.geodesicDistance(getPoint(0), getPoint(1));
      TLcdEllipsoid.DEFAULT.geodesicPointSFCT(getPoint(0), distance, aAngle, (ILcd2DEditablePoint) getPoint(1));
      // The cache is cleared before fYaw is stored, because clearCache would otherwise reset it to
      // NaN; pitch and roll are then recomputed on demand.
      clearCache();
      fYaw = aAngle;
    }
  }

  public double getYaw() {
    if (Double.isNaN(fYaw)) {
      // forwardAzimuth2D gives radians; the cache and setYaw use degrees.
      fYaw = Math.toDegrees(TLcdEllipsoid.DEFAULT.forwardAzimuth2D(getPoint(0), getPoint(1)));
    }
    return fYaw;
  }

  public double getPitch() {
    if (Double.isNaN(fPitch)) {
      double distance = TLcdEllipsoid.DEFAULT.geodesicDistance(getPoint(0), getPoint(1));
      double height = getPoint(1).getZ() - getPoint(0).getZ();
      // Example: point 1 is 1000 m away along the ellipsoid and 1000 m higher, so the pitch is
      // atan2(1000, 1000) = 45 degrees.
      fPitch = Math.toDegrees(Math.atan2(height, distance));
    }
    return fPitch;
  }

  @Override
  public void setPitch(double aAngle) {
    if (!approximatelyEqual(fPitch, aAngle)) {
      double distance = TLcdEllipsoid.DEFAULT.geodesicDistance(getPoint(0), getPoint(1));
      // Inverse of getPitch: point 1 keeps its position, and its height becomes distance times
      // tan(angle) above point 0; 45 degrees at 1000 m puts it 1000 m higher.
      double height = distance * Math.tan(Math.toRadians(aAngle));
      move3DPoint(1, getPoint(1).getX(), getPoint(1).getY(), getPoint(0).getZ() + height);
      fPitch = aAngle;
    }
  }

  public double getRoll() {
    if (Double.isNaN(fRoll)) {
      // Measured from the up vector's y axis toward x: (0,1) gives 0 and (1,0) gives 90.
      fRoll = 90 - Math.toDegrees(Math.atan2(getUpVector().getY(), getUpVector().getX()));
    }
    return fRoll;
  }

  @Override
  public void setRoll(double aAngle) {
    if (!approximatelyEqual(fRoll, aAngle)) {
      double angle = Math.toRadians(aAngle);
      // (sin, cos) inverts getRoll, so setRoll(90) stores (1,0); fRoll is assigned afterwards
      // because setUpVectorXY clears the cache.
      setUpVectorXY(Math.sin(angle), Math.cos(angle));
      fRoll = aAngle;
    }
  }

  @Override
  public boolean equals(Object aObject) {
    // Identity equality, consistent with hashCode, so two views at the same positions are still
    // different objects.
    return aObject == this;
  }

  @Override
  public synchronized int hashCode() {
    return System.identityHashCode(this);
  }

  public Date getTime() {
    return (Date) getFeature(0);
  }

  public void setTime(Date aTime) {
    setFeature(0, aTime);
    fTimeBounds = null;
  }

  public Double getDuration() {
    // The value is converted to the unit's standard unit; getTimeBounds treats the result as
    // seconds.
    TLcdISO19103Measure measure = (TLcdISO19103Measure) getFeature(1);
    return measure.getUnitOfMeasure().convertToStandard(measure.doubleValue());
  }

  public void setDuration(Double aPauseDuration) {
    // The standard-unit value is converted back and stored in seconds.
    double measure = TLcdUnitOfMeasureFactory.DURATION_SECONDS.convertFromStandard(aPauseDuration);
    setFeature(1, new TLcdISO19103Measure(measure, TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    fTimeBounds = null;
  }

  public static void copyAll(CameraView aFromCameraView, CameraView aToCameraView) {
    copyPoints(aFromCameraView, aToCameraView);
    copyOrientation(aFromCameraView, aToCameraView);
    copyFeatures(aFromCameraView, aToCameraView);
    // Cleared last, so orientation values cached by the setters are recomputed from the copied
    // points.
    aToCameraView.clearCache();
  }

  public static void copyFeatures(CameraView aFromCameraView, CameraView aToCameraView) {
    for (int i = 0; i < aFromCameraView.getFeatureCount(); i++) {
      aToCameraView.setFeature(i, aFromCameraView.getFeature(i));
    }
  }

  public static void copyPoints(CameraView aFromCameraView, CameraView aToCameraView) {
    // Point 0 must be set first, because setting it translates the whole target view and would
    // displace an already copied point 1.
    aToCameraView.setPoint(0, aFromCameraView.getPoint(0));
    aToCameraView.setPoint(1, aFromCameraView.getPoint(1));
    aToCameraView.setUpVector(aFromCameraView.getUpVector());
  }

  public static void copyOrientation(CameraView aFromCameraView, CameraView aToCameraView) {
    // Yaw is set first so that setPitch computes the height from point 1's final position; roll
    // only changes the up vector.
    aToCameraView.setYaw(aFromCameraView.getYaw());
    aToCameraView.setPitch(aFromCameraView.getPitch());
    aToCameraView.setRoll(aFromCameraView.getRoll());
  }

  static boolean approximatelyEqual(double aValue1, double aValue2) {
    // True when the two values differ by at most EPSILON, and false whenever either is NaN; for
    // example, 10.0 and 10.0000005 count as equal.
    return aValue1 >= aValue2 - EPSILON && aValue1 <= aValue2 + EPSILON || aValue2 >= aValue1 - EPSILON && aValue2 <= aValue1 + EPSILON;
  }
}
