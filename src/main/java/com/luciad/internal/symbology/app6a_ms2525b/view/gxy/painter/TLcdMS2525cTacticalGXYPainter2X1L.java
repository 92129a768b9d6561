/*
 * Paints one segment of a tactical line around its origin, choosing by length. Above 50 it draws
 * two arcs with gaps, the "R" letter and 29 radial lines; from 21 to 50 a solid arc, an arrow head
 * and inherited spokes; up to 20 only the solid arc. The letter and the radial lines are drawn on
 * disposable Graphics copies, so their font, stroke and rotations do not reach the caller.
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
 * Graphic line painter - L, MS2525c compatible
 * <p/> Long segments get an "R" label and radial lines.
 */
class TLcdMS2525cTacticalGXYPainter2X1L extends TLcdMS2525bTacticalGXYPainter2X1L {

  private static final String symbolLetter = "R";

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
      drawSolidArc(aGraphics, aLength);
    }
    if (aLength > 20) {
      drawArrowHead(aGraphics, aLength);
      if (aLength > 50) {
        drawRadialLines(aGraphics, aLength);
      } else {
        drawSpokes(aGraphics, aLength);
      }
    }
  }

  private void drawArcs(Graphics aGraphics, int aLength) {
    // Both arcs lie on the circle of radius aLength, leaving gaps from 0 to 30 and from 185 to 205
    // degrees. The second gap surrounds the letter anchor (-aLength, aLength / 4), which lies
    // about 194 degrees round.
    aGraphics.drawArc(-aLength, -aLength, 2 * aLength, 2 * aLength, 30, 155);
    aGraphics.drawArc(-aLength, -aLength, 2 * aLength, 2 * aLength, 205, 155);
  }

  private void drawLabel(Graphics aGraphics, int aLength, boolean aRevert) {
    Graphics2D g2d = (Graphics2D) aGraphics.create();
    try {
      Font f = aGraphics.getFont();
      g2d.setFont(f.deriveFont(15f));
      g2d.setStroke(thinStroke);
      g2d.translate(-aLength, aLength / 4);
      if (aRevert) {
        g2d.rotate(Math.PI);
      }
      g2d.drawString(symbolLetter, -3, 6);

    } finally {
      g2d.dispose();
    }
  }

  private void drawRadialLines(Graphics aGraphics, int aLength) {
    Graphics2D g2d = (Graphics2D) aGraphics.create();
    try {

      // Rotating once before the loop puts the first line one step off the x axis rather than on
      // it, so the 29 lines sit at steps 1 to 29.
      g2d.rotate(0.19198621771937624);
      double dRotation = 0.19198621771937624;
      // Each line runs outward from the arc radius aLength to aLength times sizeCoef.
      int tiSin = (int) (aLength * sizeCoef);
      for (int i = 1; i <= 29; i++) {
        // Step 15 points almost at the letter anchor, so that line starts 10 px outside the arc.
        // It shrinks to nothing when the outer end is closer than that.
        if (i == 15) {
          g2d.drawLine(Math.min(aLength + 10, tiSin), 0, tiSin, 0);
        }
        else {
          g2d.drawLine(aLength, 0, tiSin, 0);
        }
        g2d.rotate(dRotation);
      }
    } finally {
      g2d.dispose();
    }
  }

}
