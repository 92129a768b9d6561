/*
 * Draws a polygon outline as a straight line broken by V-shaped zigzags, each 14 pixels long and
 * 10 pixels deep, with 20 pixels of straight line between them. paintPoints stores the value
 * TLcdCartesian.orientation2D returns for the point list in fOrientation before delegating, and
 * paintSegment reads it to pick the side: 0 puts the peaks at y=+10 and any other value at y=-10,
 * so the field must be set before segments are painted. strokePhase links successive paintSegment
 * calls so the spacing continues across corners.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X3114 extends ALcdMS2525bGXYLinePolygonPainter {

  // Straight distance already drawn since the last zigzag, carried over between segments.
  private int strokePhase = 0;
  private int fOrientation;

  public TLcdMS2525bTacticalGXYPainter2X3114() {
    super(2, 10);
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aSFPoints) throws TLcdOutOfBoundsException {
    fOrientation = TLcdCartesian.orientation2D(aSFPoints);
    super.paintPoints(aGraphics, aMode, aGXYContext, aSFPoints);
  }


  @Override
  public void paintSegment( Graphics aGraphics, int aLength, ILcdGXYContext aGXYContext, boolean aStart, boolean aInverse ) throws TLcdOutOfBoundsException {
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

    // Example from aStart with aLength 40: the line runs 0..10 and a zigzag covers 10..24; fewer
    // than 20 pixels then remain, so 24..40 is straight and strokePhase becomes 16.
    while ( lXpos + 14 < aLength ) {
      // the zigzag points to the side given by the polygon's orientation
      if ( fOrientation == 0 ) {
        aGraphics.drawLine( lXpos, 0, lXpos + 7, 10 );
        aGraphics.drawLine( lXpos + 7, 10, lXpos + 14, 0 );
      } else {
        aGraphics.drawLine( lXpos, 0, lXpos + 7, -10 );
        aGraphics.drawLine( lXpos + 7, -10, lXpos + 14, 0 );
      }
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
    aGraphics.drawLine( lXpos, 0, aLength, 0 );
    strokePhase = 20;
  }

}
