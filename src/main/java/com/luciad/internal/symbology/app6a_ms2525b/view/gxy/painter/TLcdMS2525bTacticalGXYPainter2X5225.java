/*
 * Paints one polyline segment with its solid line. When the segment is long enough, each evenly
 * spaced interior point gets two stacked, opposite-pointing arrows. On labeled layers, the MSR
 * label, plus any unique designation, is written above each pair in 10-point text with
 * antialiasing on. The previous antialiasing hint is restored afterwards when one was set.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bTacticalGXYPainter2X5225 extends ALcdMS2525bGXYLinePolylinePainter {
  private static final String msrLabel = "MSR";
  private double spacingFactor = 5.0;

  public TLcdMS2525bTacticalGXYPainter2X5225() {
    super(3,8);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLineSegmentLength,
                          ILcdGXYContext aGXYContext,
                          boolean aIsFirstLineSegment, boolean aIsRotationInversed,
                          int aLineSegmentNumber, int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    ILinSymbologyStyle style = getStyle();

    ((Graphics2D)aGraphics).setStroke(getStroke());
    aGraphics.drawLine(0, 0, aLineSegmentLength, 0);

    // The base threshold is 40 pixels, raised to 1.43 times the label width when the label is
    // wider, so wide labels need longer segments.
    double limit = 40;
    String label = null;
    Font font = null;
    Rectangle2D rectangle = null;
    label = TLinSymbologyPainterUtility.getUniqueDesignation(getObject(), style);
    if (label == null) {
      label = msrLabel;
    } else {
      label = msrLabel + " " + label;
    }
    font = aGraphics.getFont().deriveFont(10f);
    FontMetrics metrics = aGraphics.getFontMetrics(font);
    rectangle = metrics.getStringBounds(label, aGraphics);
    limit = Math.max(limit, 1.43 * rectangle.getWidth());

    if (aLineSegmentLength > limit) {
      // The count is the segment length over (preferred spacing plus label width), rounded, at
      // least 2. Marks go only at the count - 1 interior division points; for example, length 250
      // with count 2 gives one mark at x 125.
      int count = Math.max((int)Math.round(Math.floor(aLineSegmentLength) / (spacingFactor * TLinSymbologyPainterUtility.spacingUnit + rectangle.getWidth())), 2);
      int spacing = aLineSegmentLength / count;
      for (int i = 0; i < count - 1; i++) {
        int dx = spacing * (i + 1);
        // The lower arrow runs at y -6 from dx - 13 to dx + 12 with its head on the right. The
        // upper one at y -12 spans the same x range with its head on the left.
        aGraphics.drawLine(dx - 13, -6, dx + 12, -6);
        aGraphics.drawLine(dx + 12, -6, dx + 7, -11);
        aGraphics.drawLine(dx + 12, -6, dx + 7, -1);
        aGraphics.drawLine(dx - 13, -12, dx + 12, -12);
        aGraphics.drawLine(dx - 13, -12, dx - 8, -17);
        aGraphics.drawLine(dx - 13, -12, dx - 8, -7);
      }
      if (aGXYContext.getGXYLayer().isLabeled()) {
        ((Graphics2D)aGraphics).setStroke(thinStroke);
        Object object = ((Graphics2D)aGraphics).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        aGraphics.setFont(font);
        for (int i = 0; i < count - 1; i++) {
          // Each label is centered on its mark, with its baseline half the text height above y
          // -13, clear of the upper arrow.
          aGraphics.drawString(label, spacing * (i + 1) - (int)rectangle.getWidth() / 2, -13 - (int)rectangle.getHeight() / 2);
        }
        if (object != null)
            ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, object);
      }
    }
  }
}
