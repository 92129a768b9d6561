/*
 * Labels a task graphic with its unique designation, centred on the segment between its fourth and
 * third points. computeLabelAngle projects points 3 and 2 to view coordinates and anchors at their
 * midpoint. It rotates the text to the angle from point 3 to point 2. The anchor is then shifted
 * back half the text width along the line and one text height across it.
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

class TLcdMS2525bLabelPainter2X1K extends ALcdMS2525bTaskLabelPainter {

  private TLcdXYZPoint firstViewPoint = new TLcdXYZPoint();
  private TLcdXYZPoint secondViewPoint = new TLcdXYZPoint();

  @Override
  protected String[] retrieveLabels() {
    return new String[] {TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle())};
  }

  @Override
  protected double computeLabelAngle(ILcdPointList aPointList, Rectangle2D aStringBounds, ILcdGXYContext aGXYContext, ILcd2DEditablePoint aPositionSFCT) throws TLcdOutOfBoundsException {
    // 1) Get the model points
    ILcdPoint point0 = aPointList.getPoint(3);
    // Indices 3 and 2 mean the list must hold at least four points.
    ILcdPoint point1 = aPointList.getPoint(2);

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
    double angle = TLinSymbologyPainterUtility.calculatePolarAngle(firstViewPoint.getX(), firstViewPoint.getY(),
                                                                   secondViewPoint.getX(), secondViewPoint.getY());

    double positiveAngle = angle;
    if(positiveAngle < 0) {
      // Adds 2*PI so the half-turn test below sees positive angles; for example, -PI/4 becomes
      // 7*PI/4, which is not reverted.
      positiveAngle += 6.2831853071795865;
    }

    // find out if we're upside-down or not
    boolean revert = positiveAngle > 1.5707963267948966 && positiveAngle < 4.71238898038469;

    // 5) Position label on the middle label view point
    // Position vertically

    double verticalOffset = revert ? aStringBounds.getHeight() : -aStringBounds.getHeight();

    // Horizontal offset
    double horizontalOffset = aStringBounds.getWidth() / 2.;
    
    aPositionSFCT.move2D(midX, midY);

    // The returned angle is never flipped; only the sign of the cross-line shift changes. With
    // width 60 and height 12, angle 0 gives (-30, 12) and angle PI gives (30, 12), so both land on
    // the same screen side of the line.
    aPositionSFCT.translate2D(-horizontalOffset * Math.cos(-angle) - verticalOffset * Math.sin(-angle), horizontalOffset * Math.sin(-angle) - verticalOffset * Math.cos(-angle));

    return angle;
  }
}
