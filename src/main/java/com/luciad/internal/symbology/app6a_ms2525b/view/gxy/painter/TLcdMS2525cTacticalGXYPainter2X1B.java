/*
 * Paints one segment of a tactical line along the x axis, choosing the drawing by the segment's
 * length in pixels. Segments longer than 55 are laid out from x = aLength back toward the origin:
 * an end stub, the "F" letter, a short stub, the inherited zigzag flag and an arrow tip. Shorter
 * segments use inherited drawings only. The letter is drawn on a disposable Graphics copy, so its
 * font, stroke and rotation stay off the caller's Graphics.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Graphic line painter, MS2525c compatible additions.
 * <p/> Long segments get an "F" label.
 */
class TLcdMS2525cTacticalGXYPainter2X1B extends TLcdMS2525bTacticalGXYPainter2X1B {

  private static final String symbolLetter = "F";

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aContext, boolean aFirstSegment, boolean aRevert, double aAngle, ILcdModelXYWorldTransformation aModelWorldTransformation, ILcdGXYViewXYWorldTransformation aViewWorldTransformation) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke(getStroke());
    // The thresholds are tested from largest down. A length of 50 therefore lands in the second
    // branch, which calls the inherited two-argument drawLongSegment and draws no letter.
    if (aLength > 55) {
      drawLongSegment(aGraphics, aLength, aRevert);
    } else if (aLength > 45) {
      drawLongSegment(aGraphics, aLength);
    } else if (aLength > 10) {
      drawArrowTip(aGraphics, aLength);
    } else {
      drawTinyArrow(aGraphics, aLength);
    }
  }

  private void drawLongSegment(Graphics aGraphics, int aLength, boolean aRevert) {
    // For aLength 60, the end stub runs from 60 to 55, the letter is anchored at 48 and the next
    // stub runs from 40 to 35. The zigzags start at 35, so the letter sits in the gap between 55
    // and 40.
    int tiPosition = aLength - 5;
    //Draw short part at the end.
    aGraphics.drawLine(aLength, 0, tiPosition, 0);

    //Draw label F
    drawLabel(aGraphics, aLength - 12, aRevert);

    //Draw short part before the flag.
    tiPosition = aLength - 25;
    aGraphics.drawLine(aLength - 20, 0, tiPosition, 0);

    // Draw flag
    tiPosition = drawZigzags(aGraphics, tiPosition);

    //Draw the remaining part.
    drawArrowTip(aGraphics, tiPosition);
  }

  private void drawLabel(Graphics aGraphics, int aPosition, boolean aRevert) {
    Graphics2D g2d = (Graphics2D) aGraphics.create();
    try {
      Font f = aGraphics.getFont();
      g2d.setFont(f.deriveFont(15f));
      g2d.setStroke(thinStroke);
      g2d.translate(aPosition, 0);
      // With aRevert the letter is turned half a turn about its anchor, so it is not upside down
      // on a reversed segment.
      if (aRevert) {
        g2d.rotate(Math.PI);
      }
      g2d.drawString(symbolLetter, -3, 6);
    } finally {
      g2d.dispose();
    }
  }


}
