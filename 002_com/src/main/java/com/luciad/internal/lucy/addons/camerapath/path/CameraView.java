/*
 * Camera setting made of two 3D points: point 0 is the eye and point 1 sets the viewing direction.
 * A separate 2D focus position encodes roll, and a two-slot feature array holds a start date and a
 * duration. Yaw, pitch and roll are computed lazily from the geometry and cached, and so are the
 * time bounds. clearCache discards all of them, so every geometry change must be followed by it.
 * Setters compare against the cached angle with a 1e-6 tolerance and skip work when the value is
 * unchanged.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.ah;
import com.luciad.shape.b.T;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.Date;
import java.util.Map;

/**
 * Defines the settings of the camera in the {@code CameraPath}
 * A camera view consists of:
 * <ul>
 * <li>The current eye location.</li>
 * <li>The focus location.</li>
 * <li>The current date and time when the eye arrives in the given location.</li>
 * <li>The number of seconds as display duration for this location, as a {@code double}.</li>
 * </ul>
 */
public class CameraView extends T implements com.luciad.internal.samples.common.m.c, ILcdTimeBounded, ILcdFeatured, com.luciad.util.i {

  /**
   * Tolerance used by almostEqual for both angles and focus coordinates.
   */
  private static final double EPSILON = 1e-6;
  /**
   * Feature 0 is the start Date, set to the creation time. Feature 1 is the duration measure,
   * starting at 0.0.
   */
  private TLcdFeatureArray features = new TLcdFeatureArray(new Object[]{new Date(), new TLcdISO19103Measure(0.0, com.luciad.util.iso19103.m.VjX)});
  private ILcd2DEditablePoint focusPoint = new TLcdXYPoint();
  /**
   * NaN marks an angle as not yet computed. It also makes almostEqual fail, so the first setter
   * call always applies.
   */
  private double yaw = Double.NaN;
  private double pitch = Double.NaN;
  private double roll = Double.NaN;
  private ILcdTimeBounds timeBounds = null;
  private CameraPathLocation pathLocation = null;

  public CameraView() {
    // Both points start at the same height, one unit apart, giving a level view with pitch 0.
    insert3DPoint(0, 0.0, 0.0, 0.0);
    insert3DPoint(1, 0.0, 1.0, 0.0);
    // Focus (0, 1) gives roll 90 - 90 = 0.
    setFocusPosition(0.0, 1.0);
  }

  /** Returns the location of this view in a camera path */
  public CameraPathLocation getPathLocation() {
    return pathLocation;
  }
  /** Sets the location of this view in a camera path */
  public void setPathLocation(CameraPathLocation aPathLocation) {
    pathLocation = aPathLocation;
  }


  /**
   * Moving only when the point differs avoids a needless move and the cache clearing that follows
   * it.
   */
  public void setPointIfChanged(int idx, com.luciad.shape.ILcdPoint point) {
    if (!point.equals(getPoint(idx))) {
      move3DPoint(idx, point.getX(), point.getY(), point.getZ());
    }
  }

  /**
   * Updates the focus of the camera point.
   * <p>Internally, this method simply delegates to <code>focusPoint.move2D(aX, aY);</code>, with the exception
   * that no updates to the focus point are done when <code>aX</code> and <code>aY</code> have not changed.</p>
   *
   * @param aX the new location of the focus point: x
   * @param aY the new location of the focus point: y
   */
  public void setFocusPosition(double aX, double aY) {
    if (!almostEqual(aX, focusPoint.getX()) || !almostEqual(aY, focusPoint.getY())) {
      focusPoint.move2D(aX, aY);
      clearCache();
      invalidateBounds();
    }
  }

  public void setFocusFrom(com.luciad.shape.ILcdPoint aModel) {
    setFocusPosition(aModel.getX(), aModel.getY());
  }

