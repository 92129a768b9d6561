/*
 * Works like TLcdMS2525bLabelPainter2X12 except the vertical offset factor is always zero.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bLabelPainter2X1J extends TLcdMS2525bLabelPainter2X12{

  @Override
  protected double getVerticalOffsetFactor() {
    return 0.;
  }
}
