/*
 * Builds a red decorated stroke for a polyline symbol once, on the first getStroke call, and
 * returns that cached instance on every later call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Symbol drawn as a filled out half circle.
 */
class TLcdMS2525bMetocGXYPainter3X311321 extends TLcdMS2525bMetocGXYPolylinePainter {

  private Stroke fStroke;

  @Override
  protected Color getColor(ILinSymbologyStyle aStyle) {
    return Color.red;
  }

  @Override
  protected Stroke getStroke() {
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // define the half circle outline
    int x[] = {0, 12, 12, 11, 9, 7, 5, 3, 1, 0, 1, 2, 3, 5, 7, 9, 10, 11, 0};
    // The 19 points go out along an outer arc and back along an inner one a unit inside, so the
    // polygon covers a thin half-circle band, not a solid half disk.
    int y[] = {0, 0, 1, 3, 5, 6, 6, 5, 3, 1, 1, 3, 4, 5, 5, 4, 3, 1, 1};
    Polygon longHalfFilledArc = new Polygon(x, y, x.length);

    // define stroke items list
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    Shape ashape[] = {
        line, line, line, longHalfFilledArc,
        line, line, line
    };
    // Dashes pair with ashape by index: 3 per bar and 12 for the 12-wide arc, so one period is
    // 3+3+3+12+3+3+3 = 30 units.
    double adash[] = {
        3.0D, 3.0D, 3.0D, 12D,
        3D, 3.0D, 3D
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    fStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);
  }
}
