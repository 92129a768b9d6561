package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Line painter for symbols drawn as two parallel lines joined at one end by a line with a marked gap,
 * with arrow heads at the other end.
 */
class TLcdMS2525bTacticalGXYPainter2X3213 extends ALcdMS2525bGXYLineTPainter {

  public TLcdMS2525bTacticalGXYPainter2X3213() {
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
    aGraphics.drawLine(0, aWidthOfLineInPixels, -aLineSegmentLength, aWidthOfLineInPixels);
    aGraphics.drawLine(-aLineSegmentLength, -aWidthOfLineInPixels, 0, -aWidthOfLineInPixels);
    // The gap spans -5 to 5 and the arrow heads are 10 px tall, so this shape is only drawn for
    // half widths above 10.
    if (aWidthOfLineInPixels > 10) {
      // Connecting line with a gap in the middle, closed off by two short bars.
      int ll = (aWidthOfLineInPixels < 0) ? -aWidthOfLineInPixels: aWidthOfLineInPixels;
      // Each half of the connecting line runs from the outer line inward to the bar at plus or
      // minus 5, leaving the middle open.
      aGraphics.drawLine(-aLineSegmentLength, ll, -aLineSegmentLength, 5);
      aGraphics.drawLine(-aLineSegmentLength - 5, 5, -aLineSegmentLength + 5, 5);
      aGraphics.drawLine(-aLineSegmentLength - 5, -5, -aLineSegmentLength + 5, -5);
      aGraphics.drawLine(-aLineSegmentLength, -ll, -aLineSegmentLength, -5);
      // Draw the arrow heads.
      int[] x = {-5, 0, -5};
      int[] y = {-aWidthOfLineInPixels - 5, -aWidthOfLineInPixels, -aWidthOfLineInPixels + 5};
      aGraphics.fillPolygon(x, y, 3);
      y[0] = aWidthOfLineInPixels - 5;
      y[1] = aWidthOfLineInPixels;
      y[2] = aWidthOfLineInPixels + 5;
      aGraphics.fillPolygon(x, y, 3);
    } else {
      // Narrow symbols get a plain connecting line, with no gap and no arrow heads.
      aGraphics.drawLine(-aLineSegmentLength, aWidthOfLineInPixels, -aLineSegmentLength, -aWidthOfLineInPixels);
    }
  }

}
