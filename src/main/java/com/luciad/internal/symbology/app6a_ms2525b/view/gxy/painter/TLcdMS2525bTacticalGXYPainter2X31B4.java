/*
 * Draws one polyline segment as a straight line from x 0 to the segment length along y 0, with a
 * row of "X" glyphs spaced along it. Glyph spacing and offset come from the metrics of a 12 point
 * font derived from the current one.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Line painter for symbols drawn as a line with a row of "X" characters on it.
 */
class TLcdMS2525bTacticalGXYPainter2X31B4 extends ALcdMS2525bGXYLinePolylinePainter {

  public TLcdMS2525bTacticalGXYPainter2X31B4() {
    super(5, 5);
  }

  @Override
  public void drawSegment(Graphics aGraphics,
                          int aLineSegmentLength,
                          ILcdGXYContext aILcdGXYContext,
                          boolean aIsFirstLineSegment,
                          boolean aIsRotationInversed,
                          int aLineSegmentNumber,
                          int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    aGraphics.setFont(aGraphics.getFont().deriveFont(12.0f));
    ((Graphics2D) aGraphics).setStroke(getStroke());
    aGraphics.drawLine(0, 0, aLineSegmentLength, 0);

    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D r = fm.getStringBounds("X", aGraphics);
    // The step between glyphs is the glyph width plus a 6 pixel gap, truncated, so a width of 8.7
    // gives 14.
    int w = (int) (r.getWidth() + 6);
    // Only whole steps that fit are drawn: a length of 50 with a step of 14 places glyphs at 0, 14
    // and 28, and a segment shorter than one step gets no glyphs.
    for (int i = 0; i + w <= aLineSegmentLength; i += w) {
      // The baseline sits a quarter of the glyph height toward positive y, so the glyph crosses
      // the line instead of resting on it.
      aGraphics.drawString("X", i, (int) (r.getHeight() / 4));
    }
  }

}
