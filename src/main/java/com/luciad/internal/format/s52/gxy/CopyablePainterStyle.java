package com.luciad.internal.format.s52.gxy;

import com.luciad.view.gxy.ILcdGXYPainterStyle;

/**
 * This style can be copied.
 */
interface CopyablePainterStyle extends ILcdGXYPainterStyle {
  /**
   * Create a copy of this copyable element.
   *
   * @return A copy of this copyable element.
   */
  CopyablePainterStyle copy();
}
