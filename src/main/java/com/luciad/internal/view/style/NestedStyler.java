package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * A {@code ILspStyler} that holds a nested {@code ILspStyler}.
 */
public interface NestedStyler extends ILspStyler {

  /**
   * Returns the nested styler.
   */
  ILspStyler unwrap();

}
