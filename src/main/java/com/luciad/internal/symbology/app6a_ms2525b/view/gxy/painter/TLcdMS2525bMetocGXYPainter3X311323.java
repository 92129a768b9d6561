/*
 * Builds a red decorated stroke for a polyline symbol once, on the first getStroke call, and
 * reuses it. Each 47-unit period holds three bars, a solid half disk, two bars and a 12-point sun
 * shape.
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
 * Line with a filled out sun in the middle.
 */
class TLcdMS2525bMetocGXYPainter3X311323 extends TLcdMS2525bMetocGXYPolylinePainter {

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
    int x[] = {0, 12, 11, 9, 7, 5, 3, 1};
    int y[] = {0, 0, 3, 5, 6, 6, 5, 3};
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
    // Moves the sun's y range from 0..7 to -3..4, so it lies across y = 0 instead of wholly on one
    // side of it.
    center.translate(0, -3);

    Shape ashape[] = {
        line, line, line, shortHalfFilledArc,
        line, line, center
    };
    // Entries pair with ashape by index: 3+3+3+12+3+6+17 = 47, with 17 for the 14-unit-wide sun.
    double adash[] = {
        3.0D, 3.0D, 3.0D, 12D,
        3.0D, 6D, 17D
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    // The base stroke is 1 wide with round joins, so a miter limit of 0 is accepted; its dashes
    // come from getStrokeDashArray.
    fStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);
  }
}
