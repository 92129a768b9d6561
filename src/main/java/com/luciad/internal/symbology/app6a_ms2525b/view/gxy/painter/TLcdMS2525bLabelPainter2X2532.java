package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed label "ATK".
 * @see TLcdMS2525bLabelPainter2X2132
 */
class TLcdMS2525bLabelPainter2X2532 extends TLcdMS2525bLabelPainter2X2132 {
  public TLcdMS2525bLabelPainter2X2532() {
    // A single text is passed here, unlike the two-text variant.
    super( "ATK" );
  }
}
