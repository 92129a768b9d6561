/*
 * Paints each polyline segment as a straight line and, on segments long enough for the text,
 * places equally spaced arrows along it with an optional label above each. drawSegment works in a
 * frame where the segment runs along x from 0 to its length. The label text is "MSR" plus any
 * unique designation, and it is measured even when labels are off, since its width sets both the
 * minimum segment length and the arrow spacing.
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

class TLcdMS2525bTacticalGXYPainter2X5223 extends ALcdMS2525bGXYLinePolylinePainter {

  private static final String defaultText = "MSR";
  private double labelSpacingFactor = 5;

  public TLcdMS2525bTacticalGXYPainter2X5223(){
    super( 3, 8 );
  }

  @Override
  public void drawSegment( Graphics aGraphics,
                           int aLineSegmentLength,
                           ILcdGXYContext aGXYContext,
                           boolean aIsFirstLineSegment,
                           boolean aIsRotationInversed,
                           int aLineSegmentNumber,
                           int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    // Get the style
    ILinSymbologyStyle app6aStyle = getStyle();
    //Draw the line segment itself
    ((Graphics2D) aGraphics).setStroke( getStroke() );
    aGraphics.drawLine( 0, 0, aLineSegmentLength, 0 );
    String text = null;
    Font f = null;
    Rectangle2D bounds = null;
    double tScrwi;
    double limitMvtcLength = 40.0D;
    text = TLinSymbologyPainterUtility.getUniqueDesignation(getObject(), app6aStyle);
    if (text == null) {
      text = defaultText;
    }
    else {
      text = defaultText + ' ' + text;
    }
    f = aGraphics.getFont().deriveFont(10f);
    FontMetrics fm = aGraphics.getFontMetrics(f);
    bounds = fm.getStringBounds(text, aGraphics);
    tScrwi = bounds.getWidth();

    // Draw arrows if the segment is large enough
    limitMvtcLength = Math.max(limitMvtcLength, 1.43D * tScrwi);
    if( aLineSegmentLength > limitMvtcLength ){
      // Make sure the text is displayed as nicely as possible
      Object antialiasHint = null;

      // The arrows should be equally spaced.
      int dotCount = (int)Math.round( Math.floor( aLineSegmentLength ) / ( ( labelSpacingFactor * TLinSymbologyPainterUtility.capitalMHeight ) + tScrwi ) );
      if (dotCount < 2) {
        dotCount = 2;
      }
      int spacing = aLineSegmentLength / dotCount;
      int dotCenter;
      for( int i=0; i < dotCount - 1; i++ ){
        dotCenter = ( spacing * ( i + 1 ) );
        // Each arrow is a 25-unit shaft starting at center-13 on y=-10, with two 5-unit head
        // strokes at its +x end, so it points along the segment's direction.
        int originx = dotCenter - 13;
        int y = -10;
        int width = 25;
        aGraphics.drawLine( originx, y, originx + width, y );
        aGraphics.drawLine(originx + width, y, originx + width - 5, y - 5);
        aGraphics.drawLine(originx + width, y, originx + width - 5, y + 5);
      }

      // Labels are drawn in a second pass only for labeled layers, each centred over its arrow and
      // placed 13 units further on the negative-y side.
      if( aGXYContext.getGXYLayer().isLabeled() ){
        // Set the appropriate stroke
        ((Graphics2D) aGraphics).setStroke( lineStroke );

        // Set the appropriate font
        antialiasHint = ((Graphics2D) aGraphics).getRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING );
        RenderingHints.Key antialiasKey = RenderingHints.KEY_TEXT_ANTIALIASING;
        ((Graphics2D) aGraphics).setRenderingHint( antialiasKey, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        aGraphics.setFont( f );

        // Draw a label above each arrow.
        for( int i=0; i < dotCount - 1; i++ ){
          dotCenter = ( spacing * ( i + 1 ) );
          aGraphics.drawString(text, dotCenter - (int)bounds.getWidth() / 2, -13-(int)bounds.getHeight() / 2);
        }
        // The previous antialias hint is put back only when one was set.
        if (antialiasHint != null) {
          ((Graphics2D)aGraphics).setRenderingHint(antialiasKey, antialiasHint);
        }
      }
    }
  }
}
