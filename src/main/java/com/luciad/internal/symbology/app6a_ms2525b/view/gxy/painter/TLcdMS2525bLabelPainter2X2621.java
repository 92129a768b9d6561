package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed label "AO".
 * @see TLcdMS2525bLabelPainter2X2131
 */
class TLcdMS2525bLabelPainter2X2621 extends TLcdMS2525bLabelPainter2X2131 {
  public TLcdMS2525bLabelPainter2X2621() {
    // Only the fixed text differs; the placement comes from the superclass.
    super( "AO" );
  }
}
