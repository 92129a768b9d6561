/*
 * Labels a two-point task graphic with its unique designation near the middle of the arc built for
 * it. computeLabelAngle rotates the text to the view angle from point 0 to point 1. It has the arc
 * painter build the arc for the current object and anchors at the arc's midpoint. The anchor is
 * shifted half the text width back along the axis, and across it to a side chosen by the sign of
 * the arc angle.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.geom.Rectangle2D;

class TLcdMS2525bLabelPainter2X1Q extends ALcdMS2525bTaskLabelPainter {

  private TLcdXYZPoint firstViewPoint = new TLcdXYZPoint();
  private TLcdXYZPoint secondViewPoint = new TLcdXYZPoint();
  /**
   * Used only to build the arc; its object is reset before each build.
   */
  private TLcdMS2525bTacticalGXYPainter2X1Q arcPainter = new TLcdMS2525cTacticalGXYPainter2X1Q();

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

    // 3) Determine view point that will position the label
    arcPainter.setObject(getObject());
    TLcdXYCircularArcBy3Points arc = arcPainter.buildArc(aPointList, aGXYContext);
    TLcdXYZPoint arcMiddlePoint = new TLcdXYZPoint();
    // Parameter 0.5 gives the arc middle, which becomes the anchor with no further transformation.
    arc.computePointSFCT(0.5, arcMiddlePoint);

    boolean orientation = arc.getArcAngle() > 0;

    // 4) Calculate the angle of the axis line
    double axisAngle = TLinSymbologyPainterUtility.calculatePolarAngle(firstViewPoint.getX(), firstViewPoint.getY(),
                                                                       secondViewPoint.getX(), secondViewPoint.getY());

    // 5) Position label as follows:
    //    - Horizontally on middle point of arc
    //    - Vertically on opposite side of arc
    aPositionSFCT.move2D(arcMiddlePoint.getX(), arcMiddlePoint.getY());

    // Positive arc angles give max(h/2, 10) and other arcs min(-2h/3, -20). For 12-pixel text that
    // is 10 or -20; for 36 pixels it is 18 or -24.
    double verticalOffset = orientation ? Math.max(aStringBounds.getHeight() / 2., 10.) : Math.min(-2 * aStringBounds.getHeight() / 3., -20.);
    // Horizontal offset
    double horizontalOffset = aStringBounds.getWidth() / 2.;

    aPositionSFCT.translate2D(-horizontalOffset * Math.cos(-axisAngle) - verticalOffset * Math.sin(-axisAngle),
                              horizontalOffset * Math.sin(-axisAngle) - verticalOffset * Math.cos(-axisAngle));

    // The two view points feed only this axis angle; the anchor position comes from the arc.
    return axisAngle;
  }
}
