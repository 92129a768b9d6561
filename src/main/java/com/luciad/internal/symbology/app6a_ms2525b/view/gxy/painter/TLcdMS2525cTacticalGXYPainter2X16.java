package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525cTacticalGXYPainter2X16 extends TLcdMS2525bTacticalGXYPainter2X16 {
  private static final String symbolLetter = "C";

  /**
   * Paints the tactical graphic.
   *
   * @param aGraphics           The graphics object
   * @param aDeltaX             The scaled x distance
   * @param aDeltaY             The scaled y distance
   * @param aPen                The Graphics pen
   * @param aRevert             Indicates whether or not the tactical graphic should be revert
   * @param aModelWorldTransform   The model to world transformation
   * @param aGXYWorldTransform   The world to screen transformation
   * @throws com.luciad.util.TLcdOutOfBoundsException in case of errors
   */
  @Override
  public void drawTShape(final Graphics aGraphics, final int aDeltaX, final int aDeltaY,
                                ILcdGXYPen aPen, final boolean aRevert,
                                ILcdModelXYWorldTransformation aModelWorldTransform, ILcdGXYViewXYWorldTransformation aGXYWorldTransform) throws TLcdOutOfBoundsException {
    // Requires a Graphics2D. The stroke set here stays on the caller's graphics for the rest of
    // this paint.
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(getStroke());

    drawBaseSymbol(aGraphics, aDeltaY, aRevert);

    //too small for anything beyond the base symbol
    if (aDeltaY < 10) {
      return;
    }

    // Below 50, drawCircleAndTicks replaces the arcs, the letter and the tick ring.
    if (aDeltaX >= 50) {

      //draw arcs
      drawArcs(aGraphics, aDeltaX);

      //main symbol - letter
      drawLetter(aGraphics, aDeltaX, aRevert);

      //draw ring of ticks
      drawTickRing(aGraphics, aDeltaX);

    } else {
      //draw cicle and ticks
      drawCircleAndTicks(aGraphics, aDeltaX);

    }
  }

  /**
   * Receives aDeltaX from paintArcWithLabel. Ticks run from radius aDeltaY/2 to aDeltaY; for
   * example, 60 gives 30..60.
   */
  private void drawTickRing(Graphics aGraphics, int aDeltaY) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      // The first tick points up. Nine ticks at 22.5 degrees span half a circle, and tick 4 points
      // along +x.
      tempGraphics.rotate(-Math.PI / 2);
      int x0 = aDeltaY / 2;
      int y0 = 0;
      int x1 = aDeltaY;
      int y1 = 0;
      double angle = Math.PI / 8;

      for (int i = 0; i <= 8; i++) {
        // The +x tick stops 10 short so that it does not run into the letter drawn at (aDeltaY,
        // 0).
        if (i == 4) {
          //shortend bottom tick
          tempGraphics.drawLine(x0, y0, x1 - 10, y1);
        } else {
          //draw ticks
          tempGraphics.drawLine(x0, y0, x1, y1);
        }
        //Rotate to next tick
        tempGraphics.rotate(angle);
      }
    } finally {
      tempGraphics.dispose();
    }
  }

  /**
   * Both arcs lie on the right half of the circle of radius aDeltaY: 90° to 10° and 270° to 350°.
   * This leaves a 20° gap at 0° for the letter.
   */
  private void drawArcs(Graphics aGraphics, int aDeltaY) {
    //top
    aGraphics.drawArc(-aDeltaY, -aDeltaY, 2 * aDeltaY, 2 * aDeltaY, -270, -80);
    //bottom
    aGraphics.drawArc(-aDeltaY, -aDeltaY, 2 * aDeltaY, 2 * aDeltaY, 270, 80);
  }

  /**
   * Works on a copy so that font, stroke and transforms never reach the caller. The letter sits at
   * x = +aDeltaY, inside the arc gap.
   */
  private void drawLetter(Graphics aGraphics, int aDeltaY, final boolean aRevert) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      Font font = tempGraphics.getFont();
      font = font.deriveFont(15f);
      tempGraphics.setFont(font);
      tempGraphics.setStroke(thinStroke);
      tempGraphics.translate(aDeltaY, 0);
      if (aRevert) {
        tempGraphics.rotate(Math.PI);
      }
      tempGraphics.drawString(symbolLetter, -3, 6);
    } finally {
      tempGraphics.dispose();
    }
  }

}
