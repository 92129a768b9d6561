/*
 * Draws a stem with an open arrowhead and a half circle at its base; stems of 20 pixels or more
 * get a gap at the middle holding the letter D.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Painter for MS2525b Symbol Frame 2.X-18
 */
class TLcdMS2525bTacticalGXYPainter2X18 extends ALcdMS2525bGXYLineLCPainter {
  public TLcdMS2525bTacticalGXYPainter2X18() {

  }

  /**
   * The origin is the stem's base and the tip is (0, -aHeight). The arc spans the origin to
   * (-aWidht, 0) on the side away from the tip, since Java arcs start at 3 o'clock and run
   * counter-clockwise.
   */
  @Override
  public void paintArrow(Graphics aGraphics,
                         int aHeight,
                         int aWidht,
                         ILcdGXYPen aPen,
                         boolean aRevert,
                         boolean revertL,
                         ILcdModelXYWorldTransformation aModelWorldTransformation,
                         ILcdGXYViewXYWorldTransformation aViewWorldTransformation) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke(getStroke());
    aGraphics.drawArc(-aWidht, -aWidht / 2, aWidht, aWidht, (aHeight < 0) ? 0 : 180, 180);

    //draw arrow
    aGraphics.drawLine(0, -aHeight, -5, -aHeight + ((aHeight < 0) ? -5 : 5));
    aGraphics.drawLine(0, -aHeight, 5, -aHeight + ((aHeight < 0) ? -5 : 5));

    // Longer stems are split around the midpoint with a 20-pixel gap. For example, aHeight = 60
    // gives turnHeight 30, lines from -60 to -40 and from -20 to 0, and D centred at -30.
    if (aHeight < 20 && aHeight > -20) {
      aGraphics.drawLine(0, 0, 0, -aHeight);

    } else {
      int turnHeight = aHeight / 2;
      //draw line
      aGraphics.setFont(aGraphics.getFont().deriveFont((float) 15));

      aGraphics.drawLine(0, -aHeight, 0, (turnHeight > 0) ? -turnHeight - 10 : -turnHeight + 10);
      aGraphics.drawLine(0, (turnHeight > 0) ? -turnHeight + 10 : -turnHeight - 10, 0, 0);

      //draw D in middle of line space
      ((Graphics2D) aGraphics).setStroke(lineStroke);
      // D is turned a quarter turn to lie along the stem; aRevert adds a half turn so it reads the
      // other way.
      aGraphics.translate(0, -turnHeight);
      ((Graphics2D) aGraphics).rotate(Math.PI / 2);
      if (aRevert) {
        ((Graphics2D) aGraphics).rotate(Math.PI);
      }
      aGraphics.drawString("D", -6, 5);
    }
  }
}
