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

class TLcdMS2525bTacticalGXYPainter2X5221 extends ALcdMS2525bGXYLinePolylinePainter {

  private String fText;

  public TLcdMS2525bTacticalGXYPainter2X5221() {
    this("MSR");
  }

  protected TLcdMS2525bTacticalGXYPainter2X5221(String aText) {
    // Every instance passes 5 and 5 to the superclass.
    super(5, 5);
    fText = aText;
  }

  /**
   * The ratio of label spacing to the height of a capital "M".
   */
  private double labelSpacingFactor = 5;

  @Override
  public void drawSegment(Graphics aGraphics,
                          int aLineSegmentLength,
                          ILcdGXYContext aGXYContext,
                          boolean aIsFirstLineSegment,
                          boolean aIsRotationInversed,
                          int aLineSegmentNumber,
                          int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    // Draw the line segment itself
    ((Graphics2D) aGraphics).setStroke(getStroke());
    aGraphics.drawLine(0,0,aLineSegmentLength,0);

    // Draw the label, showing the unique designation
    if (aGXYContext.getGXYLayer().isLabeled()) {

      ILinSymbologyStyle app6aStyle = getStyle();
      String text = TLinSymbologyPainterUtility.getUniqueDesignation(getObject(), app6aStyle);
      if (text == null) {
        // With no unique designation, the label is only the fixed prefix; otherwise the prefix and
        // designation are joined by a space.
        text = fText;
      } else {
        text = fText + " " + text;
      }
      Font f = aGraphics.getFont().deriveFont(10.0f);
      FontMetrics fm = aGraphics.getFontMetrics(f);

      // The width is measured in the 10 pt font that will actually be drawn.
      Rectangle2D bounds = fm.getStringBounds(text, aGraphics);
      // Only draw the labels if the label will not fill
      // more than 70% of the line segment
      if (bounds.getWidth() <= 0.7 * aLineSegmentLength) {
        // Restore the default stroke
        ((Graphics2D) aGraphics).setStroke(lineStroke);

        // Set the appropriate font
        aGraphics.setFont(f);
        Object antialiasHint = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        RenderingHints.Key antialiasKey = RenderingHints.KEY_TEXT_ANTIALIASING;
        ((Graphics2D) aGraphics).setRenderingHint(antialiasKey, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The labels should be equally spaced.
        // If rotation is inversed, this segment of the symbol was painted
        // from end to begin, so we have to inverse the spacing.
        if (aIsRotationInversed) {
          ((Graphics2D) aGraphics).rotate(Math.PI);
        }
        // About one label for each (5 * capital M height + label width) of segment length, with a
        // minimum of 2. Only labelCount - 1 labels are drawn, at the inner division points, so
        // nothing sits on the ends.
        int labelCount = (int)Math.round(Math.floor(aLineSegmentLength) / ((labelSpacingFactor * TLinSymbologyPainterUtility.capitalMHeight) + bounds.getWidth()));
        if (labelCount < 2) {
          labelCount = 2;
        }
        // Under an inverted rotation, negative spacing mirrors the positions, since the canvas was
        // turned by pi.
        int spacing = aIsRotationInversed ? -1 * aLineSegmentLength / labelCount : aLineSegmentLength / labelCount;
        for (int i = 0; i < labelCount - 1; i++) {
          aGraphics.drawString(text, spacing * (i + 1) - (int)bounds.getWidth() / 2, - (int)bounds.getHeight() / 2);

        }
        // The previous antialias hint is restored; a null hint is left as ON.
        if (antialiasHint != null) {
            ((Graphics2D)aGraphics).setRenderingHint(antialiasKey, antialiasHint);
        }
      }
    }
  }
}
