/*
 * Paints one segment of a line symbol along the x axis of a frame the caller has already placed,
 * using the stroke from the subclass. When the subclass asks for it, the segment is split around
 * the text "ENY" in a 10-point font.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * basic class for 211311 basic symbol
 */
abstract class ALcdAPP6ATacticalGXYPainter2X211311 extends ALcdMS2525bGXYLinePolygonPainter {

  public ALcdAPP6ATacticalGXYPainter2X211311() {
    super(5, 5);
  }

  @Override
  protected abstract Stroke getStroke();

  protected abstract boolean hasEnyLabel();

  @Override
  public void paintSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext, boolean aIsFirstLineSegment, boolean aIsRotationInversed) throws TLcdOutOfBoundsException {
    String enyText = hasEnyLabel() ? "ENY" : null;

    ((Graphics2D) aGraphics).setStroke(getStroke());

    if (enyText != null) {
      Font oldFont = aGraphics.getFont();
      aGraphics.setFont(aGraphics.getFont().deriveFont(10f));

      FontMetrics fontMetrics = aGraphics.getFontMetrics();

      Rectangle2D stringBounds = fontMetrics.getStringBounds(enyText, aGraphics);
      // Example: text 20 px wide gives textWidth 26; on a 100 px segment the lines run 0-37 and
      // 63-100, with the text starting at 40.
      int textWidth = (int) (stringBounds.getWidth() + 6);

      // Segments no more than 20 px longer than textWidth are drawn whole, without text.
      if (textWidth >= aLineSegmentLength - 20) {
        aGraphics.drawLine(0, 0, aLineSegmentLength, 0);
      } else {
        aGraphics.drawLine(0, 0, (aLineSegmentLength - textWidth) / 2, 0);
        aGraphics.drawString(enyText, (aLineSegmentLength - textWidth) / 2 + 3, (int) (stringBounds.getHeight() / 4));
        aGraphics.drawLine((aLineSegmentLength + textWidth) / 2, 0, aLineSegmentLength, 0);
      }
      // Restores the caller's font, which was changed only for the label.
      aGraphics.setFont(oldFont);
    } else {
      aGraphics.drawLine(0, 0, aLineSegmentLength, 0);
    }
  }
}
