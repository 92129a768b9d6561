package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * A label painter for aviation points.
 */
class TLcdSymbologyAviationPointLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

  /**
   * Differs from the cross and general action point label painters only in its layout.
   */
  public TLcdSymbologyAviationPointLabelPainter() {
    super(new MilitaryLabelLayout());
  }
}
