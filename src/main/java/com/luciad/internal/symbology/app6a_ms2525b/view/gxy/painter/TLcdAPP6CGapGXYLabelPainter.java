/*
 * Places the three labels of a four-point gap shape in view space and returns the rotation for
 * each. computeLabelAngle converts the first four points from model to world to view space. It
 * then reorders them so that points 1-2 and 3-4 form the two sides and all four run in one
 * orientation. The label picked by labelIndex is centred either on the line through the midpoints
 * of 1-4 and 2-3, or just beside segment 1-2 or segment 3-4. The same labelIndex also selects the
 * texts in retrieveLabels, so it must be set before either method is called.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * Label painter for the gap task, using the first four points of the shape.
 * Label 0 shows the unique designation and additional information in the middle of the gap,
 * labels 1 and 2 show the date-time and effective time along the segments 1-2 and 3-4.
 */
public class TLcdAPP6CGapGXYLabelPainter extends ALcdMS2525bTaskLabelPainter implements ILcdGXYMultiLabelPainter {

  /**
   * Index of the label being handled: 0 selects the designation texts and the gap centre, 1
   * selects the first side, and any other value selects the second side.
   */
  private int labelIndex;
  /**
   * Scratch world point; each conversion overwrites it before the result is turned into view
   * coordinates.
   */
  private ILcd2DEditablePoint workingPoint = new TLcdXYZPoint();

  /**
   * View-space copies of the shape points, refilled on every computeLabelAngle call. The reorder
   * steps swap these field references themselves. This does no harm because all four are
   * recomputed from points 0 to 3 before the next use.
   */
  private ILcd2DEditablePoint viewPoint1 = new TLcdXYZPoint();
  private ILcd2DEditablePoint viewPoint2 = new TLcdXYZPoint();
  private ILcd2DEditablePoint viewPoint3 = new TLcdXYZPoint();
  private ILcd2DEditablePoint viewPoint4 = new TLcdXYZPoint();

  public void setLabelIndex(int aLabelIndex) {
    labelIndex = aLabelIndex;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // One label for each branch of computeLabelAngle, so indices 0, 1 and 2.
    return 3;
  }

  public int getSubLabelIndex() {
    return 0;
  }

  /**
   * Each label has exactly one sub-label, so the requested index is ignored.
   */
  public void setSubLabelIndex(int aIndex) {
  }

  public int getSubLabelCount(int aIndex) {
    return 1;
  }

