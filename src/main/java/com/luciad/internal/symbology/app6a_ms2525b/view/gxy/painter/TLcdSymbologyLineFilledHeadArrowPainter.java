/*
 * Draws a solid triangular arrow head in black whatever the style color, using the painter's line
 * stroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Stroke;

class TLcdSymbologyLineFilledHeadArrowPainter extends ALcdSymbologyLineArrowPainter {

  private static final Color FILL_COLOR = Color.black;

  public TLcdSymbologyLineFilledHeadArrowPainter() {
  }

  @Override
  protected Stroke getStroke() {
    return lineStroke;
  }

  @Override
  protected Color getColor(ILinSymbologyStyle symbologyStyle) {
    return FILL_COLOR;
  }

  @Override
  protected Polygon createArrowPolygon(int aSize) {
    // The base lies on x = 0 and the tip at half the size; aSize 20 gives (0,0), (0,20) and
    // (10,10).
    int[] x = new int[]{0, 0, aSize / 2};
    int[] y = new int[]{0, aSize, aSize / 2};
    return new Polygon(x, y, x.length);
  }
}
