/*
 * Draws an open bracket: a left side at x = -aWidth spanning y from -aHalfHeight to aHalfHeight,
 * and top and bottom lines running right to x = 0. drawTShape sets the stroke first so every line
 * uses it, and adds chevron ticks at the right-hand corners only when aHalfHeight exceeds 10.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X13 extends ALcdMS2525bGXYLineTPainter {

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

    drawLeftSide( aGraphics, aHalfHeight, aWidth );

    drawTopAndBottom( aGraphics, aHalfHeight, aWidth );

    // Draw ticks
    if ( aHalfHeight > 10 ) {
      drawTicks( aGraphics, aHalfHeight );
    }
  }

  void drawLeftSide( Graphics aGraphics, int aHalfHeight, int aWidth ) {
    aGraphics.drawLine( -aWidth, -aHalfHeight, -aWidth, aHalfHeight );
  }

  void drawTicks( Graphics aGraphics, int aHalfHeight ) {
    // Each pair of lines meets at a right-hand corner, forming a '>' with 5 px arms; with
    // aHalfHeight = 20 the top one joins (-5,-25) and (-5,-15) to (0,-20).
    aGraphics.drawLine( -5, -aHalfHeight - 5, 0, -aHalfHeight );
    aGraphics.drawLine( -5, -aHalfHeight + 5, 0, -aHalfHeight );
    aGraphics.drawLine( -5, aHalfHeight - 5, 0, aHalfHeight );
    aGraphics.drawLine( -5, aHalfHeight + 5, 0, aHalfHeight );
  }

  void drawTopAndBottom( Graphics aGraphics, int aHalfHeight, int aWidth ) {
    aGraphics.drawLine( 0, aHalfHeight, -aWidth, aHalfHeight );
    aGraphics.drawLine( -aWidth, -aHalfHeight, 0, -aHalfHeight );
  }


}
