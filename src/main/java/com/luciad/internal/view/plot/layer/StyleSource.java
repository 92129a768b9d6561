/*
 * Holds, in final fields, a style collection and the target provider used with it, read through
 * getters. The collection reference is returned as it was passed in, so callers share one
 * collection.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;

/**
 * Encapsulates a collection of styles and their style target provider.
 */
class StyleSource {
  private final Collection<ALspStyle> styles;
  private final ALspStyleTargetProvider styleTargetProvider;

  StyleSource(Collection<ALspStyle> styles, ALspStyleTargetProvider styleTargetProvider) {
    this.styles = styles;
    this.styleTargetProvider = styleTargetProvider;
  }

  public Collection<ALspStyle> getStyles() {
    return styles;
  }

  public ALspStyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }
}
