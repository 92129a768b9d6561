package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Line with tick marks, repeating the echelon label along the line, or with an "ENY" label when
 * there is no echelon.
 */
class TLcdAPP6ATacticalGXYPainter2X214132 extends ALcdMS2525bGXYLinePolygonPainter {

  /**
   * These fields carry dash and stripe state from one segment to the next. They reset only on the
   * first segment, so one instance must not paint two lines interleaved.
   */
  private int fillingPixels = 0;
  /**
   * Pixels left over after the last stripe of the previous segment, so the 5-pixel stripe spacing
   * carries across segment joins.
   */
  private int stripeSpaceUnfilled = 0;
  /**
   * Counts dashes drawn; the echelon label is placed when the count is a multiple of 3.
   */
  private int drawnDashes = 0;

  public TLcdAPP6ATacticalGXYPainter2X214132() {
    // Passes 5 and 5 to the line-polygon base; the meaning of the pair is set there.
    super(5, 5);
  }

  @Override
  public void paintSegment(Graphics aGraphics, int aLineSegment, ILcdGXYContext aGXYContext, boolean aIsFirstLineSegment, boolean aInvertAffiliation) throws TLcdOutOfBoundsException {
    String echelon = null;
    String hostile = "ENY";
    Font oldFont = aGraphics.getFont();

    // Set label font
    aGraphics.setFont(oldFont.deriveFont(10f));
    // Set font metrics
    FontMetrics fontMetrics = aGraphics.getFontMetrics();
    // Echelon label
    echelon = MilitarySymbolUtil.getEchelonString(getObject());
    // Width and height of echelon label
    Rectangle2D echelonBounds = echelon != null ? fontMetrics.getStringBounds(echelon, aGraphics) : null;
    // Width and height of hostile label
    Rectangle2D hostileBounds = fontMetrics.getStringBounds(hostile, aGraphics);
    int hostileHeight = (int) hostileBounds.getHeight();
    int hostileWidth = (int) hostileBounds.getWidth();

    // Use dashed pen
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(anticipatedStroke);

    if (echelon != null) {
      if (aIsFirstLineSegment) {
        // State is cleared only at the start of a line, so a later segment continues the dash
        // pattern of the one before it.
        fillingPixels = 0;
        stripeSpaceUnfilled = 0;
        drawnDashes = 0;
      }

      // Draw line segment up until the echelon label
      int to = 20 - fillingPixels;

      // Set echelon label positioning and length
      int echelonWidth = echelonBounds != null ? (int) (echelonBounds.getWidth() + 6) : 0;
      int echelonHeight = echelonBounds != null ? (int) (echelonBounds.getHeight() / 4) : 0;

      boolean drawEchelon = drawnDashes % 3 == 0 && echelon != null;

      // Draw the whole line segment when the echelon label does not fit
      if (to > 0 && drawEchelon && to + echelonWidth > aLineSegment) {
        aGraphics.drawLine(0, 0, aLineSegment, 0);

        // The first stripe is pulled back by the leftover amount; 0 is the lower bound.
        int i = stripeSpaceUnfilled - 5;
        i = i < 0 ? 0 : i;
        // Draw stripes on top of line
        for (; i + 5 <= aLineSegment; i += 5) {
          aGraphics.drawLine(i, 0, i, -5);
        }
        stripeSpaceUnfilled = aLineSegment - i;
        aGraphics.setFont(oldFont);
        return;
      }

      // Draw line segment before echelon label
      if (to > 0) {
        aGraphics.drawLine(0, 0, to, 0);

        int i = stripeSpaceUnfilled - 5;
        i = i < 0 ? 0 : i;
        // Draw stripes on top of line
        for (; i + 5 <= to; i += 5) {
          aGraphics.drawLine(i, 0, i, -5);
        }
        stripeSpaceUnfilled = to - i;
        drawnDashes++;
        drawEchelon = drawnDashes % 3 == 0 && echelon != null;
      } else {
        to = 0;
      }

      // Draw line segments and echelon label
      for (; to + 20 + (drawEchelon ? echelonWidth : 0) <= aLineSegment; to += 20, drawEchelon = drawnDashes % 3 == 0 && echelon != null) {
        // Draw echelon label
        if (drawEchelon) {
          aGraphics.drawString(echelon, to + 3, echelonHeight);
          to += echelonWidth;
          drawnDashes++;
        }
        // Draw line segment
        aGraphics.drawLine(to, 0, to + 20, 0);

        int i = stripeSpaceUnfilled - 5;
        i = i < 0 ? 0 : i;
        i += to;
        // Draw stripes on top of line
        for (; i + 5 <= to + 20; i += 5) {
          aGraphics.drawLine(i, 0, i, -5);
        }
        // Keeps the distance from the last stripe to the end of this dash, relative to that dash.
        stripeSpaceUnfilled = to - i + 20;
        drawnDashes++;
      }

      // Draw line segment after echelon label
      if (to < aLineSegment) {
        aGraphics.drawLine(to, 0, aLineSegment, 0);

        int i = stripeSpaceUnfilled - 5;
        i = i < 0 ? 0 : i;
        i += to;
        // Draw stripes on top of line
        for (; i + 5 <= aLineSegment; i += 5) {
          aGraphics.drawLine(i, 0, i, -5);
        }
        stripeSpaceUnfilled = aLineSegment - i;
        drawnDashes++;

        // Remembers how much of the final dash was drawn, so the next segment completes it to 20.
        fillingPixels = aLineSegment - to;
      }
    }
    // When no echelon is present, draw hostile label and stripes
    else {
      // The label is drawn at x 4 on every segment. The line starts after a 4-pixel gap on each
      // side of the text.
      aGraphics.drawString(hostile, 4, hostileHeight / 4);
      aGraphics.drawLine(4 + hostileWidth + 4, 0, aLineSegment, 0);

      int i = stripeSpaceUnfilled - 5;
      i = i < 0 ? 0 : i;
      // This overwrites the leftover-based start just computed. With no echelon, stripes always
      // begin right after the label gap.
      i = 4 + hostileWidth + 4;
      // Draw stripes on top of line
      for (; i + 5 <= aLineSegment; i += 5) {
        aGraphics.drawLine(i, 0, i, -5);
      }
      stripeSpaceUnfilled = aLineSegment - i;
    }
    aGraphics.setFont(oldFont);
  }

}
