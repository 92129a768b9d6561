/*
 * Paints a polyline in black with a complex stroke of seven marks, three short bars, one tall bar
 * and three short bars, over a two-pixel base stroke. The stroke is built on the first getStroke
 * call and cached in fStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

class TLcdMS2525bMetocGXYPainter3X32162 extends TLcdMS2525bMetocGXYPolylinePainter {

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
    Polygon v_line;
    {
      int[] x = new int[]{0, 2, 2, 0};
      // The tall bar is 2 wide and 10 high, centred on the line at y -5..5.
      int[] y = new int[]{-5, -5, 5, 5};
      v_line = new Polygon(x, y, x.length);
    }
    Polygon h_line;
    {
      int[] x = new int[]{0, 3, 3, 0};
      // The short bar is 3 wide and 2 high, centred at y -1..1.
      int[] y = new int[]{-1, -1, 1, 1};
      h_line = new Polygon(x, y, x.length);
    }
    Stroke simple_stroke = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    Shape[] shapes = new Shape[]{h_line, h_line, h_line, v_line, h_line, h_line, h_line};
    // The numbers are paired with the shapes by index, so the tall bar gets 2 and each short bar
    // gets 3. The seven numbers add up to 20.
    double[] gaps = new double[]{3, 3, 3, 2, 3, 3, 3};
    fStroke = new TLcdGXYComplexStroke(shapes, gaps, false, simple_stroke, 5);
  }

}
