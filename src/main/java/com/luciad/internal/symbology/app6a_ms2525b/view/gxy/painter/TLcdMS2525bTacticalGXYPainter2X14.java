/*
 * Draws an open bracket symbol: a left side at x = -aWidth spanning y from -aHalfHeight to
 * aHalfHeight, plus top and bottom lines running right to x = 0. The stroke is set before any line
 * is drawn, and a diagonal stroke through each right-hand corner is added only when aHalfHeight
 * exceeds 10.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X14 extends ALcdMS2525bGXYLineTPainter {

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

    // Draw diagonals
    if ( aHalfHeight > 10 ) {
      drawDiagonals( aGraphics, aHalfHeight );
    }
  }

  void drawLeftSide( Graphics aGraphics, int aHalfHeight, int aWidth ) {
    aGraphics.drawLine( -aWidth, -aHalfHeight, -aWidth, aHalfHeight );
  }

  void drawDiagonals( Graphics aGraphics, int aHalfHeight ) {
    // With aHalfHeight = 20 these run from (-5,15) to (5,25) and from (5,-25) to (-5,-15), each 10
    // px across its corner.
    aGraphics.drawLine( -5, aHalfHeight - 5, 5, aHalfHeight + 5 );
    aGraphics.drawLine( 5, -aHalfHeight - 5, -5, -aHalfHeight + 5 );
  }

  void drawTopAndBottom( Graphics aGraphics, int aHalfHeight, int aWidth ) {
    aGraphics.drawLine( 0, aHalfHeight, -aWidth, aHalfHeight );
    aGraphics.drawLine( -aWidth, -aHalfHeight, 0, -aHalfHeight );
  }


}
