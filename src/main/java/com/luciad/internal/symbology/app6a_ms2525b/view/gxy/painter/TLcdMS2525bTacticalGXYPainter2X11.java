package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Base line with label 'B'.
 */
class TLcdMS2525bTacticalGXYPainter2X11 extends ALcdMS2525bGXYLineTPainter {

  public TLcdMS2525bTacticalGXYPainter2X11() {
  }

  @Override
  public void drawTShape( Graphics
                                                      aGraphics,

                                int aHalfHeight,
                                int aWidth,
                                ILcdGXYPen aGXYPen,
                                boolean aReverseLabels,
                                ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation ) throws TLcdOutOfBoundsException {

    Graphics2D g = (Graphics2D) aGraphics;
    g.setStroke( getStroke() );
    Graphics g1 = aGraphics;
    // Vertical bar at the symbol's origin, spanning the full height from aHalfHeight to
    // -aHalfHeight.
    g1.drawLine( 0, aHalfHeight, 0, -aHalfHeight );

    // Only draw short line if there is room for a 'B' in it
    if ( aWidth > 20 ) {
      // Length of the gap, right of the label, where the line is left out.
      int pLineThickness = 7;

      float pFontSize = 15;
      Font pFont = aGraphics.getFont();
      pFont = pFont.deriveFont( pFontSize );
      aGraphics.setFont( pFont );
      // The 'B' sits at the midpoint of the line; with aWidth 40 the left part runs from -40 to
      // -30 and the right part from -13 to 0, leaving a gap of 17.
      int offset = aWidth / 2;
      // Draw left part of the line
      g1.drawLine( -aWidth, 0, -offset - 10, 0 );
      // Draw right part of the line
      g1.drawLine( -offset + pLineThickness, 0, 0, 0 );

      // The font and text stroke set here stay on aGraphics after this method returns, because no
      // copy of the graphics is used.
      g.setStroke( thinStroke );
      if ( !aReverseLabels ) {
        aGraphics.drawString( "B", -aWidth / 2 - 6, 6 );
      }
      else {
        // The labels need to be drawn from right to left
        aGraphics.translate( -aWidth / 2, 0 );
        g.rotate( Math.PI );
        // After the half turn about -aWidth / 2, x -4 and y 6 place the upside-down 'B' over the
        // same gap.
        aGraphics.drawString( "B", -4, 6 );
      }
    }
    else {
      // Too narrow for a label, so one unbroken line is drawn.
      g1.drawLine( 0, 0, -aWidth, 0 );
    }

  }


}
