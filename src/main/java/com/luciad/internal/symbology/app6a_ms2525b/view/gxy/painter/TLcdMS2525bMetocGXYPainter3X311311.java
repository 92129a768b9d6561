/*
 * Draws a polyline symbol in fixed blue with a stroke of three short dashes, an outlined triangle
 * and three dashes. The stroke is created on the first getStroke call and cached in fStroke.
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
 * <p>Painter for the line symbols of a meteorological frontal feature, drawn in blue with outlined triangles.</p>
 */
class TLcdMS2525bMetocGXYPainter3X311311 extends TLcdMS2525bMetocGXYPolylinePainter  {

  /**
   * Cached stroke; once set, later changes to the dash array don't reach it.
   */
  Stroke fStroke;

  @Override
  protected Color getColor( ILinSymbologyStyle aObject_style ) {
    // Ignores the style, so the color is fixed.
    return Color.blue;
  }

  protected java.awt.Stroke getStroke() {
    if ( fStroke == null ) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // outlined triangle
    int[] x = {7, 7, 12, 2, 7, 7, 0, 14};
    int[] y = {14, 12, 1, 1, 12, 14, 0, 0};
    // One polygon traces the outer triangle (0,0)-(14,0)-(7,14) and the inner one
    // (2,1)-(12,1)-(7,12), joined by a seam along x = 7; Polygon's even-odd rule leaves the inner
    // area out of any fill.
    Polygon triangle = new Polygon( x, y, x.length );

    // short line segment
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon( x, y, x.length );

    // Seven shapes with seven gaps; the 14 in the middle matches the triangle's width, the 3s the
    // dash length.
    Shape[] shapes = new Shape[]{line, line, line, triangle, line, line, line};
    double[] gaps = new double[]{3, 3, 3, 14, 3, 3, 3};

    // Width-1 base line with round caps and joins; its dash array is read only here.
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
