package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed label "RL".
 * @see TLcdMS2525bLabelPainter2X2125
 */
class TLcdMS2525bLabelPainter2X2613 extends TLcdMS2525bLabelPainter2X2125 {
  public TLcdMS2525bLabelPainter2X2613() {
    // Only the fixed text differs; the placement comes from the superclass.
    super( "RL" );
  }
}
