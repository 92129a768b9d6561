package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * A label painter for tactical points drawn as a cross.
 */
class TLcdSymbologyCrossTacticalPointLabelPainter extends ALcdMilitarySymbolIconLabelPainter {
  /**
   * Uses the message layout, unlike the military layout used for aviation points.
   */
  public TLcdSymbologyCrossTacticalPointLabelPainter() {
    super(new MessageLabelLayout());
  }
}
