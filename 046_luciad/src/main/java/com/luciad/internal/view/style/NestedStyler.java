package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.composite.PaintRequest;

/**
 * A {@code PaintRequest} that holds a nested {@code PaintRequest}.
 */
public interface NestedStyler extends PaintRequest {

  /**
   * Returns the nested styler.
   */
  PaintRequest unwrap();

}
