/*
 * Paints each segment as a diameter line with a half circle over it. The shape's bounds and hit
 * test come from the circle spanned by the object's first two points. boundsSFCT and isTouched
 * both convert those two points from model to world to view coordinates through the shared scratch
 * fields, then work in view pixels around the midpoint. A transformation failure, or fewer than
 * two points, leaves the superclass result in force.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.shape.shape3D.TLcdXYZPoint;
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

class TLcdMS2525bTacticalGXYPainter2X3157 extends ALcdMS2525bGXYLineIPainter {
  /**
   * Scratch points that every boundsSFCT and isTouched call overwrites; they carry nothing from
   * one call to the next.
   */
  private final TLcdXYZPoint modelWorldPoint = new TLcdXYZPoint();
  private final Point viewPointEnd = new Point();
  private final Point viewPointStart = new Point();

  public TLcdMS2525bTacticalGXYPainter2X3157() {
    super(5);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aGXYContext, boolean aStart, boolean aInverse, double aWidthPerpendicular, ILcdModelXYWorldTransformation aMXYWTransformation, ILcdGXYViewXYWorldTransformation aGXYWWTransformation) throws TLcdOutOfBoundsException {
    ( (Graphics2D) aGraphics ).setStroke( lineStroke );
    // The arc's box is centred on the segment midpoint with radius aLength / 2. AWT angles 0 to
    // 180 run through the top, so the half circle lies on the negative y side.
    aGraphics.drawArc(0, -aLength / 2, aLength, aLength, 0, 180);
    aGraphics.drawLine(0, 0, aLength, 0);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aSFBounds) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation mXYWTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gXYWWTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    // The superclass bounds are computed first and are kept unless both points convert without
    // error.
    super.boundsSFCT(aGraphics, aMode, aGXYContext, aSFBounds);
    ILcdPointList lSFPoints = TLinSymbologyPainterUtility.getPointList( getObject() );
    int lSegmentCount = lSFPoints.getPointCount();
    try {
      if ( lSegmentCount >= 2 ) {
        ILcdPoint lPointStart = lSFPoints.getPoint( 0 );
        ILcdPoint lPointEnd = lSFPoints.getPoint(1);

        mXYWTransformation.modelPoint2worldSFCT( lPointStart, modelWorldPoint );
        gXYWWTransformation.worldPoint2viewAWTPointSFCT( modelWorldPoint, viewPointStart );
        mXYWTransformation.modelPoint2worldSFCT( lPointEnd, modelWorldPoint );
        gXYWWTransformation.worldPoint2viewAWTPointSFCT( modelWorldPoint, viewPointEnd );

        int lMidX = (viewPointEnd.x + viewPointStart.x)/2;
        int lMidY = (viewPointEnd.y + viewPointStart.y)/2;

        int lDx = (viewPointEnd.x - viewPointStart.x);
        int lDy = (viewPointEnd.y - viewPointStart.y);

        int lDiam = (int) Math.sqrt( lDx * lDx + lDy * lDy );

        // square around the circle through both points
        aSFBounds.move2D( lMidX - lDiam/2, lMidY - lDiam/2);
        aSFBounds.setHeight( lDiam);
        aSFBounds.setWidth( lDiam);
      }
    } catch ( TLcdOutOfBoundsException lEx ) {
    }
  }


  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    int lMouseX = aGXYContext.getX();
    int lMouseY = aGXYContext.getY();
    ILcdModelXYWorldTransformation mXYWTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gXYWWTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList lSFPoints = TLinSymbologyPainterUtility.getPointList( getObject() );
    int lSegmentCount = lSFPoints.getPointCount();
    try {
      if ( lSegmentCount >= 2 ) {
        ILcdPoint lPointStart = lSFPoints.getPoint( 0 );
        ILcdPoint lPointEnd = lSFPoints.getPoint(1);


        mXYWTransformation.modelPoint2worldSFCT( lPointStart, modelWorldPoint );
        gXYWWTransformation.worldPoint2viewAWTPointSFCT( modelWorldPoint, viewPointStart );
        mXYWTransformation.modelPoint2worldSFCT( lPointEnd, modelWorldPoint );
        gXYWWTransformation.worldPoint2viewAWTPointSFCT( modelWorldPoint, viewPointEnd );

        int lMidX = (viewPointEnd.x + viewPointStart.x)/2;
        int lMidY = (viewPointEnd.y + viewPointStart.y)/2;

        int lDx = (viewPointEnd.x - viewPointStart.x);
        int lDy = (viewPointEnd.y - viewPointStart.y);

        int lDiam = (int) Math.sqrt( lDx * lDx + lDy * lDy );

        // Derives the view-space direction from the start point to the end point in (-pi, pi].
        // atan gives the angle when dx is positive, and the branches move it into the left
        // half-plane or set it for vertical and leftward horizontal vectors.
        double lTanStart = (lDx == 0) ? 0d : (float) lDy / (float) lDx;
        double lAngleStart = Math.atan( lTanStart );
        if ( lAngleStart > 0 && lDy < 0) {
          lAngleStart -= Math.PI;
        } else if ( lAngleStart < 0 && lDy > 0){
          lAngleStart += Math.PI;
        } else if ( lTanStart == 0 ) {
          if ( lDx == 0 ) {
            if ( lDy > 0 ) {
              lAngleStart = Math.PI / 2;  
            } else if (lDy < 0) {
              lAngleStart = -Math.PI / 2;  
            }
          } else {
            if (lDx < 0) {
              lAngleStart = Math.PI;  
            }
          }
        }

        lDx = (lMouseX - lMidX);
        lDy = (lMouseY - lMidY);

        // distance of the mouse to the circle outline
        int lDist = (int) Math.sqrt( lDx * lDx + lDy * lDy ) - lDiam/2;
        // The mouse must lie within 5 pixels inside or outside the circle; otherwise the
        // superclass decides.
        if (lDist < -5 || lDist > 5) {
          return super.isTouched(aGraphics, aMode, aGXYContext);
        }

        double lTanMouse = (lDx == 0) ? 0d : (float) lDy / (float) lDx;
        double lAngleMouse = Math.atan( lTanMouse );
        if ( lAngleMouse > 0 && lDy < 0) {
          lAngleMouse -= Math.PI;
        } else if ( lAngleMouse < 0 && lDy > 0){
          lAngleMouse += Math.PI;
        } else if ( lTanMouse == 0 ) {
          if ( lDx == 0 ) {
            if ( lDy > 0 ) {
              lAngleMouse = Math.PI / 2;  
            } else if (lDy < 0) {
              lAngleMouse = -Math.PI / 2;  
            }
          } else {
            if (lDx < 0) {
              lAngleMouse = Math.PI;  
            }
          }
        }

        // Both angles are moved into [0, 2pi) so they can be compared as plain numbers.
        if (lAngleStart < 0) {
          lAngleStart += 2*Math.PI;
        }
        if (lAngleMouse < 0) {
          lAngleMouse += 2*Math.PI;
        }

        // only the half circle that is drawn counts
        boolean lIsTouchedFromStart = false;
        // Seen from the midpoint, the end point lies at lAngleStart and the start point at
        // lAngleEnd. The accepted range runs upward from lAngleEnd to lAngleStart and wraps past 0
        // when lAngleEnd is the larger.
        double lAngleEnd = lAngleStart - Math.PI;
        if ( lAngleEnd < 0 ) {
          lAngleEnd += 2 * Math.PI;
        }

        // Example: view points (0,0) and (20,0) give lAngleStart 0 and lAngleEnd pi. A mouse at
        // (10,-10) has angle 3pi/2, inside [pi, 2pi), so it touches, while one at (10,10), at
        // pi/2, goes to the superclass.
        if (lAngleEnd <= lAngleStart) {
          if (lAngleMouse >= lAngleEnd && lAngleMouse <= lAngleStart) {
          	lIsTouchedFromStart = true;
          }
        } else if (lAngleMouse <= lAngleStart || lAngleMouse >= lAngleEnd) {
          lIsTouchedFromStart = true;
        }

        if ( lIsTouchedFromStart ) {
          return true;
        }
      }
    } catch ( TLcdOutOfBoundsException lEx ) {

    }
    return super.isTouched(aGraphics, aMode, aGXYContext);
  }
}
