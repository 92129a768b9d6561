/*
 * Places a single unique-designation label on the line from the third point through the midpoint
 * of the first two points, on the far side of that midpoint. Points are projected model to world
 * to view; the gap grows by half the first segment's length once the third point is at least 10
 * view units from the midpoint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.geom.Rectangle2D;

class TLcdMS2525bLabelPainter2X16 extends ALcdMS2525bTaskLabelPainter {

  private TLcdXYZPoint viewPointA = new TLcdXYZPoint();
  /**
   * viewPointB is reused: it holds the second point until the segment length is taken, then the
   * third point.
   */
  private TLcdXYZPoint viewPointB = new TLcdXYZPoint();

  @Override
  protected String[] retrieveLabels() {
    return new String[]{
        TLinSymbologyPainterUtility.getUniqueDesignation( _object, getStyle() )
    };
  }

  @Override
  protected double computeLabelAngle( ILcdPointList aPointList, Rectangle2D aStringBounds, ILcdGXYContext aGXYContext, ILcd2DEditablePoint aPositionSFCT ) throws TLcdOutOfBoundsException {
    ILcdPoint p1 = aPointList.getPoint( 0 );
    ILcdPoint p2 = aPointList.getPoint( 1 );
    ILcdPoint p3 = aPointList.getPoint( 2 );
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    mwt.modelPoint2worldSFCT( p1, worldPoint );
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPointA );
    mwt.modelPoint2worldSFCT( p2, worldPoint );
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPointB );
    double xcenter = ( viewPointB.getX() + viewPointA.getX() ) / 2.0;
    double ycenter = ( viewPointB.getY() + viewPointA.getY() ) / 2.0;
    double dx1 = viewPointB.getX() - viewPointA.getX();
    double dy1 = viewPointB.getY() - viewPointA.getY();
    // View length of the segment between the first two points.
    double taskLength = Math.sqrt( dx1 * dx1 + dy1 * dy1 );
    mwt.modelPoint2worldSFCT( p3, worldPoint );
    // Overwrites the second point, so everything that needs it must already be computed above.
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPointB );
    double dx2 = viewPointB.getX() - xcenter;
    double dy2 = viewPointB.getY() - ycenter;
    // View distance from the segment midpoint to the third point.
    double dotLength = Math.sqrt( dx2 * dx2 + dy2 * dy2 );

    double deltaXToLabelCenter;
    // Example: task length 60, string width 40 gives 30+40+2 = 72 when the third point is 10 or
    // more units away, otherwise 40+2 = 42.
    if ( dotLength >= 10.0 ) {
      deltaXToLabelCenter = taskLength / 2.0 + aStringBounds.getWidth() + 2.0;
    } else {
      deltaXToLabelCenter = aStringBounds.getWidth() + 2.0;
    }
    double polarAngle = TLinSymbologyPainterUtility.calculatePolarAngle( xcenter, ycenter, viewPointB.getX(), viewPointB.getY() );
    aPositionSFCT.move2D( xcenter, ycenter );
    // Since cos(-a) = cos a and sin(-a) = -sin a, this steps from the midpoint by (-d cos a, -d
    // sin a), the reverse of the polar angle direction.
    aPositionSFCT.translate2D( -deltaXToLabelCenter * Math.cos( -polarAngle ), deltaXToLabelCenter * Math.sin( -polarAngle ) );
    return polarAngle;
  }
}
