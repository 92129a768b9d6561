/*
 * Draws a black line decorated with a repeated polygon outline through a 2-pixel round-capped
 * stroke. The complex stroke is built on the first getStroke call and kept in fStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Stroke;

class TLcdMS2525bMetocGXYPainter3X3225A extends TLcdMS2525bMetocGXYPolylinePainter {
  private Stroke fStroke;

  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return Color.BLACK;
  }

  @Override
  protected Stroke getStroke() {
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    int[] x = new int[]{0, 5, 6, 9, 13, 11, 9, 6, 5, 2 };
    int[] y = new int[]{15, 3, 6, 0, 15, 15, 5, 11, 8, 15};
    Polygon shape = new Polygon(x, y, x.length);
    // The outline spans y 0 to 15; shifting it by -8 makes it run from -8 to 7, so it sits across
    // the line roughly centred.
    shape.translate(0,-8);

    // The dash pattern comes from the superclass's getStrokeDashArray.
    BasicStroke simple_stroke = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);

    fStroke = new TLcdGXYComplexStroke(shape, 13, simple_stroke, 5);
  }
}
