/*
 * Draws a polyline symbol in two passes over the same points, blue then red, each with its own
 * stroke from the strokes array. Both strokes are built together on the first getStroke call.
 * paintPoints sets strokeIndex and the Graphics color before each superclass call, so a getStroke
 * call during a pass returns that pass's stroke. The blue pass carries dots, bars and a solid
 * triangle; the red pass carries dots, bars and a solid half disk.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * Line with a short color coded line in the middle. TODO: change properties by style
 */
class TLcdMS2525bMetocGXYPainter3X311342 extends TLcdMS2525bMetocGXYPolylinePainter
{

  private Stroke[] strokes;
  private int strokeIndex = 0;

  // the line is drawn in 2 separate sweeps, each with its own stroke and color

  @Override
  protected Stroke getStroke() {
    if (strokes == null) {
      createStrokes();
    }
    return strokes[strokeIndex];
  }

  private void createStrokes() {
    // define a triangle
    int x[] = {0, 7, 14};
    int y[] = {0, 14, 0};
    Polygon triangle = new Polygon(x, y, x.length);

    // define the half circle outline
    x = new int[]{0, 12, 11, 9, 7, 5, 3, 1};
    y = new int[]{0, 0, -3, -5, -6, -6, -5, -3};
    Polygon shortHalfFilledArc = new Polygon(x, y, x.length);
    // The y values are negated, so the half disk spans y -6..0, and -5..1 after translate, on the
    // side opposite the triangle's 0..14.
    shortHalfFilledArc.translate(0, 1);

    // define stroke items list
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);
    // A dot 2 units across, centred on the origin.
    Ellipse2D.Float ellipseItem = new Ellipse2D.Float(-1, -1, 2f, 2f);

    Shape ashape[] = {
        ellipseItem, line, triangle, line,
    };
    double adash[] = {
        5D, 3D, 14D, 34D,
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    TLcdGXYComplexStroke firstStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);

    Shape ashape2[] = {
        null, ellipseItem, line, shortHalfFilledArc, line,
    };
    // Both periods sum to 56 (5+3+14+34 and 28+5+4+13+6), which keeps the passes aligned; the null
    // entry carries no shape and only pushes the red shapes 28 units along.
    double adash2[] = {
        28D, 5D, 4D, 13D, 6D
    };

    // build final stroke
    TLcdGXYComplexStroke secondStroke = new TLcdGXYComplexStroke(ashape2, adash2, true, simple_stroke, (double) 5);

    strokes = new Stroke[]{firstStroke, secondStroke};
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // first
    strokeIndex = 0;
    aGraphics.setColor(Color.blue);
    TLcdMS2525bMetocGXYPainter3X311342.super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
    // second
    strokeIndex = 1;
    aGraphics.setColor(Color.red);
    TLcdMS2525bMetocGXYPainter3X311342.super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
  }
}
