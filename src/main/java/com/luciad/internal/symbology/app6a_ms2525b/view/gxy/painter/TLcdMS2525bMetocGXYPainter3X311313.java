/*
 * Draws a polyline symbol in fixed blue with a repeating stroke of three dashes, a triangle, two
 * dashes and a cross. The stroke is built on the first getStroke call and reused afterwards, so
 * its dash pattern reflects getStrokeDashArray only at that moment.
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
 * <p>Painter for the line symbols of a meteorological frontal feature, drawn in blue with triangles and crosses.</p>
 */
class TLcdMS2525bMetocGXYPainter3X311313 extends TLcdMS2525bMetocGXYPolylinePainter {

  /**
   * Null until the first getStroke call.
   */
  private Stroke fStroke;

  @Override
  protected Color getColor( ILinSymbologyStyle aObject_style ) {
    // The style is ignored, so the color is fixed.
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

    // cross shape
    x = new int[]{1, 7, 14, 14, 9, 13, 13, 7, 0, 0, 5, 1};
    y = new int[]{0, 3, 3, 4, 4, 6, 7, 4, 4, 3, 3, 1};
    Polygon cross = new Polygon( x, y, x.length );
    // The cross polygon spans y 0 to 7; shifting it up by 3 makes it span -3 to 4, close to
    // centered on the line's axis, while x keeps 0 to 14.
    cross.translate( 0, -3 );

    // Seven shapes and seven gaps; the last two gap entries, 6 and 17, give the cross more room
    // than the 3 between dashes or the 14 of the 14-pixel-wide triangle.
    Shape[] shapes = new Shape[]{line, line, line, triangle, line, line, cross};
    double[] gaps = new double[]{3, 3, 3, 14, 3, 6, 17};

    // Width-1 base line with round caps and joins.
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
