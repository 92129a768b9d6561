/*
 * Supplies an orange complex stroke of short dashes broken by a rising slant and, further on, a
 * falling slant. Three dashes come before the rising slant, six lie between the two slants and
 * three follow the falling one. The stroke is created on the first getStroke call and cached for
 * all later calls.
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
 * Paints orange lines of short dashes interrupted by upwards and downwards slanted lines.
 */
class TLcdMS2525bMetocGXYPainter3X31147 extends TLcdSymbologyRoundedPolylineGXYPainter {
  /**
   * Cached stroke; null until getStroke first runs.
   */
  private Stroke fStroke;

  @Override
  protected Color getColor(ILinSymbologyStyle aObjectStyle) {
    // Ignores the style; always orange.
    return Color.orange;
  }

  @Override
  protected Stroke getStroke() {
    // Lazy creation; every later call returns the same instance.
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // A parallelogram about two units thick from near (0, 0) to near (7, -6).
    int[] x1 = {0, 6, 8, 2, 0};
    int[] y1 = {-1, -7, -5, 1, 1};
    Polygon upwards_slanted_line = new Polygon(x1, y1, x1.length);

    // The rising slant mirrored across the line, ending near (7, 6).
    int[] x2 = {0, 6, 8, 2, 0};
    int[] y2 = {1, 7, 5, -1, -1};
    Polygon downwards_slanted_line = new Polygon(x2, y2, x2.length);

    // A 3 by 2 dash centred on the line.
    int[] x3 = {0, 3, 3, 0};
    int[] y3 = {-1, -1, 1, 1};
    Polygon h_line = new Polygon(x3, y3, x3.length);

    BasicStroke simple_stroke = new BasicStroke(
        2,
        BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND, 0,
        getStrokeDashArray(), 0);

    // Fourteen shapes: three dashes, the rising slant, six dashes, the falling slant, three
    // dashes.
    Shape[] shapes = new Shape[]{
        h_line, h_line, h_line, upwards_slanted_line, h_line, h_line, h_line, h_line, h_line, h_line, downwards_slanted_line, h_line, h_line, h_line};

    // Fourteen entries matching the shapes by index; the smaller values (1, 2) sit at the rising
    // slant and the zeros at the dash before the falling slant and at that slant.
    double[] gaps = new double[]{
        3, 3,
        1, 2,
        3, 3, 3,
        3, 3,
        0, 0,
        3, 3, 3 };

    fStroke = new TLcdGXYComplexStroke(shapes, gaps, true, simple_stroke, 5);
  }

}
