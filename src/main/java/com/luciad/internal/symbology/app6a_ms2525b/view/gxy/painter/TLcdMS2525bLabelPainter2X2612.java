package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed label "HOLDING LINE".
 * @see TLcdMS2525bLabelPainter2X2125
 */
class TLcdMS2525bLabelPainter2X2612 extends TLcdMS2525bLabelPainter2X2125 {
  public TLcdMS2525bLabelPainter2X2612() {
    // Only the fixed text differs; the placement comes from the superclass.
    super( "HOLDING LINE" );
  }
}
