/*
 * Constructs the TLcdMS2525bLabelPainter2X2231 painter with the fixed string "SHORADEZ".
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525cLabelPainter2X2232 extends TLcdMS2525bLabelPainter2X2231 {

  public TLcdMS2525cLabelPainter2X2232() {
    super("SHORADEZ");
  }
}
