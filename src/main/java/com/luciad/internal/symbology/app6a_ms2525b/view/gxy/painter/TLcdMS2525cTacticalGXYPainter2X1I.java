/*
 * Paints one segment of a tactical line around its origin, choosing by length. Above 50 it draws
 * an arc with a gap plus the "O" letter, otherwise a solid arc, and above 20 it also adds a cross.
 * The letter is drawn on a disposable Graphics copy, so its font, stroke and rotation do not reach
 * the caller.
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
 * <p/> Long segments get an "O" label.
 */
class TLcdMS2525cTacticalGXYPainter2X1I extends TLcdMS2525bTacticalGXYPainter2X1I {

  private static final String symbolLetter = "O";

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aContext, boolean aFirstSegment, boolean aRevert, double aAngle, ILcdModelXYWorldTransformation aModelWorldTransformation, ILcdGXYViewXYWorldTransformation aViewWorldTransformation) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke(getStroke());
    if (aLength > 50) {
      drawGappedArc(aGraphics, aLength, 30);
      drawLabel(aGraphics, aLength, aRevert);
    } else {
      drawSolidArc(aGraphics, aLength);
    }
    if (aLength > 20) {
      drawCross(aGraphics, aLength);
    }
  }

  private void drawLabel(Graphics aGraphics, int aLength, boolean aRevert) {
    Graphics2D g2d = (Graphics2D) aGraphics.create();
    try {
      Font f = aGraphics.getFont();
      g2d.setFont(f.deriveFont(15f));
      g2d.setStroke(thinStroke);
      // The letter is anchored at (-aLength, aLength / 4), for example (-80, 20) for length 80.
      // With aRevert it is turned half a turn about that point.
      g2d.translate(-aLength, aLength / 4);
      if (aRevert) {
        g2d.rotate(Math.PI);
      }
      g2d.drawString(symbolLetter, -3, 6);

    } finally {
      g2d.dispose();
    }
  }

}
