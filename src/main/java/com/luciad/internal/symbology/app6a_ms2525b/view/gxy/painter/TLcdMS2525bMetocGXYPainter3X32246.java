/*
 * Draws a black line with a plain 2-pixel round-capped dash pattern; the stroke is created on the
 * first getStroke call and cached in fStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Stroke;

class TLcdMS2525bMetocGXYPainter3X32246 extends TLcdMS2525bMetocGXYPolylinePainter {
  Stroke fStroke;

  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return Color.BLACK;
  }

  @Override
  protected Stroke getStroke() {
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;  
  }

  private void createStroke() {
    int[] x = new int[]{0, 3, 3, 0};
    int[] y = new int[]{-1, -1, 1, 1};
    Polygon arrow = new Polygon(x, y, x.length);
    // The pattern repeats every 69 pixels: one 30-pixel dash followed by three 5-pixel dashes,
    // with a 6-pixel gap after each.
    BasicStroke simple_stroke = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{30, 6, 5, 6, 5, 6, 5, 6}, 0);
    fStroke = simple_stroke;
  }
}
