package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter for the support area action symbol.
 *
 */
class TLcdAPP6ATTA106LabelPainterSupportArea extends TLcdMS2525bLabelPainter2X2132 {

  protected TLcdAPP6ATTA106LabelPainterSupportArea() {
    // Fixed label text passed to the shared label painter.
    super( "SA" );
  }
}