  public com.luciad.shape.ILcdPoint getFocusPosition() {
    return focusPoint;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    // Moving the eye shifts the whole view by the eye's offset, so point 1 keeps its position
    // relative to the eye.
    if (aIndex == 0) {
      com.luciad.shape.ILcdPoint center = getPoint(0);
      super.translate2D(aX - center.getX(), aY - center.getY());
    }
    else {
      super.move2DPoint(aIndex, aX, aY);
    }
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    if (aIndex == 0) {
      com.luciad.shape.ILcdPoint center = getPoint(0);
      super.translate3D(aX - center.getX(), aY - center.getY(), aZ - center.getZ());
    }
    else {
      super.move3DPoint(aIndex, aX, aY, aZ);
    }
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    if (aIndex == 0) {
      super.translate2D(aDeltaX, aDeltaY);
    }
    else {
      super.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    }
  }

  @Override
  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    if (aIndex == 0) {
      super.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    }
    else {
      super.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
    }
  }

  @Override
  public void removePointAt(int aIndex) {
  }

  @Override
  public synchronized com.luciad.shape.ILcdPoint getFocusPoint() {
    return getPoint(0);
  }

  @Override
  public void clearCache() {
    yaw = Double.NaN;
    pitch = Double.NaN;
    roll = Double.NaN;
    // Time bounds are cleared too, so the next getTimeBounds call rebuilds them from the date and
    // duration.
    timeBounds = null;
    super.clearCache();
  }

  @Override
  public boolean canSetFeature(int index) {
    return features.canSetFeature(index);
  }

  @Override
  public Object getFeature(int index) {
    return features.getFeature(index);
  }

  @Override
  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  @Override
  public void setFeature(int index, Object value) {
    features.setFeature(index, value);
    // Features 0 and 1 feed the time bounds, so any feature change drops the cached value.
    timeBounds = null;
  }

  @Override
  public ILcdTimeBounds getTimeBounds() {
    if (timeBounds == null) {
      long start = getDate().getTime();
      // The duration in seconds becomes milliseconds, and the cast truncates the fraction. For
      // example, a duration of 2.5 gives an end 2500 ms after the start.
      long end = start + (long) (getDuration() * 1000.0);
      timeBounds = new ah(start, end);
    }
    return timeBounds;
  }

  @Override
  public void storeState(Map aStateMap, com.luciad.model.ILcdModel aModelContext) throws com.luciad.internal.samples.common.m.d {
    // The key prefix keeps this view's entries apart from others in the shared state map.
    CameraPathPersistence.saveCameraView(this, aModelContext, "TLcyCameraView.", aStateMap);
  }

  @Override
  public void restoreState(Map aStateMap, com.luciad.model.ILcdModel aModelContext) throws com.luciad.internal.samples.common.m.d {
    CameraPathPersistence.loadCameraView(this, aModelContext, "TLcyCameraView.", aStateMap);
  }

  public double getOrientation() {
    return getYaw();
  }

  public void setOrientation(double aData) {
    setYaw(aData);
  }

  public void setYaw(double aYaw) {
    if (!almostEqual(this.yaw, aYaw)) {
      double distance = com.luciad.geodesy.l.lLD.n(getPoint(0), getPoint(1));
      // Point 1 is repositioned from the eye using the current eye-to-point value and the new yaw.
      // clearCache then wipes the old angles, and the yaw is stored only afterwards so it stays
      // cached.
      com.luciad.geodesy.l.lLD.a(getPoint(0), distance, aYaw, (ILcd2DEditablePoint) getPoint(1));
      clearCache();
      this.yaw = aYaw;
    }
  }

  public double getYaw() {
    if (Double.isNaN(yaw)) {
      yaw = Math.toDegrees(com.luciad.geodesy.l.lLD.o(getPoint(0), getPoint(1)));
    }
    return yaw;
  }

  public double getPitch() {
    if (Double.isNaN(pitch)) {
      double distance = com.luciad.geodesy.l.lLD.n(getPoint(0), getPoint(1));
      // atan2 of the height difference over the horizontal value gives degrees. For example, 100
      // up over 100 gives 45.
      pitch = Math.toDegrees(Math.atan2(getPoint(1).getZ() - getPoint(0).getZ(), distance));
    }
    return pitch;
  }

  public void setPitch(double aPitch) {
    if (!almostEqual(this.pitch, aPitch)) {
      // For a 45 degree pitch, tan gives 1, so point 1 is raised by the full horizontal value
      // above the eye's height.
      double dz = com.luciad.geodesy.l.lLD.n(getPoint(0), getPoint(1)) * Math.tan(Math.toRadians(aPitch));
      move3DPoint(1, getPoint(1).getX(), getPoint(1).getY(), getPoint(0).getZ() + dz);
      this.pitch = aPitch;
    }
  }

  /**
   * Returns the roll angle in degrees.
   * @return the roll angle in degrees.
   */
  public double getRoll() {
    if (Double.isNaN(roll)) {
      // The focus position (x, y) maps to roll 90 - atan2(y, x). For example, (0, 1) gives 0 and
      // (1, 0) gives 90.
      roll = 90.0 - Math.toDegrees(Math.atan2(getFocusPosition().getY(), getFocusPosition().getX()));
    }
    return roll;
  }

  /**
   * Sets the roll angle in degrees.
   * @param aRoll the roll angle in degrees.
   */
  public void setRoll(double aRoll) {
    if (!almostEqual(this.roll, aRoll)) {
      double radians = Math.toRadians(aRoll);
      // setFocusPosition clears the cache, which resets roll, so the roll is assigned after this
      // call. Roll 90 gives focus (1, 0), which getRoll maps back to 90.
      setFocusPosition(Math.sin(radians), Math.cos(radians));
      this.roll = aRoll;
    }
  }

  @Override
  public boolean equals(Object aObj) {
    // Identity equality keeps distinct views with identical settings apart as map keys and in
    // lookups.
    return aObj == this;
  }

  @Override
  public synchronized int hashCode() {
    return System.identityHashCode(this);
  }

  public Date getDate() {
    return (Date) getFeature(0);
  }

  public void setDate(Date aDate) {
    setFeature(0, aDate);
    timeBounds = null;
  }

  public Double getDuration() {
    TLcdISO19103Measure d = (TLcdISO19103Measure) getFeature(1);
    return d.mn().R(d.doubleValue());
  }

  public void setDuration(Double aDuration) {
    double sc = com.luciad.util.iso19103.m.VjX.S(aDuration);
    setFeature(1, new TLcdISO19103Measure(sc, com.luciad.util.iso19103.m.VjX));
    timeBounds = null;
  }

  public static void copyFrom(CameraView aSource, CameraView aDestination) {
    // Positions are copied before orientation so that the angle setters work from the copied
    // points. The final clearCache makes every derived value recompute from the result.
    copyPositions(aSource, aDestination);
    copyOrientation(aSource, aDestination);
    copyFeatures(aSource, aDestination);
    aDestination.clearCache();
  }

  public static void copyFeatures(CameraView aSource, CameraView aDestination) {
    for (int i = 0; i < aSource.getFeatureCount(); i++) {
      aDestination.setFeature(i, aSource.getFeature(i));
    }
  }

  public static void copyPositions(CameraView aSource, CameraView aDestination) {
    aDestination.setPointIfChanged(0, aSource.getPoint(0));
    aDestination.setPointIfChanged(1, aSource.getPoint(1));
    aDestination.setFocusFrom(aSource.getFocusPosition());
  }

  public static void copyOrientation(CameraView aSource, CameraView aDestination) {
    aDestination.setYaw(aSource.getYaw());
    aDestination.setPitch(aSource.getPitch());
    aDestination.setRoll(aSource.getRoll());
  }

  static boolean almostEqual(double aValue1, double aValue2) {
    // The two clauses are symmetric, so either one alone decides the result. The comparison is
    // inclusive: 1.0 and 1.0000005 count as equal. Any NaN operand gives false.
    return (aValue1 >= aValue2 - EPSILON && aValue1 <= aValue2 + EPSILON) || (aValue2 >= aValue1 - EPSILON && aValue2 <= aValue1 + EPSILON);
  }
}
