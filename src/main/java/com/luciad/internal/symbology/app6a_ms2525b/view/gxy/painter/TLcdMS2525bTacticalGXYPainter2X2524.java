/*
 * Paints a line symbol as two rows of repeated cubic curves along both edges of a band around the
 * first segment of the point list, and hit-tests against those edges. computeLineGeometry turns
 * the first two model points and a great-circle point at the given width, perpendicular to the
 * segment, into view-pixel values: the segment offsets, its start, a half width and a length.
 * paintLine and isTouched both work from that array, so the drawn edges and the tested edges
 * match. Only the first two points are ever read.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.CubicCurve2D;

/**
 * Painter for symbols: MS2525B, Category: 2.X.2.5.2.4
 * a class extending ALcdMS2525bGXYLineBufferPainter
 */
class TLcdMS2525bTacticalGXYPainter2X2524 extends ALcdMS2525bGXYLineBufferPainter
{
  protected TLcdLonLatPoint[] lonLatPoints;
  /**
   * Index 0 is overwritten with the perpendicular great-circle point on every computeLineGeometry
   * call.
   */
  protected TLcdXYPoint[] cornerPoints = new TLcdXYPoint[]{
      new TLcdXYPoint(),
      new TLcdXYPoint(),
      new TLcdXYPoint(),
      new TLcdXYPoint()};
  protected TLcdXYPoint[] spareCornerPoints = new TLcdXYPoint[]{
      new TLcdXYPoint(),
      new TLcdXYPoint(),
      new TLcdXYPoint(),
      new TLcdXYPoint()};

  public TLcdMS2525bTacticalGXYPainter2X2524()
  {
    super( true );
  }

  @Override
  public void paintLine( Graphics aGraphics, int aMode, ILcdPointList aPointList,
                         double aWidth, ILcdGXYContext aGXYContext )
      throws TLcdOutOfBoundsException
  {
    ILcdModelXYWorldTransformation mxyw =
        aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyxyw =
        aGXYContext.getGXYViewXYWorldTransformation();

    int[] geometry;
    try {
      // A point that cannot be transformed stops painting without output, as a list with fewer
      // than two points does.
      geometry = computeLineGeometry( aPointList, aWidth, mxyw, gxyxyw );
    }
    catch ( TLcdOutOfBoundsException e ) {
      geometry = null;
    }
    if ( geometry == null ) {
      return;
    }

    int base_dx = geometry[0];
    int base_dy = geometry[1];
    double angle = TLinSymbologyPainterUtility.calculatePolarAngle(
        base_dx,
        base_dy
    );

    Graphics2D g = (Graphics2D) aGraphics;
    g.setStroke( getStroke() );

    // Translation, rotation and clip act on aGraphics itself, not a copy, so they stay in effect
    // after return; under them the segment lies on the positive x axis from the origin.
    aGraphics.translate( geometry[2], geometry[3] );
    ( (Graphics2D) aGraphics ).rotate( angle );
    int halfwidth = geometry[4];
    int length = geometry[5];
    // The clip covers the segment's length and 100 pixels beyond each edge, cutting off curves
    // past the end.
    aGraphics.setClip( 0, -halfwidth - 100, length, 2 * ( halfwidth + 100 ) );
    aGraphics.translate( 0, -halfwidth );
    CubicCurve2D curve =
        new CubicCurve2D.Float( 0.f, 0.f, 40.f, -15.f, 20.f, 10.f, 40.f, 0.f );
    // Each pass draws on the upper edge, steps 2 * halfwidth down, draws again, then steps back up
    // and 40 right. A length of 100 runs passes at 0, 40 and 80; the last curve ends at 120 and is
    // clipped at 100.
    for ( int i = 0; i < length; i += 40 ) {
      ((Graphics2D) aGraphics).draw( curve );
      aGraphics.translate( 0, 2 * halfwidth );
      ((Graphics2D) aGraphics).draw( curve );
      aGraphics.translate( 40, -2 * halfwidth );
    }
  }

