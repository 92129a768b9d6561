/*
 * Supplies an anchored icon for navigation feedback by wrapping an anti-aliased navigate icon, and
 * fills static sine and cosine tables once at class load.
 */
package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.TLcdAnchoredIcon;
import com.luciad.internal.gui.TLinAntiAliasedIcon;
import com.luciad.internal.view.TLinNavigateIcon;

/**
 * Used for navigation
 */
class NavigateAnchoredIcon extends TLcdAnchoredIcon {

  private static final int CIRCLE_QUALITY = 32;
  private final static double[] sinTable = new double[CIRCLE_QUALITY];
  private final static double[] cosTable = new double[CIRCLE_QUALITY];

  static {
    for (int i = 0; i < CIRCLE_QUALITY; i++) {
      // The step is one thirty-second of a full turn, so i = 8 gives π/2, with sine 1 and cosine
      // 0.
      double angle = 2 * Math.PI * i / CIRCLE_QUALITY;
      sinTable[i] = Math.sin(angle);
      cosTable[i] = Math.cos(angle);
    }
  }

  public NavigateAnchoredIcon() {
    super(TLinAntiAliasedIcon.create(new TLinNavigateIcon()));
  }
}
