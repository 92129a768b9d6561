/*
 * Supplies a black complex stroke in which single dots alternate sides of the line, joined by
 * slanted bands. A dot below leads to a band rising to the other side, and a dot above leads to a
 * band falling back. The stroke is built once, when getStroke first needs it, and is cached after
 * that.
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
 * Paints black lines of single dots joined by slanted connection lines, alternating above and below the line.
 */
class TLcdMS2525bMetocGXYPainter3X31145 extends TLcdSymbologyRoundedPolylineGXYPainter {
  /**
   * Cached stroke; built on demand by getStroke.
   */
  private Stroke fStroke;

  @Override
  protected Color getColor(ILinSymbologyStyle aObjectStyle) {
    // The style argument does not affect the colour; it is always black.
    return Color.black;
  }

  @Override
  protected Stroke getStroke() {
    // Only the first call builds the stroke; later calls reuse it.
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // A filled dot of diameter 2 centred at (0, 5), one side of the line.
    Arc2D.Double first_arc = new Arc2D.Double(-1, 4, 2, 2, 0, 360, Arc2D.PIE);

    // A band about two units thick from near (0, 5) to near (14, -5).
    int[] x1 = {0, 1, 3, 11, 13, 14, 14, 13, 11, 3, 1,  0};
    int[] y1 = {4, 4, 3, -5, -6, -6, -4, -4, -3, 5, 6, 6};
    Polygon first_connection_line = new Polygon(x1, y1, x1.length);

    // The mirrored dot, centred at (0, -5).
    Arc2D.Double second_arc = new Arc2D.Double(-1, -6, 2, 2, 0, 360, Arc2D.PIE);
    // Mirror of the first band: from near (0, -5) to near (14, 5).
    int[] x2 = {0, 1, 3, 11, 13, 14, 14, 13, 11, 3, 1,  0};
    int[] y2 = {-4, -4, -3, 5, 6, 6, 4, 4, 3, -5, -6, -6};
    Polygon second_connection_line = new Polygon(x2, y2, x2.length);

    BasicStroke simple_stroke = new BasicStroke(
        2,
        BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND, 0,
        getStrokeDashArray(), 0);

    // One dot per side, each followed by the band that crosses to the opposite side.
    Shape[] shapes = new Shape[]{
        first_arc,  first_connection_line,
        second_arc, second_connection_line };
    // Entries match the shapes by index: 4 with each dot and 17 with each band.
    double[] gaps = new double[]{
        4,  17,
        4,  17 };
    fStroke = new TLcdGXYComplexStroke(shapes, gaps, true, simple_stroke, 5);
  }

}
