/*
 * Draws an arrow along the y axis from the origin to (0, -aL), with a half-circle arc of diameter
 * aSize near the origin. Arrows of 30 px or longer get a gap at the midpoint that holds the text
 * "WP". The sign of aL sets the arc's start angle and the side of the barbs, so the whole shape
 * mirrors when the arrow points the other way.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Painter for an arrow with a tangent arc, labelled "WP".
 */
class TLcdMS2525bTacticalGXYPainter2X1R1 extends ALcdMS2525bGXYLineLCPainter {

  public TLcdMS2525bTacticalGXYPainter2X1R1() {
  }

  @Override
  public void paintArrow(Graphics aGraphics, int aL, int aSize, ILcdGXYPen aGXYPen, boolean aRevertO, boolean aRevertL,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke(getStroke());

    // Draw top tangent arc
    aGraphics.drawArc(-aSize, -aSize / 2, aSize, aSize, (aL < 0) ? 0 : 180, 180);

    // Build arrow head
    aGraphics.drawLine(0, -aL, -5, -aL + ((aL < 0) ? -5 : 5));
    aGraphics.drawLine(0, -aL, 5, -aL + ((aL < 0) ? -5 : 5));

    if (aL < 30 && aL > -30) {
      aGraphics.drawLine(0, 0, 0, -aL);
    } else {
      int L2 = aL / 2;
      aGraphics.setFont(aGraphics.getFont().deriveFont(15.0f));
      // The gap spans 36 px around -L2. With aL 100, L2 is 50 and the lines run from -100 to -68
      // and from -32 to 0. With aL -50 they run from 50 to 43 and from 7 to 0.
      aGraphics.drawLine(0, -aL, 0, (L2 > 0) ? -L2 - 18 : -L2 + 18);
      aGraphics.drawLine(0, (L2 > 0) ? -L2 + 18 : -L2 - 18, 0, 0);

      //use the label stroke
      ((Graphics2D) aGraphics).setStroke(thinStroke);

      // Moves to the middle of the gap and turns the text to run along the arrow; aRevertO turns
      // it upside down, and the -14 x offset roughly centres the two letters.
      aGraphics.translate(0, -L2);
      ((Graphics2D) aGraphics).rotate(Math.PI / 2);
      if (aRevertO) {
        ((Graphics2D) aGraphics).rotate(Math.PI);
      }
      aGraphics.drawString("WP", -14, 5);
    }
  }
}
