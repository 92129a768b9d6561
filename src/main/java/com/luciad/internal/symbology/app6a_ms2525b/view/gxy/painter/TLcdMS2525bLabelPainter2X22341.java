/*
 * Same area label as its parent, headed by "LOMEZ".
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bLabelPainter2X22341 extends TLcdMS2525bLabelPainter2X2231 {

  public TLcdMS2525bLabelPainter2X22341() {
    super("LOMEZ");
  }
}
