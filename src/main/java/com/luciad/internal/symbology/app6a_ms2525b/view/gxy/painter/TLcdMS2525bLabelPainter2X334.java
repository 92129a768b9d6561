/*
 * Moves labels 1, 2, 4 and 5 of the line label painter to a fixed vertical offset of -5.0, and
 * leaves the other labels to the superclass.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.geom.Rectangle2D;

/**
 * LabelPainter for (2.X.3.3.4)
 */
class TLcdMS2525bLabelPainter2X334 extends TLcdMS2525bLineLabelPainter {

    @Override
    protected double getVerticalOffset(Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert) {
      if (aLabelIndex == 1 || aLabelIndex == 2 || aLabelIndex == 4 || aLabelIndex == 5) {
        return -5.0;
      }
      return super.getVerticalOffset(aStringBounds, aLabelIndex, aRevert);
    }
}
