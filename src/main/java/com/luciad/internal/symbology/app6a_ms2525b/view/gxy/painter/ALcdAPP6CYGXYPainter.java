package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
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
 * Base for Y-shaped symbols: body P0–P1, plus two tails from P1 that are mirror images across the
 * body line, each at 30° to it. P2 gives the tail length and is forced onto the 30° ray on the
 * side of the cursor.
 */
abstract class ALcdAPP6CYGXYPainter extends ALcdMS2525bGXYLinePointListPainter {

  // angle between each tail and the body in degrees and cosine and
  // sine of this angle pre-calculated
  private static final double angleDegrees = 30.0;
  private static final double cosAngle = Math.cos( Math.toRadians( angleDegrees ) );
  private static final double sinAngle = Math.sin( Math.toRadians( angleDegrees ) );

  /**
   * Helper variables
   */
  private Point viewPoint6 = new Point();

  public ALcdAPP6CYGXYPainter() {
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

      // first point of the element
      m2w.modelPoint2worldSFCT( aPointList.getPoint( 0 ), modelPoint );
      v2w.worldPoint2viewAWTPointSFCT( modelPoint, viewPoint );
      int p0x = viewPoint.x + ( aModifiedIndex == 0 ? aModifiedDeltaX : 0 );
      int p0y = viewPoint.y + ( aModifiedIndex == 0 ? aModifiedDeltaY : 0 );

      // The point where the tails end.
      double p3x = 0;
      double p3y = 0;

      // The direction vector of the element.
      double vx = 0, vy = 0;

      // The vector from P1 to P2.
      double d12x = 0, d12y = 0;

      // The body length || P0P1 || and the tail length || P1P2 ||
      double l01 = 0, l12 = 0;

      // whether the tails are drawn to the left
      boolean left = true;

      if ( skeleton ) {
        pen.moveTo( p0x + aNotModifiedDeltaX, p0y + aNotModifiedDeltaY, m2w, v2w );
      }
      if ( aNumberOfPoints >= 2 ) {
        // P1, where the tails start
        m2w.modelPoint2worldSFCT( aPointList.getPoint( 1 ), modelPoint );
        v2w.worldPoint2viewAWTPointSFCT( modelPoint, connectionPoint );
        // Only the point being dragged gets the modified delta. The not-modified delta is applied
        // when the skeleton is drawn.
        int p1x = connectionPoint.x + ( aModifiedIndex == 1 ? aModifiedDeltaX : 0 );
        int p1y = connectionPoint.y + ( aModifiedIndex == 1 ? aModifiedDeltaY : 0 );

        if ( skeleton ) {
          pen.drawLineTo( p1x + aNotModifiedDeltaX, p1y + aNotModifiedDeltaY, m2w, v2w, aGraphics );
        }

        // vector from p0 to p1
        vx = p1x - p0x;
        vy = p1y - p0y;

        double multV01V01 = vx * vx + vy * vy;
        l01 = Math.sqrt( multV01V01 );

        if ( ( aNumberOfPoints >= 3 ) ||
              ( aNumberOfPoints == 2 && ( ( aGeometryMask & 0x100 ) == 256 ) ) ) {

          // If aNumberOfPoints == 2, we take the new point given by the mouse.
          // If aNumberOfPoints > 2, we take the third point in the aPointList
          if ( aNumberOfPoints == 2 ) {
            p3x = aGXYContext.getX();
            p3y = aGXYContext.getY();
          }
          else {
            // get the third point
            m2w.modelPoint2worldSFCT( aPointList.getPoint( 2 ), modelPoint );
            v2w.worldPoint2viewAWTPointSFCT( modelPoint, viewPoint6 );
            p3x = viewPoint6.x + ( aModifiedIndex == 2 ? aModifiedDeltaX : 0 );
            p3y = viewPoint6.y + ( aModifiedIndex == 2 ? aModifiedDeltaY : 0 );
          }

          double d20x = p3x - p0x;
          double d20y = p3y - p0y;

          // Determine the determinant of d10 and d20
          double determinant = vx * d20y - d20x * vy;
          // Sign of the cross product of P0P1 and P0P2 picks the tail side. Zero falls to right.
          if ( determinant < 0 ) {
            left = true;
          }
          else {
            left = false;
          }

          d12x = p3x - p1x;
          d12y = p3y - p1y;
          double l12theoric = Math.sqrt( d12x * d12x + d12y * d12y );

          // unit direction vector of the body
          double ux = vx / l01;
          double uy = vy / l01;

          // B is P1 plus the cursor distance along the body direction rotated by 30°. Example:
          // P0=(0,0), P1=(100,0), cursor (150,-40) gives left, a distance of about 64.03, and
          // B≈(155.45,-32.02).
          double xb = p1x + cosAngle * l12theoric * ux + ( left ? sinAngle : -sinAngle ) * l12theoric * uy;
          double yb = p1y + cosAngle * l12theoric * uy - ( left ? sinAngle : -sinAngle ) * l12theoric * ux;

          // Snaps P2 onto segment P1–B. A cursor behind P1 collapses P2 onto P1, giving tail
          // length 0. In the example, P2≈(154.8,-31.7).
          TLcdCartesian.closestPointOnLineSegment( p1x, p1y, xb, yb, p3x, p3y, scratchPointA );
          // From here p3x and p3y hold the snapped P2, so the skeleton line ends there and not at
          // the cursor.
          p3x = scratchPointA.getX();
          p3y = scratchPointA.getY();

          d12x = p3x - p1x;
          d12y = p3y - p1y;

          l12 = Math.sqrt( d12x * d12x + d12y * d12y );

          // Modify the third point of the line
          if ( !skeleton && aPointList.getPointCount() >= 3 && aPointList instanceof ILcd2DEditablePointList ) {
            ILcd2DEditablePointList pointList = (ILcd2DEditablePointList) aPointList;
            // scratchPointA is already in view coordinates. It is converted back to model
            // coordinates before being stored as point 2, and the cache is cleared so segment
            // shapes follow.
            v2w.viewXYPoint2worldSFCT( scratchPointA, modelPoint );
            m2w.worldPoint2modelSFCT( modelPoint, scratchPointB );
            //setting points that will rebuild the curve
            pointList.move2DPoint( 2,
                                   scratchPointB.getX(),
                                   scratchPointB.getY() );

            // clear the cache of the segments shapes if any
            if ( getObject() instanceof ILcdCache ) {
              ILcdCache cache = (ILcdCache) getObject();
              cache.clearCache();
            }
          }

          if ( skeleton ) {
            pen.drawLineTo( (int) p3x + aNotModifiedDeltaX, (int) p3y + aNotModifiedDeltaY, m2w, v2w, aGraphics );
          }
        }

        if ( !skeleton ) {

          double theta = Math.atan2( vy, vx );
          if ( theta < 0.0 ) {
            theta += 2.0 * Math.PI;
          }

          Graphics2D auxGraphics = (Graphics2D) aGraphics.create();
          try {
            auxGraphics.translate( p0x, p0y );
            auxGraphics.rotate( theta );
            // The body is drawn from P0 along the body direction. Lengths are truncated to int.
            drawBody( auxGraphics, (int) l01 );
          }
          finally {
            auxGraphics.dispose();
          }

          if ( ( aNumberOfPoints >= 3 ) ||
                ( aNumberOfPoints == 2 && ( ( aGeometryMask & 0x100 ) == 256 ) ) ) {

            // Both tails are drawn in a frame at P1 rotated to the P1→P2 direction.
            theta = Math.atan2( d12y, d12x );
            if ( theta < 0.0 ) {
              theta += 2.0 * Math.PI;
            }

            // outer tail
            auxGraphics = (Graphics2D) aGraphics.create();
            try {
              auxGraphics.translate( p1x, p1y );
              auxGraphics.rotate( theta );
              drawTailOuter( auxGraphics, (int) l12 );

              // inner tail
              auxGraphics.rotate( Math.toRadians( 2 * ( left ? angleDegrees : -angleDegrees ) ) );
              drawTailInner( auxGraphics, (int) l12 );
            }
            finally {
              auxGraphics.dispose();
            }
          }
        }
      }

      if ( skeleton && ( ( aGeometryMask & 0x100 ) == 256 ) && aNumberOfPoints < 2 ) {
        pen.drawLineTo( mouse_x, mouse_y, m2w, v2w, aGraphics );
      }
    }
  }

  @Override
  public void paintPoints( Graphics aGraphics, int aGeometryMask,
                           ILcdGXYContext aGXYContext,
                           ILcdPointList aPointList ) throws TLcdOutOfBoundsException {

    // draw the body
    paintGeometry( false, aGraphics, aGeometryMask, aGXYContext, aPointList.getPointCount(), -1, aPointList, 0, 0, 0, 0 );
  }

  /**
   * Draw the body from the origin along the x axis.
   *
   * @param aGraphics Graphics to draw on.
   * @param aBodyLength The length of the body, that is || p0,p1 ||.
   */
  public abstract void drawBody( Graphics2D aGraphics, int aBodyLength );

  /**
   * Draw the outer tail from the origin along the x axis.
   *
   * @param aGraphics Graphics to draw on.
   * @param aTailLength The length of the tail.
   */
  public abstract void drawTailOuter( Graphics2D aGraphics, int aTailLength );

  public abstract void drawTailInner( Graphics2D aGraphics, int aTailLength );
}
