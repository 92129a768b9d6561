/*
 * Draws a polyline symbol in fixed blue with a stroke of three short dashes, a triangle and three
 * more dashes. The stroke is built once per instance on the first getStroke call and then reused.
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
 * <p>Painter for the line symbols of a meteorological frontal feature, drawn in blue with triangles.</p>
 */
class TLcdMS2525bMetocGXYPainter3X31131 extends TLcdMS2525bMetocGXYPolylinePainter {

  /**
   * Null until getStroke first runs; after that, getStrokeDashArray is not consulted again for
   * this instance.
   */
  private Stroke fStroke;

  @Override
  protected Color getColor( ILinSymbologyStyle aObject_style ) {
    // The style argument is ignored, so the color cannot be changed through it.
    return Color.blue;
  }

  protected Stroke getStroke() {
    if ( fStroke == null ) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // triangle
    int[] x = {0, 7, 14};
    int[] y = {0, 14, 0};
    Polygon triangle = new Polygon( x, y, x.length );

    // short line segment
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon( x, y, x.length );

    // Kept the same length as gaps; the triangle's entry of 14 equals its 14-pixel width, and each
    // dash's 3 equals its length.
    Shape[] shapes = new Shape[]{line, line, line, triangle, line, line, line};
    double[] gaps = new double[]{3, 3, 3, 14, 3, 3, 3};
    // Width-1 base line with round caps and joins, dashed by getStrokeDashArray at build time.
    BasicStroke simple_stroke = new BasicStroke(
        1,
        BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND,
        0,
        getStrokeDashArray(),
        0
    );
    fStroke = new TLcdGXYComplexStroke( shapes, gaps, true, simple_stroke, 5 );
  }
}
