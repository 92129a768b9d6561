package com.luciad.internal.format.s52.gxy;

import com.luciad.view.gxy.ILcdGXYPainterStyle;

/**
 * This style can be duplicated.
 */
interface DuplicablePainterStyle extends ILcdGXYPainterStyle {
  /**
   * Create a duplicate of this duplicable element.
   *
   * @return A duplicate of this duplicable element.
   */
  DuplicablePainterStyle duplicate();
}
