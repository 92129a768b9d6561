/*
 * Draws each segment as a line along the x axis and, on the first segment only, an open arrowhead
 * or a small tick at its start, chosen by its pixel length.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;

/**
 * Painter for symbols: MS2525B, Category: 2.X.2.5.2.2.2.2
 * a class extending ALcdMS2525bGXYLineIPainter
 */
class TLcdMS2525bTacticalGXYPainter2X252222 extends ALcdMS2525bGXYLineIPainter
{
  public TLcdMS2525bTacticalGXYPainter2X252222()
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
    aGraphics.drawLine( 0, 0, aLength, 0 );
    if ( aFirstSegment ) {
      // Over 45 pixels two 35-pixel strokes at 45 degrees form the arrow; 6 to 45 gets 5-pixel
      // strokes; 5 or less gets only the line.
      if ( aLength > 45 ) {
        // First point draw Arrow
        aGraphics.drawLine( 0, 0, 35, -35 );
        aGraphics.drawLine( 0, 0, 35, 35 );
      }
      else if ( aLength > 5 ) {
        // Draw tick only
        aGraphics.drawLine( 0, 0, 5, -5 );
        aGraphics.drawLine( 0, 0, 5, 5 );
      }
    }
  }
}
