/*
 * Puts the 3D view into flight camera mode when its panel becomes active. It sets an eye-based
 * scale mode and installs a single flight camera controller, created once with a fixed low
 * acceleration and reused on every activation.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.controller.TLcdGLFlightCameraController;

class FlightCameraModeController implements Activatable{

  private ThreeDViewController viewController;
  private CameraControlPanel cameraPanel;
  private TLcdGLFlightCameraController flightController;
  private AddOnModel addOnModel;

  public FlightCameraModeController(CameraControlPanel aCameraControlPanel, ThreeDViewController aThreeDViewPanelController, AddOnModel aAddOnModel) {
    viewController = aThreeDViewPanelController;
    addOnModel = aAddOnModel;
    cameraPanel = aCameraControlPanel;
    // Registers this object with the panel, so it is activated and deactivated as the panel is
    // shown and hidden.
    cameraPanel.setPanelController(this);

    flightController = new TLcdGLFlightCameraController();
    flightController.setAcceleration(0.00001);
  }

  @Override
  public void activate() {
    // Scaling keeps the eye fixed rather than the reference, which suits a camera that flies from
    // its own position.
    viewController.setScaleMode(ILcdGLCamera.ScaleMode.SCALE_EYE_MAINTAIN_DISTANCE);
    addOnModel.getG4JView().setController(flightController);
  }

  @Override
  public void deactivate() {
  }
}
