package com.luciad.internal.view.plot.layer;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.StyleTargetProvider;

import java.util.Collection;

/**
 * Encapsulates a collection of styles and their style target provider.
 */
class StyleSource {
  /**
   * Set once at construction; getStyles returns this same collection, not a copy.
   */
  private final Collection<ALspStyle> styles;
  private final StyleTargetProvider styleTargetProvider;

  StyleSource(Collection<ALspStyle> styles, StyleTargetProvider styleTargetProvider) {
    this.styles = styles;
    this.styleTargetProvider = styleTargetProvider;
  }

  public Collection<ALspStyle> getStyles() {
    return styles;
  }

  public StyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }
}
