/*
 * Computes where the single unique-designation label of a contain symbol goes. The first two model
 * points are converted to world and then to view coordinates. The label is placed beside the
 * second point, offset perpendicular to the segment by 0.75 of the segment's view length. The
 * method always returns the same fixed angle.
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

/**
 * Label painter for APP6 contain symbols.
 */
public class TLcdAPP6CContainGXYLabelPainter extends ALcdMS2525bTaskLabelPainter {

  /**
   * Scratch points that each computeLabelAngle call overwrites as output buffers for the
   * model-to-world and world-to-view transformations.
   */
  private TLcdXYZPoint startViewPoint = new TLcdXYZPoint();
  private TLcdXYZPoint endViewPoint = new TLcdXYZPoint();
  protected TLcdXYZPoint startWorldPoint = new TLcdXYZPoint();
  protected TLcdXYZPoint endWorldPoint = new TLcdXYZPoint();

  @Override
  protected String[] retrieveLabels() {
    return new String[] { TLinSymbologyPainterUtility.getUniqueDesignation( _object, getStyle() ) };
  }

  @Override
  protected double computeLabelAngle( ILcdPointList aPointList,
                                  Rectangle2D aStringBounds,
                                  ILcdGXYContext aGXYContext,
                                  ILcd2DEditablePoint aPositionSFCT ) throws TLcdOutOfBoundsException {
    ILcdPoint point0 = aPointList.getPoint( 0 );
    ILcdPoint point1 = aPointList.getPoint( 1 );

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    double worldLength = TLinSymbologyPainterUtility.calculateSegmentLength( point0, point1, aGXYContext );

    // The model-space segment length is converted to pixels, and this sets how far the label sits
    // from the end point.
    double viewLength = aGXYContext.getGXYViewXYWorldTransformation().worldDistance2view( worldLength );

    mwt.modelPoint2worldSFCT( point0, startWorldPoint );
    vwt.worldPoint2viewXYPointSFCT( startWorldPoint, startViewPoint );
    mwt.modelPoint2worldSFCT( point1, endWorldPoint );
    vwt.worldPoint2viewXYPointSFCT( endWorldPoint, endViewPoint );

    // Coordinates are truncated to whole pixels before subtracting. If both points land on the
    // same pixel, L is 0 and the offset becomes NaN.
    int dx = (int) endViewPoint.getX() - (int) startViewPoint.getX();
    int dy = (int) endViewPoint.getY() - (int) startViewPoint.getY();
    double L = Math.sqrt( dx * dx + dy * dy );

    // Offset perpendicular to the segment, starting from its end point
    double renderPointX;
    double renderPointY;
    // (-dy, dx)/L is the unit normal of the segment. For example, a segment from (0,0) to (100,0)
    // with viewLength 100 gives an offset of (0, 75), so the label goes at (100, 75).
    renderPointX = ( viewLength * ( -dy / L ) ) * .75;
    renderPointY = ( viewLength * ( dx / L ) ) * .75;
    aPositionSFCT.move2D( renderPointX + endViewPoint.getX(), renderPointY + endViewPoint.getY() );

    // The angle is π whatever the direction of the segment.
    return Math.PI;
  }
}
