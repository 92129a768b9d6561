/*
 * Rotation animation for the non-dynamic compass mode, built on the control's animator, rotation
 * center and view. Its yaw and pitch speeds are the pan direction's x and y times 60, read on
 * every call.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.internal.lightspeed.view.camera.gesture.rotation.AbstractViewAnimation;

class CompassRotateSpeedProvider extends AbstractViewAnimation {
  final CompassPanControl control;

  public CompassRotateSpeedProvider(CompassPanControl control) {
    super( control.animator, control.panVector, control.view );
    this.control = control;
  }

  @Override
  public double getYawSpeed() {
    return control.getPanDirection().x * 60.0;
  }

  @Override
  public double getPitchSpeed() {
    return control.getPanDirection().y * 60.0;
  }
}
