/*
 * Draws one segment as an arrow whose head sits at the origin, choosing a form by pixel length.
 * Above 45 it draws a straight piece, a row of zigzags and an arrowhead. Above 10 it draws a line
 * with 10-pixel barbs. Otherwise it draws a line with 5-pixel barbs, and only when the line is
 * longer than 5.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/*
  * Painter for MS2525b Symbol Frame 2.X-1B
 */
class TLcdMS2525bTacticalGXYPainter2X1B extends ALcdMS2525bGXYLineIPainter {
  public TLcdMS2525bTacticalGXYPainter2X1B() {
    super(10);
  }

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

    if (aLength > 45) {
      drawLongSegment(aGraphics, aLength);
    } else if (aLength > 10) {
      drawArrowTip(aGraphics, aLength);
    } else {
      drawTinyArrow(aGraphics, aLength);
    }
  }

  /**
   * The first 15 pixels from the far end stay straight before the zigzags start.
   */
  void drawLongSegment(Graphics aGraphics, int aLength) {
    int position = aLength - 15;
    aGraphics.drawLine(aLength, 0, position, 0);
    position = drawZigzags(aGraphics, position);
    drawArrowTip(aGraphics, position);
  }

  /**
   * Each zigzag takes 12 pixels and swings 10 to either side. Drawing stops once the position is
   * 32 or less, which leaves 21 to 32 pixels for the arrowhead part when any zigzag was drawn.
   * aLength 80 starts at 65, draws at 65, 53 and 41, and returns 29.
   */
  int drawZigzags(Graphics aGraphics, int aStartPoint) {
    int currentPosition = aStartPoint;
    while (currentPosition > 32) {
      aGraphics.drawLine(currentPosition, 0, currentPosition - 3, 10);
      aGraphics.drawLine(currentPosition - 3, 10, currentPosition - 9, -10);
      aGraphics.drawLine(currentPosition - 9, -10, currentPosition - 12, 0);
      currentPosition -= 12;
    }
    return currentPosition;
  }

  void drawArrowTip(Graphics aGraphics, int aLength) {
    aGraphics.drawLine(0, 0, aLength, 0);
    aGraphics.drawLine(0, 0, 10, -10);
    aGraphics.drawLine(0, 0, 10, 10);
  }

  void drawTinyArrow(Graphics aGraphics, int aLength) {
    aGraphics.drawLine(0, 0, aLength, 0);
    if (aLength > 5) {
      aGraphics.drawLine(0, 0, 5, -5);
      aGraphics.drawLine(0, 0, 5, 5);
    }
  }
}
