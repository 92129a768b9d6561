/*
 * Labels a two-point task graphic with its unique designation, set off to one side of its axis.
 * computeLabelAngle projects points 0 and 1 to view coordinates and gets a radius and an angle
 * from the first toward the second. It turns the angle by 30 degrees and puts the anchor beyond
 * the first point along it. The turned angle is also returned as the text rotation.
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

class TLcdMS2525bLabelPainter2X1E extends ALcdMS2525bTaskLabelPainter {

  private TLcdXYZPoint firstViewPoint = new TLcdXYZPoint();
  private TLcdXYZPoint secondViewPoint = new TLcdXYZPoint();

  @Override
  protected String[] retrieveLabels() {
    return new String[] {TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle())};
  }

  @Override
  protected double computeLabelAngle(ILcdPointList aPointList, Rectangle2D aStringBounds, ILcdGXYContext aGXYContext, ILcd2DEditablePoint aPositionSFCT) throws TLcdOutOfBoundsException {
    // 1) Get the model points
    ILcdPoint point0 = aPointList.getPoint(0);
    ILcdPoint point1 = aPointList.getPoint(1);

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // 2) Transform model points to view points
    mwt.modelPoint2worldSFCT(point0, worldPoint);
    vwt.worldPoint2viewXYPointSFCT(worldPoint, firstViewPoint);
    mwt.modelPoint2worldSFCT(point1, worldPoint);
    vwt.worldPoint2viewXYPointSFCT(worldPoint, secondViewPoint);

    // 3) Calculate polar coordinates
    double[] polarCoordinates = TLinSymbologyPainterUtility.calculatePolarCoordinates(firstViewPoint.getX(), firstViewPoint.getY(),
                                                                   secondViewPoint.getX(), secondViewPoint.getY());
    // Element 0 is used as a distance in view units and element 1 as an angle in radians.
    double radius = polarCoordinates[0];
    double angle = polarCoordinates[1];

    // 4) Position label along a line rotated by 30 degrees from the axis line
    angle -= Math.PI / 6;
    double horizontalOffset = 8;

    aPositionSFCT.move2D(firstViewPoint);
    aPositionSFCT.translate2D(radius * Math.cos(angle), radius * Math.sin(angle));
    // Both translations follow the turned angle, since (cos(-a), -sin(-a)) equals (cos a, sin a).
    // The anchor therefore ends up radius + 8 from the first point: radius 100 at angle 0 gives
    // (108, 0).
    aPositionSFCT.translate2D(horizontalOffset * Math.cos(-angle), -horizontalOffset * Math.sin(-angle));

    return angle;
  }
}
