/*
 * Draws the end marker in a local frame around the origin: a bar up to -height, three leftward
 * arrows of different lengths and a short tick to the right.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * <p>Paints the tactical graphic 2.X.3.17.4 (MS2525B)</p>
 * <p>The graphic is a perpendicular line with three arrows of different lengths and a short tick mark.</p>
 */
class TLcdMS2525bTacticalGXYPainter2X3174 extends ALcdMS2525bGXYLineLPainter {

  public TLcdMS2525bTacticalGXYPainter2X3174() {
  }

  @Override
  public void paintArrow(Graphics graphics, int height, int length, ILcdGXYPen pen, boolean revert, boolean revertL, ILcdModelXYWorldTransformation modelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) graphics).setStroke(getStroke());

    int[] x = new int[]{0, 0, 0};
    int[] y = new int[]{0, 0, 0};

    graphics.drawLine(0, 0, 0, -height);
    int span = length;

    // Each head has its tip at -span and a 10 px wide base 5 px toward the bar; the same arrays
    // are refilled for every head.
    x[0] = -span;
    y[0] = 0;
    x[1] = -span + 5;
    y[1] = -5;
    x[2] = -span + 5;
    y[2] = 5;

    graphics.drawLine(0, 0, -span, 0);
    graphics.fillPolygon(x, y, 3);

    // The arrows sit at y 0, -height and -height/2 with spans length, length/2 and 3*length/4,
    // truncated by integer division; e.g. height 40, length 80 gives span 80 at 0, 40 at -40 and
    // 60 at -20.
    span = length / 2;
    x[0] = -span;
    y[0] = -height;
    x[1] = -span + 5;
    y[1] = -height - 5;
    x[2] = -span + 5;
    y[2] = -height + 5;

    graphics.drawLine(0, -height, -span, -height);
    graphics.fillPolygon(x, y, 3);

    span = length * 3 / 4;
    height /= 2;
    x[0] = -span;
    y[0] = -height;
    x[1] = -span + 5;
    y[1] = -height - 5;
    x[2] = -span + 5;
    y[2] = -height + 5;

    graphics.drawLine(0, -height, -span, -height);
    graphics.fillPolygon(x, y, 3);

    // height now holds a quarter of the original, so in the example the 15 px tick sits at y -10.
    height /= 2;
    graphics.drawLine(0, -height, 15, -height);
  }
}
