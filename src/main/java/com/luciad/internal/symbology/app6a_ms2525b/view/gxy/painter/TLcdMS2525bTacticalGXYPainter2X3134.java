/*
 * Paints a polyline as a straight line broken by V-shaped zigzags 14 pixels long that always peak
 * at y=+10, with 20 pixels of straight line between them. strokePhase carries the straight
 * distance from one drawSegment call to the next so the spacing continues across vertices. aStart
 * resets it so each line's first zigzag starts 10 pixels in.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X3134 extends ALcdMS2525bGXYLinePolylinePainter {


  // Straight distance already drawn since the last zigzag, carried over between segments.
  private int strokePhase = 0;


  public TLcdMS2525bTacticalGXYPainter2X3134() {
    super(10,5);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aGXYContext, boolean aStart, boolean aInverse, int aSegmentIndex, int aSegmentCount) throws TLcdOutOfBoundsException {
    ( (Graphics2D) aGraphics ).setStroke( getStroke() );

    if ( aStart ) {
      strokePhase = 10;
    }
    int lXpos = 20 - strokePhase;

    if ( lXpos >= aLength ) {
      aGraphics.drawLine( 0, 0, aLength, 0 );
      strokePhase += aLength;
      return;
    }

    aGraphics.drawLine( 0, 0, lXpos, 0 );

    while ( lXpos + 14 < aLength ) {
      aGraphics.drawLine( lXpos, 0, lXpos + 7, 10 );
      aGraphics.drawLine( lXpos + 7, 10, lXpos + 14, 0 );
      lXpos += 14;

      if ( lXpos + 20 > aLength ) {
        aGraphics.drawLine( lXpos, 0, aLength, 0 );
        strokePhase = aLength - lXpos;
        return;
      } else {
        aGraphics.drawLine( lXpos, 0, lXpos + 20, 0 );
        lXpos += 20;
      }
    }
    // A zigzag did not fit before the end, and phase 20 makes the next segment start with a zigzag
    // at x=0.
    aGraphics.drawLine( lXpos, 0, aLength, 0 );
    strokePhase = 20;
  }

}
