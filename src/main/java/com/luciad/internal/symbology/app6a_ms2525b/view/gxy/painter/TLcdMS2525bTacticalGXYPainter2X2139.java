/*
 * Variant of the 2X1P tactical painter with empty label text and a flipped label. Every arc is
 * flipped except the one from node 0 to node 2.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Graphics;

class TLcdMS2525bTacticalGXYPainter2X2139 extends ALcdMS2525bTacticalGXYPainter2X1P {

  @Override
  protected String getLabelText() {
    return "";
  }

  @Override
  protected boolean isLabelFlipped() {
    return true;
  }

  @Override
  protected boolean isArcFlipped( ALcdMS2525bGXYLineSegmentsPolylinePainter.Arc aArc ) {
    return !( aArc.getFromNodeIndex() == 0 && aArc.getToNodeIndex() == 2 );
  }

  @Override
  public int[] drawLabels(Graphics gg) throws TLcdOutOfBoundsException {
    // Nothing is drawn; the method returns half the symbol size minus 3 twice, e.g. size 40 gives
    // {17, 17}.
    int size = (int) (getStyle().getSizeSymbol() / 2f);
    return new int[]{size - 3, size - 3};
  }


}
