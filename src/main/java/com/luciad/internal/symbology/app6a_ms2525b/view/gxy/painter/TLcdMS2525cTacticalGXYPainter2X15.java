package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525cTacticalGXYPainter2X15 extends TLcdMS2525bTacticalGXYPainter2X15 {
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
  public void drawTShape(final Graphics aGraphics, final int aDeltaY, final int aDeltaX,
                                ILcdGXYPen aPen, final boolean aRevert,
                                ILcdModelXYWorldTransformation aModelWorldTransform, ILcdGXYViewXYWorldTransformation aGXYWorldTransform) throws TLcdOutOfBoundsException {

    // The parameters arrive as aDeltaY then aDeltaX, the reverse of the other painters here. The
    // stroke stays set on the caller's graphics.
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(getStroke());

    //vertical lines
    drawVerticalLine(aGraphics, aDeltaY);

    // An aDeltaY of exactly 2 also takes the three-line branch.
    if (aDeltaY < 2) {
      //less than 2 tall draw solid line
      aGraphics.drawLine(0, 0, -aDeltaX, 0);
    } else if (aDeltaY <= 3) {
      //3 tall draw seperate lines
      aGraphics.drawLine(0, -1, -aDeltaX, -1);
      aGraphics.drawLine(0, 0, -aDeltaX, 0);
      aGraphics.drawLine(0, 1, -aDeltaX, 1);
    } else {
      //top and bottom
      int halfHeight = (aDeltaY - 3) / 2;
      // For example, aDeltaY 9 gives halfHeight 3, so the bars sit at y -4 and 4. aDeltaY 10
      // rounds down to the same result.
      int yAbove = -halfHeight - 1;
      int yBelow = halfHeight + 1;
      drawUpperBar(aGraphics, aDeltaX, yAbove);
      drawLowerBar(aGraphics, aDeltaX, yBelow);
      //letters
      if (aDeltaX > 25) {

        //center lines
        drawCenterLines(aGraphics, aDeltaX);

        //chevrons
        drawChevrons(aGraphics, yAbove, yBelow);

        //main symbol - letter
        drawLetter(aGraphics, aDeltaX, aRevert);

      } else {
        //center
        drawCenterAxis(aGraphics, aDeltaX);
      }
    }
  }

  /**
   * Works on a copy so that font, stroke and transforms never reach the caller. The letter is
   * anchored at the span's midpoint, -aDeltaX/2.
   */
  private void drawLetter(Graphics aGraphics, int aDeltaX, final boolean aRevert) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      Font font = tempGraphics.getFont();
      font = font.deriveFont(15f);
      tempGraphics.setFont(font);
      tempGraphics.setStroke(thinStroke);
      tempGraphics.translate(-aDeltaX / 2, 0);
      if (aRevert) {
        tempGraphics.rotate(Math.PI);
      }
      tempGraphics.drawString(symbolLetter, -5, 6);
    } finally {
      tempGraphics.dispose();
    }
  }

  private void drawCenterLines(Graphics aGraphics, int aDeltaX) {
    // Leaves a 20-unit gap around -aDeltaX/2 for the letter. For example, aDeltaX 40 gives lines
    // -40..-30 and -10..0.
    int x1 = aDeltaX / 2;
    aGraphics.drawLine(-aDeltaX, 0, -x1 - 10, 0);
    aGraphics.drawLine(-x1 + 10, 0, 0, 0);
  }
}
