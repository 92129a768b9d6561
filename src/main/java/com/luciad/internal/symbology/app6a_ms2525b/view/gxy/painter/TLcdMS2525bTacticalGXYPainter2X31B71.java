/*
 * Draws one polyline segment as a straight line from x 0 to the segment length along y 0, with a
 * row of "O" glyphs whose baselines lie on the line.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Line painter for symbols drawn as a line with a row of "O" characters above it.
 */
class TLcdMS2525bTacticalGXYPainter2X31B71 extends ALcdMS2525bGXYLinePolylinePainter {

  public TLcdMS2525bTacticalGXYPainter2X31B71() {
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
    // The "O" glyph's own bounds set the spacing, so the step is its width plus a 6 pixel gap,
    // truncated to whole pixels.
    Rectangle2D r = fm.getStringBounds("O", aGraphics);
    int w = (int) (r.getWidth() + 6);
    int h = (int) (r.getHeight());
    // A segment shorter than one step still gets its line but no glyphs.
    for (int i = 0; i + w <= aLineSegmentLength; i += w) {
      aGraphics.drawString("O", i, 0);
    }
  }

}
