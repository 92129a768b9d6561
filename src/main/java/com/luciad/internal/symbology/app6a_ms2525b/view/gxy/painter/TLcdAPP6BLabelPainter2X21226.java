/*
 * Passes "IFF ON" to TLcdMS2525bLabelPainter2X2124's constructor and inherits everything else.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6BLabelPainter2X21226 extends TLcdMS2525bLabelPainter2X2124 {

  public TLcdAPP6BLabelPainter2X21226() {
    super( "IFF ON" );
  }
}
