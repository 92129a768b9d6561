package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Base for spoon-shaped symbols: P0–P1 is the body, P2 is forced onto the extension of P0P1 past
 * P1, and an optional P3 only picks the side the spoon bends to. Subclasses draw in a frame with
 * P0 at the origin and the body along +x.
 */
abstract class ALcdAPP6CSpoonGXYPainter extends ALcdMS2525bGXYLinePointListPainter {

  /**
   * Helper variables
   */
  private Point viewPoint5 = new Point();
  /**
   * Scratch points overwritten on every paint call, so one instance must not paint from several
   * threads at once.
   */
  private TLcdXYZPoint modelPoint4 = new TLcdXYZPoint();
  private TLcdXYZPoint workPoint = new TLcdXYZPoint();

  public ALcdAPP6CSpoonGXYPainter() {
    super( 1, false );
  }

  @Override
  public void paintSegments( Graphics aGraphics, int aGeometryMask,
                             ILcdGXYContext aGXYContext,
                             int aNumberOfPoints,
                             int aModifiedIndex,
                             boolean aModifiedPointInCurrentLine,
                             ILcdPointList aPointList,
                             int aModifiedDeltaX,
                             int aModifiedDeltaY,
                             int aNotModifiedDeltaX,
                             int aNotModifiedDeltaY ) throws TLcdOutOfBoundsException {
    // draw the skeleton
    paintGeometry( true, aGraphics, aGeometryMask, aGXYContext, aNumberOfPoints, aModifiedIndex, aPointList, aModifiedDeltaX, aModifiedDeltaY, aNotModifiedDeltaX, aNotModifiedDeltaY );
  }

  private void paintGeometry( boolean skeleton,
                              Graphics aGraphics,
                              int aGeometryMask,
                              ILcdGXYContext aGXYContext,
                              int aNumberOfPoints,
                              int aModifiedIndex,
                              ILcdPointList aPointList,
                              int aModifiedDeltaX,
                              int aModifiedDeltaY,
                              int aNotModifiedDeltaX,
                              int aNotModifiedDeltaY ) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke( lineStroke );

    if ( aNumberOfPoints >= 1 ) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();

      int mouse_x = aGXYContext.getX();
      int mouse_y = aGXYContext.getY();

      ILcdModelXYWorldTransformation m2w = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation v2w = aGXYContext.getGXYViewXYWorldTransformation();

      // three points of the spoon
      m2w.modelPoint2worldSFCT( aPointList.getPoint( 0 ), modelPoint );
      v2w.worldPoint2viewAWTPointSFCT( modelPoint, viewPoint );
      // Only the point being dragged gets the modified delta; in the skeleton pass every drawn
      // point also gets the not-modified delta.
      int p0x = viewPoint.x + ( aModifiedIndex == 0 ? aModifiedDeltaX : 0 );
      int p0y = viewPoint.y + ( aModifiedIndex == 0 ? aModifiedDeltaY : 0 );

      // the direction vector for the body
      double dx = 0, dy = 0;

      // the vector from P0 to P2
      double dx5 = 0, dy5 = 0;

      // the body length : d( P0, P1 )
      int l01 = 0;

      // the distance d( P0, P2 )
      int l25 = 0;

      // The coordinates of P3.
      // Only needed to determine the position of P2 and whether we draw the spoon
      // bend to the left or to the right.
      double p3x = 0.;
      double p3y = 0.;

      // boolean variables used for drawing the spoon
      boolean left = true;

      if ( skeleton ) {
        pen.moveTo( p0x + aNotModifiedDeltaX, p0y + aNotModifiedDeltaY, m2w, v2w );
      }

