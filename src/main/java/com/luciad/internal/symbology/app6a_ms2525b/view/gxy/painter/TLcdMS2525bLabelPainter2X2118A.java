package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Icon label painter with a single label layout.
 */
class TLcdMS2525bLabelPainter2X2118A extends ALcdMilitarySymbolIconLabelPainter {

  public TLcdMS2525bLabelPainter2X2118A() {
    // Only one layout is passed, unlike the two-layout painters.
    super(new VerticalStackLabelPainter());
  }
}
