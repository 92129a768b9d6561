package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter for the secure mobility action symbol.
 *
 */
class TLcdAPP6ATTA106LabelPainterSecure extends TLcdMS2525bLabelPainter2X2132 {

  protected TLcdAPP6ATTA106LabelPainterSecure() {
    // Fixed label text passed to the shared label painter.
    super( "SEC." );
  }
}