      if ( aNumberOfPoints >= 2 ) {
        // P1, first bend of the spoon
        m2w.modelPoint2worldSFCT( aPointList.getPoint( 1 ), modelPoint );
        v2w.worldPoint2viewAWTPointSFCT( modelPoint, connectionPoint );
        int p1x = connectionPoint.x + ( aModifiedIndex == 1 ? aModifiedDeltaX : 0 );
        int p1y = connectionPoint.y + ( aModifiedIndex == 1 ? aModifiedDeltaY : 0 );

        if ( skeleton ) {
          pen.drawLineTo( p1x + aNotModifiedDeltaX, p1y + aNotModifiedDeltaY, m2w, v2w, aGraphics );
        }

        // Compute a vector from p0 to p1
        dx = p1x - p0x;
        dy = p1y - p0y;

        // Now compute body length.
        double multD10D10 = dx * dx + dy * dy;
        // The body length is truncated to whole pixels because drawSpoon takes int lengths.
        l01 = (int)Math.sqrt( multD10D10 );

        // P2 exists when there is a third point, or when there are two points and bit 0x100 of the
        // mask is set; in that case the mouse position is the provisional P2.
        if ( ( aNumberOfPoints >= 3 ) ||
              ( ( aNumberOfPoints == 2 ) && ( ( aGeometryMask & 0x100 ) == 256 ) ) ) {

          // P2, second bend of the spoon

          // If aNumberOfPoints == 2, we take the new point in the GXYContext.
          // If aNumberOfPoints > 2, we take the third point in the aPointList
          if ( aNumberOfPoints == 2 ) {
            p3x = aGXYContext.getX();
            p3y = aGXYContext.getY();
          }
          else {
            // get the third point
            m2w.modelPoint2worldSFCT( aPointList.getPoint( 2 ), modelPoint );
            v2w.worldPoint2viewAWTPointSFCT( modelPoint, viewPoint5 );
            p3x = viewPoint5.x + ( aModifiedIndex == 2 ? aModifiedDeltaX : 0 );
            p3y = viewPoint5.y + ( aModifiedIndex == 2 ? aModifiedDeltaY : 0 );
          }

          double d20x = p3x - p0x;
          double d20y = p3y - p0y;

          // Scalar product d20.d10
          double multD20D10 = d20x * dx + d20y * dy;

          // Parameter t such that f(t) = (x, y) with
          // f(t) = P0 + t * (P1-P0) and (x,y) = orthogonal projection
          // of P2 on (P1,P0)

          //note: if multD10D10 == 0 then dx==0 and dy==0 and we can set t freely
          double t = 1.0;
          // When P0 equals P1, dx and dy are 0, so t stays 1.0 and P2 collapses onto P0 without
          // dividing by zero.
          if ( multD10D10 != 0 ) {
            t = multD20D10 / multD10D10;
          }

          // Just ensure, we always stay with the P0 as first point of the line.
          // If we would place P2 to long backward, the imaged element would look odd
          // (The line element would start on the bend of the spoon).
          if ( t < 1.01 ) {
            // P2 ends up at least 1% of the body length past P1, so P0 remains the start of the
            // line. Example: P0=(0,0), P1=(100,0), cursor (50,30) gives t=0.5, clamped to 1.01, so
            // P2=(101,0).
            t = 1.01;
          }

          // P2
          double xb = p0x + t * dx;
          // P2 is the cursor projected onto line P0P1. Example: P0=(0,0), P1=(100,0), cursor
          // (150,40) gives t=15000/10000=1.5, so P2=(150,0).
          double yb = p0y + t * dy;

          // Modify the third point of the line
          if ( !skeleton && ( aPointList.getPointCount() >= 3 ) && ( aPointList instanceof ILcd2DEditablePointList ) ) {
            ILcd2DEditablePointList pointList = (ILcd2DEditablePointList) aPointList;
            workPoint.move2D( xb, yb );
            v2w.viewXYPoint2worldSFCT( workPoint, modelPoint );
            m2w.worldPoint2modelSFCT( modelPoint, modelPoint4 );
            //setting points that will rebuild the curve
            pointList.move2DPoint( 2,
                                   modelPoint4.getX(),
                                   modelPoint4.getY() );

            // clear the cache of the segments shapes if any
            if ( getObject() instanceof ILcdCache ) {
              // The segment shapes are derived from the moved point, so they must be rebuilt.
              ILcdCache cache = (ILcdCache) getObject();
              cache.clearCache();
            }
          }

          if ( skeleton ) {
            pen.drawLineTo( (int) xb + aNotModifiedDeltaX,
                            (int) yb + aNotModifiedDeltaY,
                            m2w, v2w,
                            aGraphics );
          }

          // compute the distance d( P0, P2 ).
          dx5 = xb - p0x;
          dy5 = yb - p0y;
          // drawSpoon receives l25 - l01 as the tail length. When no P2 is computed, l25 stays 0
          // and that argument is -l01.
          l25 = (int) Math.sqrt( dx5 * dx5 + dy5 * dy5 );

          if ( aNumberOfPoints >= 4 ) {
            // draw to the left or to the right?
            m2w.modelPoint2worldSFCT( aPointList.getPoint( 3 ), modelPoint );
            v2w.worldPoint2viewAWTPointSFCT( modelPoint, viewPoint5 );
            p3x = viewPoint5.x + ( aModifiedIndex == 3 ? aModifiedDeltaX : 0 );
            p3y = viewPoint5.y + ( aModifiedIndex == 3 ? aModifiedDeltaY : 0 );

            // The fourth point does not move P2. The skeleton draws a guide from P3 to its closest
            // point on segment P0–P2.
            TLcdCartesian.closestPointOnLineSegment( p0x, p0y, xb, yb, p3x, p3y, workPoint );

            int cx = (int) workPoint.getX();
            int cy = (int) workPoint.getY();

            if ( skeleton ) {
              pen.moveTo( (int) p3x + aNotModifiedDeltaX, (int) p3y + aNotModifiedDeltaY, m2w, v2w );
              pen.drawLineTo( cx + aNotModifiedDeltaX, cy + aNotModifiedDeltaY, m2w, v2w, aGraphics );
            }

            // Determine the determinant of d10 and d13
            double pd13x = p3x - p0x;
            double pd13y = p3y - p0y;
            // Sign of the cross product of P0P1 and P0P3. Negative means left, while zero or
            // positive means right. Example: P0=(0,0), P1=(100,0), P3=(50,-20) gives 100*(-20) -
            // 50*0 = -2000, so left.
            double pDeterminant = dx * pd13y - pd13x * dy;

            if ( pDeterminant < 0 ) {
              left = true;
            }
            else {
              left = false;
            }
          }
        }
        if ( !skeleton ) {
          double theta = Math.atan2( dy, dx );
          // Normalises theta to [0, 2π). revert is true only when the body points strictly between
          // 90° and 270°.
          if ( theta < 0.0 ) {
            theta += 2.0 * Math.PI;
          }
          boolean revert = ( theta > ( Math.PI / 2.0 ) ) && ( theta < ( Math.PI * 3 / 2.0 ) );
          // Draws in a translated and rotated copy of aGraphics, so drawSpoon can work along +x.
          // Disposing it in finally leaves the transform of aGraphics unchanged.
          Graphics2D auxGraphics = (Graphics2D) aGraphics.create();
          try {
            auxGraphics.translate( p0x, p0y );
            auxGraphics.rotate( theta );

            drawSpoon( auxGraphics, l01, l25 - l01, left, revert, pen );
          }
          finally {
            auxGraphics.dispose();
          }
        }
      }

