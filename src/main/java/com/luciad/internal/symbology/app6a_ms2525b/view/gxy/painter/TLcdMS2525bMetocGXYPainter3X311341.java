/*
 * Draws a polyline symbol in two passes over the same points: a blue pass with bars and a hollow
 * triangle, then a red pass with bars and a half-circle band. Both strokes are built together on
 * the first getStroke call. paintPoints sets strokeIndex and the Graphics color before each
 * superclass call, so a getStroke call made during a pass returns that pass's stroke.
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
 * Line with a short color coded line in the middle. TODO: change properties by style
 */
class TLcdMS2525bMetocGXYPainter3X311341 extends TLcdMS2525bMetocGXYPolylinePainter
{

  private Stroke[] strokes;
  /**
   * Index into strokes: 0 for the blue pass and 1 for the red. It stays at 1 after paintPoints
   * returns.
   */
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
    int x[] = {7, 7, 12, 2,
               7, 7, 0, 14};
    int y[] = {14, 12, 1, 1,
               12, 14, 0, 0};
    Polygon triangle = new Polygon(x, y, x.length);

    // define the half circle outline
    x = new int[]{0, 12, 12, 11, 9, 7, 5, 3, 1, 0, 1, 2, 3, 5, 7, 9, 10, 11, 0};
    y = new int[]{0, 0, 1, 3, 5, 6, 6, 5, 3, 1, 1, 3, 4, 5, 5, 4, 3, 1, 1};
    // This holds the 19-point band of outer and inner arcs; translate moves its y range from 0..6
    // to 1..7.
    Polygon shortHalfFilledArc = new Polygon(x, y, x.length);
    shortHalfFilledArc.translate(0, 1);

    // define stroke items list
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    Shape ashape[] = {
        line, triangle, line,
    };
    double adash[] = {
        3.0D, 14D, 23D,
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    TLcdGXYComplexStroke firstStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);

    Shape ashape2[] = {
        null, line, shortHalfFilledArc, line,
    };
    // Both patterns total 40 units (3+14+23 and 20+4+12+4), so the passes stay in step. The
    // triangle spans 3..17 of each period and the red half circle 24..36, and the null entry
    // carries no shape, only offsetting the red shapes by 20.
    double adash2[] = {
        20D, 4D, 12D, 4D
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
    TLcdMS2525bMetocGXYPainter3X311341.super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
    // second
    strokeIndex = 1;
    aGraphics.setColor(Color.red);
    TLcdMS2525bMetocGXYPainter3X311341.super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
  }
}
