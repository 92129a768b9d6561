package com.luciad.internal.lucy.addons.g4j.camera;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements a control laws which adjusts the near and far camera planes according to the observer's altitude
 * and distance to the scene's center.
 */
class CameraRangeAdjuster implements ChangeListener {

  static final double MIN_NEAR = 1;
  static final double MIN_FAR = 40e6; // The circumference of the earth at the equator is about 40E6.
  static final double MAX_FAR = 1e9;

  private ILcdGLCamera camera;
  private boolean keepReferenceAboveGround;
  private boolean autoRange;

  // For example, if this is in meters, then all the values in the camera
  // are in meters when calculating the near and far distances
  private double unitOfMeasure;

  /**
   * When keepReferenceAboveGround is true,
   * the camera's reference point is kept higher up in the air if it's located underneath zero altitude.
   * The reference point is located between the camera's eyepoint and the scene's center,
   * and therefore constrains how close the observer can approach the scene's center.
   * This ensures we can get out of the terrain if we end up inside.
   * <p/>
   * When the camera's eye is below this altitude, the control is not active.
   */
  private static final double MIN_EYE_Z_FOR_CONSTRAINT = 2;

  public CameraRangeAdjuster(double aUnitOfMeasure, ILcdGLCamera aCamera) {
    camera = aCamera;
    unitOfMeasure = aUnitOfMeasure;
  }

  public boolean getAutoRange() {
    return autoRange;
  }

  public void setAutoRange(boolean aOn) {

    // One listener registration serves both autoRange and keepReferenceAboveGround, so it is added
    // only when neither was on and removed only when the other is off. The flag must be updated
    // after this check, because the check reads the old value.
    if (aOn) {
      if (!getAutoRange() && !getKeepReferenceAboveGround()) {
        camera.addChangeListener(this);
      }
    } else {
      if (getAutoRange() && !getKeepReferenceAboveGround()) {
        camera.removeChangeListener(this);
      }
    }

    autoRange = aOn;

    // Update the range immediately.
    if (getAutoRange()) {
      applyAdjustments(camera);
    }
  }

  public boolean getKeepReferenceAboveGround() {
    return keepReferenceAboveGround;
  }

  /**
   * Prevents the camera's reference point from "going" below the ground.
   * This adds a change listener to the camera,
   * which is called whenever the camera is changed.
   */
  public void setKeepReferenceAboveGround(boolean aOn) {

    // Mirrors setAutoRange: the shared listener is added or removed only when the other flag is
    // off, so it is never registered twice nor dropped while still needed.
    if (aOn) {
      if (!getKeepReferenceAboveGround() && !getAutoRange()) {
        camera.addChangeListener(this);
      }
    } else {
      if (getKeepReferenceAboveGround() && !getAutoRange()) {
        camera.removeChangeListener(this);
      }
    }

    keepReferenceAboveGround = aOn;

    if (getKeepReferenceAboveGround()) {
      applyAdjustments(camera);
    }
  }

  /**
   * The eye's distance to the origin is multiplied by this value
   * to get the far distance.
   */
  public double getFarScale() {
    return farScale;
  }

  /**
   * The eye's distance to the origin is multiplied by this value
   * to get the far distance.
   */
  public void setFarScale(double aZScaleForFar) {
    farScale = aZScaleForFar;
  }

  /**
   * @return The absolute value of the eye's Z coordinate is multiplied by this value
   * to get the near distance.
   */
  public double getNearScale() {
    return nearScale;
  }

  /**
   * The absolute value of the eye's Z coordinate is multiplied by this value
   * to get the near distance.
   */
  public void setNearScale(double aZScaleForNear) {
    nearScale = aZScaleForNear;
  }

  private double nearScale = .05; // 0.05
  private double farScale = 5; // 5

  private double toMetres(double aViewMeasure) {
    return aViewMeasure * unitOfMeasure;
  }

  private double fromMetres(double aMeasureInMeter) {
    return aMeasureInMeter / unitOfMeasure;
  }

  public void stateChanged(ChangeEvent e) {

    ILcdGLCamera camera = (ILcdGLCamera) e.getSource();
    // The listener is removed while adjusting, because the adjustments change the camera and would
    // otherwise call this method again without end.
    camera.removeChangeListener(this);

    applyAdjustments(camera);

    camera.addChangeListener(this);
  }


