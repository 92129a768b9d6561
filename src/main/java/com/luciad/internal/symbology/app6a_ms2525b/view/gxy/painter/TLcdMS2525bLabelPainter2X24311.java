package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter with the fixed label "(P)".
 * @see TLcdMS2525bLabelPainter2X2131
 */
class TLcdMS2525bLabelPainter2X24311 extends TLcdMS2525bLabelPainter2X2131 {
  public TLcdMS2525bLabelPainter2X24311() {
    // Only the fixed text differs; the placement comes from the superclass.
    super( "(P)" );
  }
}
