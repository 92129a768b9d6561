/*
 * Same placement as the 2X12 painter, but the label moves a quarter rather than half of the
 * segment length.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bLabelPainter2X15 extends TLcdMS2525bLabelPainter2X12 {

  @Override
  protected double getVerticalOffsetFactor() {
    return 0.25;
  }
}
