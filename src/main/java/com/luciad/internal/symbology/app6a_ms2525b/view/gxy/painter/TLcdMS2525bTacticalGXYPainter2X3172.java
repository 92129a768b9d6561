/*
 * Draws one segment in a local frame running along the positive x axis from the origin to length:
 * a filled triangle at the start, then either a straight line or a zigzag between a straight
 * lead-in and tail.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * <p>Paints the tactical graphic 2.X.3.17.2 (MS2525B)</p>
 * <p>The graphic is a polyline with zigzagged segments that start with a filled triangle.</p>
 */
class TLcdMS2525bTacticalGXYPainter2X3172 extends ALcdMS2525bGXYLineIPainter {

  public TLcdMS2525bTacticalGXYPainter2X3172() {
    super(10);
  }

  @Override
  public void drawSegment(Graphics graphics, int length, ILcdGXYContext aContext, boolean aFirstSegment, boolean revert, double aAngle, ILcdModelXYWorldTransformation modelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) graphics).setStroke(getStroke());
    // Below 10 px the full 10 px triangle would be longer than the segment, so a 5 px triangle is
    // drawn over a plain line.
    if(length < 10) {
      final int[] x = {0, 5, 5};
      final int[] y = {0, 5, -5};
      graphics.drawLine(0, 0, length, 0);
      graphics.fillPolygon(x, y, 3);
    } else {
      final int[] x = {0, 10, 10};
      final int[] y = {0, 10, -10};

      graphics.fillPolygon(x, y, 3);
      if(length < 47) {
        graphics.drawLine(0, 0, length, 0);
      } else {
        graphics.drawLine(0, 0, 15, 0);
        int i = 15;
        // Each pass adds one 12 px zigzag peaking at y +10 and -10; the loop ends once at most 32
        // px remain, leaving a straight tail of 21 to 32 px, e.g. length 50 gives one zigzag from
        // 15 to 27 and a tail from 27 to 50.
        while(i < length - 32) {
          graphics.drawLine(i, 0, i + 3, 10);
          graphics.drawLine(i + 3, 10, i + 9, -10);
          graphics.drawLine(i + 9, -10, i + 12, 0);
          i += 12;
        }
        graphics.drawLine(i, 0, length, 0);
      }
    }
  }
}
