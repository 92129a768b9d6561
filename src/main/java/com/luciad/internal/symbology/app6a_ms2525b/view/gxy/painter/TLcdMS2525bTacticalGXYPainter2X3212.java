package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Line painter for symbols drawn as two parallel lines joined at one end by a wavy line, with arrow heads at the other end.
 */
class TLcdMS2525bTacticalGXYPainter2X3212 extends ALcdMS2525bGXYLineTPainter {

  public TLcdMS2525bTacticalGXYPainter2X3212() {
  }

  @Override
  public void drawTShape(Graphics aGraphics,
                                  int aWidthOfLineInPixels,
                                  int aLineSegmentLength,
                                  ILcdGXYPen aILcdGXYPen,
                                  boolean aInvertRotation,
                                  ILcdModelXYWorldTransformation aModelToWorldTransformation,
                                  ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());
    // The two horizontal lines.
    aGraphics.drawLine(-aLineSegmentLength, -aWidthOfLineInPixels, 0, -aWidthOfLineInPixels);
    aGraphics.drawLine(0, aWidthOfLineInPixels, -aLineSegmentLength, aWidthOfLineInPixels);
    // The wave loop counts up from zero, so it needs a positive half width.
    if (aWidthOfLineInPixels < 0) {
      aWidthOfLineInPixels = -aWidthOfLineInPixels;
    }
    // The waves start at the middle and straight pieces cover the rest. A half width of 30 gives
    // waves 0 to 12 and 12 to 24, then a straight piece 24 to 30, mirrored on the negative side.
    int j;
    // Wavy connecting line, drawn outward from the middle in 12 pixel waves.
    for (j = 0; j + 12 <= aWidthOfLineInPixels; j += 12) {
      aGraphics.drawLine(-aLineSegmentLength, j, -aLineSegmentLength - 5, j + 3);
      aGraphics.drawLine(-aLineSegmentLength - 5, j + 3, -aLineSegmentLength + 5, j + 9);
      aGraphics.drawLine(-aLineSegmentLength + 5, j + 9, -aLineSegmentLength, j + 12);
      aGraphics.drawLine(-aLineSegmentLength, -j, -aLineSegmentLength - 5, -j - 3);
      aGraphics.drawLine(-aLineSegmentLength - 5, -j - 3, -aLineSegmentLength + 5, -j - 9);
      aGraphics.drawLine(-aLineSegmentLength + 5, -j - 9, -aLineSegmentLength, -j - 12);
    }
    // Straight pieces to reach the horizontal lines.
    if (j < aWidthOfLineInPixels) {
      aGraphics.drawLine(-aLineSegmentLength, j, -aLineSegmentLength, aWidthOfLineInPixels);
      aGraphics.drawLine(-aLineSegmentLength, -j, -aLineSegmentLength, -aWidthOfLineInPixels);
    }
    // Draw the arrow heads.
    if (aWidthOfLineInPixels > 10) {
      int[] x = {-5, 0, -5};
      int[] y = {-aWidthOfLineInPixels - 5, -aWidthOfLineInPixels, -aWidthOfLineInPixels + 5};
      aGraphics.fillPolygon(x, y, 3);
      y[0] = aWidthOfLineInPixels - 5;
      y[1] = aWidthOfLineInPixels;
      y[2] = aWidthOfLineInPixels + 5;
      aGraphics.fillPolygon(x, y, 3);
    }
  }

}
