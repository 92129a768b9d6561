package com.luciad.view.lightspeed.javafx.navigationcontrols;

import com.luciad.internal.lightspeed.view.gesture.controller.ViewOffset;

/**
 * A function that calculates an offset for the view during a pan operation.
 */
class PanOffsetProvider implements ViewOffset {
  final TLspFXPanNavigationControl owner;

  PanOffsetProvider(TLspFXPanNavigationControl aOwner) {
    owner = aOwner;
  }

  @Override
  public double getOffsetX() {
    // Reads the owner's offset on every call, so the pan follows the drag live. The offset is null
    // before the first press.
    return 300.0 * owner.getNormalizedOffset().x;
  }

  @Override
  public double getOffsetY() {
    return 300.0 * owner.getNormalizedOffset().y;
  }
}
