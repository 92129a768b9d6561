/*
 * Marks each polyline segment with a row of "X" glyphs in a 12-point font and draws no connecting
 * line. Each glyph is followed by a gap of 6 plus its width, and only whole glyphs that fit within
 * the segment length are drawn, starting at x = 0 of the segment's frame.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bTacticalGXYPainter2X31B1  extends ALcdMS2525bGXYLinePolylinePainter {

  public TLcdMS2525bTacticalGXYPainter2X31B1() {
    super(5,5);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext,
                          boolean aIsFirstLineSegment, boolean aIsRotationInversed,
                          int aLineSegmentNumber, int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    aGraphics.setFont(aGraphics.getFont().deriveFont(12f));
    ((Graphics2D)aGraphics).setStroke(getStroke());
    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D r = fm.getStringBounds("X", aGraphics);
    int w = (int)(r.getWidth()+6);
    // Stops before a glyph would overrun the segment. For example, with w = 14 and a length of 50,
    // marks land at 0, 14 and 28, and 42 is skipped because 56 > 50.
    for (int i = 0; i+w <= aLineSegmentLength; i+=w) {
       // A baseline at a quarter of the glyph height lowers the text roughly onto the line's axis.
       aGraphics.drawString("X", i, (int)(r.getHeight()/4));
    }
  }

}