  public void applyAdjustments(ILcdGLCamera aCamera) {

    // Make sure the following call to setEyePoint() is considered an "adjust" operation.
    // The camera's own state will be restored after calling setEyePoint().
    boolean was_adjusting = aCamera.isAdjusting();
    // Changes are collected so that the reference and near/far updates reach listeners as one
    // change when applyCollectedChanges runs.
    aCamera.setAdjusting(true);

    aCamera.setCollectChanges(true);

    if (keepReferenceAboveGround) {
      constrainReference(aCamera);
    }

    if (autoRange) {
      adjustNearFar(aCamera);
    }

    // Setting the eye point to its own value marks the camera changed even when neither adjustment
    // ran, so the collected changes are applied.
    aCamera.setEyePoint(aCamera.getEyePoint());

    aCamera.setCollectChanges(false);
    aCamera.applyCollectedChanges();

    // Restore the original "adjusting" state.
    aCamera.setAdjusting(was_adjusting);
  }

  /**
   * Adjusts the far and near depth values in the given camera, based on the camera's current position.
   */
  public void adjustNearFar(ILcdGLCamera aCamera) {

    // The near/far calculations are done in meters.

    ILcdPoint eye = aCamera.getEyePoint();

    double eyeX = toMetres(eye.getX());
    double eyeY = toMetres(eye.getY());
    double eyeZ = toMetres(eye.getZ());

    // Near is |eyeZ| times nearScale in metres, never below MIN_NEAR; e.g. an eye at 10000 m with
    // scale 0.05 gives a near of 500 m, and an eye at 4 m gives 1 m.
    aCamera.setNear(fromMetres(Math.max(Math.abs(eyeZ) * nearScale, MIN_NEAR)));

    double eye_distance = Math.sqrt(eyeX * eyeX + eyeY * eyeY + eyeZ * eyeZ);
    // Far is the eye's distance to the origin times farScale, clamped to [MIN_FAR, MAX_FAR]; e.g.
    // a distance of 20e6 m times 5 gives 100e6 m, and a distance of 1e6 m gives MIN_FAR.
    double far = Math.max(MIN_FAR, eye_distance * farScale);
    aCamera.setFar(fromMetres(Math.min(far, MAX_FAR)));
  }

  /**
   * Sets both the near clip plane and the far clip plane at the given depth in meters.
   */
  public void setDepthRange(double aNear, double aFar, ILcdGLCamera aCamera) {

    ILcdGLCamera camera = aCamera;

    ILcdPoint eye = camera.getEyePoint();

    double eyeX = toMetres(eye.getX());
    double eyeY = toMetres(eye.getY());
    double eyeZ = toMetres(eye.getZ());

    // Fix depth of front clip plane, by setting the near scale factor.
    double target_scale_for_near = aNear / Math.abs(eyeZ);
    nearScale = target_scale_for_near;

    // Fix depth of back clip plane, by setting the far scale factor.
    double eye_distance = Math.sqrt(eyeX * eyeX + eyeY * eyeY + eyeZ * eyeZ);
    // Back-solves farScale so that, at the current eye position, the far plane lands at aFar
    // before the clamping in adjustNearFar.
    double target_scale_for_far = aFar / eye_distance;
    farScale = target_scale_for_far;

    // Adjust the near and far planes to accommodate the range passed in by the user.
    // This round of adjustments will ensure the near and far planes will at least
    // be at the distances requested.

    camera.removeChangeListener(this);

    adjustNearFar(camera);

    camera.addChangeListener(this);
  }

  /**
   * Limits how far the camera's reference point can move toward the ground.
   */
  public void constrainReference(ILcdGLCamera aCamera) {

    // The reference point should always remain between the eyepoint and the scene center point.

    ILcdPoint eye = aCamera.getEyePoint();
    ILcdPoint ref = aCamera.getReferencePoint();

    double eyeX = toMetres(eye.getX());
    double eyeY = toMetres(eye.getY());
    double eyeZ = toMetres(eye.getZ());
    double refX = toMetres(ref.getX());
    double refY = toMetres(ref.getY());
    double refZ = toMetres(ref.getZ());

    // The constraint is inactive while the eye is below MIN_EYE_Z_FOR_CONSTRAINT, so the line from
    // the eye down to z = 1 m always has a crossing.
    if (eyeZ >= MIN_EYE_Z_FOR_CONSTRAINT) {

      // If the reference point is below the target, project it onto the plane at a crit height.
      double target_z = 1;
      if (refZ < target_z) {
        // Fraction of the eye-to-reference line at which z reaches target_z; e.g. eyeZ 101 and
        // refZ -99 give (1-101)/(-99-101) = 0.5, the midpoint.
        double line_fraction = (target_z - eyeZ) / (refZ - eyeZ);

        double target_x = line_fraction * (refX - eyeX) + eyeX;
        double target_y = line_fraction * (refY - eyeY) + eyeY;

        aCamera.setReferencePoint(fromMetres(target_x), fromMetres(target_y), fromMetres(target_z));
      }
    }
  }
}
