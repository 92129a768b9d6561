package com.luciad.view.lightspeed.k.c;

import java.util.Collection;

/**
 * A Styler that exposes the toggleable styles it can use.
 */
public interface ListableStyler extends Styler {

  /**
   * Returns a collection of all styles that this ListableStyler can return.
   *
   * @return a collection of all styles.
   */
  Collection<ToggleableStyle> getStyles();
}
