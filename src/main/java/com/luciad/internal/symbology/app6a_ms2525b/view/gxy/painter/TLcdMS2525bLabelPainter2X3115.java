package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Variant of {@link TLcdMS2525bLabelPainter2X3114} without a fixed text.
 */
class TLcdMS2525bLabelPainter2X3115 extends TLcdMS2525bLabelPainter2X3114 {

  public TLcdMS2525bLabelPainter2X3115() {
    // A null fixed text leaves slot 0 of the label array empty while the other three slots keep
    // their positions.
    super( null );
  }

}
