package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter for the support action symbol.
 *
 */
class TLcdAPP6ATTA106LabelPainterSupport extends ALcdSymbologyLineArrowLabelPainter {

  public TLcdAPP6ATTA106LabelPainterSupport() {
    // set the text to display
    setLabel( "APP" );
  }

}
