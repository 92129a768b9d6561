/*
 * Draws a solid arc of radius aHeight and, once the height exceeds 20 px, a cross on that arc. The
 * arc goes through drawGappedArc with a gap of 0, so arc drawing stays in the inherited routine.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 2.X.1.3.1    DIRECTION OF ATTACK (EXTENDED, LIMITED)
 *
 */
class TLcdMS2525bTacticalGXYPainter2X1I
    extends ALcdMS2525bGXYLineCPainter {

  public TLcdMS2525bTacticalGXYPainter2X1I() {
    super(.7);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aHeight, ILcdGXYContext aContext, boolean aFirstSegment, boolean aRevert,
                          double aAngleRad, ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation)
      throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());
    drawSolidArc(aGraphics, aHeight);
    // draw the angular cross
    if( aHeight>20 ) {
      drawCross(aGraphics, aHeight);
    }
  }

  void drawCross(Graphics aGraphics, int aHeight) {
    // Works on a copy so that the rotation and lineStroke do not carry over to aGraphics. The
    // finally block disposes the copy even if drawing throws.
    Graphics2D graphics2D = (Graphics2D) aGraphics.create();
    try {
      graphics2D.setStroke(lineStroke);
      // Position the cross at 240 degrees.
      graphics2D.rotate(4. * Math.PI / 3.);
      // Draw the cross.
      graphics2D.drawLine(-10, aHeight + 10, 10, aHeight - 10);
      graphics2D.drawLine(-10, aHeight - 10, 10, aHeight + 10);
    } finally {
      graphics2D.dispose();
    }
  }

  @Override
  void drawGappedArc(Graphics aGraphics, int aRadius, int aGapSize) {
    // Delegates unchanged, so drawSolidArc and the inherited painter share one arc routine.
    super.drawGappedArc(aGraphics, aRadius, aGapSize);
  }

  void drawSolidArc(Graphics aGraphics, int aRadius) {
    drawGappedArc(aGraphics, aRadius, 0);
  }
}
