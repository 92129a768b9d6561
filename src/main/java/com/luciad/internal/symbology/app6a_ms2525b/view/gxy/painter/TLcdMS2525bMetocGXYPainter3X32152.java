/*
 * Paints a polyline in black with a complex stroke that repeats a 12-point outline, 7 by 7, over a
 * one-pixel base stroke that uses the style's dash array.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Stroke;

class TLcdMS2525bMetocGXYPainter3X32152 extends TLcdMS2525bMetocGXYPolylinePainter {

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
      int[] x = new int[]{0, 0, 2, 5, 7, 7, 6, 6, 5, 2, 1, 1};
      int[] y = new int[]{0, 4, 7, 7, 4, 0, 0, 4, 6, 6, 4, 1};
      polygon = new Polygon(x, y, x.length);
      // Moving y by -3 turns the 0..7 range into -3..4, so the pattern straddles the line.
      polygon.translate(0, -3);
    }
    Stroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    // The stroke is built once and cached in fStroke, so the dash array is read only at that time.
    fStroke = new TLcdGXYComplexStroke(polygon, 7, simple_stroke, 3);
  }

}
