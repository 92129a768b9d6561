package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Line painter for symbols drawn as two parallel lines joined at one end, with arrow heads at the other end.
 */
class TLcdMS2525bTacticalGXYPainter2X3211 extends ALcdMS2525bGXYLineTPainter {

  public TLcdMS2525bTacticalGXYPainter2X3211() {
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
    // Two horizontal lines joined by a vertical line at the far end.
    aGraphics.drawLine(0, aWidthOfLineInPixels, -aLineSegmentLength, aWidthOfLineInPixels);
    // The join is at x = -aLineSegmentLength, the far end from the arrow heads at x = 0.
    aGraphics.drawLine(-aLineSegmentLength, aWidthOfLineInPixels, -aLineSegmentLength, -aWidthOfLineInPixels);
    aGraphics.drawLine(-aLineSegmentLength, -aWidthOfLineInPixels, 0, -aWidthOfLineInPixels);
    // Draw the arrow heads.
    if (aWidthOfLineInPixels > 10) {
      // Both heads tip at x = 0 on their own line and point toward +x.
      int[] x = {-5, 0, -5};
      int[] y = {-aWidthOfLineInPixels - 5, -aWidthOfLineInPixels, -aWidthOfLineInPixels + 5};
      aGraphics.fillPolygon(x, y, 3);
      // The x array is reused, so only the y values change for the second head.
      y[0] = aWidthOfLineInPixels - 5;
      y[1] = aWidthOfLineInPixels;
      y[2] = aWidthOfLineInPixels + 5;
      aGraphics.fillPolygon(x, y, 3);
    }
  }
}
