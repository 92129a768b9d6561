/*
 * Draws a feint direction of attack. Every segment is a straight line in the segment stroke. Only
 * the first segment also gets an arrowhead at its start, x = 0, and the size and number of its
 * legs depend on the segment's pixel length.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Painter for the Feint direction of Attack.
 */
class TLcdAPP6CFeintDirectionOfAttackGXYPainter extends ALcdMS2525bGXYLineIPainter {

  public TLcdAPP6CFeintDirectionOfAttackGXYPainter() {
    super( 35 );
  }

  @Override
  public void drawSegment( Graphics aGraphics, int aLength, ILcdGXYContext aContext, boolean aFirstSegment,
                            boolean aRevert, double aAngle,
                            ILcdModelXYWorldTransformation modelXYWorldTransformation,
                            ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation ) throws TLcdOutOfBoundsException {

    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke( getStroke() );
    aGraphics.drawLine( 0, 0, aLength, 0 );

    // The arrowhead opens toward positive x from the segment's start, with legs 35 pixels long on
    // each axis.
    if ( aFirstSegment ) {
      g2d.setStroke( lineStroke );
      // Segments longer than 45 pixels get the full head plus extra legs. Lengths 6 to 45 get a
      // 5-pixel head, and 5 or less get none, so the head never overruns a short segment.
      if ( aLength > 45 ) {
        g2d.drawLine( 0, 0, 35, -35 );
        g2d.drawLine( 0, 0, 35, 35 );
        // Draw additional strokes
        g2d.setStroke( anticipatedStroke );
        // The extra legs run parallel to the main legs, shifted 5 pixels back, and are drawn with
        // anticipatedStroke.
        g2d.drawLine( -5, 0, 30, -35 );
        g2d.drawLine( -5, 0, 30, 35 );

      } else if ( aLength > 5 ) {
        aGraphics.drawLine( 0, 0, 5, -5 );
        aGraphics.drawLine( 0, 0, 5, 5 );
      }
    }
  }
}
