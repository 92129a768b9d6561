package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Class TLcdMS2525bTacticalGXYPainter2X3111 : MIL-STD-2525b
 * tactics graphics painting logic for line graphics with
 * a free number of points and with symbols along
 * the line.
 */
class TLcdMS2525bTacticalGXYPainter2X3111 extends ALcdMS2525bGXYLinePolylinePainter {

  /**
   * Pixels of the current 20-pixel straight run already drawn on earlier segments.
   */
  private int dashOffset = 0;
  
  public TLcdMS2525bTacticalGXYPainter2X3111() {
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

    ILinSymbologyStyle style = getStyle();
    // The label is drawn on every segment, centred along it in a 10-point font with the line
    // stroke.
    String label = TLinSymbologyPainterUtility.getUniqueDesignation(getObject(), style);
    if (label != null) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      g2d.setStroke(lineStroke);
      aGraphics.setFont(aGraphics.getFont().deriveFont(10.f));
      FontMetrics fm = aGraphics.getFontMetrics();
      Rectangle2D r = fm.getStringBounds(label, aGraphics);
      aGraphics.drawString(label, (aLineSegmentLength - (int) r.getWidth()) / 2, (int) r.getHeight()/4);
    }

    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(getStroke());

    // The first segment starts with a 10-pixel straight run and a tick across both lines; the last
    // segment gets the closing tick.
    if(aIsFirstLineSegment) {
      dashOffset = 10;
      aGraphics.drawLine(0, 5, 0, -5);
    }
    if(aLineSegmentNumber == aNumberOfLineSegments - 1) {
      aGraphics.drawLine(aLineSegmentLength, 5, aLineSegmentLength, -5);
    }
    int i = 20 - dashOffset;
    
    // When the segment is shorter than the remaining straight run, it is drawn straight and its
    // length counts toward the run.
    if (i >= aLineSegmentLength) {
      aGraphics.drawLine(0, 5, aLineSegmentLength, 5);
      aGraphics.drawLine(0, -5, aLineSegmentLength, -5);
      dashOffset += aLineSegmentLength;
    } else {
      aGraphics.drawLine(0, 5, i, 5);
      aGraphics.drawLine(0, -5, i, -5);
      // Example: a first segment of length 50 draws straight from 0 to 10, a bump from 10 to 24
      // and straight from 24 to 44, then finishes straight to 50 with dashOffset 20. A length of
      // 40 instead stops after the bump with straight from 24 to 40 and dashOffset 16.
      while (i + 14 < aLineSegmentLength) {
        aGraphics.drawLine(i, -5, i + 7, -15);
        aGraphics.drawLine(i + 7, -15, i + 14, -5);
        aGraphics.drawLine(i, 5, i + 7, 15);
        aGraphics.drawLine(i + 7, 15, i + 14, 5);
        i += 14;
        if (i + 20 > aLineSegmentLength) {
          aGraphics.drawLine(i, 5, aLineSegmentLength, 5);
          aGraphics.drawLine(i, -5, aLineSegmentLength, -5);
          dashOffset = aLineSegmentLength - i;
          return;
        }
        aGraphics.drawLine(i, 5, i + 20, 5);
        aGraphics.drawLine(i, -5, i + 20, -5);
        i += 20;
      }
      aGraphics.drawLine(i, 5, aLineSegmentLength, 5);
      aGraphics.drawLine(i, -5, aLineSegmentLength, -5);
      // A value of 20 makes the next segment start at i = 0, that is, with a bump.
      dashOffset = 20;
    }
  }
}
