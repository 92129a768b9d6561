/*
 * Mirrors the ditch rule with a margin of 8. Indexes 2 and 4 shift when not reverted, and 1 and 5
 * shift when reverted.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.geom.Rectangle2D;

/**
 * <p/>
 * Demo class to render labels on a MIL-STD-2525b Anti Tank Wall line.
 */
class TLcdMS2525bAntitankWallLineLabelPainter extends TLcdMS2525bLineLabelPainter {

  @Override
  protected double getVerticalOffset(Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert) {
    // For example, a height of 12 gives -20 for index 1 and +20 for index 5. Every other case
    // falls through to the superclass.
    if (aLabelIndex == 1 && aRevert) {
      return -aStringBounds.getHeight() - 8;
    }
    if (aLabelIndex == 4 && !aRevert) {
      return aStringBounds.getHeight() + 8;
    }
    if (aLabelIndex == 2 && !aRevert) {
      return -aStringBounds.getHeight() - 8;
    }
    if (aLabelIndex == 5 && aRevert) {
      return aStringBounds.getHeight() + 8;
    }
    return super.getVerticalOffset(aStringBounds, aLabelIndex, aRevert);
  }
}
