package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Class TLcdMS2525bTacticalGXYPainter2X3112 : MIL-STD-2525b
 * tactics graphics painting logic for line graphics with
 * a free number of points and with symbols along
 * the line.
 */
class TLcdMS2525bTacticalGXYPainter2X3112 extends ALcdMS2525bGXYLinePolylinePainter {

  /**
   * Carries the dash phase across segments so the teeth stay evenly spaced past corners; it is
   * reset on the first segment.
   */
  private int dashOffset = 0;
  
  public TLcdMS2525bTacticalGXYPainter2X3112() {
    super(5, 10);
  }

  /**
   * Draws one line segment of the object.
   * @param aGraphics           the <code>Graphics</code> object to draw with.
   * @param aLineSegmentLength  the length of the segment in pixels
   * @param aILcdGXYContext     the context to paint in
   */
  @Override
  public void drawSegment(final Graphics aGraphics,
                          final int aLineSegmentLength,
                          final ILcdGXYContext aILcdGXYContext,
                          final boolean aIsFirstLineSegment,
                          final boolean aIsRotationInversed,
                          final int aLineSegmentNumber,
                          final int aNumberOfLineSegments) throws TLcdOutOfBoundsException {

    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(getStroke());

    if(aIsFirstLineSegment) {
      dashOffset = 10;
    }
    // On the first segment the straight piece before the first tooth is 10 pixels; after that it
    // is 20 minus the phase carried over.
    int i = 20 - dashOffset;
    
    if (i >= aLineSegmentLength) {
      aGraphics.drawLine(0, 0, aLineSegmentLength, 0);
      dashOffset += aLineSegmentLength;
    } else {
      aGraphics.drawLine(0, 0, i, 0);
      // Each tooth is 14 pixels wide and 10 high, followed by a 20 pixel straight piece.
      while (i + 14 < aLineSegmentLength) {
        aGraphics.drawLine(i, 0, i + 7, -10);
        aGraphics.drawLine(i + 7, -10, i + 14, 0);

        i += 14;
        if (i + 20 > aLineSegmentLength) {
          aGraphics.drawLine(i, 0, aLineSegmentLength, 0);
          // Records the part of the straight piece already drawn, for the next segment.
          dashOffset = aLineSegmentLength - i;
          return;
        }
        aGraphics.drawLine(i, 0, i + 20, 0);
        i += 20;
      }
      aGraphics.drawLine(i, 0, aLineSegmentLength, 0);
      dashOffset = 20;
    }
  }
}
