/*
 * Paints a polyline in black with a complex stroke that repeats an 18-point closed outline, 21
 * wide and 9 tall, over a one-pixel base stroke. The stroke is built on the first getStroke call
 * and then kept in fStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Stroke;

class TLcdMS2525bMetocGXYPainter3X32151 extends TLcdMS2525bMetocGXYPolylinePainter {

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
      // Moving y by -4 turns the 0..9 range into -4..5, so the pattern straddles the line.
      polygon.translate(0, -4);
    }
    // If getStrokeDashArray returns null, the base stroke is solid. The dash array is read only
    // when the stroke is first built.
    Stroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    fStroke = new TLcdGXYComplexStroke(polygon, 27, simple_stroke, 10);
  }

}
