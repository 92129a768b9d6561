/*
 * Shifts chosen labels of a line symbol up or down by the text height plus 8, picking the labels
 * by index and by whether the line is reverted. Every other label keeps the vertical offset from
 * the parent line label painter.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.geom.Rectangle2D;

/**
 * A line label painter that offsets some of the labels of the fence line symbol.
 */
class TLcdMS2525bOffsetFenceLineLabelPainter extends TLcdMS2525bLineLabelPainter {
  @Override
  protected double getVerticalOffset( Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert ) {
    if ( aLabelIndex == 1 && !aRevert ) {
      // With a string height of 12 this gives 20, and the mirrored cases below give -20.
      return aStringBounds.getHeight() + 8;
    } else if ( aLabelIndex == 4 && aRevert ) {
      return -aStringBounds.getHeight() - 8;
    } else if ( aLabelIndex == 2 && aRevert ) {
      return aStringBounds.getHeight() + 8;
    } else if ( aLabelIndex == 5 && !aRevert ) {
      return -aStringBounds.getHeight() - 8;
    } else {
      return super.getVerticalOffset( aStringBounds, aLabelIndex, aRevert );
    }
  }
}
