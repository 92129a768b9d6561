/*
 * Draws each segment along the local x axis as a zigzag around its midpoint that runs right into
 * the tip, followed by an open arrow head of two strokes reaching 8 units back from the tip.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Symbology-compliant painter for scout elements.
 */
class TLcdAPP6ATTA106TacticalGXYPainterScout extends ALcdMS2525bGXYLinePolylinePainter {

  final static int arrowSize=8;


  public TLcdAPP6ATTA106TacticalGXYPainterScout() {
    super(2,10, 10);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext, boolean aIsFirstLineSegment, boolean aIsRotationInversed, int aLineSegmentNumber, int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    ((Graphics2D)aGraphics).setStroke(getStroke());

    int line_length = aLineSegmentLength/2;

    //zigzag
    aGraphics.drawLine(0, 0, line_length + 3, -6);
    aGraphics.drawLine(line_length + 3, -6, line_length - 3, 6);
    // Unlike the reconnaissance painter, the last stroke reaches the full segment length, so the
    // zigzag meets the arrow tip.
    aGraphics.drawLine(line_length - 3, 6, aLineSegmentLength, 0);

    //arrow
    aGraphics.drawLine(aLineSegmentLength, 0, aLineSegmentLength - 8, -8);
    aGraphics.drawLine(aLineSegmentLength, 0, aLineSegmentLength - 8, 8);
  }

}
