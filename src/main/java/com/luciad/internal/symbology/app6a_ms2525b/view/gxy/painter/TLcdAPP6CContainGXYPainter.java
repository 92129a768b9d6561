/*
 * Draws a contain symbol: each segment becomes a half circle with radius equal to the segment's
 * pixel length, plus nine radial ticks inside it, all drawn around the Graphics origin. boundsSFCT
 * and isTouched each take the base class result and add a circle in view pixels whose diameter is
 * the first segment, centred on that segment's midpoint. Both methods run the same transformation
 * steps and overwrite the same scratch point fields.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import java.awt.Point;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Painter for the APP6 contain symbols.
 */
class TLcdAPP6CContainGXYPainter extends ALcdMS2525bGXYLineCPainter {
  /**
   * Shared by boundsSFCT and isTouched; each call overwrites them, so their values mean nothing
   * between calls.
   */
  private final Point endAwtPoint = new Point();
  private final Point startAwtPoint = new Point();
  private final TLcdXYZPoint worldPointScratch = new TLcdXYZPoint();

  private static final String symbolCode = "ENY";

  public TLcdAPP6CContainGXYPainter() {
    super( .7 );
  }

  /**
   * Draws nine ticks from radius aHeight/2 to aHeight. The first rotation turns the x axis to
   * point left (π); each loop step then turns it back by π/8, so the ticks run from π down to 0
   * through the lower half on screen, where y grows downward.
   */
  private void drawTicks( Graphics aGraphics, int aHeight ) {
    // A copy is rotated so that the caller's Graphics keeps its transform; finally disposes the
    // copy even if drawing throws.
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      tempGraphics.rotate( Math.PI );

      double inc = Math.PI / 8;
      for ( int i = 0; i <= 8; i++ ) {
        tempGraphics.drawLine( aHeight / 2, 0, aHeight, 0 );
        tempGraphics.rotate( -inc );
      }
    } finally {
      tempGraphics.dispose();
    }
  }

  private void drawHalfArc( Graphics aGraphics, int aHeight ) {
    // Circle of radius aHeight around the origin. Start 180 with extent 180 sweeps
    // counterclockwise on screen through 270, so the lower half is drawn, which matches the ticks.
    aGraphics.drawArc( -aHeight, -aHeight, 2 * aHeight, 2 * aHeight, 180, 180 );
  }

  @Override
  public void drawSegment( Graphics aGraphics, int aLength, ILcdGXYContext aContext, boolean aFirstSegment,
                            boolean aRevert, double aAngle,
                            ILcdModelXYWorldTransformation modelXYWorldTransformation,
                            ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation ) throws TLcdOutOfBoundsException {

    ( (Graphics2D) aGraphics ).setStroke( getStroke() );
    // The segment length serves as the arc radius, and the ticks use the same value so they sit
    // inside the arc.
    drawHalfArc( aGraphics, aLength );
    drawTicks( aGraphics, aLength );
  }

  /**
   * Extends the bounds with the circle around the middle of the first segment.
   */
  @Override
  public void boundsSFCT( Graphics g, int mode, ILcdGXYContext gxyContext, ILcd2DEditableBounds bounds ) throws TLcdNoBoundsException {
    // Base bounds come first; the circle is then unioned into them, so it can only grow them.
    super.boundsSFCT( g, mode, gxyContext, bounds );

    final ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    final ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

    final ILcdPointList points = TLinSymbologyPainterUtility.getPointList( getObject() );
    final int n = points.getPointCount();

    // With fewer than two points only the base bounds are used.
    if ( n >= 2 ) {
      // If either point fails to transform, the exception is swallowed and the base bounds stand.
      try {

        final ILcdPoint p1 = points.getPoint( 0 );
        final ILcdPoint p2 = points.getPoint( 1 );

        modelXYWorldTransformation.modelPoint2worldSFCT( p1, worldPointScratch );
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPointScratch, startAwtPoint );

        modelXYWorldTransformation.modelPoint2worldSFCT( p2, worldPointScratch );
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPointScratch, endAwtPoint );

        double dx = endAwtPoint.x - startAwtPoint.x;
        double dy = endAwtPoint.y - startAwtPoint.y;
        // l is half the pixel length, truncated. For example, start (0,0) and end (30,40) give
        // length 50, l = 25, and centre (15, 20), so the square (-10, -5, 50, 50) is added.
        final int l = (int) ( Math.sqrt( dx * dx + dy * dy ) / 2D );
        final double xa = ( endAwtPoint.x + startAwtPoint.x ) / 2D;
        final double ya = ( endAwtPoint.y + startAwtPoint.y ) / 2D;

        bounds.setTo2DUnion( xa - l, ya - l, 2 * l, 2 * l );

      } catch ( TLcdOutOfBoundsException e ) {
        //ignore
      }
    }
  }

  /**
   * The symbol counts as touched when the mouse lies inside the first-segment circle; otherwise
   * the base hit test decides.
   */
  @Override
  public boolean isTouched( Graphics g, int mode, ILcdGXYContext gxyContext ) {

    final int mouseX = gxyContext.getX();
    final int mouseY = gxyContext.getY();

    final ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    final ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

    final ILcdPointList points = TLinSymbologyPainterUtility.getPointList( getObject() );
    final int n = points.getPointCount();

    if ( n >= 2 ) {
      try {

        final ILcdPoint p1 = points.getPoint( 0 );
        final ILcdPoint p2 = points.getPoint( 1 );

        modelXYWorldTransformation.modelPoint2worldSFCT( p1, worldPointScratch );
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPointScratch, startAwtPoint );

        modelXYWorldTransformation.modelPoint2worldSFCT( p2, worldPointScratch );
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPointScratch, endAwtPoint );

        double dx = endAwtPoint.x - startAwtPoint.x;
        double dy = endAwtPoint.y - startAwtPoint.y;
        final int l = (int) ( Math.sqrt( dx * dx + dy * dy ) / 2D );
        final double xa = ( endAwtPoint.x + startAwtPoint.x ) / 2D;
        final double ya = ( endAwtPoint.y + startAwtPoint.y ) / 2D;

        dx = mouseX - xa;
        dy = mouseY - ya;

        // The distance is truncated before comparing. With centre (15,20) and l = 25, a mouse at
        // (15,45) gives L = 25 and is a hit.
        final int L = (int) Math.sqrt( dx * dx + dy * dy );
        if ( L <= l ) {
          return true;
        }
      } catch ( TLcdOutOfBoundsException e ) {
        //ignore
      }
    }

    // Reached with fewer than two points, after a failed transformation, or when the mouse is
    // outside the circle.
    return super.isTouched( g, mode, gxyContext );
  }
}
