package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed label "BRIDGEHEAD LINE".
 * @see TLcdMS2525bLabelPainter2X2125
 */
class TLcdMS2525bLabelPainter2X2614 extends TLcdMS2525bLabelPainter2X2125 {
  public TLcdMS2525bLabelPainter2X2614() {
    // Only the fixed text differs; placement and sizing come from the superclass.
    super( "BRIDGEHEAD LINE" );
  }
}
