/*
 * Supplies a black complex stroke that draws pairs of dots joined by slanted bands. The pattern
 * places two dots below the line with a band rising to the other side, then two dots above with a
 * band falling back. The stroke is built once, on the first getStroke call, and then reused.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;

/**
 * Paints black lines of dots joined by slanted connection lines, alternating above and below the line.
 */
class TLcdMS2525bMetocGXYPainter3X31144 extends TLcdSymbologyRoundedPolylineGXYPainter {
  /**
   * Cached stroke; built on demand by getStroke.
   */
  private Stroke fStroke;

  @Override
  protected Color getColor(ILinSymbologyStyle aObjectStyle) {
    // Style is ignored; always black.
    return Color.black;
  }

  @Override
  protected Stroke getStroke() {
    // Creates the stroke only once; later calls return the same instance.
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }
  private void createStroke() {
    // A filled 2 by 2 dot centred at (0, 5).
    Arc2D.Double first_arc = new Arc2D.Double(-1, 4, 2, 2, 0, 360, Arc2D.PIE);

    // A band about two units thick running from near (0, 5) up to near (14, -5).
    int[] x1 = {0, 1, 3, 11, 13, 14, 14, 13, 11, 3, 1,  0};
    int[] y1 = {4, 4, 3, -5, -6, -6, -4, -4, -3, 5, 6, 6};
    Polygon first_connection_line = new Polygon(x1, y1, x1.length);

    // The same dot mirrored to (0, -5).
    Arc2D.Double second_arc = new Arc2D.Double(-1, -6, 2, 2, 0, 360, Arc2D.PIE);
    int[] x2 = {0, 1, 3, 11, 13, 14, 14, 13, 11, 3, 1,  0};
    // The first band mirrored across the line: it runs from near (0, -5) down to near (14, 5).
    int[] y2 = {-4, -4, -3, 5, 6, 6, 4, 4, 3, -5, -6, -6};
    Polygon second_connection_line = new Polygon(x2, y2, x2.length);

    BasicStroke simple_stroke = new BasicStroke(
        2,
        BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND, 0,
        getStrokeDashArray(), 0);

    // Two dots on one side, a band across, two dots on the other side, a band back; the sequence
    // then repeats.
    Shape[] shapes = new Shape[]{
        first_arc, first_arc, first_connection_line,
        second_arc, second_arc, second_connection_line};
    // Entries pair with the shapes by index: 4 between the dots and 17 with each band.
    double[] gaps = new double[]{
        4, 4, 17,
        4, 4, 17};
    fStroke = new TLcdGXYComplexStroke(shapes, gaps, true, simple_stroke, 5);
  }
}
