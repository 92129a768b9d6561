/*
 * Paints one segment of a tactical line around its origin, choosing by length. Above 50 it draws
 * two arcs with gaps plus the "S" letter, otherwise an inherited open arc, and above 20 it also
 * adds an arrowhead. The letter is drawn on a disposable Graphics copy, so its font, stroke and
 * rotation stay local.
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
 * MS2525c line painter
 * <p/> Long segments get an "S" label.
 */
class TLcdMS2525cTacticalGXYPainter2X1O extends TLcdMS2525bTacticalGXYPainter2X1O {

  private static final String symbolLetter = "S";

  @Override
  public void drawSegment(Graphics aGraphics,
                           int aLength,
                           ILcdGXYContext aContext,
                           boolean aFirstSegment,
                           boolean aRevert,
                           double aAngle,
                           ILcdModelXYWorldTransformation aModelWorldTransformation,
                           ILcdGXYViewXYWorldTransformation aViewWorldTransformation) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke(getStroke());

    if (aLength > 50) {
      drawArcs(aGraphics, aLength);
      drawLabel(aGraphics, aLength, aRevert);
    } else {
      drawOpenArc(aGraphics, aLength);
    }
    if (aLength > 20) {
      drawArrowhead(aGraphics, aLength);
    }
  }

  private void drawArcs(Graphics aGraphics, int aLength) {
    // Both arcs lie on the circle of radius aLength, leaving gaps from 0 to 30 and from 185 to 205
    // degrees. The second gap surrounds the letter anchor (-aLength, aLength / 4).
    aGraphics.drawArc(-aLength, -aLength, 2 * aLength, 2 * aLength, 30, 155);
    aGraphics.drawArc(-aLength, -aLength, 2 * aLength, 2 * aLength, 205, 155);
  }

  private void drawLabel(Graphics aGraphics, int aLength, boolean aRevert) {
    Graphics2D g2d = (Graphics2D) aGraphics.create();
    try {
      Font f = aGraphics.getFont();
      g2d.setFont(f.deriveFont(15f));
      g2d.setStroke(thinStroke);
      // The anchor for length 80 is (-80, 20). With aRevert the letter is turned half a turn about
      // that point.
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
