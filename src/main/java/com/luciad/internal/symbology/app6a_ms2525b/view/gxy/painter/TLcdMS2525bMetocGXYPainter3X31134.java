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
class TLcdMS2525bMetocGXYPainter3X31134 extends TLcdMS2525bMetocGXYPolylinePainter
{

  private Stroke[] strokes;
  /**
   * Chooses which stroke getStroke returns; paintPolyline sets it before each pass, so a call from
   * outside paintPolyline gets whichever stroke was used last.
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
    int x[] = {0, 7, 14};
    int y[] = {0, 14, 0};
    Polygon triangle = new Polygon(x, y, x.length);

    // define the half circle outline
    x = new int[]{0, 12, 11, 9, 7, 5, 3, 1};
    y = new int[]{0, 0, -3, -5, -6, -6, -5, -3};
    Polygon shortHalfFilledArc = new Polygon(x, y, x.length);
    // The arc points to negative y, the other side of the line from the triangle, and is moved 1
    // down to meet the line.
    shortHalfFilledArc.translate(0, 1);

    // define stroke items list
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    Shape ashape[] = {
        line, triangle, line,
    };
    // Both passes repeat every 40 units, 3+14+23 and 20+4+12+4, which keeps the red arc in the
    // same place relative to the blue triangle.
    double adash[] = {
        3.0D, 14D, 23D,
    };

    // build final stroke
    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    TLcdGXYComplexStroke firstStroke = new TLcdGXYComplexStroke(ashape, adash, true, simple_stroke, (double) 5);

    Shape ashape2[] = {
        null, line, shortHalfFilledArc, line,
    };
    // The null entry leaves 20 units empty, so the second pass draws nothing where the first pass
    // drew its dash and triangle.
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
    // Blue pass first, then red, so the red arc is drawn over anything blue that lies beneath it.
    TLcdMS2525bMetocGXYPainter3X31134.super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
    // second
    strokeIndex = 1;
    aGraphics.setColor(Color.red);
    TLcdMS2525bMetocGXYPainter3X31134.super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
  }
}
