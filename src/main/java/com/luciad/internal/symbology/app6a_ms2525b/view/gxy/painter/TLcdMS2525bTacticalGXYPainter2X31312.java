/*
 * Paints a polyline as a straight baseline with a row of solid triangular teeth, each 14 pixels
 * wide and 15 pixels high on the negative y side, filled with the current paint of aGraphics.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X31312 extends ALcdMS2525bGXYLinePolylinePainter {


  public TLcdMS2525bTacticalGXYPainter2X31312() {
    super(5,5);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aGXYContext, boolean aStart, boolean aInverse, int aSegmentIndex, int aSegmentCount) throws TLcdOutOfBoundsException {
    ( (Graphics2D) aGraphics ).setStroke( getStroke() );

    aGraphics.drawLine( 0, 0, aLength, 0 );

    // filled teeth centered along the segment
    int lXPos = aLength % 14 / 2;
    // One pair of coordinate arrays is refilled for every tooth.
    int[] lXPoints = new int[3];
    int[] lYPoints = new int[3];
    while ( lXPos + 14 <= aLength ) {
      lXPoints[0] = lXPos;
      lYPoints[0] = 0;
      lXPoints[1] = lXPos + 7;
      lYPoints[1] = -15;
      lXPoints[2] = lXPos + 14;
      lYPoints[2] = 0;
      aGraphics.fillPolygon( lXPoints, lYPoints, 3 );
      lXPos += 14;
    }
  }

}
