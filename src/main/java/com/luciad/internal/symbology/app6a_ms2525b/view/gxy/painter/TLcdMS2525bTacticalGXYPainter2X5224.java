/*
 * Paints one polyline segment in segment-local coordinates, where x runs from 0 to the segment
 * length and negative y lies above the line. The solid line is always drawn. If the segment is
 * longer than a limit derived from the text widths, evenly spaced interior points each get a pair
 * of outward-pointing arrows. On labeled layers, "ALT" is written between each pair and the MSR
 * label, plus any unique designation, is written above.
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

class TLcdMS2525bTacticalGXYPainter2X5224 extends ALcdMS2525bGXYLinePolylinePainter {
  private static final String msrLabel = "MSR";
  private static final String altLabel = "ALT";
  /**
   * Multiplies spacingUnit in the count formula, so a larger value gives fewer, wider-spaced
   * marks.
   */
  private double spacingFactor = 5.0;

  public TLcdMS2525bTacticalGXYPainter2X5224() {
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

    String label = null;
    Font alt_font = aGraphics.getFont().deriveFont(9f);
    Font msr_font = null;
    FontMetrics fm = aGraphics.getFontMetrics(alt_font);
    Rectangle2D alt_rectangle = fm.getStringBounds(altLabel, aGraphics);
    Rectangle2D msr_rectangle = null;
    // The gap between the arrows is the 9-point ALT text width plus 2 pixels on each side; w2 is
    // half of it, so the gap is centered on each mark.
    int w = (int)(alt_rectangle.getWidth()+4);
    int w2 = w / 2;
    // The minimum segment length is 50 pixels plus the gap, raised to 1.43 times the MSR label
    // width when that is larger, so a long designation needs a longer segment.
    double limit = 50 + w;

    label = TLinSymbologyPainterUtility.getUniqueDesignation(getObject(), style);
    if (label == null) {
      label = msrLabel;
    } else {
      label = msrLabel + " " + label;
    }
    msr_font = aGraphics.getFont().deriveFont(10f);
    FontMetrics metrics = aGraphics.getFontMetrics(msr_font);
    msr_rectangle = metrics.getStringBounds(label, aGraphics);
    limit = Math.max(limit, 1.43 * msr_rectangle.getWidth());

    if (aLineSegmentLength > limit) {
      // The count is the length divided by (preferred spacing plus label width), rounded, with a
      // floor of 2. Only count - 1 interior points get marks, so the ends stay bare; for example,
      // length 300 with count 3 gives spacing 100 and marks at x 100 and 200.
      int count = Math.max((int)Math.round(Math.floor(aLineSegmentLength) / (spacingFactor * TLinSymbologyPainterUtility.spacingUnit + msr_rectangle.getWidth())), 2);
      int spacing = aLineSegmentLength / count;
      for (int i = 0; i < count - 1; i++) {
        int dx = spacing * (i + 1);
        // The left arrow has a 20-pixel shaft at y -10 ending at the gap's left edge, with its
        // head at the far end; the next three lines mirror it to the right.
        aGraphics.drawLine(dx - w2 - 20, -10, dx - w2, -10);
        aGraphics.drawLine(dx - w2 - 20, -10, dx - w2 - 15, -15);
        aGraphics.drawLine(dx - w2 - 20, -10, dx - w2 - 15, -5);
        aGraphics.drawLine(dx + w2 + 20, -10, dx + w2, -10);
        aGraphics.drawLine(dx + w2 + 20, -10, dx + w2 + 15, -15);
        aGraphics.drawLine(dx + w2 + 20, -10, dx + w2 + 15, -5);
      }
      if (aGXYContext.getGXYLayer().isLabeled()) {
        Object object = ((Graphics2D)aGraphics).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        ((Graphics2D)aGraphics).setStroke(thinStroke);
        aGraphics.setFont(alt_font);
        if (aIsRotationInversed) {
          Graphics ggg = aGraphics.create();
          for (int i = 0; i < count - 1; i++) {
            // A baseline at -10 plus a quarter of the text height roughly centers ALT on the arrow
            // shafts, starting 2 pixels inside the gap.
            ggg.drawString(altLabel, spacing * (i + 1) - w2 + 2, -10 + (int)(alt_rectangle.getHeight() / 4));
          }
          ggg.dispose();
        } else {
          for (int i = 0; i < count - 1; i++) {
            aGraphics.drawString(altLabel, spacing * (i + 1) - w2 + 2, -10 + (int)(alt_rectangle.getHeight() / 4));
          }
        }
        aGraphics.setFont(msr_font);
        for (int i = 0; i < count - 1; i++) {
          aGraphics.drawString(label, spacing * (i + 1) - (int)msr_rectangle.getWidth() / 2, -13 - (int)msr_rectangle.getHeight() / 2);
        }
        if (object != null)
            ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, object);
      }
    }
  }
}
