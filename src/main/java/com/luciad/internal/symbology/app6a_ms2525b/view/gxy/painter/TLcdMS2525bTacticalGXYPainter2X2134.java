/*
 * Paints a polygon outline as a square wave of notches 15 wide and 8 high. Each segment long
 * enough for it has "ENY" written in its middle when the symbol is hostile. paintPoints sets the
 * side of the first notch from the polygon's orientation. paintSegment splits each segment around
 * the label, and drawZigzag draws the pieces. zigzagUp and zigzagOffset are instance fields shared
 * across these calls.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bTacticalGXYPainter2X2134 extends ALcdMS2525bGXYLinePolygonPainter {

  public TLcdMS2525bTacticalGXYPainter2X2134() {
    super( 5, 5);
  }

  private int zigzagOffset = 0;
  private boolean zigzagUp = false;
  private static final int HEIGHT = 8;

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
   int orientation = TLinSymbologyPainterUtility.calculateOrientation(aPointList);

   // Orientation 0 makes the first notch go to -HEIGHT; any other value makes it go to +HEIGHT.
   if (orientation == 0) {
     zigzagUp = false;
   } else {
     zigzagUp = true;
   }

    super.paintPoints( aGraphics, aMode, aGXYContext, aPointList );
  }

  @Override
  public void paintSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext, boolean aIsFirstLineSegment, boolean aIsRotationInversed) throws TLcdOutOfBoundsException {

    String eny = MilitarySymbolUtil.isHostile(getObject()) ? "ENY" : null;

    if ( aIsFirstLineSegment ) {
      zigzagOffset = 0;
    }

    ( (Graphics2D) aGraphics ).setStroke( getStroke() );

    if ( eny != null ) {
      Font old_font = aGraphics.getFont();
      aGraphics.setFont( old_font.deriveFont(10.0f) );
      FontMetrics fm = aGraphics.getFontMetrics();
      Rectangle2D r = fm.getStringBounds(eny, aGraphics);

      // The label box is the text width plus 3 units of margin on each side.
      int w = (int) r.getWidth() + 6;

      // With less than 20 units to spare around the label, the whole segment is zigzagged and no
      // text is drawn. For example, length 100 with text width 20 gives w 26. That yields zigzags
      // over 0..37 and 63..100, with the text starting at x 40.
      if ( w >= aLineSegmentLength - 20 ) {
        drawZigzag( aGraphics, 0, aLineSegmentLength );
      } else {

        drawZigzag( aGraphics, 0, (aLineSegmentLength - w) / 2 );

        // The baseline sits a quarter of the text height off the line.
        aGraphics.drawString( eny, (aLineSegmentLength - w) / 2 + 3, (int) ( r.getHeight() / 4 ) );

        drawZigzag( aGraphics, (aLineSegmentLength + w) / 2, aLineSegmentLength );
      }

      aGraphics.setFont( old_font );
    } else {
      drawZigzag( aGraphics, 0, aLineSegmentLength );
    }
  }

  private void drawZigzag( Graphics gg, int off, int l ) {

    int i = 15 - zigzagOffset;
    int j = off;
    int distance = l % 15 / 2;
    gg.drawLine( j, 0, j + distance, 0 );
    j += distance; //Don't forget the left over distance for the next segment
    gg.drawLine( l - distance, 0, l, 0 );
    l -= distance; //Don't forget the left over distance for the next segment

    // The side alternates after each notch, and it is restored at the end so every call starts its
    // first notch on the same side.
    boolean old_alt = zigzagUp;

    while ( j + i <= l ) {
      if ( zigzagUp ) {
        gg.drawLine( j, 0, j, HEIGHT );
        gg.drawLine( j, HEIGHT, j + i, HEIGHT );
        gg.drawLine( j + i, HEIGHT, j + i, 0 );
        zigzagUp = false;
      } else {
        gg.drawLine( j, 0, j, -HEIGHT );
        gg.drawLine( j, -HEIGHT, j + i, -HEIGHT );
        gg.drawLine( j + i, -HEIGHT, j + i, 0 );
        zigzagUp = true;
      }
      j += i;
      i = 15;
      zigzagOffset = 0;
    }

    zigzagUp = old_alt;

    if ( j == l ) {
      return;
    }
    gg.drawLine( j, 0, l, 0 );
  }
}
