/*
 * Paints the T shape of a tactical line: an inherited vertical line of aHeight, an inherited head
 * when the width exceeds 10, and then one of two horizontal drawings. At width 25 or less it is an
 * inherited horizontal line; above 25 it is two center lines along the negative x axis with a gap
 * that holds the "P" letter. The letter uses a disposable Graphics copy, so its font, stroke and
 * rotation stay local.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Graphic line painter, MS2525c compatible additions. <p/> Wide segments get a "P" label in the middle.
 */
class TLcdMS2525cTacticalGXYPainter2X1J extends TLcdMS2525bTacticalGXYPainter2X1J {

  private static final String symbolLetter = "P";

  @Override
  public void drawTShape(Graphics aGraphics, int aHeight, int aWidth, ILcdGXYPen aPen, boolean aRevert, ILcdModelXYWorldTransformation aModelWorldTransformation, ILcdGXYViewXYWorldTransformation aViewWorldTransformation) throws TLcdOutOfBoundsException {

    Graphics2D ag = (Graphics2D) aGraphics;
    ag.setStroke(getStroke());
    // Draw the vertical lines
    drawVerticalLine(aGraphics, aHeight);

    // Draw optional dots
    if (aWidth > 10) {
      drawArrowHead(aGraphics);
    }

    if (aWidth > 25) {
      drawCenterLines(aGraphics, aWidth);
      drawLabel(aGraphics, aWidth, aRevert);
    } else {
      drawHorizontalLine(aGraphics, aWidth);
    }
  }

  /**
   * Leaves a 20 px gap centred on -aLength / 2, where drawLabel anchors the letter. For width 60
   * the lines run from -60 to -40 and from -20 to 0, with the letter at -30.
   */
  private void drawCenterLines(Graphics aGraphics, int aLength) {
    int tiHalf = aLength / 2;
    aGraphics.drawLine(-aLength, 0, -tiHalf - 10, 0);
    aGraphics.drawLine(-tiHalf + 10, 0, 0, 0);
  }

  private void drawLabel(Graphics aGraphics, int aLength, boolean aRevert) {
    Graphics2D g2d = (Graphics2D) aGraphics.create();
    try {
      Font f = g2d.getFont();
      g2d.setFont(f.deriveFont(15f));
      g2d.setStroke(thinStroke);
      g2d.translate(-aLength / 2, 0);
      if (aRevert) {
        g2d.rotate(Math.PI);
      }
      g2d.drawString(symbolLetter, -3, 6);

    } finally {
      g2d.dispose();
    }
  }

}
