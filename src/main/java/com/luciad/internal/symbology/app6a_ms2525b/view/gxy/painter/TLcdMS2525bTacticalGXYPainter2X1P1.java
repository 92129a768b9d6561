/*
 * Supplies the label "S", which is never flipped, to its base class, and flips every arc except
 * the one from node 0 to node 1.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bTacticalGXYPainter2X1P1 extends ALcdMS2525bTacticalGXYPainter2X1P {

  @Override
  protected String getLabelText() {
    return "S";
  }

  @Override
  protected boolean isLabelFlipped() {
    return false;
  }

  @Override
  protected boolean isArcFlipped(ALcdMS2525bGXYLineSegmentsPolylinePainter.Arc aArc) {
    return (aArc.getFromNodeIndex() != 0) || (aArc.getToNodeIndex() != 1);
  }
}
