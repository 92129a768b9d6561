package com.luciad.internal.format.s52.paint;

import com.luciad.view.gxy.GraphicsStyle;

/**
 * Extends a graphics style with the capability to return a derived one.
 *
 */
interface ChainableStyle extends GraphicsStyle {

  /**
   * Returns a derived instance.
   *
   * @return a derived instance
   */
  ChainableStyle derive();

}
