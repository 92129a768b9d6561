/*
 * Paints a polyline as a straight line with one open tooth at the beginning of the first segment.
 * The tooth is 14 pixels wide and 15 pixels high on the negative y side.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X312 extends ALcdMS2525bGXYLinePolylinePainter {

  public TLcdMS2525bTacticalGXYPainter2X312() {
    super(5,5);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aGXYContext, boolean aStart, boolean aInverse, int aSegmentIndex, int aSegmentCount) throws TLcdOutOfBoundsException {
    ( (Graphics2D) aGraphics ).setStroke( getStroke() );

    int lXpos = 0;

    // a single tooth at the start of the first segment
    if ( aStart && aLength >= 14 ) {
      aGraphics.drawLine( 0, 0, 7, -15 );
      aGraphics.drawLine( 7, -15, 14, 0 );
      lXpos = 14;
    }

    aGraphics.drawLine( lXpos, 0, aLength, 0 );
  }

}
