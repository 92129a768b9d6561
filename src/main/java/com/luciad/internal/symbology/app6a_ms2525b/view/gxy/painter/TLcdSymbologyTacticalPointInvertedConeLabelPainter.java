package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * A label painter that paints the labels of an inverted cone tactical point symbol.
 */
class TLcdSymbologyTacticalPointInvertedConeLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

  /**
   * Row layout is delegated to TwoRowLabelPainter.
   */
  public TLcdSymbologyTacticalPointInvertedConeLabelPainter() {
    super(new TwoRowLabelPainter());
  }
}
