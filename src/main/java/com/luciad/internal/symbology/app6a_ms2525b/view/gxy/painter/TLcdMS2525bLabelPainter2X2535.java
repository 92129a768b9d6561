package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed label "OBJ".
 * @see TLcdMS2525bLabelPainter2X2131
 */
class TLcdMS2525bLabelPainter2X2535 extends TLcdMS2525bLabelPainter2X2131 {
  public TLcdMS2525bLabelPainter2X2535() {
    // Only the fixed text differs; the placement comes from the superclass.
    super( "OBJ" );
  }
}
