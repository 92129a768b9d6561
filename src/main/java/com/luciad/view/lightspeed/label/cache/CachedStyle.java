package com.luciad.view.lightspeed.label.cache;

import com.luciad.view.lightspeed.style.ALspStyle;

/**
 * Style of the label for one specific zoom factor.
 */
class CachedStyle {
  private final ALspStyle style;
  /**
   * Scale the icon was painted at; getComponentStyle rebuilds the entry when it differs from the
   * current scale.
   */
  private final double scaleFactor;

  public CachedStyle(ALspStyle aStyle, double aScaleFactor) {
    style = aStyle;
    scaleFactor = aScaleFactor;
  }

  public ALspStyle getStyle() {
    return style;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }
}
