/*
 * Draws each segment in a local frame where it runs along the x axis from the origin to
 * aLineSegmentLength. The segment is a zigzag around its midpoint that ends 8 units short of the
 * end, followed by a closed triangular arrow head whose base sits at that point.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Symbology-compliant painter for reconnaissance elements.
 */
class TLcdAPP6ATTA106TacticalGXYPainterReconnaissance extends ALcdMS2525bGXYLinePolylinePainter {

  final static int arrowSize=8;


  public TLcdAPP6ATTA106TacticalGXYPainterReconnaissance() {
    super(2,10, 10);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext, boolean aIsFirstLineSegment, boolean aIsRotationInversed, int aLineSegmentNumber, int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    ((Graphics2D)aGraphics).setStroke(getStroke());

    // Half the segment length; the zigzag bends 3 units either side of it, so a length of 100
    // gives bends at (53,-6) and (47,6).
    int line_length = aLineSegmentLength/2;

    //zigzag
    aGraphics.drawLine(0, 0, line_length+3, -6);
    aGraphics.drawLine(line_length+3, -6, line_length-3, 6);
    aGraphics.drawLine(line_length-3, 6, aLineSegmentLength-8, 0);

	//arrow
    aGraphics.drawLine(aLineSegmentLength, 0, aLineSegmentLength-8, -8);
    aGraphics.drawLine(aLineSegmentLength, 0, aLineSegmentLength-8, 8);
    // This base line closes the head into a triangle, which the scout painter leaves open.
    aGraphics.drawLine(aLineSegmentLength-8, -8, aLineSegmentLength-8, 8);
  }

}
