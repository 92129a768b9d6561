/*
 * Places one rotated label beside the midpoint of the first segment of a line task, after
 * converting the first two points from model to world to view space.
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
 * Label painter for a line task.
 * The label is placed at the middle of the first segment.
 */
class TLcdAPP6CLineGXYLabelPainter extends ALcdMS2525bTaskLabelPainter {
  /**
   * Scratch point that receives the world coordinates of each point before the view conversion.
   */
  private final TLcdXYZPoint modelPoint = new TLcdXYZPoint();

  private TLcdXYZPoint viewPoint1 = new TLcdXYZPoint();
  private TLcdXYZPoint viewPoint2 = new TLcdXYZPoint();

  @Override
  protected String[] retrieveLabels() {
    return new String[]{TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle()),
            TLinSymbologyPainterUtility.getDateTime(_object, getStyle()),
            TLinSymbologyPainterUtility.getEffectiveTime(_object, getStyle()) };
  }

  @Override
  protected double computeLabelAngle(ILcdPointList aPointList,
                                     Rectangle2D aStringBounds,
                                     ILcdGXYContext aGXYContext,
                                     ILcd2DEditablePoint aPositionSFCT) throws TLcdOutOfBoundsException {
    ILcdPoint point1 = aPointList.getPoint(0);
    ILcdPoint point2 = aPointList.getPoint(1);

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    mwt.modelPoint2worldSFCT(point1, modelPoint);
    vwt.worldPoint2viewXYPointSFCT(modelPoint, viewPoint1);
    mwt.modelPoint2worldSFCT(point2, modelPoint);
    vwt.worldPoint2viewXYPointSFCT(modelPoint, viewPoint2);

    double xa = (viewPoint2.getX() + viewPoint1.getX()) / 2.0;
    double ya = (viewPoint2.getY() + viewPoint1.getY()) / 2.0;
    double radians = TLinSymbologyPainterUtility.calculatePolarAngle(viewPoint1.getX(), viewPoint1.getY(), viewPoint2.getX(), viewPoint2.getY());
    // Brings negative angles into the range 0 to 2π before the side test.
    if (radians < 0) {
      radians +=  Math.PI * 2;
    }
    // True when the angle lies strictly between a quarter turn and three quarters of a turn; this
    // reverses the sideways shift.
    boolean positive = radians > Math.PI / 2 && radians < Math.PI * 3 / 2 ? true : false;
    double digitShift = 0.35 * aStringBounds.getHeight() * (positive ? 1 : -1);
    double sizeShift = aStringBounds.getWidth() / 2.0 + 2.0;
    double cosRadian = Math.cos(radians);
    double sinRadian = Math.sin(radians);
    aPositionSFCT.move2D(xa, ya);
    // For angle 0, a 40 by 10 string and midpoint (50,0): positive is false, digitShift is -3.5
    // and sizeShift is 22, so the anchor moves to (28, 3.5).
    aPositionSFCT.translate2D(-sizeShift * cosRadian + digitShift * sinRadian, -sizeShift * sinRadian - digitShift * cosRadian);
    return radians;
  }

}
