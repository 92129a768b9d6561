/*
 * Places a single unique-designation label beside the segment from the first to the second point,
 * on the side away from the third point, rotated along that segment. All three points are
 * projected from model through world to view coordinates before any offset is computed.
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

class TLcdMS2525bLabelPainter2X11 extends ALcdMS2525bTaskLabelPainter {

  /**
   * Reused view-coordinate buffer; worldPoint is inherited and filled before each projection.
   */
  private TLcdXYZPoint viewPoint = new TLcdXYZPoint();

  @Override
  protected String[] retrieveLabels() {
    return new String[]{
        TLinSymbologyPainterUtility.getUniqueDesignation( _object, getStyle() )
    };
  }

  @Override
  protected double computeLabelAngle( ILcdPointList aPointList, Rectangle2D aStringBounds, ILcdGXYContext aGXYContext, ILcd2DEditablePoint aPositionSFCT ) throws TLcdOutOfBoundsException {
    // The point list must hold at least three points.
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

    double dx = x2 - x1;
    double dy = y2 - y1;
    double length = Math.sqrt( dx * dx + dy * dy );

    // Unit vector along p1 to p2; if both points land on the same view position, length is zero
    // and the components become NaN.
    double ux = dx / length;
    double uy = dy / length;

    // Sign of the 2D cross product tells on which side of the p1 to p2 line the third point lies.
    boolean northSideOfVector = ( x2 - x1 ) * ( y3 - y1 ) - ( x3 - x1 ) * ( y2 - y1 ) < 0;
    double vOffset = -aStringBounds.getHeight() / 8 - 4;
    // Example with string height 16: vOffset is -16/8-4 = -6 and hOffset is 12 with the sign
    // flipped by the side test.
    double hOffset = ( northSideOfVector ? -1 : 1 ) * ( aStringBounds.getHeight() / 2 + 4 );

    // Starts at the segment midpoint, moves 6 units (in the example) along the segment and hOffset
    // along its perpendicular (-uy, ux).
    aPositionSFCT.move2D(
        0.5 * ( x1 + x2 ) - vOffset * ux - hOffset * uy,
        0.5 * ( y1 + y2 ) - vOffset * uy + hOffset * ux
    );
    return TLinSymbologyPainterUtility.calculatePolarAngle( x1, y1, x2, y2 );
  }

}
