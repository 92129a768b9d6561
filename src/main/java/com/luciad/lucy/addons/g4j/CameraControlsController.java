/*
 * Keeps pitch, yaw and roll angle controls and a speed slider in two-way sync with the 3D view's
 * camera. It goes through an adapter that exposes the camera as pitch, yaw, roll and distance. The
 * constructor reads limits from optional Properties, seeds each control from the camera and only
 * then registers listeners. Every listener detaches its counterpart while it writes, so an update
 * in one direction is not echoed back. On activation it can first pull the camera reference down
 * to a fixed ground level, then sets a reference-based scale mode and installs a drag camera
 * controller on the view.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControl;
import com.luciad.internal.lucy.selection.worker.slider.SpeedSlider;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.TLcdGLCartesianFixedReferenceCameraAdapter;
import com.luciad.view.opengl.controller.TLcdGLDragCameraController;

import java.util.Properties;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.hiranabe.vecmath.Vector3d;

class CameraControlsController implements Activatable {

  private TLcdGLCartesianFixedReferenceCameraAdapter fCameraAdapter;
  private CameraSettingsView fCameraSettingsView;
  /**
   * Pushes camera changes into the controls. It is removed from the adapter while any control
   * listener writes to the camera.
   */
  private CameraToControlsListener fCameraListener = new CameraToControlsListener();
  private YawListener fYawListener = new YawListener();
  private RollListener fRollListener = new RollListener();
  private PitchListener fPitchListener = new PitchListener();
  private ZoomListener fZoomListener = new ZoomListener();
  private TLinAngleControl pitchControl;
  private TLinAngleControl yawControl;
  private TLinAngleControl rollControl;
  private SpeedSlider zoomControl;
  private ThreeDViewController fViewController;
  private AddOnModel fAddOnModel;
  /**
   * Scratch vector reused by computeUpVector on every call instead of allocating a new one.
   */
  private Vector3d upVector = new Vector3d();

  public CameraControlsController(CameraSettingsView aCameraControlPanel, ThreeDViewController aThreeDViewPanelController, AddOnModel aAddOnModel, Properties aSettings) {
    fAddOnModel = aAddOnModel;
    fCameraSettingsView = aCameraControlPanel;
    // Registers this object as the view's Activatable, so the view can call activate and
    // deactivate.
    fCameraSettingsView.setPanelController(this);

    pitchControl = fCameraSettingsView.getPitchControl();
    yawControl = fCameraSettingsView.getYawControl();
    rollControl = fCameraSettingsView.getRollControl();
    zoomControl = fCameraSettingsView.getSpeedControl();

    // The adapter wraps the camera the view holds at construction time. Reads and writes of pitch,
    // yaw, roll and distance all go through it.
    fCameraAdapter = new TLcdGLCartesianFixedReferenceCameraAdapter(fAddOnModel.getG4JView().getCamera());
    fCameraAdapter.addChangeListener(fCameraListener);

    fViewController = aThreeDViewPanelController;

    // First load settings and apply them to the gui components
    int minPitch = getIntSetting(aSettings, "InvMinPitch", -89);
    int maxPitch = getIntSetting(aSettings, "InvMaxPitch", 0);
    pitchControl.setMinimumAngle(minPitch);
    pitchControl.setMaximumAngle(maxPitch);
    // Each control is seeded from the camera before its listener is added, so the initial value is
    // not written back to the camera.
    pitchControl.setAngle(fCameraAdapter.getPitch());
    pitchControl.addChangeListener(fPitchListener);

    yawControl.setAngle(fCameraAdapter.getYaw());
    yawControl.addChangeListener(fYawListener);

    rollControl.setAngle(fCameraAdapter.getRoll());
    rollControl.addChangeListener(fRollListener);

    long minZoom = getLongSetting(aSettings, "MinZoom", 500);
    // With the Long.MAX_VALUE default, the distance has no practical upper bound unless "MaxZoom"
    // is configured.
    long maxZoom = getLongSetting(aSettings, "MaxZoom", Long.MAX_VALUE);
    int minZoomSpeed = getIntSetting(aSettings, "MinZoomSpeed", -500000);
    int maxZoomSpeed = getIntSetting(aSettings, "MaxZoomSpeed", 500000);
    zoomControl.setMaximum(maxZoom);
    zoomControl.setMinimum(minZoom);
    zoomControl.setMinSpeed(minZoomSpeed);
    zoomControl.setMaxSpeed(maxZoomSpeed);
    // The camera distance is truncated to a whole number for the slider; for example 1234.9
    // becomes 1234.
    zoomControl.setValue((long) fCameraAdapter.getDistance());
    zoomControl.addChangeListener(fZoomListener);
    zoomControl.setInverted(true);
  }

  // Implementation of Activatable

  @Override
  public void activate() {
    // The add-on model decides whether the reference is pulled down to ground level each time this
    // mode is activated.
    if (fAddOnModel.shouldKeepReferenceAboveGround()) {
      keepReferenceAboveGround();
    }

    // Scaling keeps the reference point fixed and preserves the distance, matching a camera that
    // orbits its reference.
    fViewController.setScaleMode(ILcdGLCamera.ScaleMode.SCALE_REFERENCE_MAINTAIN_DISTANCE);
    fAddOnModel.getG4JView().setController(new TLcdGLDragCameraController());
  }

  @Override
  public void deactivate() {

  }

  /**
   * Scratch vectors reused by computeUpVector; Z_AXIS is shared and never modified.
   */
  private Vector3d direction = new Vector3d();
  private Vector3d rightVector = new Vector3d();
  private static final Vector3d Z_AXIS = new Vector3d(0.0, 0.0, 1.0);

  // Sets an up vector perpendicular to the view direction, in the plane of the direction and the z axis
  private void computeUpVector(ILcdGLCamera aCamera) {
    ILcdPoint eye = aCamera.getEyePoint();
    ILcdPoint ref = aCamera.getReferencePoint();
    direction.set(ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ());
    direction.normalize();
    // The right vector is Z cross direction. If the view looks straight along the z axis it is
    // zero, so the Y axis is used as up vector.
    rightVector.cross(Z_AXIS, direction);
    if (rightVector.lengthSquared() == 0.0) {
      upVector.set(0.0, 1.0, 0.0);
    } else {
      // The up vector is direction × (Z × direction). For direction (1,0,0), right is (0,1,0) and
      // up is (0,0,1).
      upVector.cross(direction, rightVector);
    }
    aCamera.setUpVector(upVector.x, upVector.y, upVector.z);
  }

  /**
   * Moves a reference point that lies above the plane z=DEFAULT_GROUND_LEVEL along the view direction onto that plane,
   * then updates the up vector.
   */
  private void keepReferenceAboveGround() {
    // Fixed ground height the reference is moved onto. LARGE_XY_DISTANCE caps how far away
    // horizontally the new reference may lie, and EPSILON is the tolerance for treating the view
    // as level or rising.
    final double DEFAULT_GROUND_LEVEL = 2.0;
    final double LARGE_XY_DISTANCE = 30e6;
    final double EPSILON = 0.01;

    // Get the current camera, as well as the current reference and eye point
    ILcdGLCamera camera = fAddOnModel.getG4JView().getCamera();
    ILcdPoint ref = camera.getReferencePoint();
    ILcdPoint eye = camera.getEyePoint();

    // Compute the distance in the x,y plane from the current reference to the eye
    double dx = ref.getX() - eye.getX();
    double dy = ref.getY() - eye.getY();
    // Horizontal eye-to-reference distance, later used to scale the unit horizontal direction
    // dx/delta_xy, dy/delta_xy.
    double delta_xy = Math.sqrt(dx * dx + dy * dy);

    // Only move the reference when it lies above the default ground level
    if (ref.getZ() > DEFAULT_GROUND_LEVEL) {
      // Compute the new reference distance in the xy-plane so that the reference point will lie on the default ground level
      double new_delta_xy;
      // When the reference is at least EPSILON above the eye, the view is level or points upward,
      // so its line never reaches the ground. The reference is placed far away instead.
      if (ref.getZ() >= eye.getZ() + EPSILON) {
        new_delta_xy = LARGE_XY_DISTANCE;
      } else {
        // By similar triangles, an eye at z 1002 and a reference at z 502 lying 1000 away
        // horizontally give (1002-2)/(1002-502)*1000 = 2000, so the ground point is twice as far
        // away.
        new_delta_xy = (eye.getZ() - DEFAULT_GROUND_LEVEL) / (eye.getZ() - ref.getZ()) * delta_xy;
        new_delta_xy = Math.min(LARGE_XY_DISTANCE, new_delta_xy);
      }

      // Keeps the horizontal heading unchanged and only moves the reference along it to the new
      // distance.
      double new_ref_x = eye.getX() + new_delta_xy * dx / delta_xy;
      double new_ref_y = eye.getY() + new_delta_xy * dy / delta_xy;
      camera.setReferencePoint(new_ref_x, new_ref_y, DEFAULT_GROUND_LEVEL);
    }

    // The up vector is recomputed even when the reference was not moved.
    computeUpVector(camera);
  }

  /**
   * Returns the default when the Properties are null, the key is missing, the value is empty or it
   * is not an integer; for example "abc" yields aDefaultValue.
   */
  private int getIntSetting(Properties aSettings, String aKey, int aDefaultValue) {
    if (aSettings == null) {
      return aDefaultValue;
    }

    String property = aSettings.getProperty(aKey);
    if (property != null && !property.isEmpty()) {
      try {
        return Integer.parseInt(property);
      } catch (NumberFormatException e1) {
        return aDefaultValue;
      }
    }
    return aDefaultValue;
  }

  /**
   * Same fallback rules as getIntSetting, but parses a long, so values beyond the int range are
   * accepted.
   */
  private long getLongSetting(Properties aSettings, String aKey, long aDefaultValue) {
    if (aSettings == null) {
      return aDefaultValue;
    }

    String property = aSettings.getProperty(aKey);
    if (property != null && !property.isEmpty()) {
      try {
        return Long.parseLong(property);
      } catch (NumberFormatException e1) {
        return aDefaultValue;
      }
    }
    return aDefaultValue;
  }

  /**
   * Copies all four camera values into the controls. Each control's own listener is detached
   * around its setter, so the copy does not write back into the camera and loop.
   */
  private class CameraToControlsListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      double pitch = fCameraAdapter.getPitch();
      // Without this removal, setAngle would notify PitchListener, which would set the camera and
      // trigger this listener again.
      pitchControl.removeChangeListener(fPitchListener);
      pitchControl.setAngle(pitch);
      pitchControl.addChangeListener(fPitchListener);

      double yaw = fCameraAdapter.getYaw();
      yawControl.removeChangeListener(fYawListener);
      yawControl.setAngle(yaw);
      yawControl.addChangeListener(fYawListener);

      double roll = fCameraAdapter.getRoll();
      rollControl.removeChangeListener(fRollListener);
      rollControl.setAngle(roll);
      rollControl.addChangeListener(fRollListener);

      long zoom = (long) fCameraAdapter.getDistance();
      zoomControl.removeChangeListener(fZoomListener);
      zoomControl.setValue(zoom);
      zoomControl.addChangeListener(fZoomListener);
    }
  }

  private class PitchListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      // The camera listener is detached around the write so that the control is not reset from the
      // camera mid-drag. The same pattern is used for yaw, roll and zoom.
      fCameraAdapter.removeChangeListener(fCameraListener);
      fCameraAdapter.setPitch(pitchControl.getAngle());
      fCameraAdapter.addChangeListener(fCameraListener);
    }
  }

  private class YawListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      fCameraAdapter.removeChangeListener(fCameraListener);
      fCameraAdapter.setYaw(yawControl.getAngle());
      fCameraAdapter.addChangeListener(fCameraListener);
    }
  }

  private class RollListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      fCameraAdapter.removeChangeListener(fCameraListener);
      fCameraAdapter.setRoll(rollControl.getAngle());
      fCameraAdapter.addChangeListener(fCameraListener);
    }
  }

  private class ZoomListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e1) {
      fCameraAdapter.removeChangeListener(fCameraListener);
      // The slider value is passed straight to the adapter as the camera distance.
      long value = zoomControl.getValue();
      fCameraAdapter.setDistance(value);
      fCameraAdapter.addChangeListener(fCameraListener);
    }
  }
}
