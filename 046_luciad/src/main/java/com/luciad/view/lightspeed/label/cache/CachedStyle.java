package com.luciad.view.lightspeed.label.cache;

import com.luciad.view.lightspeed.style.BaseStyle;

/**
 * Style of the label for one specific zoom factor.
 */
class CachedStyle {
  private final BaseStyle style;
  /**
   * Scale the icon was painted at; getComponentStyle rebuilds the entry when it differs from the
   * current scale.
   */
  private final double scaleFactor;

  public CachedStyle(BaseStyle aStyle, double aScaleFactor) {
    style = aStyle;
    scaleFactor = aScaleFactor;
  }

  public BaseStyle getStyle() {
    return style;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }
}
