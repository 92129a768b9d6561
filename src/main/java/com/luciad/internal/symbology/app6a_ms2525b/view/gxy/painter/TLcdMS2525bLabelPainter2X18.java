/*
 * Places the designation and date-time labels of a task graphic beside the midpoint of its first
 * segment. Points 0 and 1 are projected into view pixels through the shared worldPoint, and the
 * angle of the segment between them rotates the label. From the midpoint, the label is shifted
 * back along the segment by half the string width plus 2 pixels. It is also shifted sideways by 4
 * pixels plus three quarters of the string height.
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

class TLcdMS2525bLabelPainter2X18 extends ALcdMS2525bTaskLabelPainter {

  private TLcdXYZPoint viewPointA = new TLcdXYZPoint();
  private TLcdXYZPoint viewPointB = new TLcdXYZPoint();

  @Override
  protected String[] retrieveLabels() {
    // Two labels; both are placed with the same position computed below.
    return new String[]{
        TLinSymbologyPainterUtility.getUniqueDesignation( _object, getStyle() ),
        TLinSymbologyPainterUtility.getDateTime( _object, getStyle() )
    };
  }

  @Override
  protected double computeLabelAngle( ILcdPointList aPointList, Rectangle2D aStringBounds, ILcdGXYContext aGXYContext, ILcd2DEditablePoint aPositionSFCT ) throws TLcdOutOfBoundsException {
    ILcdPoint p1 = aPointList.getPoint( 0 );
    ILcdPoint p2 = aPointList.getPoint( 1 );
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // The inherited worldPoint is overwritten by the second model point, so p1 must reach
    // viewPointA before p2 is transformed.
    mwt.modelPoint2worldSFCT( p1, worldPoint );
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPointA );
    mwt.modelPoint2worldSFCT( p2, worldPoint );
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPointB );
    // The midpoint is taken from view coordinates, after projection, so it is the centre of the
    // segment as drawn on screen.
    double xcenter = ( viewPointB.getX() + viewPointA.getX() ) / 2.0;
    double ycenter = ( viewPointB.getY() + viewPointA.getY() ) / 2.0;
    double polarAngle = TLinSymbologyPainterUtility.calculatePolarAngle( viewPointA.getX(), viewPointA.getY(), viewPointB.getX(), viewPointB.getY() );
    // Example: a 16 pixel high string gives 4 + 12 = 16 pixels perpendicular to the segment.
    double deltaYToLabelCenter = 4.0 + 3.0 * aStringBounds.getHeight() / 4.0;
    // Half the width plus 2 pixels; for example, a 60 pixel wide string gives 32.
    double deltaXToLabelCenter = aStringBounds.getWidth() / 2.0 + 2.0;
    // Example at angle 0: a 60 by 16 pixel string ends up 32 pixels left of and 16 pixels above
    // the midpoint, since view y grows downward.
    aPositionSFCT.move2D( xcenter, ycenter );
    // Offset is the along-line shift rotated by the segment angle plus the perpendicular shift,
    // both in view axes with y pointing down.
    aPositionSFCT.translate2D(
        -deltaXToLabelCenter * Math.cos( -polarAngle ) - deltaYToLabelCenter * Math.sin( -polarAngle ),
        deltaXToLabelCenter * Math.sin( -polarAngle ) - deltaYToLabelCenter * Math.cos( -polarAngle )
    );
    return polarAngle;
  }
}
