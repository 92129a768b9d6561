/*
 * Places the two unique-designation labels of an infiltrate line beside the first leg of its drawn
 * symbol. computeInfiltratePosition repeats the geometry of
 * TLcdAPP6CInfiltrateGXYPainter.paintInfiltrate and reads the same arcSines and arcCosines tables.
 * As a result the labels follow the leg from the first shape point to the start of the arc. It
 * works on the first two shape points in view space, and it is static so that callers can pass
 * their own scratch points and flip flag.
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
 * Label painter for the "infiltrate" line task.
 * Places a unique designation label next to the line.
 */
class TLcdAPP6CInfiltrateGXYLabelPainter extends ALcdMS2525bTaskLabelPainter implements ILcdGXYMultiLabelPainter {

  /**
   * Scratch view-space positions of the first two shape points, overwritten by
   * computeInfiltratePosition on every call.
   */
  private TLcdXYZPoint viewPoint1 = new TLcdXYZPoint();
  private TLcdXYZPoint viewPoint2 = new TLcdXYZPoint();

  private int labelIndex;

  public void setLabelIndex(int aLabelIndex) {
    labelIndex = aLabelIndex;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  /**
   * Two positions share the single designation text: label 0 sits near the first point and label 1
   * is mirrored from the second point.
   */
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return 2;
  }

  public int getSubLabelIndex() {
    return 0;
  }

  public void setSubLabelIndex(int aIndex) {
  }

  public int getSubLabelCount(int aIndex) {
    return 1;
  }

  @Override
  protected String[] retrieveLabels() {
    //use the unique designation as a label text
    return new String[]{TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle())};
  }

  /**
   * Passes aFlip as false, which places the labels on the same side as the painter's arc start
   * when the painter is not flipped.
   */
  @Override
  protected double computeLabelAngle(ILcdPointList aPointList,
                                     Rectangle2D aStringBounds,
                                     ILcdGXYContext aGXYContext,
                                     ILcd2DEditablePoint aPositionSFCT) throws TLcdOutOfBoundsException {
    // The inherited worldPoint is passed as scratch and is overwritten here.
    return computeInfiltratePosition(false, labelIndex, worldPoint, viewPoint1, viewPoint2, aPointList, aStringBounds, aGXYContext, aPositionSFCT);
  }

  /**
   * Writes the label anchor into aPositionSFCT and returns the rotation. aWorkingPoint,
   * aViewPoint1 and aViewPoint2 are overwritten, and the point list must hold at least two points.
   */
  static double computeInfiltratePosition(boolean aFlip, int aLabelIndex,
                                          ILcd2DEditablePoint aWorkingPoint,
                                          ILcd2DEditablePoint aViewPoint1,
                                          ILcd2DEditablePoint aViewPoint2,
                                          ILcdPointList aPointList,
                                          Rectangle2D aStringBounds,
                                          ILcdGXYContext aGXYContext,
                                          ILcd2DEditablePoint aPositionSFCT) throws TLcdOutOfBoundsException {
    ILcdPoint point1 = aPointList.getPoint(0);
    ILcdPoint point2 = aPointList.getPoint(1);

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    mwt.modelPoint2worldSFCT(point1, aWorkingPoint);
    vwt.worldPoint2viewXYPointSFCT(aWorkingPoint, aViewPoint1);
    mwt.modelPoint2worldSFCT(point2, aWorkingPoint);
    vwt.worldPoint2viewXYPointSFCT(aWorkingPoint, aViewPoint2);

    double vectorX = aViewPoint2.getX() - aViewPoint1.getX();
    double vectorY = aViewPoint2.getY() - aViewPoint1.getY();
    double length = Math.sqrt(vectorX * vectorX + vectorY * vectorY);
    double unitVectorX = vectorX / length;
    double unitVectorY = vectorY / length;
    double angle = Math.atan2(vectorY, vectorX);

    //Start of the arc of the infiltrate symbol when the angle is 0.
    //Another rotation is applied afterwards to handle the angle of the whole shape.
    double flipMultiplier = aFlip ? -1 : 1;
    // Uses the same radius and arc start as the painter. For a 160 pixel line the radius is 10,
    // and the arc start lies 80 - 1.174*10 = 68.26 along the line and 0.985*10 = 9.85 across it.
    double radius = length / 16.0;
    double horizontalOffset = length / 2.0 - (1 + TLcdAPP6CInfiltrateGXYPainter.arcSines[0]) * radius;
    // The sign is the reverse of the painter's because the second rotation below negates the local
    // y, so both end up on the same side.
    double verticalOffset = flipMultiplier * radius * TLcdAPP6CInfiltrateGXYPainter.arcCosines[0];

    double localLength = Math.sqrt(horizontalOffset * horizontalOffset + verticalOffset * verticalOffset);
    double localVectorX = horizontalOffset / localLength;
    double localVectorY = verticalOffset / localLength;
    // Angle of the leg from the first point to the arc start, measured with y negated like the
    // rotation. In the 160 pixel example it is about -0.143 radians.
    double localAngle = Math.atan2(-verticalOffset, horizontalOffset);

    double deltaHorizontalOffset;
    double deltaVerticalOffset;

    if (aLabelIndex == 0) {
      //First label ends at the start of the arc
      deltaHorizontalOffset = -aStringBounds.getWidth();
      deltaVerticalOffset = -flipMultiplier * aStringBounds.getHeight();
    }
    else {
      //Second label starts at the mirrored position, seen from the second point
      deltaHorizontalOffset = 0;
      deltaVerticalOffset = -flipMultiplier * aStringBounds.getHeight();
    }

    //We apply twice a rotation
    double rotatedOffsetX = horizontalOffset + deltaHorizontalOffset * localVectorX + deltaVerticalOffset * localVectorY;
    double rotatedOffsetY = verticalOffset + deltaHorizontalOffset * localVectorY - deltaVerticalOffset * localVectorX;

    // Equals a standard rotation by the line angle applied to the offset with its y component
    // negated.
    double rotatedOffsetX2 = unitVectorX * rotatedOffsetX + unitVectorY * rotatedOffsetY;
    double rotatedOffsetY2 = unitVectorY * rotatedOffsetX - unitVectorX * rotatedOffsetY;

    double pointX;
    double pointY;

    // Label 0 is anchored from the first point. Label 1 subtracts the same offset from the second
    // point, which gives the point-symmetric position at the other end.
    if (aLabelIndex == 0) {
      pointX = aViewPoint1.getX();
      pointY = aViewPoint1.getY();
      pointX += rotatedOffsetX2;
      pointY += rotatedOffsetY2;
    }
    else {
      pointX = aViewPoint2.getX();
      pointY = aViewPoint2.getY();
      pointX -= rotatedOffsetX2;
      pointY -= rotatedOffsetY2;
    }

    aPositionSFCT.move2D(pointX, pointY);

    // Tilts the text by the leg angle on top of the line angle, the same tilt the painter computes
    // for its own text.
    return angle + localAngle;
  }

}
