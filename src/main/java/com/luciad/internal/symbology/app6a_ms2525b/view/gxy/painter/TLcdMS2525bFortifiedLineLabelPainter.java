/*
 * Keeps the superclass vertical offset but widens it by 8 away from zero. For example, 10 becomes
 * 18 and -10 becomes -18, while 0 is returned unchanged.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.geom.Rectangle2D;

/**
 * Demo class to render labels on a MIL-STD-2525b Fortified line.
 */
class TLcdMS2525bFortifiedLineLabelPainter extends TLcdMS2525bLineLabelPainter {

  protected double getVerticalOffset(Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert) {
    double value = super.getVerticalOffset(aStringBounds, aLabelIndex, aRevert);
    if (value > 0d) {
      return value + 8;
    }
    if (value < 0d) {
      return value - 8;
    }
    return value;
  }
}