  @Override
  protected String[] retrieveLabels() {
    // Any index other than 0 yields the date-time and effective time pair.
    if (labelIndex == 0) {
      return new String[]{TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle()),
                          TLinSymbologyPainterUtility.getAdditionalInformation(_object, getStyle())};
    }
    return new String[]{TLinSymbologyPainterUtility.getDateTime(_object, getStyle()), TLinSymbologyPainterUtility.getEffectiveTime(_object, getStyle())};
  }

  @Override
  protected double computeLabelAngle(ILcdPointList aPointList,
                                     Rectangle2D aStringBounds,
                                     ILcdGXYContext aGXYContext,
                                     ILcd2DEditablePoint aPositionSFCT) throws TLcdOutOfBoundsException {

    ILcdPoint point1 = aPointList.getPoint(0);
    ILcdPoint point2 = aPointList.getPoint(1);
    ILcdPoint point3 = aPointList.getPoint(2);
    ILcdPoint point4 = aPointList.getPoint(3);

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // Each point goes from model to world into workingPoint, then from world to view, so the world
    // result is used before the next point overwrites it. A failing transformation ends the call
    // with TLcdOutOfBoundsException.
    mwt.modelPoint2worldSFCT(point1, workingPoint);
    vwt.worldPoint2viewXYPointSFCT(workingPoint, viewPoint1);
    mwt.modelPoint2worldSFCT(point2, workingPoint);
    vwt.worldPoint2viewXYPointSFCT(workingPoint, viewPoint2);
    mwt.modelPoint2worldSFCT(point3, workingPoint);
    vwt.worldPoint2viewXYPointSFCT(workingPoint, viewPoint3);
    mwt.modelPoint2worldSFCT(point4, workingPoint);
    vwt.worldPoint2viewXYPointSFCT(workingPoint, viewPoint4);

    // reorder the third and fourth point when the side checks of both point pairs fail
    boolean flip34 = !TLinSymbologyPainterUtility.isOnSameSideOfLine(viewPoint1, viewPoint4, viewPoint2, viewPoint3)
                     && !TLinSymbologyPainterUtility.isOnSameSideOfLine(viewPoint2, viewPoint3, viewPoint1, viewPoint4);

    if (flip34) {
      ILcd2DEditablePoint temporaryPoint = viewPoint3;
      viewPoint3 = viewPoint4;
      viewPoint4 = temporaryPoint;
    }

    // keep a consistent orientation of the points
    boolean changeOrientation = (viewPoint3.getX() - viewPoint1.getX())*(viewPoint2.getY() - viewPoint1.getY())
                                -(viewPoint3.getY() - viewPoint1.getY())*(viewPoint2.getX() - viewPoint1.getX()) < 0;

    // The test is the 2D cross product of p3-p1 and p2-p1. For p1 (0,0), p2 (10,0) and p3 (10,5)
    // it gives 10*0 - 5*10 = -50, so point 1 swaps with point 2 and point 3 swaps with point 4.
    if (changeOrientation) {
      ILcd2DEditablePoint temporaryPoint = viewPoint1;
      viewPoint1 = viewPoint2;
      viewPoint2 = temporaryPoint;

      temporaryPoint = viewPoint3;
      viewPoint3 = viewPoint4;
      viewPoint4 = temporaryPoint;
    }

    // Moves the label start back along the segment by half the string width, which centres the
    // text on the anchor.
    double horizontalOffset = -aStringBounds.getWidth() * 0.5;

    double pointX1, pointY1, pointX2, pointY2, verticalOffset;
    // Label 0 takes its direction from the midpoint of 1-4 to the midpoint of 2-3 and sits on that
    // line with no sideways shift.
    if (labelIndex == 0) {
      // paint the label in the middle of the gap
      pointX1 = 0.5 * (viewPoint1.getX() + viewPoint4.getX());
      pointY1 = 0.5 * (viewPoint1.getY() + viewPoint4.getY());
      pointX2 = 0.5 * (viewPoint2.getX() + viewPoint3.getX());
      pointY2 = 0.5 * (viewPoint2.getY() + viewPoint3.getY());
      verticalOffset = 0;
    }
    else if (labelIndex == 1) {
      // paint the label along the segment between the first and second point
      pointX1 = viewPoint1.getX();
      pointY1 = viewPoint1.getY();
      pointX2 = viewPoint2.getX();
      pointY2 = viewPoint2.getY();
      // Labels 1 and 2 sit beside their side at 6 pixels plus half the string height, so the text
      // edge stays about 6 pixels off the line.
      verticalOffset = 6 + 0.5 * aStringBounds.getHeight();
    }
    else {
      // paint the label along the segment between the third and fourth point
      pointX1 = viewPoint3.getX();
      pointY1 = viewPoint3.getY();
      pointX2 = viewPoint4.getX();
      pointY2 = viewPoint4.getY();
      verticalOffset = 6 + 0.5 * aStringBounds.getHeight();
    }

    double sfctX = 0.5 * (pointX1 + pointX2);
    double sfctY = 0.5 * (pointY1 + pointY2);

    double vectorX = pointX2 - pointX1;
    double vectorY = pointY2 - pointY1;
    // Unit direction of the chosen segment, used to express both offsets along the segment and
    // across it.
    double norm = Math.sqrt((vectorX * vectorX) + (vectorY * vectorY));
    double unitVectorX = vectorX / norm;
    double unitVectorY = vectorY / norm;

    double angle = Math.atan2(vectorY, vectorX); /* angle to be used for rotation of the labels */

    // Moves back half the width along the unit vector u and moves verticalOffset along (-uy, ux).
    // For label 1 on (0,0)-(100,0) with a 40 by 10 string, the midpoint is (50,0), u is (1,0) and
    // the offset is 11, giving (30,11).
    aPositionSFCT.move2D(sfctX + horizontalOffset * unitVectorX - verticalOffset * unitVectorY,
                        sfctY + horizontalOffset * unitVectorY + verticalOffset * unitVectorX);
    return angle;
  }
}
