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
 * Light grey line decorated with alternating short dashes and dots.
 */

class TLcdMS2525bMetocGXYPainter3X3268 extends TLcdMS2525bMetocGXYPolylinePainter {

  private Stroke fStroke;

  private static final Color lightGrayColor = new Color(192,192,192);

  /**
   * Returns the fixed line colour.
   *
   * @param aObject_style the style class to apply
   */
  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return lightGrayColor;
  }

  @Override
  protected Stroke getStroke() {
    // Built lazily and then kept, so later changes to the dash array are not reflected.
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // a basic dashed stroke as main line, decorated with a dash and a dot shape
    Ellipse2D.Float ellipse = new Ellipse2D.Float(0, -4, 8, 8);
    // The dash is a 6x2 rectangle centred on the line, with y from -1 to 1.
    int[] x2 = {0, 6, 6, 0};
    int[] y2 = {-1, -1, 1, 1};
    Polygon h_line = new Polygon(x2, y2, x2.length);
    // The base line uses whatever dash array applies at first use, which may come from the
    // symbol-id lookup for the current object.
    BasicStroke simple_stroke = new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,getStrokeDashArray(),0);
    Shape[] shapes = new Shape[]{h_line, ellipse};
    // One gap per decoration: 11 after the dash and 6 after the dot, repeating along the line.
    double[] gaps = new double[]{11d, 6d};
    fStroke = new TLcdGXYComplexStroke(shapes, gaps, false, simple_stroke, 5D);
  }
}
