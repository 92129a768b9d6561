/*
 * Builds a red decorated stroke for a polyline symbol once, on the first getStroke call, and
 * reuses it. Each period places three bars, a solid 12-wide half disk, three bars and a small
 * circle.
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
 * Symbol drawn as a filled out half circle with closed ends
 */
class TLcdMS2525bMetocGXYPainter3X311322 extends TLcdMS2525bMetocGXYPolylinePainter
{

  private Stroke fStroke;

  @Override
  protected Color getColor(ILinSymbologyStyle aStyle) {
    return Color.red;
  }

  @Override
  protected Stroke getStroke() {
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    // define the half circle outline
    int x[] = {0, 12, 11, 9, 7, 5, 3, 1};
    // Eight points trace only the outer arc, so unlike the 19-point band this closes into a solid
    // half disk.
    int y[] = {0, 0, 3, 5, 6, 6, 5, 3};
    Polygon shortHalfClosedArc = new Polygon(x, y, x.length);

    // define stroke items list
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    // Spans x 0..4 and y -2..2, so the circle is centred on y = 0.
    Ellipse2D.Double circle = new Ellipse2D.Double(0, -2, 4.0, 4.0);

    Shape ashape[] = {
        line, line, line, shortHalfClosedArc,
        line, line, line, circle
    };
    // Entries pair with ashape by index; the last bar gets 6 and the 4-wide circle 7, so the
    // period sums to 40 units.
    double adash[] = {
        3.0D, 3.0D, 3.0D, 12D,
        3D, 3.0D, 6D, 7D
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    fStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);
  }
}
