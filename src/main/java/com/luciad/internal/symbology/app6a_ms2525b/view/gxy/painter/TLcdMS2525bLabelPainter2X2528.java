package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed label "PLD".
 * @see TLcdMS2525bLabelPainter2X2125
 */
class TLcdMS2525bLabelPainter2X2528 extends TLcdMS2525bLabelPainter2X2125 {
  public TLcdMS2525bLabelPainter2X2528() {
    // Only the fixed text differs; the placement comes from the superclass.
    super( "PLD" );
  }
}
