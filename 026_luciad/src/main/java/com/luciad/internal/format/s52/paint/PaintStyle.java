package com.luciad.internal.format.s52.paint;

import com.luciad.internal.format.s52.StyledPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;

/**
 * A shape painter usable as the styled painter of the S52 painters.
 *
 */
class PaintStyle extends TLcdGXYShapePainter implements StyledPainter {

  /**
   * Each constructor only forwards to the matching ShapePainter constructor; this class adds no
   * state.
   */
  PaintStyle() {
  }

  PaintStyle(String aResourceName) {
    super(aResourceName);
  }

  PaintStyle(int aMaxNativeLineWidth) {
    super(aMaxNativeLineWidth);
  }

  PaintStyle(String aResourceName, int aMaxNativeWidth) {
    super(aResourceName, aMaxNativeWidth);
  }
}
