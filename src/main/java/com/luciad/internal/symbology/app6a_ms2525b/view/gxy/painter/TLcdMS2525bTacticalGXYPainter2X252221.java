/*
 * Draws each segment as a line along the x axis from the origin to aLength, adding at the start of
 * the first segment a closed arrowhead when it is long, or a small tick when it is shorter.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;

/**
 * Painter for symbols: MS2525B, Category: 2.X.2.5.2.2.2.1
 */
class TLcdMS2525bTacticalGXYPainter2X252221 extends ALcdMS2525bGXYLineIPainter
{
  /**
   * With ARROW_Y the outline has its tip at the origin, barbs 35 pixels back at y -35 and 35, and
   * an inner notch at (10, 0).
   */
  private static final int[] ARROW_X = new int[]{
      0,
      35,
      35,
      10,
      35,
      35};

  private static final int[] ARROW_Y = new int[]{
      0,
      -35,
      -25,
      0,
      25,
      35};

  public TLcdMS2525bTacticalGXYPainter2X252221()
  {
    super( 35 );
  }

  @Override
  public void drawSegment( Graphics aGraphics, int aLength,
                           ILcdGXYContext aContext, boolean aFirstSegment,
                           boolean aRevert, double aAngle,
                           ILcdModelXYWorldTransformation modelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation )
      throws TLcdOutOfBoundsException
  {
    if ( aFirstSegment ) {
      // Over 45 pixels the line starts at the notch x 10 so it stays out of the arrowhead; 6 to 45
      // gives a line with a 5-pixel tick; 5 or less draws nothing on the first segment.
      if ( aLength > 45 ) {
        aGraphics.drawPolygon( ARROW_X, ARROW_Y, ARROW_X.length );
        aGraphics.drawLine( 10, 0, aLength, 0 );
      }
      else if ( aLength > 5 ) {
        aGraphics.drawLine( 0, 0, aLength, 0 );
        aGraphics.drawLine( 0, 0, 5, -5 );
        aGraphics.drawLine( 0, 0, 5, 5 );
      }
    }
    else {
      aGraphics.drawLine( 0, 0, aLength, 0 );
    }
  }
}
