package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed labels "ASLT" and "PSN".
 * @see TLcdMS2525bLabelPainter2X2132
 */
class TLcdMS2525bLabelPainter2X2531 extends TLcdMS2525bLabelPainter2X2132 {
  public TLcdMS2525bLabelPainter2X2531() {
    // Two fixed texts are passed; the superclass places both of them.
    super( "ASLT", "PSN" );
  }
}
