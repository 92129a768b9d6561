/*
 * Maps the owner's last mouse point to a pan offset between -300 and 300 on each axis.
 */
package com.luciad.view.lightspeed.javafx.navigationcontrols;

import com.luciad.internal.lightspeed.view.gesture.controller.ViewOffset;

class CompassPanOffsetProvider implements ViewOffset {
  private final double scale;
  final TLspFXCompassNavigationControl owner;

  CompassPanOffsetProvider(TLspFXCompassNavigationControl aOwner) {
    owner = aOwner;
    scale = 2.0 / owner.eastPoint.getX();
  }

  @Override
  public double getOffsetX() {
    // scale maps eastPoint's x to 2: with that x at 100, a mouse x of 75 gives 1.5, shifted to
    // 0.5, an offset of 150.
    return 300.0 * (Math.max(0.0, Math.min(owner.lastMousePoint.getX() * scale, 2.0)) - 1.0);
  }

  @Override
  public double getOffsetY() {
    return 300.0 * (Math.max(0.0, Math.min(owner.lastMousePoint.getY() * scale, 2.0)) - 1.0);
  }
}