      // With only P0 and bit 0x100 set, a rubber-band line runs to the mouse. Unlike the other
      // points, the mouse position gets no delta.
      if ( skeleton && ( ( aGeometryMask & 0x100 ) == 256 ) && aNumberOfPoints < 2 ) {
        pen.drawLineTo( mouse_x, mouse_y, m2w, v2w, aGraphics );
      }
    }
  }

  /**
   * This pass uses index -1 and zero deltas, so the stored points are drawn as they are. It is the
   * only pass that draws the symbol and snaps P2.
   */
  @Override
  public void paintPoints( Graphics aGraphics, int aGeometryMask,
                           ILcdGXYContext aGXYContext,
                           ILcdPointList aPointList ) throws TLcdOutOfBoundsException {

    // draw the body
    paintGeometry( false, aGraphics, aGeometryMask, aGXYContext, aPointList.getPointCount(), -1, aPointList, 0, 0, 0, 0 );
  }

  /**
   * Draw a spoon, in a x-direction.
   *
   * @param aGraphics Graphics to draw on.
   * @param aBodyLength body length
   * @param aTailLength tail length
   * @param aLeft true if we have to draw the spoon to the left. False otherwise.
   * @param aRevert true if we have to flip the spoon vertically. False otherwise.
   * @param aGXYPen the GXY Pen.
   */
  public abstract void drawSpoon( Graphics2D aGraphics, int aBodyLength, int aTailLength, boolean aLeft, boolean aRevert, ILcdGXYPen aGXYPen );
}
