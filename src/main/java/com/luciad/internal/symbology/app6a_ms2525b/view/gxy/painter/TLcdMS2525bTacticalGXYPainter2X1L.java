/*
 * Draws a spoked wheel: a 330 degree arc of radius aRadius, open between 0 and 30 degrees. Once
 * the radius exceeds 20 px, it adds an arrow head at the 30 degree end and 29 radial spokes.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 2.X.1.3.5.1  Supporting Fire Attack (ambush)   SECONDARY_SUPPORTING_ATTACK_BY_FIRE (FIELD_ARTILLERY_AMBUSH)
 *
 * DESCRIPTION
 * a.   2.X.1.3.5.1  A SPOKED WHEEL WITH RIGHT HAND ARROW - supporting fire attack (ambush)
 *
 */
class TLcdMS2525bTacticalGXYPainter2X1L
    extends ALcdMS2525bGXYLineCPainter {

  public TLcdMS2525bTacticalGXYPainter2X1L() {
    super(1.2);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aRadius, ILcdGXYContext aContext, boolean aFirstSegment, boolean aRevert,
                          double aAngleRad, ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation)
      throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());
    drawSolidArc(aGraphics, aRadius);
    if( aRadius > 20 ) {
      drawArrowHead(aGraphics, aRadius);
      drawSpokes(aGraphics, aRadius);
    }
  }

  void drawSpokes(Graphics aGraphics, int aRadius) {
    Graphics2D graphics2D = (Graphics2D) aGraphics.create();
    try {
      // The 29 steps of 11 degrees place spokes from 11 to 319 degrees clockwise on screen, all
      // inside the arc's sweep, so the opening stays empty.
      double theta = 11 * Math.PI / 180.;
      // Start one step off the horizontal axis.
      graphics2D.rotate(theta);
      int sizeCoefInt = (int) (aRadius * sizeCoef);
      for (int i = 1; i <= 29; i++) {
        // Each spoke runs from the arc to aRadius*sizeCoef. With sizeCoef 1.2 and radius 50, a
        // spoke runs from 50 to 60, outside the arc.
        graphics2D.drawLine(aRadius, 0, sizeCoefInt, 0);
        graphics2D.rotate(theta);
      }
    } finally {
      graphics2D.dispose();
    }
  }

  void drawArrowHead(Graphics aGraphics, int aRadius) {
    // A copy keeps the rotation off aGraphics. Turning 240 degrees clockwise carries the point (0,
    // aRadius) to the arc end.
    Graphics2D graphics2D = (Graphics2D) aGraphics.create();
    try {
      // Draw the arrow head at the 30 degree end of the arc.
      graphics2D.rotate(4. * Math.PI / 3.);
      graphics2D.drawLine(0, aRadius, 10, aRadius - 10);
      graphics2D.drawLine(0, aRadius, 10, aRadius + 10);
    } finally {
      graphics2D.dispose();
    }
  }

  void drawSolidArc(Graphics aGraphics, int aRadius) {
    // The bounding square has side 2*aRadius and is centred on the origin. AWT counts the 30 and
    // 330 degrees counterclockwise from three o'clock.
    aGraphics.drawArc(-aRadius, -aRadius, 2 * aRadius, 2 * aRadius, 30, 330);
  }
}
