/*
 * Supplies pan offsets for the dynamic compass mode, each one the control's current pan direction
 * scaled by 300, so the pan follows the pointer while the animation runs.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.internal.lightspeed.view.gesture.controller.ViewOffset;

class CompassPanSpeedProvider implements ViewOffset {
  final CompassPanControl control;

  CompassPanSpeedProvider(final CompassPanControl control) {
    this.control = control;
  }

  @Override
  public double getOffsetX() {
    return 300.0 * control.getPanDirection().x;
  }

  @Override
  public double getOffsetY() {
    return 300.0 * control.getPanDirection().y;
  }
}
