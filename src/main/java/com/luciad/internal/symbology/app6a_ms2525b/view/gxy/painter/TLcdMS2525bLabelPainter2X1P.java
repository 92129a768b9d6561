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
 * Centres the label on the segment between points 0 and 1. The label is always offset by one text
 * height, with no correction for reversed text.
 */
class TLcdMS2525bLabelPainter2X1P extends ALcdMS2525bTaskLabelPainter {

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
    // A list of fewer than two points throws.
    ILcdPoint point1 = aPointList.getPoint(1);

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // 2) Transform model points to view points
    mwt.modelPoint2worldSFCT(point0, worldPoint);
    vwt.worldPoint2viewXYPointSFCT(worldPoint, firstViewPoint);
    mwt.modelPoint2worldSFCT(point1, worldPoint);
    vwt.worldPoint2viewXYPointSFCT(worldPoint, secondViewPoint);

    // 3) Determine view point that will position the label
    double midX = (secondViewPoint.getX() + firstViewPoint.getX()) / 2.;
    double midY = (secondViewPoint.getY() + firstViewPoint.getY()) / 2.;

    // 4) Calculate the angle of the axis line
    // The angle is taken from the second point towards the first point
    double angle = TLinSymbologyPainterUtility.calculatePolarAngle(secondViewPoint.getX(), secondViewPoint.getY(),
                                                                   firstViewPoint.getX(), firstViewPoint.getY());

    // 5) Position label on the middle label view point
    // Position vertically
    double verticalOffset = -aStringBounds.getHeight();
    // Horizontal offset
    double horizontalOffset = aStringBounds.getWidth() / 2.;

    aPositionSFCT.move2D(midX, midY);
    // The width shift runs along the axis and the height shift runs across it. Because the angle
    // is measured from the second point to the first, the label lies on the other side of the line
    // than with the first-to-second angle.
    aPositionSFCT.translate2D(-horizontalOffset * Math.cos(-angle) - verticalOffset * Math.sin(-angle), horizontalOffset * Math.sin(-angle) - verticalOffset * Math.cos(-angle));

    return angle;
  }
}
