package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed text "NAI".
 */
class TLcdMS2525bLabelPainter2X2624 extends TLcdMS2525bLabelPainter2X2132 {

  public TLcdMS2525bLabelPainter2X2624() {
    // Reuses the parent's layout with only the fixed text changed.
    super( "NAI" );
  }

}
