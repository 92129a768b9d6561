/*
 * Draws a line symbol running left from x = 0 to x = -aWidth with an arrowhead at x = 0, a half
 * circle with radial ticks on its right when aWidth is at least 10, and an 'ENY' label splitting
 * the line when aWidth exceeds 50. boundsSFCT and isTouched take the first two control points, in
 * view pixels, as the diameter of a circle around the symbol and use it to widen the bounds and
 * the hit area, falling back to the superclass result with fewer points or on a transformation
 * failure.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Line with label 'ENY' and a half circle with radial ticks.
 */
class TLcdMS2525bTacticalGXYPainter2X16 extends ALcdMS2525bGXYLineTPainter {
  /**
   * Scratch points that boundsSFCT and isTouched overwrite with the view positions of the first
   * two control points.
   */
  private final Point endViewPoint = new Point();
  private final Point startViewPoint = new Point();

  @Override
  public void drawTShape(
      Graphics aGraphics,
      int aHalfHeight,
      int aWidth,
      ILcdGXYPen aGXYPen,
      boolean aReverseLabels,
      ILcdModelXYWorldTransformation aModelWorldTransformation,
      ILcdGXYViewXYWorldTransformation aViewWorldTransformation
                              ) throws TLcdOutOfBoundsException {

    Graphics2D g = (Graphics2D) aGraphics;
    g.setStroke( getStroke() );

    drawBaseSymbol(aGraphics, aWidth, aReverseLabels);

    if (aWidth >= 10) {
      drawCircleAndTicks(aGraphics, aHalfHeight);
    }
  }

  void drawCircleAndTicks( Graphics aGraphics, int aHalfHeight ) {
    drawCircle( aGraphics, aHalfHeight );
    drawRadialTicks( aGraphics, aHalfHeight );
  }

  private void drawRadialTicks( Graphics aGraphics, int aHalfHeight ) {
    // Rotations go to a copy, disposed in finally, so the caller's graphics keep their transform.
    Graphics2D g2D = (Graphics2D) aGraphics.create();
    try {
      // From straight up, nine steps of pi/8 turn clockwise on screen through half a turn, so the
      // ticks fan over the right side down to straight down, matching drawCircle's arc; each runs
      // from half the radius to the radius.
      g2D.rotate(-Math.PI / 2);
      double deltaRot = Math.PI / 8;
      for (int i = 0; i <= 8; i++) {
        g2D.drawLine( aHalfHeight / 2, 0, aHalfHeight, 0 );
        g2D.rotate( deltaRot );
      }
    }
    finally {
      g2D.dispose();
    }
  }

  private void drawCircle( Graphics aGraphics, int aHalfHeight ) {
    // Arc angles run counterclockwise from 3 o'clock, so start 270 (bottom) with extent 180 gives
    // the right half circle of radius aHalfHeight around the origin.
    aGraphics.drawArc( -aHalfHeight, -aHalfHeight, 2 * aHalfHeight, 2 * aHalfHeight, 270, 180 );
  }

  void drawBaseSymbol( Graphics aGraphics, int aWidth, boolean aReverseLabels ) {
    if ( aWidth >= 8 ) {
      drawArrowhead( aGraphics );
    }
    // The lines use a copy carrying lineStroke, disposed below; the arrowhead above keeps the
    // stroke set in drawTShape.
    Graphics aG1 = aGraphics.create();
    ((Graphics2D)aG1).setStroke( lineStroke );

    // For aWidth = 100, drawSplitLine leaves a gap from x = -65 to x = -33 and 'ENY' starts at x =
    // -63 inside it.
    if ( aWidth > 50 ) {
      // Draw the 2 part line with label 'ENY'
      drawSplitLine( aG1, aWidth );
      drawLabel( aG1, aWidth, aReverseLabels );
    }
    else {
      drawBaseLine( aG1, aWidth );
    }
    aG1.dispose();
  }

  private void drawArrowhead( Graphics aGraphics ) {
    aGraphics.drawLine( -5, -5, 0, 0 );
    aGraphics.drawLine( -5, 5, 0, 0 );
  }

  private void drawBaseLine( Graphics aGraphics, int aWidth ) {
    aGraphics.drawLine( 0, 0, -aWidth, 0 );
  }

