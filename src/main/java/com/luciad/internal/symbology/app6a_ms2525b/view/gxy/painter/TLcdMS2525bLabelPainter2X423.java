/*
 * Uses TLcdMS2525bLabelPainter2X2125's layout with the fixed text "NFL".
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bLabelPainter2X423 extends TLcdMS2525bLabelPainter2X2125 {

  public TLcdMS2525bLabelPainter2X423() {
    super("NFL");
  }
}
