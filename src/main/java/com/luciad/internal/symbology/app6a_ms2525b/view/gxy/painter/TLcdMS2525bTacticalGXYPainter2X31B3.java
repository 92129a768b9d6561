/*
 * Draws each polyline segment as a line with "XX" marks spaced 20 apart. The spacing carries
 * across segments through distanceToNextMark, so segments must be painted in order, and the
 * first-segment flag resets the carried distance.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bTacticalGXYPainter2X31B3 extends ALcdMS2525bGXYLinePolylinePainter {
  // distance covered since the last mark, carried over to the next segment
  private int distanceToNextMark = 0;

  public TLcdMS2525bTacticalGXYPainter2X31B3() {
    super(5,5);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext,
                          boolean aIsFirstLineSegment, boolean aIsRotationInversed,
                          int aLineSegmentNumber, int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    aGraphics.setFont(aGraphics.getFont().deriveFont(12f));
    ((Graphics2D)aGraphics).setStroke(getStroke());
    aGraphics.drawLine(0, 0, aLineSegmentLength, 0);
    int i = 0;
    if (aIsFirstLineSegment){
      distanceToNextMark = 0;
    }
    // The first mark's position is whatever remains of the 20-unit gap after the distance carried
    // from earlier segments.
    i = 20-distanceToNextMark;

    // A segment shorter than the remaining gap gets no mark, and its length is added to the
    // carried distance.
    if (i >= aLineSegmentLength){
      distanceToNextMark += aLineSegmentLength;
      return;
    }

    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D r = fm.getStringBounds("XX", aGraphics);
    int w = (int)(r.getWidth()+6);
    if (i < 0){
      i = 0;
    }
    distanceToNextMark = 20;
    // Example with length 50 and w = 18: a mark lands at 20, i reaches 38, and 38 + 20 > 50, so 12
    // is carried and the next segment's first mark lands at 8. If the loop ends without that
    // break, 20 stays stored, and the next mark lands at 0.
    for (  ; i+w <= aLineSegmentLength; i+=distanceToNextMark) {
       aGraphics.drawString("XX", i, (int)(r.getHeight()/4));
       i += w;
       if (i+distanceToNextMark > aLineSegmentLength){
         distanceToNextMark = aLineSegmentLength-i;
         break;
       }
    }
  }

}
