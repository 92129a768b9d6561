/*
 * Paints a polyline as a straight baseline carrying a row of open triangular teeth, each 14 pixels
 * wide and 15 pixels high on the negative y side.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X31311 extends ALcdMS2525bGXYLinePolylinePainter {


  public TLcdMS2525bTacticalGXYPainter2X31311() {
    super(5,5);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aGXYContext, boolean aStart, boolean aInverse, int aSegmentIndex, int aSegmentCount) throws TLcdOutOfBoundsException {
    ( (Graphics2D) aGraphics ).setStroke( getStroke() );

    aGraphics.drawLine( 0, 0, aLength, 0 );

    // teeth centered along the segment
    for ( int lXpos = aLength % 14 / 2; lXpos + 14 <= aLength; lXpos += 14 ) {
      aGraphics.drawLine( lXpos, 0, lXpos + 7, -15 );
      aGraphics.drawLine( lXpos + 7, -15, lXpos + 14, 0 );
    }
  }

}
