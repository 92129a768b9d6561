/*
 * Builds a purple decorated stroke for a polyline symbol once, on the first getStroke call, and
 * reuses it. Each 55-unit period places a bar, a solid half disk, two bars, a solid triangle and a
 * sun.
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
 * Line with a filled triangle in the middle.
 */
class TLcdMS2525bMetocGXYPainter3X311332 extends TLcdMS2525bMetocGXYPolylinePainter {

  private Stroke fStroke;

  /**
   * Opaque RGB 161, 0, 255, returned by getColor whatever style is passed.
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
    // Three vertices give a solid triangle 14 wide along x, with its apex at y = 14.
    Polygon triangle = new Polygon(x, y, x.length);

    // define the half circle outline
    x = new int[]{0, 12, 11, 9, 7, 5, 3, 1};
    y = new int[]{0, 0, 3, 5, 6, 6, 5, 3};
    Polygon shortHalfFilledArc = new Polygon(x, y, x.length);

    // define stroke items list
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    // define center sun
    x = new int[]{1, 7, 14, 14,
                  9, 13, 13, 7,
                  0, 0, 5, 1};
    y = new int[]{0, 3, 3, 4,
                  4, 6, 7, 4,
                  4, 3, 3, 1};
    Polygon center = new Polygon(x, y, x.length);
    // Shifts the sun's y range from 0..7 to -3..4 so it lies across y = 0.
    center.translate(0, -3);

    Shape ashape[] = {
        line, shortHalfFilledArc, line,
        line, triangle, center,
    };
    // Entries pair with ashape by index; the triangle and the sun each get 17, three more than
    // their 14-unit width, giving 3+12+3+3+17+17 = 55.
    double adash[] = {
        3.0D, 12D, 3D,
        3.0D, 17D, 17D
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    fStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);
  }
}
