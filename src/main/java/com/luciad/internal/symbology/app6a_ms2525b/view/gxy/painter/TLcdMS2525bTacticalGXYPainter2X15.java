/*
 * Draws a vertical line at x = 0 spanning y from -aHalfHeight to aHalfHeight, with horizontal
 * lines running left to x = -aWidth whose number and spacing depend on aHalfHeight. Below 2 there
 * is one line, at 2 or 3 three adjacent pixel rows, and above that a center axis with an upper and
 * a lower bar, plus '>' chevrons on all three at x = 0 when aWidth exceeds 25.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X15 extends ALcdMS2525bGXYLineTPainter {

  @Override
  public void drawTShape( Graphics
                                                     aGraphics,

                                 int aHalfHeight,
                                 int aWidth,
                                 ILcdGXYPen aGXYPen,
                                 boolean aReverseLabels,
                                 ILcdModelXYWorldTransformation aModelWorldTransformation,
                                 ILcdGXYViewXYWorldTransformation aViewWorldTransformation ) throws TLcdOutOfBoundsException {

    Graphics2D g = (Graphics2D) aGraphics;
    g.setStroke( getStroke() );

    drawVerticalLine( aGraphics, aHalfHeight );

    // Draw the horizontal lines
    if ( aHalfHeight < 2 ) {
      aGraphics.drawLine( 0, 0, -aWidth, 0 );
    }
    else if ( aHalfHeight <= 3 ) {
      aGraphics.drawLine( 0, -1, -aWidth, -1 );
      aGraphics.drawLine( 0, 0, -aWidth, 0 );
      aGraphics.drawLine( 0, 1, -aWidth, 1 );

    }
    else {

      // The bars sit symmetric about the axis: aHalfHeight = 11 gives offset 4, so y1 = -5 and y2
      // = 5; aHalfHeight = 4 gives offset 0 and bars at -1 and 1, just like the three-row case.
      int offset = ( aHalfHeight - 3 ) / 2;
      int y1 = -offset - 1;
      int y2 = offset + 1;

      drawUpperBar( aGraphics, aWidth, y1 );

      drawCenterAxis( aGraphics, aWidth );

      drawLowerBar( aGraphics, aWidth, y2 );


      // Draw ticks if enough room is available:

      if ( aWidth > 25 ) {
        drawChevrons( aGraphics, y1, y2 );
      }

    }

  }

  void drawChevrons( Graphics aGraphics, int aUpperLine, int aLowerLine ) {
    // Each chevron's 5 px arms meet at x = 0, first on the axis, then on the upper and lower bars.
    aGraphics.drawLine( -5, -5, 0, 0 );
    aGraphics.drawLine( -5, 5, 0, 0 );
    aGraphics.drawLine( -5, aUpperLine - 5, 0, aUpperLine );
    aGraphics.drawLine( -5, aUpperLine + 5, 0, aUpperLine );
    aGraphics.drawLine( -5, aLowerLine - 5, 0, aLowerLine );
    aGraphics.drawLine( -5, aLowerLine + 5, 0, aLowerLine );
  }

  void drawCenterAxis( Graphics aGraphics, int aWidth ) {
    aGraphics.drawLine( -aWidth, 0, 0, 0 );
  }

  void drawLowerBar( Graphics aGraphics, int aWidth, int aLowerLine ) {
    aGraphics.drawLine( 0, aLowerLine, -aWidth, aLowerLine );
  }

  void drawUpperBar( Graphics aGraphics, int aWidth, int aUpperLine ) {
    aGraphics.drawLine( 0, aUpperLine, -aWidth, aUpperLine );
  }

  void drawVerticalLine( Graphics aGraphics, int aHalfHeight ) {
    aGraphics.drawLine( 0, aHalfHeight, 0, -aHalfHeight );
  }


}
