/*
 * Paints a line with a perpendicular bar at its start and end, and writes the unique designation
 * at the middle of each segment. drawSegment is called once per segment in a graphics space where
 * the segment runs along the x axis from 0 to aLineSegmentLength. The bars reach 10 pixels to
 * either side of the line.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bTacticalGXYPainter2X425 extends TLcdMS2525bTacticalGXYPainter2X427 {

  public TLcdMS2525bTacticalGXYPainter2X425() {
    super(null, true);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aGXYContext, boolean aIsFirstLineSegment, boolean aIsRotationInversed, int aLineSegmentNumber, int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    ILinSymbologyStyle style = getStyle();

    /* Draw Line */
    ((Graphics2D) aGraphics).setStroke(getStroke());
    aGraphics.drawLine(0, 0, aLineSegmentLength, 0);

    /* Draw Start/Ending Lines */
    final int SHORT_LINE_SIZE = 10;
    // Segments are numbered from 0: with three segments the start bar goes on segment 0 and the
    // end bar on segment 2.
    if (aIsFirstLineSegment) {
      aGraphics.drawLine(0, -SHORT_LINE_SIZE, 0, SHORT_LINE_SIZE);
    }
    if (aLineSegmentNumber == aNumberOfLineSegments - 1) {
      aGraphics.drawLine(aLineSegmentLength, -SHORT_LINE_SIZE, aLineSegmentLength, SHORT_LINE_SIZE);
    }

    String label = TLinSymbologyPainterUtility.getUniqueDesignation(getObject(), style);
    // Without a designation only the line and bars are drawn.
    if (label == null){
      return;
    }

    ((Graphics2D) aGraphics).setStroke(thinStroke);
    aGraphics.translate(aLineSegmentLength / 2, 0);
    // Rotating half a turn about the segment's midpoint keeps the text upright when the segment
    // runs right to left.
    if (aIsRotationInversed) {
      ((Graphics2D) aGraphics).rotate(Math.PI);
    }

    FontMetrics fontMetrics = aGraphics.getFontMetrics();
    Rectangle2D stringBounds = fontMetrics.getStringBounds(label, aGraphics);
    // Centres the text horizontally on the midpoint and sets its baseline half the text height
    // above the line.
    aGraphics.drawString(label, -(int)stringBounds.getWidth() / 2, -(int)stringBounds.getHeight() / 2);
  }
}
