/*
 * Draws one polyline segment as two parallel lines, one along y 0 and one a short distance toward
 * negative y, with a row of "O" glyphs standing on the first line. All offsets come from a 12
 * point font derived from the current one.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Line painter for symbols drawn as two parallel lines with a row of "O" characters on them.
 */
class TLcdMS2525bTacticalGXYPainter2X31B72 extends ALcdMS2525bGXYLinePolylinePainter {

  public TLcdMS2525bTacticalGXYPainter2X31B72() {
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
    Rectangle2D r = fm.getStringBounds("O", aGraphics);
    int w = (int) (r.getWidth() + 6);
    // Three eighths of the glyph height, truncated, so a height of 16 gives 6 and the second line
    // is drawn at y -6.
    int h = (int) (3 * r.getHeight() / 8);
    aGraphics.drawLine(0, -h, aLineSegmentLength, -h);
    // Glyphs are placed after both lines, every w pixels while a whole step fits, so they are
    // painted over them.
    for (int i = 0; i + w <= aLineSegmentLength; i += w) {
      aGraphics.drawString("O", i, 0);
    }
  }

}
