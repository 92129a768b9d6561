/*
 * Configures the inherited painter with the text "FSA"; all layout and drawing come from the base.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bLabelPainter2X431 extends TLcdMS2525bLabelPainter2X2131 {
  public TLcdMS2525bLabelPainter2X431() {
    super( "FSA" );
  }
}
