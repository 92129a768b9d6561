package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.TLcdImageIcon;

import java.awt.Point;

/**
 * An icon drawing a focus spot, anchored at its center
 */
class FocusSpotIcon extends TLcdImageIcon implements ILcdAnchoredIcon {

  /**
   * Creates the icon
   */
  FocusSpotIcon() {
    super("images/icons/focus_spot.png");
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // Half the width and height place the anchor at the icon center; with integer division, odd
    // sizes round down.
    aPointSFCT.setLocation(getIconWidth() / 2, getIconHeight() / 2);
  }

}
