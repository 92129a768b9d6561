/*
 * Moves four label cases a string height plus 17 away from the line. Indexes 1 and 5 move when not
 * reverted; 2 and 4 move when reverted.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.geom.Rectangle2D;

/**
 * <p/>
 * Demo class to render labels on a MIL-STD-2525b Anti Tank Ditch line.
 */
class TLcdMS2525bAntitankDitchLineLabelPainter extends TLcdMS2525bLineLabelPainter {

  @Override
  protected double getVerticalOffset(Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert) {
    // For example, a height of 12 gives +29 for index 1 and -29 for index 5. Every other case uses
    // the superclass offset.
    if (aLabelIndex == 1 && !aRevert) {
      return aStringBounds.getHeight() + 17;
    }
    if (aLabelIndex == 4 && aRevert) {
      return -aStringBounds.getHeight() - 17;
    }
    if (aLabelIndex == 2 && aRevert) {
      return aStringBounds.getHeight() + 17;
    }
    if (aLabelIndex == 5 && !aRevert) {
      return -aStringBounds.getHeight() - 17;
    }
    return super.getVerticalOffset(aStringBounds, aLabelIndex, aRevert);
  }
}
