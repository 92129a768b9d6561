/*
 * Keeps the pitch, yaw, roll and altitude controls of a CameraSettingsPanel and the GL camera in
 * step, in both directions. Control listeners change the camera with the camera listener removed.
 * The camera listener, attached only while active, writes camera values into the controls with the
 * control listeners removed; this mutual muting stops a change from bouncing back. The control
 * listeners live from construction until dispose, and activate also installs the flight controller
 * and the scale mode on the view.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.glmap.gui.DoubleSlider;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.TLcdGLCartesianFixedReferenceCameraAdapter;
import com.luciad.view.opengl.controller.TLcdGLFlightCameraController;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * Ties the fly-through camera panel to the camera of the 3D view: the pitch, yaw and roll controls turn the camera
 * around its reference point, the altitude slider sets the height of the eye (moving the reference point along), and
 * camera changes are shown in the controls while the panel is active. Activating it makes the view fly with the
 * flight camera controller.
 */
class FlyThroughController implements Activatable {

  private final CameraSettingsPanel fPanel;
  private final ThreeDViewController fViewController;
  private final AddOnModel fAddOnModel;
  private final TLcdGLCartesianFixedReferenceCameraAdapter fCameraAdapter;
  private final TLcdGLFlightCameraController fFlightController = new TLcdGLFlightCameraController();
  private final ChangeListener fCameraListener = new CameraToControlsListener();
  /**
   * The control listeners are kept in fields so that CameraToControlsListener and dispose can
   * remove the very instances that were added.
   */
  private final ChangeListener fPitchListener = e -> withoutCameraListener(() -> cameraAdapter().setPitch(getPanel().getPitchControl().getAngle()));
  private final ChangeListener fYawListener = e -> withoutCameraListener(() -> cameraAdapter().setYaw(getPanel().getYawControl().getAngle()));
  private final ChangeListener fRollListener = e -> withoutCameraListener(() -> cameraAdapter().setRoll(getPanel().getRollControl().getAngle()));
  private final PropertyChangeListener fAltitudeListener = new AltitudeListener();
  /**
   * Whether fCameraListener is attached to the adapter; withoutCameraListener checks it before
   * reattaching.
   */
  private boolean fActive;

  FlyThroughController(CameraSettingsPanel aPanel, ThreeDViewController aViewController, AddOnModel aAddOnModel,
                       Properties aSettings) {
    fPanel = aPanel;
    fViewController = aViewController;
    fAddOnModel = aAddOnModel;
    fPanel.setPanelController(this);
    // The adapter wraps the view's camera; pitch, yaw and roll are read and set through it, and
    // its change events drive fCameraListener.
    fCameraAdapter = new TLcdGLCartesianFixedReferenceCameraAdapter(aAddOnModel.getG4JView().getCamera());
    fPanel.getPitchControl().addChangeListener(fPitchListener);
    fPanel.getYawControl().addChangeListener(fYawListener);
    fPanel.getRollControl().addChangeListener(fRollListener);
    fPanel.getAltitudeSlider().addPropertyChangeListener("value", fAltitudeListener);
  }

  private TLcdGLCartesianFixedReferenceCameraAdapter cameraAdapter() {
    return fCameraAdapter;
  }

  private CameraSettingsPanel getPanel() {
    return fPanel;
  }

  @Override
  public void activate() {
    if (!fActive) {
      fActive = true;
      fCameraAdapter.addChangeListener(fCameraListener);
      // Fires the camera listener once by hand, so the controls show the current camera at once
      // instead of after the next camera change.
      fCameraListener.stateChanged(new ChangeEvent(this));
    }
    // The eye stays fixed while scaling, which suits flying from the eye position.
    fViewController.setScaleMode(ILcdGLCamera.ScaleMode.SCALE_EYE_MAINTAIN_DISTANCE);
    // The scale mode and controller are set on every call, even when already active; deactivate
    // restores neither.
    fAddOnModel.getG4JView().setController(fFlightController);
  }

  @Override
  public void deactivate() {
    if (fActive) {
      fActive = false;
      fCameraAdapter.removeChangeListener(fCameraListener);
    }
  }

  /**
   * Deactivates and removes the control listeners; after this the panel's controls no longer drive
   * the camera.
   */
  public void dispose() {
    deactivate();
    fPanel.getPitchControl().removeChangeListener(fPitchListener);
    fPanel.getYawControl().removeChangeListener(fYawListener);
    fPanel.getRollControl().removeChangeListener(fRollListener);
    fPanel.getAltitudeSlider().removePropertyChangeListener("value", fAltitudeListener);
  }

  private void withoutCameraListener(Runnable aCameraChange) {
    fCameraAdapter.removeChangeListener(fCameraListener);
    try {
      aCameraChange.run();
    } finally {
      // Reattached only while active, so a control change made while inactive does not start
      // camera-to-controls updates.
      if (fActive) {
        fCameraAdapter.addChangeListener(fCameraListener);
      }
    }
  }

  /**
   * Shows the camera in the controls, muting each control's own listener while its value is set.
   */
  private class CameraToControlsListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent aEvent) {
      // Each setter is bracketed by removing and re-adding that control's listener, so showing the
      // camera does not write the value back into it.
      fPanel.getPitchControl().removeChangeListener(fPitchListener);
      fPanel.getPitchControl().setAngle(fCameraAdapter.getPitch());
      fPanel.getPitchControl().addChangeListener(fPitchListener);
      fPanel.getYawControl().removeChangeListener(fYawListener);
      fPanel.getYawControl().setAngle(fCameraAdapter.getYaw());
      fPanel.getYawControl().addChangeListener(fYawListener);
      fPanel.getRollControl().removeChangeListener(fRollListener);
      fPanel.getRollControl().setAngle(fCameraAdapter.getRoll());
      fPanel.getRollControl().addChangeListener(fRollListener);
      DoubleSlider altitude = fPanel.getAltitudeSlider();
      altitude.removePropertyChangeListener("value", fAltitudeListener);
      // The slider shows the Z of the view camera's eye point, read from the camera directly
      // rather than through the adapter.
      altitude.setValue(fAddOnModel.getG4JView().getCamera().getEyePoint().getZ());
      altitude.addPropertyChangeListener("value", fAltitudeListener);
    }
  }

  /**
   * Moves the eye (and the reference point along) to the altitude of the slider.
   */
  private class AltitudeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      withoutCameraListener(() -> {
        ILcdGLCamera camera = fAddOnModel.getG4JView().getCamera();
        ILcdPoint eye = camera.getEyePoint();
        ILcdPoint ref = camera.getReferencePoint();
        // Both points shift by the same dz, which keeps the view direction: with the eye at Z
        // 1000, the reference at Z 200 and the slider at 1500, dz is 500 and they move to 1500 and
        // 700.
        double dz = fPanel.getAltitudeSlider().getValue() - eye.getZ();
        // With changes collected, the eye and reference moves take effect together in
        // applyCollectedChanges.
        camera.setCollectChanges(true);
        camera.setEyePoint(eye.getX(), eye.getY(), eye.getZ() + dz);
        camera.setReferencePoint(ref.getX(), ref.getY(), ref.getZ() + dz);
        camera.applyCollectedChanges();
      });
    }
  }
}
