/*
 * Draws a polyline symbol in two passes over the same points, blue then red. The blue stroke
 * carries a solid triangle and the red one a solid half disk, each between bars and slanted ticks.
 * Both strokes are built together on the first getStroke call. paintPoints sets strokeIndex and
 * the Graphics color before each superclass call, so getStroke during a pass returns that pass's
 * stroke.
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

/**
 * TODO: get shapes and properties out of a TLcdSymbologyStyle Line with a short color coded line in the middle.
 */
class TLcdMS2525bMetocGXYPainter3X311343 extends TLcdMS2525bMetocGXYPolylinePainter {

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
    // Negated y values put the half disk at y -6..0, which translate shifts to -5..1, opposite the
    // triangle's 0..14.
    shortHalfFilledArc.translate(0, 1);

    // define stroke items list
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);
    x = new int[]{0, 2, 2, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon shortLine = new Polygon(x, y, x.length);
    x = new int[]{0, 1, 3, 2};
    y = new int[]{-2, -2, 3, 3};
    // A parallelogram one unit wide in x, running from y = -2 to y = 3 with a 2-unit lean in x.
    Polygon diagonalLine = new Polygon(x, y, x.length);

    Shape ashape[] = {
        shortLine, line, triangle, line, shortLine, diagonalLine
    };
    double adash[] = {
        5D, 3D, 14D, 6D, 0D, 32D,
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    TLcdGXYComplexStroke firstStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);

    Shape ashape2[] = {
        null, shortLine, line, shortHalfFilledArc, line, shortLine, diagonalLine
    };
    // Both patterns total 60 units (5+3+14+6+0+32 and 30+5+4+13+6+0+2), so the two passes repeat
    // in step; the 0 entries add no length, and the null entry only delays the red shapes by 30.
    double adash2[] = {
        30D, 5D, 4D, 13D, 6D, 0D, 2D
    };

    // build final stroke
    TLcdGXYComplexStroke secondStroke = new TLcdGXYComplexStroke(ashape2, adash2, true, simple_stroke, (double) 5);

    strokes = new Stroke[]{firstStroke, secondStroke};
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // first
    strokeIndex = 0;
    // strokeIndex is already 0 here, so the blue pass uses firstStroke; after the red pass the
    // index is left at 1.
    aGraphics.setColor(Color.blue);
    TLcdMS2525bMetocGXYPainter3X311343.super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
    // second
    strokeIndex = 1;
    aGraphics.setColor(Color.red);
    TLcdMS2525bMetocGXYPainter3X311343.super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
  }
}
