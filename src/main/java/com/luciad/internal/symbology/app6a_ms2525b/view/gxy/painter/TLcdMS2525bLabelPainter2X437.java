/*
 * Reuses TLcdMS2525bLabelPainter2X3114, passing the text FFA to its constructor.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bLabelPainter2X437 extends TLcdMS2525bLabelPainter2X3114 {

  public TLcdMS2525bLabelPainter2X437() {
    super("FFA");
  }

}
