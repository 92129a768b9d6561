/*
 * Builds a purple decorated stroke for a polyline symbol once, on the first getStroke call, and
 * reuses it. Each period has a bar, a half-circle band, two bars, a hollow triangle and a bar.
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
 * Line with a non filled out triangle in the middle.
 */
class TLcdMS2525bMetocGXYPainter3X311331 extends TLcdMS2525bMetocGXYPolylinePainter {

  private Stroke fStroke;

  /**
   * Opaque RGB 161, 0, 255; getColor returns it regardless of the style argument.
   */
  private static final Color purpleColor = new Color(0xA1, 0x00, 0xFF);

  @Override
  protected Color getColor(ILinSymbologyStyle aStyle) {
    return purpleColor;
  }

  @Override
  protected Stroke getStroke() {
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // define a triangle
    int x[] = {7, 7, 12, 2,
               7, 7, 0, 14};
    int y[] = {14, 12, 1, 1,
               12, 14, 0, 0};
    // The eight points trace the 14-wide outer triangle and, through a slit at x = 7, an inner
    // triangle inset from it, so the polygon covers only a triangular band.
    Polygon triangle = new Polygon(x, y, x.length);

    // define the half circle outline
    x = new int[]{0, 12, 12, 11, 9, 7, 5, 3, 1, 0, 1, 2, 3, 5, 7, 9, 10, 11, 0};
    y = new int[]{0, 0, 1, 3, 5, 6, 6, 5, 3, 1, 1, 3, 4, 5, 5, 4, 3, 1, 1};
    Polygon longHalfFilledArc = new Polygon(x, y, x.length);

    // define stroke items list
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    Shape ashape[] = {
        line, longHalfFilledArc, line,
        line, triangle, line,
    };
    // Dashes match each shape's width (3, 12 and 14) and sum to 38 units per period.
    double adash[] = {
        3.0D, 12D, 3D,
        3.0D, 14D, 3D
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    fStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);
  }
}
