/*
 * Passes "SA" to TLcdMS2525bLabelPainter2X2132's constructor and inherits everything else.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6BLabelPainter2X211329 extends TLcdMS2525bLabelPainter2X2132 {

  public TLcdAPP6BLabelPainter2X211329() {
    super("SA");
  }
}
