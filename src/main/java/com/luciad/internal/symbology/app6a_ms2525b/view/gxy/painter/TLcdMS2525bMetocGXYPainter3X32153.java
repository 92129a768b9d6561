/*
 * Paints a polyline in black with a complex stroke that alternates two patterns: the 21 by 9
 * outline also used by the 3X32151 painter, and a 9 by 9 cross. Both are built on the first
 * getStroke call and kept in fStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

class TLcdMS2525bMetocGXYPainter3X32153 extends TLcdMS2525bMetocGXYPolylinePainter {

  private Stroke fStroke;

  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return Color.black;
  }

  @Override
  protected Stroke getStroke() {
    if (fStroke == null) {
      initStroke();
    }
    return fStroke;
  }

  private void initStroke() {
    Polygon polygon;
    {
      int[] x = new int[]{7, 14, 21, 21, 14, 7, 0, 0, 7, 7, 2, 2, 7, 14, 19, 19, 14, 7};
      int[] y = new int[]{0, 0, 3, 6, 9, 9, 6, 3, 0, 2, 3, 6, 7, 7, 6, 3, 2, 2};
      polygon = new Polygon(x, y, x.length);
      polygon.translate(0, -4);
    }
    Polygon cross;
    {
      int[] x = new int[]{1, 4, 7, 8, 5, 8, 7, 4, 1, 0, 3, 0};
      int[] y = new int[]{0, 3, 0, 1, 4, 7, 8, 5, 8, 7, 4, 1};
      cross = new Polygon(x, y, x.length);
      // The cross spans 0..8 in y, so moving it by -4 centres it at -4..4, in line with the
      // outline's -4..5.
      cross.translate(0, -4);
    }
    Shape[] shapes = new Shape[]{polygon, cross};
    Stroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    // The lengths are paired with the shapes by index, so the outline gets 27 and the cross gets
    // 14.
    fStroke = new TLcdGXYComplexStroke(shapes, new double[]{27, 14}, false, simple_stroke, 10);
  }

}
