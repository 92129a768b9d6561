package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Area label painter for a fixed text and the unique designation.
 */
class TLcdMS2525bLabelPainter2X2136 extends TLcdMS2525bLabelPainter2X2132 {

  public TLcdMS2525bLabelPainter2X2136() {
    // Only "EZ" is set; the second and third texts stay null.
    super("EZ");
  }
}