  /**
   * Returns the {dx, dy, x0, y0, halfwidth, length} geometry of the first segment of the given {@link ILcdPointList}.
   *
   * @param aPointList the line.
   * @param aWidth     the width.
   * @param aMXYW      the model to XY transformation.
   * @param aGXYXYW    the GXY view XY to world transformation.
   * @return the {dx, dy, x0, y0, halfwidth, length} geometry of the first line segment or {@code null} if no such
   *         segment can be constructed.
   * @throws TLcdOutOfBoundsException if a point cannot be transformed.
   */
  protected int[] computeLineGeometry( ILcdPointList aPointList,
                                       double aWidth,
                                       ILcdModelXYWorldTransformation aMXYW,
                                       ILcdGXYViewXYWorldTransformation aGXYXYW )
      throws TLcdOutOfBoundsException
  {
    int pointcount = aPointList.getPointCount();
    if ( pointcount < 2 ) {
      return null;
    }

    ILcdPoint first = aPointList.getPoint( 0 );
    ILcdPoint second = aPointList.getPoint( 1 );

    // The azimuth is converted from radians to degrees; the corner lies at distance aWidth on the
    // azimuth 90 degrees less than the segment's.
    double angle = TLcdSphereUtil.forwardAzimuth2D( first, second ) * ( 180.0 / Math.PI );
    TLcdSphereUtil.greatCirclePointSFCT( first, aWidth, angle - 90, cornerPoints[0] );
    aMXYW.modelPoint2worldSFCT( first, tempWorldPoint );
    aGXYXYW.worldPoint2viewAWTPointSFCT( tempWorldPoint, viewPoint1 );
    aMXYW.modelPoint2worldSFCT( cornerPoints[0], tempWorldPoint );
    aGXYXYW.worldPoint2viewAWTPointSFCT( tempWorldPoint, viewPoint2 );
    // viewPoint2 first holds the corner, whose truncated pixel distance from the start is the half
    // width, then the second point. Example: start (100,100), corner (100,80), second (160,180)
    // give {60, 80, 100, 100, 20, 100}.
    int base_dx = viewPoint2.x - viewPoint1.x;
    int base_dy = viewPoint2.y - viewPoint1.y;
    int halfwidth = (int) Math.sqrt( base_dx * base_dx + base_dy * base_dy );
    aMXYW.modelPoint2worldSFCT( second, tempWorldPoint );
    aGXYXYW.worldPoint2viewAWTPointSFCT( tempWorldPoint, viewPoint2 );
    int dx = viewPoint2.x - viewPoint1.x;
    int dy = viewPoint2.y - viewPoint1.y;
    int length = (int) Math.sqrt( dx * dx + dy * dy );
    return new int[]{dx, dy, viewPoint1.x, viewPoint1.y, halfwidth, length};
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext )
  {
    int mx = aGXYContext.getX();
    int my = aGXYContext.getY();
    ILcdModelXYWorldTransformation mxyw =
        aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyxyw =
        aGXYContext.getGXYViewXYWorldTransformation();

    // This is the original point list used for drawing the lines - don't change or alter these points !
    ILcdPointList ptl = TLinSymbologyPainterUtility.getPointList( symbolObject );

    double width = ScaleUtil.toAngularWidth(
        TLinSymbologyPainterUtility.getWidth( symbolObject ),
        mxyw.getModelReference()
    );

    int[] geom;
    try {
      geom = computeLineGeometry( ptl, width, mxyw, gxyxyw );
    }
    catch ( TLcdOutOfBoundsException e ) {
      geom = null;
    }
    if ( geom != null ) {
      int x0 = geom[2];
      int y0 = geom[3];
      mx -= x0;
      my -= y0;
      int dx = geom[0];
      int dy = geom[1];
      // atan only yields -90 to 90 degrees, so the branches move it to the correct quadrant: dx
      // -3, dy -4 gives 0.927, shifted to -2.214. With dx 0 the slope is forced to 0, leaving only
      // the vertical branch.
      double slope = dx == 0.0 ? 0.0 : ( (double) dy / (double) dx );
      double angle = Math.atan( slope );
      if ( angle > 0.0 && dy < 0 ) {
        angle -= Math.PI;
      }
      else if ( angle < 0.0 && dy > 0 ) {
        angle += Math.PI;
      }
      else if ( slope == 0.0 && dx < 0 ) {
        angle = Math.PI;
      }
      else if ( dx == 0 && dy != 0 ) {
        // vertical segment
        angle = dy < 0 ? -Math.PI / 2.0 : Math.PI / 2.0;
      }
      // Rotating by -angle makes xprime the distance along the segment and yprime the distance
      // across it.
      int xprime = (int) ( mx * Math.cos( angle ) + my * Math.sin( angle ) );
      int yprime = (int) ( -mx * Math.sin( angle ) + my * Math.cos( angle ) );
      int halfwidth = geom[4];
      int length = geom[5];
      // A hit needs xprime within the length plus 2 pixels either side and |yprime| within 10
      // pixels of the half width, near an edge. Example: geometry {60,80,100,100,20,100} and mouse
      // (114,152) give xprime 50, yprime 20, a hit.
      if ( xprime >= -2 && xprime <= length + 2 ) {
        if ( yprime < 0 ) {
          yprime = -yprime;
        }
        if ( yprime >= halfwidth - 10 && yprime <= halfwidth + 10 ) {
          return true;
        }
      }
    }
    // Nothing found yet, ask the parent painter.
    return super.isTouched( aGraphics, aMode, aGXYContext );
  }
}
