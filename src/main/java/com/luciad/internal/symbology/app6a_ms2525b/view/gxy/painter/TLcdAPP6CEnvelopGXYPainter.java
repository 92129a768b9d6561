package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.ILcdGXYPen;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Painter for APP6 Envelop symbols.
 */
class TLcdAPP6CEnvelopGXYPainter extends ALcdAPP6CSpoonGXYPainter {

  private final static String symbolCode = "E";


  @Override
  public void drawSpoon( Graphics2D aGraphics, int aLength01, int aLength12, boolean aLeft, boolean aRevert, ILcdGXYPen aPen ) {

    aGraphics.setStroke( getStroke() );

    // Below 20 pixels in total there is no room for letter, arc or arrow, so only a straight line
    // is drawn.
    if ( aLength01 + aLength12 < 20 ) {
      aGraphics.drawLine( 0, 0, aLength01 + aLength12, 0 );
      return;
    }

    //Store the original font
    Font oldFont = aGraphics.getFont();
    // The font is switched here and restored at the end, since aGraphics is the caller's context
    // rather than a copy.
    aGraphics.setFont( aGraphics.getFont().deriveFont( 15f ) );
    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D stringBounds = fm.getStringBounds( symbolCode, aGraphics );
    //3 pixels before and after the text
    int gap = (int) ( stringBounds.getWidth() + 6 );

    Path2D.Double path = new Path2D.Double();

    path.moveTo( 0d, 0d );
    // The line gets a gap for the letter only if the first leg is at least 4 pixels longer than
    // the gap; otherwise the leg is drawn solid with no letter.
    if ( aLength01 >= gap + 4 ) {
      //draw half line
      path.lineTo( aLength01 / 2 - gap / 2, 0 );
      // The part before the gap is drawn now because the path is then replaced, so the gap is not
      // joined by a line.
      aGraphics.draw( path );
      //reset the path
      path = new Path2D.Double();
      //Move to next line point (after the gap)
      path.moveTo( aLength01 / 2 + gap / 2, 0 );
    }
    //The line is drawn in any case
    path.lineTo( aLength01, 0 );
    //Add an arc to the path
    if ( aLength12 > 0 ) {
      // Half circle of diameter aLength12 after the first leg, bulging to the side chosen by
      // aLeft.
      path.append( new Arc2D.Double( aLength01, -aLength12 / 2d, aLength12, aLength12, 0, aLeft ? 180 : -180, Arc2D.OPEN ), false );
    }
    //draw the complete path
    aGraphics.draw( path );
    //draw the arrow
    if ( aLength12 > 10 ) {
      path = new Path2D.Double();
      int arrowSize = 6;
      path.moveTo( aLength01 + aLength12 - arrowSize, aLeft ? -arrowSize : arrowSize );
      path.lineTo( aLength01 + aLength12, 0 );
      path.lineTo( aLength01 + aLength12 + arrowSize, aLeft ? -arrowSize : arrowSize );

      // The arrowhead uses the secondary stroke; the stroke is left that way on return.
      aGraphics.setStroke( lineStroke );
      aGraphics.draw( path );
    }
    // Uses the same condition as the gap so the letter is drawn only where the line was broken.
    if ( aLength01 >= gap + 4 ) {
      Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
      try {
        tempGraphics.translate( aLength01 / 2, 0 );
        if ( aRevert ) {
          // Turned a half turn when reversed so the letter does not read upside down.
          tempGraphics.rotate( Math.PI );
        }
        tempGraphics.drawString( symbolCode, -(int) stringBounds.getWidth() / 2, fm.getDescent() );
      }
      finally {
        tempGraphics.dispose();
      }
    }
    // restore font
    aGraphics.setFont( oldFont );
  }
}
