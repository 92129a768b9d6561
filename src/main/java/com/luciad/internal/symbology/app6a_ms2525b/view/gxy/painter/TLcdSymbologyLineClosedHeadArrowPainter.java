/*
 * Draws a closed arrow head: an outer triangle with an inner triangle cut in, inset by MARGIN,
 * drawn 15 away.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Polygon;

class TLcdSymbologyLineClosedHeadArrowPainter extends ALcdSymbologyLineArrowPainter {

  private static final int MARGIN = 3;

  public TLcdSymbologyLineClosedHeadArrowPainter() {
  }

  @Override
  protected Polygon createArrowPolygon(int aSize) {
    // For aSize 20 the outer triangle runs (0,0),(0,20) to the tip (10,10), and the inner one runs
    // (3,6),(7,10),(3,14).
    int[] x = new int[]{0, 0, MARGIN, MARGIN, aSize / 2 - MARGIN, MARGIN, MARGIN, 0, 0, aSize / 2};
    int[] y = new int[]{0, aSize / 2, aSize / 2, 6, aSize / 2, aSize - 6, aSize / 2, aSize / 2, aSize, aSize / 2};
    return new Polygon(x, y, x.length);
  }

  @Override
  protected int getOffsetDistance() {
    return 15;
  }
}
