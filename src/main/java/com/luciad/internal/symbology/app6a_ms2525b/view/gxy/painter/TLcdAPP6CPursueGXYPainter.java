package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Painter for "Pursuit" line tasks.
 */
class TLcdAPP6CPursueGXYPainter extends ALcdMS2525bGXYLineLCPainter {

  public TLcdAPP6CPursueGXYPainter() {
    super();
  }

  @Override
  public void paintArrow(Graphics aGraphics, int aLength, int aDefaultArrowSize, ILcdGXYPen aPen, boolean aRevert, boolean aRevertL, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D)aGraphics).setStroke(getStroke());
    //draw the arc
    aGraphics.drawArc(-aDefaultArrowSize, -aDefaultArrowSize / 2, aDefaultArrowSize, aDefaultArrowSize, aLength < 0 ? 0 : 180, 180);

    //draw the arrow head
    aGraphics.drawLine(-aDefaultArrowSize, 0, -aDefaultArrowSize - 5, aLength < 0 ? -5 : 5);
    aGraphics.drawLine(-aDefaultArrowSize, 0, -aDefaultArrowSize + 5, aLength < 0 ? -5 : 5);

    //draw the base line
    aGraphics.drawLine(-aDefaultArrowSize/2, 0, -3 * aDefaultArrowSize / 2, 0);

    // Lengths strictly between -20 and 20 get no gap and no letter.
    if (aLength < 20 && aLength > -20) {
      //draw only the main line
      aGraphics.drawLine(0, 0, 0, -aLength);
    } else {
      //draw the main line with a gap in the middle for the letter
      int halfLength = aLength / 2;
      aGraphics.setFont(aGraphics.getFont().deriveFont(15f));
      // This leaves 10 pixels on each side of the midpoint. For example, aLength 100 draws
      // -100..-60 and -40..0.
      aGraphics.drawLine(0, -aLength, 0, halfLength > 0 ? -halfLength - 10 : -halfLength + 10);
      aGraphics.drawLine(0, halfLength > 0 ? -halfLength + 10 : -halfLength - 10, 0, 0);
      // paint 'P' letter in the gap
      ((Graphics2D) aGraphics).setStroke(thinStroke);
      // Translate and rotate are applied to aGraphics directly, not a copy, so they remain in
      // effect after return.
      aGraphics.translate(0, -halfLength);
      ((Graphics2D) aGraphics).rotate(Math.PI / 2);

      // With aRevert, the letter gets another half turn.
      if(aRevert){
        ((Graphics2D) aGraphics).rotate(Math.PI);
      }
      aGraphics.drawString("P", -6, 5);
    }
  }

}
