/*
 * Draws a polyline symbol in fixed red with a stroke of three dashes, an arc and three dashes. The
 * stroke is created lazily on the first getStroke call and cached per instance.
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
 * <p>Painter for the line symbols of a meteorological frontal feature, drawn in red with arcs.</p>
 */
class TLcdMS2525bMetocGXYPainter3X31132 extends TLcdMS2525bMetocGXYPolylinePainter {

  /**
   * Null until getStroke first builds it; the dash array is read only at that moment.
   */
  private Stroke fStroke;

  @Override
  protected Color getColor( ILinSymbologyStyle aObject_style ) {
    // The style is ignored, so the color cannot be changed through it.
    return Color.red;
  }

  protected Stroke getStroke() {
    if ( fStroke == null ) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // arc
    int[] x = {0, 12, 11, 9, 7, 5, 3, 1};
    int[] y = {0, 0, 3, 5, 6, 6, 5, 3};
    // The polygon closes a chord from (0,0) to (12,0) with a rounded edge reaching y = 6, a
    // half-disc 12 wide; its gap entry of 12 matches that width.
    Polygon arc = new Polygon( x, y, x.length );

    // short line segment
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon( x, y, x.length );

    Shape[] shapes = new Shape[]{line, line, line, arc, line, line, line};
    double[] gaps = new double[]{3, 3, 3, 12, 3, 3, 3};
    // Width-1 base line with round caps and joins, dashed per getStrokeDashArray when built.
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
