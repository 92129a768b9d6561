/*
 * Draws one segment of a line symbol in a frame where the segment runs along the x axis from the
 * origin to aLineSegmentLength. It draws a base line, 20-pixel vertical tabs at the start of the
 * first segment (when enabled) and at the end of the last one, and two texts centred on the
 * segment midpoint: the unique designation above the line and the fixed text below it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Symbol 2.X.4.2.7 - Line/Polyline - Smoke
 */
class TLcdMS2525bTacticalGXYPainter2X427 extends ALcdMS2525bGXYLinePolylinePainter {

  private String fText;
  private boolean startWithVerticalLine = true;

  /**
   * A null aText draws nothing below the line; aStartWithVerticalLine affects only the tab at the
   * start of the first segment.
   */
  public TLcdMS2525bTacticalGXYPainter2X427(String aText, boolean aStartWithVerticalLine) {
    super(10, 10);
    fText = aText;
    startWithVerticalLine = aStartWithVerticalLine;
  }

  public TLcdMS2525bTacticalGXYPainter2X427() {
    this("SMOKE", true);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext, boolean aIsFirstLineSegment,
                          boolean aIsRotationInversed, int aLineSegmentNumber, int aNumberOfLineSegments) throws TLcdOutOfBoundsException {

    ILinSymbologyStyle style = getStyle();

    // Draw the base line.
    ( (Graphics2D) aGraphics ).setStroke( getStroke() );
    aGraphics.drawLine(0, 0, aLineSegmentLength, 0);

    // Draw the tab at the beginning of the entire line.
    if ( aIsFirstLineSegment && startWithVerticalLine ) {
      ( (Graphics2D) aGraphics ).setStroke( lineStroke );
      aGraphics.drawLine(0, -10, 0, 10);
    }

    // Draw the tab at the end of the entire line.
    if ( aLineSegmentNumber == aNumberOfLineSegments - 1 ) {
      ( (Graphics2D) aGraphics ).setStroke( lineStroke );
      aGraphics.drawLine(aLineSegmentLength, -10, aLineSegmentLength, 10);
    }

    // Draw the description of the line at the middle of it.
    String label = TLinSymbologyPainterUtility.getUniqueDesignation( getObject(), style );
    ( (Graphics2D) aGraphics ).setStroke( thinStroke );
    ( (Graphics2D) aGraphics ).setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
    // The text origin moves to the segment midpoint, and rotating by PI about it swaps the sides
    // of the two texts when the rotation is inversed.
    aGraphics.translate( aLineSegmentLength / 2, 0 );
    if( aIsRotationInversed ) {
      ( (Graphics2D) aGraphics ).rotate( Math.PI );
    }
    FontMetrics fm = aGraphics.getFontMetrics();
    // Center the label.
    Rectangle2D r = label == null ? null : fm.getStringBounds( label, aGraphics );

    if (label != null) {
        // The cast binds before the division, so a width of 41.7 gives x = -41 / 2 = -20; a
        // baseline at minus half the height puts the designation above the line.
        aGraphics.drawString(label, -(int) r.getWidth() / 2, -(int) r.getHeight() / 2);
    }

    if (fText != null) {
      r = fm.getStringBounds( fText, aGraphics );
      // A baseline at 2 + 3 * height / 4 puts this text below the line; for a height of 16 it
      // lands at 2 + 12 = 14.
      aGraphics.drawString(fText, -(int) r.getWidth() / 2, 2 + 3 * (int) r.getHeight() / 4);
    }

  }
}
