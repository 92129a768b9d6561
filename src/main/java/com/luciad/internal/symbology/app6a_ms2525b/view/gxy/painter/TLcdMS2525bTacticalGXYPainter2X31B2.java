/*
 * Draws each polyline segment as a line with "X" marks spaced 30 apart. The spacing is carried
 * from one segment to the next through distanceToNextMark, so the rhythm continues across corners.
 * Segments must arrive in order, with the first one flagged, because that flag resets the carried
 * distance.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bTacticalGXYPainter2X31B2 extends ALcdMS2525bGXYLinePolylinePainter {
  // distance covered since the last mark, carried over to the next segment
  private int distanceToNextMark = 0;

  public TLcdMS2525bTacticalGXYPainter2X31B2() {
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
    // The first mark falls where 30 units of spacing have been completed. For example, with 12
    // carried over, it lands at 18.
    i = 30-distanceToNextMark;

    // A segment too short to hold the next mark only adds its length to the carried distance.
    if (i >= aLineSegmentLength){
      distanceToNextMark += aLineSegmentLength;
      return;
    }

    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D r = fm.getStringBounds("X", aGraphics);
    int w = (int)(r.getWidth()+6);
    if (i < 0){
      i = 0;
    }
    distanceToNextMark = 30;
    // Example with length 100 and w = 14: marks land at 30 and 74. At 88, the next gap would
    // overrun, so 12 is carried over. If the loop instead ends because a mark would not fit, 30
    // stays stored, and the next segment starts with a mark at its origin.
    for (  ; i+w <= aLineSegmentLength; i+=distanceToNextMark) {
       aGraphics.drawString("X", i, (int)(r.getHeight()/4));
       i += w;
       if (i+distanceToNextMark > aLineSegmentLength){
         distanceToNextMark = aLineSegmentLength-i;
         break;
       }
    }
  }

}
