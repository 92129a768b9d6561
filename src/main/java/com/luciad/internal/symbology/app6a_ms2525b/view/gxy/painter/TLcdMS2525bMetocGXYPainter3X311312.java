/*
 * Draws a polyline symbol in fixed blue with a repeating stroke of three dashes, a triangle, three
 * dashes and a small circle. The stroke is built on the first getStroke call and kept for the
 * instance's lifetime.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * <p>Painter for the line symbols of a meteorological frontal feature, drawn in blue with triangles and circles.</p>
 */
class TLcdMS2525bMetocGXYPainter3X311312 extends TLcdMS2525bMetocGXYPolylinePainter {

  /**
   * Built lazily; getStrokeDashArray is read only once, when this is first filled.
   */
  private Stroke fStroke;

  @Override
  protected Color getColor( ILinSymbologyStyle aObject_style ) {
      // The style is ignored, so the color is always blue.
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

    // circle
    Ellipse2D.Double circle = new Ellipse2D.Double( 0, -2, 4, 4 );

    // The circle is 4 pixels wide and spans y -2 to 2, so it sits centered on the line's axis,
    // while the triangle spans y 0 to 14 on one side. Eight shapes take eight gaps; the last two
    // entries, 6 and 7, widen the spacing around the circle.
    Shape[] shapes = new Shape[]{line, line, line, triangle, line, line, line, circle};
    double[] gaps = new double[]{3, 3, 3, 14, 3, 3, 6, 7};
    // Width-1 base line with round caps and joins, dashed as getStrokeDashArray returned when the
    // stroke was built.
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
