package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Line with a filled out triangle in the middle.
 */
class TLcdMS2525bMetocGXYPainter3X31133 extends TLcdMS2525bMetocGXYPolylinePainter {

  Stroke fStroke;

  /**
   * Purple shared by all parts of this symbol; getColor ignores the style passed in.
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
    int x[] = {0, 7, 14};
    int y[] = {0, 14, 0};
    Polygon triangle = new Polygon(x, y, x.length);

    // define the half circle outline
    x = new int[]{0, 12, 11, 9, 7, 5, 3, 1};
    y = new int[]{0, 0, 3, 5, 6, 6, 5, 3};
    Polygon shortHalfFilledArc = new Polygon(x, y, x.length);

    // define stroke items list
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    Shape ashape[] = {
        line, shortHalfFilledArc, line,
        line, triangle, line,
    };
    // The arc and the triangle each get a length equal to their 12- and 14-unit widths, so the
    // symbols do not overlap the dashes that follow.
    double adash[] = {
        3.0D, 12D, 3D,
        3.0D, 14D, 3D
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    // The pattern alternates an arc and a triangle, separated by short dashes, every 38 units.
    fStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);
  }
}
