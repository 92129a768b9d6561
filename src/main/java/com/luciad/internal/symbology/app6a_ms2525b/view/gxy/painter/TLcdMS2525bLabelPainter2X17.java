/*
 * Places a single unique-designation label for a task graphic behind its first point. Only points
 * 0 and 1 are read: both are projected from model to view pixels, and the angle of that on-screen
 * segment becomes the label rotation. The label is then moved back from p1 along the segment by
 * its own width plus a 2 pixel gap.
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

class TLcdMS2525bLabelPainter2X17 extends ALcdMS2525bTaskLabelPainter {

  private TLcdXYZPoint viewPointA = new TLcdXYZPoint();
  private TLcdXYZPoint viewPointB = new TLcdXYZPoint();

  @Override
  protected String[] retrieveLabels() {
    return new String[]{
        TLinSymbologyPainterUtility.getUniqueDesignation( _object, getStyle() )
    };
  }

  @Override
  protected double computeLabelAngle( ILcdPointList aPointList, Rectangle2D aStringBounds, ILcdGXYContext aGXYContext, ILcd2DEditablePoint aPositionSFCT ) throws TLcdOutOfBoundsException {
    // Only points 0 and 1 are read, so the list needs at least two points; any further points have
    // no effect on the placement.
    ILcdPoint p1 = aPointList.getPoint( 0 );
    ILcdPoint p2 = aPointList.getPoint( 1 );
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // worldPoint is shared scratch space, so each point is finished into view coordinates before
    // the next model point overwrites it.
    mwt.modelPoint2worldSFCT( p1, worldPoint );
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPointA );
    mwt.modelPoint2worldSFCT( p2, worldPoint );
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPointB );

    double polarAngle = TLinSymbologyPainterUtility.calculatePolarAngle( viewPointA.getX(), viewPointA.getY(), viewPointB.getX(), viewPointB.getY() );
    // Example: an 80 pixel wide string puts the label centre 82 pixels back from p1.
    double deltaXToLabelCenter = aStringBounds.getWidth() + 2.0;

    // Anchored at the first point and moved away from p2 along the p1->p2 direction.
    aPositionSFCT.move2D( viewPointA.getX(), viewPointA.getY() );
    // With angle 0 this shifts the anchor by (-82, 0) for an 80 pixel string, which is straight
    // left of p1; other angles rotate that shift.
    aPositionSFCT.translate2D( -deltaXToLabelCenter * Math.cos( -polarAngle ), deltaXToLabelCenter * Math.sin( -polarAngle ) );
    return polarAngle;
  }
}
