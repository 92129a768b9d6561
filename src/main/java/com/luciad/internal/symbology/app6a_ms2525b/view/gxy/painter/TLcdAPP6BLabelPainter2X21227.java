/*
 * Passes "IFF OFF" to TLcdMS2525bLabelPainter2X2124's constructor and inherits everything else.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6BLabelPainter2X21227 extends TLcdMS2525bLabelPainter2X2124 {

  public TLcdAPP6BLabelPainter2X21227() {
    super( "IFF OFF" );
  }
}
