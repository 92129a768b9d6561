package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed text "TAI".
 */
class TLcdMS2525bLabelPainter2X2625 extends TLcdMS2525bLabelPainter2X2132 {



  public TLcdMS2525bLabelPainter2X2625() {
    // Reuses the parent's layout with only the fixed text changed.
    super( "TAI" );
  }

}
