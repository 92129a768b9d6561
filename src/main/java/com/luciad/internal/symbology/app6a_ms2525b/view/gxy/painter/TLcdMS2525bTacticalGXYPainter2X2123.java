/*
 * Paints a polyline tactical line as pairs of semicircles facing each other across each segment.
 * The top arc of each pair is the lower half of a circle whose box spans y -17 to -1. The bottom
 * arc is the upper half of a circle whose box spans y 1 to 17. Both bulge toward the line.
 * boundsSFCT pads the base bounds by 10 on each side.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X2123 extends ALcdMS2525bGXYLinePolylinePainter {

  public TLcdMS2525bTacticalGXYPainter2X2123() {
    super( 5, 5 );
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds a2DEditableBounds ) throws TLcdNoBoundsException {
    super.boundsSFCT( aGraphics, aMode, aGXYContext, a2DEditableBounds );
    a2DEditableBounds.move2D(
        a2DEditableBounds.getLocation().getX() - 10,
        a2DEditableBounds.getLocation().getY() - 10
    );
    a2DEditableBounds.setWidth( a2DEditableBounds.getWidth() + 20 );
    a2DEditableBounds.setHeight( a2DEditableBounds.getHeight() + 20 );
  }

  @Override
  public void drawSegment( Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aGXYContext, boolean aIsFirstLineSegment, boolean aIsRotationInversed, int aLineSegmentNumber, int aNumberOfLineSegments ) throws TLcdOutOfBoundsException {
    //TODO handle isFirstLineSegment, isLastLineSegement

    ( (Graphics2D) aGraphics ).setStroke( getStroke() );

    // Segments shorter than 16 become a straight line. Segments of up to 21 get one centred pair.
    if ( aLineSegmentLength < 16 ) {
      aGraphics.drawLine( 0, 0, aLineSegmentLength, 0 );
      return;
    }

    if ( aLineSegmentLength <= 21 ) {
      aGraphics.drawArc( ( aLineSegmentLength - 16 ) / 2, -17, 16, 16, 180, 180 );
      aGraphics.drawArc( ( aLineSegmentLength - 16 ) / 2, 1, 16, 16, 0, 180 );
      return;
    }

    // Pairs repeat every 21 units from a centring offset. For example, length 58 gives 63 % 21 / 2
    // = 0, so pairs sit at 0, 21 and 42, and the last pair ends exactly at 58.
    int i = ( aLineSegmentLength + 5 ) % 21 / 2;
    do {
      aGraphics.drawArc( i, -17, 16, 16, 180, 180 );
      aGraphics.drawArc( i, 1, 16, 16, 0, 180 );
      i += 21;
    } while ( i <= aLineSegmentLength - 16 );
  }

}
