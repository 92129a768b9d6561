/*
 * Draws a bracket-shaped line symbol in a local frame whose right end is at x = 0: a left side at
 * x = -aWidth spanning y from -aHalfHeight to aHalfHeight, and top and bottom lines joining it to
 * x = 0. Only when aWidth exceeds 10 does drawTShape add a short diagonal stroke through each
 * right-hand corner.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X12 extends ALcdMS2525bGXYLineTPainter {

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

    // Draw cross
    if ( aWidth > 10 ) {
      drawCross( aGraphics, aHalfHeight );
    }

  }

  void drawLeftSide( Graphics aGraphics, int aHalfHeight, int aWidth ) {
    aGraphics.drawLine( -aWidth, -aHalfHeight, -aWidth, aHalfHeight );
  }

  void drawCross( Graphics aGraphics, int aHalfHeight ) {
    // With aHalfHeight = 20 the strokes run from (-5,-25) to (5,-15) and from (5,15) to (-5,25),
    // 10 px across, with opposite slopes.
    aGraphics.drawLine( -5, -aHalfHeight - 5, 5, -aHalfHeight + 5 );
    aGraphics.drawLine( 5, aHalfHeight - 5, -5, aHalfHeight + 5 );
  }

  void drawTopAndBottom( Graphics aGraphics, int aHalfHeight, int aWidth ) {
    aGraphics.drawLine( 0, aHalfHeight, -aWidth, aHalfHeight );
    aGraphics.drawLine( -aWidth, -aHalfHeight, 0, -aHalfHeight );
  }
}
