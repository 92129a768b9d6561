package com.luciad.internal.view.plot.layer;

import com.luciad.view.lightspeed.style.BaseStyle;
import com.luciad.view.lightspeed.style.composite.StyleTargetProvider;

import java.util.Collection;

/**
 * Encapsulates a collection of styles and their style target provider.
 */
class StyleSource {
  /**
   * Set once at construction; getStyles returns this same collection, not a copy.
   */
  private final Collection<BaseStyle> styles;
  private final StyleTargetProvider styleTargetProvider;

  StyleSource(Collection<BaseStyle> styles, StyleTargetProvider styleTargetProvider) {
    this.styles = styles;
    this.styleTargetProvider = styleTargetProvider;
  }

  public Collection<BaseStyle> getStyles() {
    return styles;
  }

  public StyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }
}
