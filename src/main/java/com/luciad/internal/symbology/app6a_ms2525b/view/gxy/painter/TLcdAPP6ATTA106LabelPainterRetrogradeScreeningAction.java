package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter for the retrograde screening action symbol.
 *
 */
class TLcdAPP6ATTA106LabelPainterRetrogradeScreeningAction extends ALcdSymbologyLineArrowLabelPainter {

  /**
   * The line arrow label painter draws this fixed text.
   */
  public TLcdAPP6ATTA106LabelPainterRetrogradeScreeningAction() {
    // set the text to display
    setLabel( "JAL." );
  }

}
