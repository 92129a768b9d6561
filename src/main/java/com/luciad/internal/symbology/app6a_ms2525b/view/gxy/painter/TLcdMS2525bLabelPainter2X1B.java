/*
 * Labels a two-point task graphic with its unique designation. computeLabelAngle projects the
 * points at indices 1 and 0 to view coordinates and takes the polar angle from the first to the
 * second. It sets the anchor so the text sits just behind the first view point, pointing away from
 * the second, and returns that angle.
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

class TLcdMS2525bLabelPainter2X1B extends ALcdMS2525bTaskLabelPainter {

  /**
   * Scratch view points, overwritten on every computeLabelAngle call.
   */
  private TLcdXYZPoint firstViewPoint = new TLcdXYZPoint();
  private TLcdXYZPoint secondViewPoint = new TLcdXYZPoint();

  @Override
  protected String[] retrieveLabels() {
    return new String[] {TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle())};
  }

  @Override
  protected double computeLabelAngle(ILcdPointList aPointList, Rectangle2D aStringBounds, ILcdGXYContext aGXYContext, ILcd2DEditablePoint aPositionSFCT) throws TLcdOutOfBoundsException {
    // 1) Get the model points
    ILcdPoint point0 = aPointList.getPoint(1);
    // Index 1 is read first, so the list needs at least two points and the label is anchored at
    // model point 1.
    ILcdPoint point1 = aPointList.getPoint(0);

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // 2) Transform model points to view points
    mwt.modelPoint2worldSFCT(point0, worldPoint);
    vwt.worldPoint2viewXYPointSFCT(worldPoint, firstViewPoint);
    // The shared worldPoint is overwritten here, so the first view point has to be derived before
    // this call.
    mwt.modelPoint2worldSFCT(point1, worldPoint);
    vwt.worldPoint2viewXYPointSFCT(worldPoint, secondViewPoint);

    // 3) Calculate polar angle
    double angle = TLinSymbologyPainterUtility.calculatePolarAngle(firstViewPoint.getX(), firstViewPoint.getY(),
                                                                   secondViewPoint.getX(), secondViewPoint.getY());

    // 4) Position label from view point translated along opposite of axis line
    double horizontalOffset = aStringBounds.getWidth() + 4;

    aPositionSFCT.move2D(firstViewPoint.getX(), firstViewPoint.getY());
    // Moves back by the string width plus 4 against the angle; a 40-pixel-wide string at angle 0
    // shifts by (-44, 0).
    aPositionSFCT.translate2D(-horizontalOffset * Math.cos(-angle), horizontalOffset * Math.sin(-angle));

    return angle;
  }
}
