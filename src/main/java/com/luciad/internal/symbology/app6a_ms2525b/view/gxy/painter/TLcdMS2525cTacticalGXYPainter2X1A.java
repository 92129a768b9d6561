package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525cTacticalGXYPainter2X1A extends TLcdMS2525bTacticalGXYPainter2X1A {
  private static final String symbolLetter = "D";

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
  public void paintArrow(final Graphics aGraphics, final int aDeltaY, final int aDeltaX, ILcdGXYPen aPen,
                         final boolean aRevert, final boolean aRevertL,
                         final ILcdModelXYWorldTransformation aModelWorldTransform, final ILcdGXYViewXYWorldTransformation aGXYWorldTransform) throws TLcdOutOfBoundsException {
    // The parameters arrive as aDeltaY then aDeltaX. The stroke stays set on the caller's graphics
    // for the rest of this paint.
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(getStroke());

    //vertical line
    drawStem(aGraphics, aDeltaY);

    //upper bar
    drawUpperBar(aGraphics, aDeltaY, aDeltaX);

    //base line
    drawBaseLine(aGraphics, aDeltaX);

    //break line and arrow
    if (aDeltaX > 25) {

      //break lines
      drawShaftLines(aGraphics, aDeltaY, aDeltaX);

      //main symbol
      drawLetter(aGraphics, aDeltaY, aDeltaX, aRevertL);

    } else {

      //lower bar
      drawLowerBar(aGraphics, aDeltaY, aDeltaX);
    }
  }

  private void drawShaftLines(Graphics aGraphics, int aDeltaY, int aDeltaX) {

    // gap is three quarters of aDeltaX and x2 is half of that. For example, aDeltaX 40 gives gap
    // 30 and x2 15: lines 5..-5 and -25..-30, with the tick at -30.
    int x2 = aDeltaX * 3 / 4;
    int gap = x2;
    x2 = gap / 2;
    int y1 = aDeltaY / 2;

    //uppper line
    aGraphics.drawLine(5, -y1, -x2 + 10, -y1);

    //lower line
    aGraphics.drawLine(-x2 - 10, -y1, -gap, -y1);


    //final tick
    drawTick(aGraphics, -gap, -y1);
  }

  private void drawLetter(Graphics aGraphics, int aDeltaY, int aDeltaX, final boolean aRevert) {
    // This must match drawShaftLines so the letter lands at (-x2, -y1), in the 20-unit break
    // between the two lines.
    int x2 = aDeltaX * 3 / 4;
    int gap = x2;
    x2 = gap / 2;
    int y1 = aDeltaY / 2;

    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      Font font = aGraphics.getFont();
      font = font.deriveFont(15f);
      tempGraphics.setFont(font);
      tempGraphics.setStroke(thinStroke);
      tempGraphics.translate(-x2, -y1);
      // The letter's flip follows aRevertL as passed by paintArrow.
      if (aRevert) {
        tempGraphics.rotate(Math.PI);
      }
      tempGraphics.drawString(symbolLetter, -5, 6);
    } finally {
      tempGraphics.dispose();
    }

  }
}
