package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.geom.Rectangle2D;

/**
 * MS2525b line label painter that places the second and third label on opposite sides of the line.
 */
class TLcdMS2525bLabelPainter2X312 extends TLcdMS2525bLineLabelPainter {

  /**
   * Returns the offset of the label with the given index. Labels 1 and 2 are placed on opposite
   * sides; their positions are swapped when reverted. Other labels use the default offset.
   */
  @Override
  protected double getVerticalOffset( Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert ) {
    if ( aLabelIndex == 1 ) {
      // The extra 15 keeps the label clear of the line on the far side, while the near side moves
      // by the text height alone; reverting swaps which label gets which side.
      return aRevert ? -aStringBounds.getHeight() : aStringBounds.getHeight() + 15;
    } else if ( aLabelIndex == 2 ) {
      return aRevert ? aStringBounds.getHeight() + 15 : -aStringBounds.getHeight();
    } else {
      return super.getVerticalOffset( aStringBounds, aLabelIndex, aRevert );
    }
  }


}
