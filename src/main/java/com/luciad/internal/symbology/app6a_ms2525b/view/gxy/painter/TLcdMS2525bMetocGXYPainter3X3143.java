/*
 * Supplies a red complex stroke of short dashes, with an arrow shape halfway along each repeat of
 * the pattern. Four dashes come before the arrow and four after it. The stroke is built once, on
 * the first getStroke call, and cached after that.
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
 * Paints red lines of short dashes interrupted by an arrow shape.
 */
class TLcdMS2525bMetocGXYPainter3X3143 extends TLcdSymbologyRoundedPolylineGXYPainter {

  /**
   * Cached stroke; null until getStroke first runs.
   */
  private Stroke fStroke;

  @Override
  protected Color getColor(ILinSymbologyStyle aObjectStyle) {
    // The style does not change the colour; it is always red.
    return Color.red;
  }

  @Override
  protected Stroke getStroke() {
    // Only the first call builds the stroke; later calls return the same instance.
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // A 3 by 1 dash lying between y = 0 and y = 1.
    int[] x2 = {0, 3, 3, 0};
    int[] y2 = {0, 0, 1, 1};
    Polygon short_line = new Polygon(x2, y2, x2.length);

    // A shaft with a head pointing toward +x, 8 units long and spanning y = -4 to 4.
    int[] x3 = {0, 6, 2, 4, 8, 8, 4, 2, 6, 0};
    int[] y3 = {0, 0, -4, -4, 0, 1, 4, 4, 1, 1};
    Polygon arrow = new Polygon(x3, y3, x3.length);

    BasicStroke simple_stroke = new BasicStroke(
        2,
        BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND, 0,
        getStrokeDashArray(),
        0);

    // Nine shapes, with the arrow at index 4 between four dashes on each side.
    Shape[] shapes = new Shape[]{short_line, short_line, short_line, short_line, arrow, short_line, short_line, short_line, short_line};

    // Match the shapes by index; the 8 belongs to the arrow, and every dash gets 3.
    double[] gaps = new double[]{3, 3, 3, 3, 8, 3, 3, 3, 3};
    fStroke = new TLcdGXYComplexStroke(shapes, gaps, true, simple_stroke, 3);
  }
}
