/*
 * Draws a circle of radius aL around the current origin, leaving a gap between 0 and 30 degrees,
 * and adds a two-stroke arrowhead on that circle once aL exceeds 20. drawSegment sets the stroke
 * first, then calls drawOpenArc and drawArrowhead in that order on the same graphics.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Painter for an open circle with an arrowhead.
 */
class TLcdMS2525bTacticalGXYPainter2X1O extends ALcdMS2525bGXYLineCPainter {

  public TLcdMS2525bTacticalGXYPainter2X1O() {
    super(0.70);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aL, ILcdGXYContext aContext, boolean aRevertO, boolean aRevertL, double aR,
                        ILcdModelXYWorldTransformation aModelWorldTransformation,
                        ILcdGXYViewXYWorldTransformation aViewWorldTransformation) throws TLcdOutOfBoundsException {
    // Set the stroke
    ((Graphics2D) aGraphics).setStroke(getStroke());

    drawOpenArc(aGraphics, aL);

    // Build arrow head
    if (aL > 20) {
      drawArrowhead(aGraphics, aL);
    }
  }

  /**
   * Works on a copy of the graphics, so the fixed rotation in radians does not carry over to the
   * caller. In the rotated frame the V has its tip at (0, aL), which is on the circle, and its
   * barbs reach 10 px toward positive x.
   */
  void drawArrowhead(Graphics aGraphics, int aL) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      tempGraphics.rotate(4.1887902047863905);
      tempGraphics.drawLine(0, aL, 10, aL - 10);
      tempGraphics.drawLine(0, aL, 10, aL + 10);
    } finally {
      tempGraphics.dispose();
    }
  }

  void drawOpenArc(Graphics aGraphics, int aL) {
    //Draw the open circle
    aGraphics.drawArc(-aL, -aL, 2 * aL, 2 * aL, 30, 330);
  }
}
