/*
 * Draws a line in one fixed colour whose stroke repeats a set sequence of chevrons and an anchor
 * outline along a plain 2-pixel round-capped line. The stroke is built on the first getStroke call
 * and kept in fStroke, so later calls reuse it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

class TLcdMS2525bMetocGXYPainter3X322314 extends TLcdMS2525bMetocGXYPolylinePainter {

  private Stroke fStroke;

  private static final Color strokeColor = new Color(0xED, 0x21, 0x69);

  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return strokeColor;
  }

  @Override
  protected Stroke getStroke() {
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }


  private void createStroke() {
    int[] x = new int[]{8, 18, 18, 20, 20,  28, 28, 20, 20, 22, 28, 32, 34, 36, 34, 28, 22, 16, 8, 2, 0, 2, 4, 8, 16, 18, 18, 8};
    int[] y = new int[]{4, 4,  0,  0, 4,   4, 6,  6,  24, 24, 22, 20, 18, 18, 20, 24, 26, 26, 24, 20, 18, 18, 20, 22, 24, 24, 6, 6};
    Polygon anchor = new Polygon(x,y,x.length);
    // The outline spans y 0 to 26, so shifting it by -13 centres it on the line, running from -13
    // to 13.
    anchor.translate(0,-13);

    BasicStroke simple_stroke = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);

    Shape chevron_shape = TLinSymbologyShapeUtility.getChevronShape(true);

    // Four shapes in the order chevron, chevron, anchor, chevron, given with the four gaps below
    // in the same order.
    Shape[] shapes = new Shape[]{
        chevron_shape, chevron_shape, anchor, chevron_shape
    };

    double[] gaps = new double[]{30, 25, 41, 30};

    fStroke = new TLcdGXYComplexStroke(shapes, gaps, true, simple_stroke, 5);
  }
}
