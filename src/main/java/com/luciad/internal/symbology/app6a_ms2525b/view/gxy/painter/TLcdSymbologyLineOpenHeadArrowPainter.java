/*
 * Draws an open V-shaped arrow head whose arms are MARGIN thick.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Polygon;

class TLcdSymbologyLineOpenHeadArrowPainter extends ALcdSymbologyLineArrowPainter {

  private static final int MARGIN = 3;

  public TLcdSymbologyLineOpenHeadArrowPainter() {
  }

  @Override
  protected Polygon createArrowPolygon(int aSize) {
    int size = aSize;
    // For size 20 the outline runs (0,0),(0,3),(7,10),(0,17),(0,20) to the tip (10,10).
    int[] x = new int[]{0, 0, size / 2 - MARGIN, 0, 0, size / 2};
    int[] y = new int[]{0, MARGIN, size / 2, size - MARGIN, size, size / 2};
    return new Polygon(x, y, x.length);
  }

}
