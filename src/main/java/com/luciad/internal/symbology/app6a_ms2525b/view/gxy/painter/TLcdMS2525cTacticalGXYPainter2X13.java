package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525cTacticalGXYPainter2X13 extends TLcdMS2525bTacticalGXYPainter2X13 {

  private static final String symbolLetter = "B";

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
  public void drawTShape(Graphics aGraphics, int aDeltaX, int aDeltaY, ILcdGXYPen aPen, boolean aRevert,
                             ILcdModelXYWorldTransformation aModelWorldTransform, ILcdGXYViewXYWorldTransformation aGXYWorldTransform) throws TLcdOutOfBoundsException {
    // Requires a Graphics2D. The stroke set here stays on the caller's graphics for the rest of
    // this paint.
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(getStroke());

    //top and bottom
    drawTopAndBottom(aGraphics, aDeltaX, aDeltaY);

    //tick marks
    if (aDeltaX > 10) {
      drawTicks(aGraphics, aDeltaX);
    }

    // Left side
    if (aDeltaX > 25) {
      //side bars
      drawSideBars(aGraphics, aDeltaX, aDeltaY);

      //main symbol
      drawLetter(aGraphics, aDeltaY, aRevert);

    } else {
      // At aDeltaX of 25 or less, the plain left side replaces both the side bars and the letter.
      drawLeftSide(aGraphics, aDeltaX, aDeltaY);
    }
  }

  /**
   * Works on a copy so that font, stroke, translation and rotation never reach the caller. The
   * finally block disposes the copy even on exceptions.
   */
  private void drawLetter(Graphics aGraphics, int aDeltaY, final boolean aRevert) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      //Create Font
      Font font = aGraphics.getFont();
      font = font.deriveFont(15.0f);
      tempGraphics.setFont(font);
      tempGraphics.setStroke(thinStroke);
      tempGraphics.translate(-aDeltaY, 0);
      if (aRevert) {
        tempGraphics.rotate(Math.PI);
      }
      tempGraphics.drawString(symbolLetter, -3, 6);
    } finally {
      tempGraphics.dispose();
    }
  }

  private void drawSideBars(Graphics aGraphics, int aDeltaX, int aDeltaY) {
    // The bar at x = -aDeltaY is split to leave y -10..10 free for the letter. For example,
    // aDeltaX 30 gives -30..-10 and 10..30.
    aGraphics.drawLine(-aDeltaY, -aDeltaX, -aDeltaY, -10);
    aGraphics.drawLine(-aDeltaY, 10, -aDeltaY, aDeltaX);
  }
}
