package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * A label painter for general action points.
 */
class TLcdSymbologyGeneralActionPointLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

  /**
   * Uses the symbol layout; everything else comes from the base painter.
   */
  public TLcdSymbologyGeneralActionPointLabelPainter() {
    super(new SymbolLabelLayout());
  }
}