  private void drawLabel( Graphics aGraphics, int aWidth, boolean aReverseLabels ) {
    Graphics aG1 = aGraphics.create();
    float pFontSize = 15;
    Font pFont = aGraphics.getFont();
    pFont = pFont.deriveFont( pFontSize );
    aG1.setFont( pFont );
    ((Graphics2D)aG1).setStroke( thinStroke );
    if ( !aReverseLabels ) {
      aG1.drawString( "ENY", -aWidth / 2 - 13, 6 );
    }
    else {
      // The labels need to be drawn from right to left
      aG1.translate( -aWidth / 2, 0 );
      ( (Graphics2D) aG1 ).rotate( Math.PI );
      // The origin now sits at the line's midpoint turned by pi, so the text lands around the
      // midpoint as in the unreversed case but turned half a turn.
      aG1.drawString( "ENY", -13, 6 );
    }
    aG1.dispose();
  }

  private void drawSplitLine( Graphics aGraphics, int aWidth ) {
    int offset = aWidth / 2;
    // Draw left part of the line
    aGraphics.drawLine( -aWidth, 0, -offset - 15, 0 );
    // Draw right part of the line
    aGraphics.drawLine( -offset + 17, 0, 0, 0);
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aLabelPosition, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aResultBounds ) throws TLcdNoBoundsException {
    // Super bounds come first and stay the result when there are fewer than two control points or
    // a point can't be transformed.
    super.boundsSFCT( aGraphics, aLabelPosition, aGXYContext, aResultBounds );
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    // The first 2 control points span the diameter of the circle around the symbol
    ILcdPointList controlPoints = TLinSymbologyPainterUtility.getPointList( getObject() );
    int numCtrlPoints = controlPoints.getPointCount();
    if ( numCtrlPoints < 2 ) {
      return;
    }

    try {
      // Convert the 2 controls points to view coordinates
      ILcdPoint p1 = controlPoints.getPoint( 0 );
      ILcdPoint p2 = controlPoints.getPoint( 1 );
      modelXYWorldTransformation.modelPoint2worldSFCT( p1, worldPoint );
      viewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPoint, startViewPoint );

      modelXYWorldTransformation.modelPoint2worldSFCT( p2, worldPoint );
      viewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPoint, endViewPoint );
      double dx = ( endViewPoint.x - startViewPoint.x );
      double dy = ( endViewPoint.y - startViewPoint.y );
      // Half the view distance is the radius: start (100,100) and end (160,180) give distance 100,
      // radius 50, centre (130,140), so the square added spans x 80 to 180 and y 90 to 190.
      int width = (int)( Math.sqrt( dx * dx + dy * dy ) / 2 );

      double xa = ( startViewPoint.x + endViewPoint.x ) / 2.0;
      double ya = ( startViewPoint.y + endViewPoint.y ) / 2.0;

      aResultBounds.setTo2DUnion( xa - width, ya - width, 2 * width, 2 * width );
    }
    // Ignore and keep the "super" bounds
    catch ( TLcdOutOfBoundsException e ) {
      return;
    }
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aLabelPosition, ILcdGXYContext aGXYContext ) {
    int mouseX = aGXYContext.getX();
    int mouseY = aGXYContext.getY();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    // The first 2 control points span the diameter of the circle around the symbol
    ILcdPointList controlPoints = TLinSymbologyPainterUtility.getPointList( getObject() );
    int numCtrlPoints = controlPoints.getPointCount();
    if ( numCtrlPoints < 2 ) {
      // do nothing
    }
    else {

      try {
        // Convert the 2 controls points to view coordinates
        ILcdPoint p1 = controlPoints.getPoint( 0 );
        ILcdPoint p2 = controlPoints.getPoint( 1 );
        modelXYWorldTransformation.modelPoint2worldSFCT( p1, worldPoint );
        viewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPoint, startViewPoint );

        modelXYWorldTransformation.modelPoint2worldSFCT( p2, worldPoint );
        viewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPoint, endViewPoint );

        double dx = ( endViewPoint.x - startViewPoint.x );
        double dy = ( endViewPoint.y - startViewPoint.y );
        int width = (int)( Math.sqrt( dx * dx + dy * dy ) / 2 );
        double xa = ( startViewPoint.x + endViewPoint.x ) / 2.0;
        double ya = ( startViewPoint.y + endViewPoint.y ) / 2.0;
        dx = ( mouseX - xa );
        dy = ( mouseY - ya );
        // Truncated to an int, so with radius 50 a mouse 50.9 px from the centre still touches; in
        // the example, (170,140) is 40 px away.
        int dist2 = (int)( Math.sqrt( dx * dx + dy * dy ) );
        if ( dist2 <= width ) {
          return true;
        }
      }
      // Ignore and fall back to the "super" check
      catch ( TLcdOutOfBoundsException e ) {
        //do nothing
      }
    }
    return super.isTouched( aGraphics, aLabelPosition, aGXYContext );
  }
}
