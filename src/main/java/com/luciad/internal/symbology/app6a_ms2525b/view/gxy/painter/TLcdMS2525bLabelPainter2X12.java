/*
 * Places a single unique-designation label between the midpoint of the first two points and the
 * third point, rotated by the angle from that midpoint toward the third point. The label is pushed
 * along the first segment by an amount that grows with the segment's view length, scaled by an
 * overridable factor. All points are projected model to world to view first.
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

class TLcdMS2525bLabelPainter2X12 extends ALcdMS2525bTaskLabelPainter {

  private TLcdXYZPoint viewPoint = new TLcdXYZPoint();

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
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
    double x1 = viewPoint.getX();
    double y1 = viewPoint.getY();

    mwt.modelPoint2worldSFCT( p2, worldPoint );
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
    double x2 = viewPoint.getX();
    double y2 = viewPoint.getY();

    mwt.modelPoint2worldSFCT( p3, worldPoint );
    vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
    double x3 = viewPoint.getX();
    double y3 = viewPoint.getY();

    // Midpoint of the first two points in view coordinates.
    double xcenter = 0.5 * ( x1 + x2 );
    double ycenter = 0.5 * ( y1 + y2 );

    // The label is turned toward the third point, not along the first segment.
    double angle = TLinSymbologyPainterUtility.calculatePolarAngle( xcenter, ycenter, x3, y3 );
    double dx = x2 - x1;
    double dy = y2 - y1;
    double length = Math.sqrt( dx * dx + dy * dy );
    double ux = dx / length;
    double uy = dy / length;

    // Anchor halfway between the midpoint and the third point.
    double x = 0.5 * ( xcenter + x3 );
    double y = 0.5 * ( ycenter + y3 );

    boolean northSideOfVector = ( x2 - x1 ) * ( y3 - y1 ) - ( x3 - x1 ) * ( y2 - y1 ) < 0;
    // Shifts by half the string width, with the opposite sign convention to the side test used in
    // the 2X11 painter.
    double hOffset = ( northSideOfVector ? 1 : -1 ) * aStringBounds.getWidth() / 2;
    // Example: string height 10, segment length 100, factor 0.5 gives -5-4-50 = -59, so the anchor
    // moves 59 units along the segment direction.
    double vOffset = -aStringBounds.getHeight() / 2 - 4 - getVerticalOffsetFactor() * length;

    aPositionSFCT.move2D(
        x - vOffset * ux - hOffset * uy,
        y - vOffset * uy + hOffset * ux
    );

    return angle;
  }

  /**
   * Subclasses override this to scale how far the label sits along the segment.
   */
  protected double getVerticalOffsetFactor() {
    return 0.5;
  }
}
