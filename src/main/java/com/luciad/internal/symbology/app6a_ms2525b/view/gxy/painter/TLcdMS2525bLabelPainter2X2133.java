package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Area label painter for a fixed text and the unique designation.
 */
class TLcdMS2525bLabelPainter2X2133 extends TLcdMS2525bLabelPainter2X2132 {

  public TLcdMS2525bLabelPainter2X2133() {
    // Only "EA" is set; the second and third texts stay null.
    super("EA");
  }
}
