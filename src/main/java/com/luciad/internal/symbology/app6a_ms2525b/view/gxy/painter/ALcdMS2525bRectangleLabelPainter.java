package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class provides a common implementation to paint rotated and optional aligned labels at a certain point, on
 * a 2D graphics object.
 */
abstract class ALcdMS2525bRectangleLabelPainter extends ALcdMilitarySymbolLabelPainter {

  /**
   * Constants for specifying position of the label's rectangle representing a label's anchor point.
   * This point will be used as the origin for rotation.
   */
  public static final int CENTER = 0;

  /**
   * Anchor at the rectangle's top-left corner; drawRotatedLabels and drawAlignedLabels then place
   * the text with its top-right corner on that anchor.
   */
  public static final int TOP_LEFT = 1;

  public static final int TOP_RIGHT = 2;

  /**
   * Constants for specifying label's text alignment.
   * The point determines the direction of preference for the alignment.
   */
  public static final int ALIGN_CENTER = 0;

  public static final int ALIGN_LEFT = 1;

  public static final int ALIGN_RIGHT = 2;

  /**
   * Indexed by the ALIGN_ constants, so their values must stay 0, 1 and 2 in this order.
   */
  private static final ELcdHorizontalAlignment[] ALIGNMENTS = new ELcdHorizontalAlignment[]{
      ELcdHorizontalAlignment.CENTER,
      ELcdHorizontalAlignment.LEFT,
      ELcdHorizontalAlignment.RIGHT
  };

  /**
   * Rotation angles are clamped to plus or minus this value so text is never drawn upside down.
   */
  private static final double HALF_PI = Math.PI / 2;

  protected String text;

  protected Rectangle labelBounds = new Rectangle();
  protected Rectangle emptyBounds = new Rectangle();

  protected Point anchorPoint = new Point();
  protected TLcdLonLatPoint centerPoint = new TLcdLonLatPoint();

  public ALcdMS2525bRectangleLabelPainter() {
    super();
  }

  protected ALcdMS2525bRectangleLabelPainter(String aString) {
    super();
    text = aString;
  }

  //LABELING ROUTINES

  /**
   * Determines the bounds of labels rotated around a specific anchor point derived from the axis model point list.
   * The rotation angle is kept between -PI/2 and PI/2 so that the labels are never upside down.
   * @param aGraphics Graphics object on which to paint the labels.
   * @param aGXYContext View's context.
   * @param aLabels The label strings to display
   * @param aDirectionPointList point list containing the model object point list and the associated middle point(s) of the line(s), which
   *        should be used to point out the text alignment direction.
   * @param aWidth width in meters of the area to which the labels are anchored to
   * @param aAnchorLabelPosition position where the anchor to which the label is placed. Can be {@link #CENTER} or {@link #TOP_LEFT};
   *        other values do nothing.
   * @param aLabelBoundsSFCT bounds of the rotated labels.
   */
  public void drawRotatedLabels(Graphics aGraphics,
                                ILcdGXYContext aGXYContext,
                                String[] aLabels,
                                ILcdPointList aDirectionPointList,
                                double aWidth,
                                int aAnchorLabelPosition,
                                Rectangle aLabelBoundsSFCT) {
    // If any axis point cannot be projected, no bounds are written and aLabelBoundsSFCT keeps its
    // previous value.
    try {
      double rotationAngle = computeRotationAngle(aDirectionPointList, aGXYContext);

      switch (aAnchorLabelPosition) {
        case CENTER:
          computeCenterPoint(aDirectionPointList, aGXYContext, anchorPoint);
          drawRotatedRectangle(aGraphics, aLabels, anchorPoint.x, anchorPoint.y, CENTER, rotationAngle, aLabelBoundsSFCT);
          break;
        case TOP_LEFT:
          computeEdgeOffsetPoint(aDirectionPointList, aWidth, aGXYContext, anchorPoint);
          // The anchor from computeEdgeOffsetPoint is used as the label's top-right corner, so the
          // text extends back toward the axis.
          drawRotatedRectangle(aGraphics, aLabels, anchorPoint.x, anchorPoint.y, TOP_RIGHT, rotationAngle, aLabelBoundsSFCT);
          break;
        default:
          break;
      }
    } catch (TLcdOutOfBoundsException e) {
      //really nothing.
    }
  }

  /**
   * Draws labels rotated around a specific anchor point derived from the axis model point list.
   * The rotation angle is kept between -PI/2 and PI/2 so that the labels are never upside down.
   * @param aGraphics Graphics object on which to paint the labels.
   * @param aGXYContext View's context.
   * @param aLabels The label strings to display
   * @param aDirectionPointList point list containing the model object point list and the associated middle point(s) of the line(s), which
   *        should be used to render as well as to point out the text alignment direction.
   * @param aWidth width in meters of the area to which the labels are anchored to
   * @param aAnchorLabelPosition position where the anchor to which the label is placed. Can be {@link #CENTER} or {@link #TOP_LEFT};
   *        other values draw nothing.
   * @param aAlign the point of reference for the alignment. Can be {@link #ALIGN_CENTER}, {@link #ALIGN_LEFT}, {@link #ALIGN_RIGHT}
   */
  public void drawAlignedLabels(Graphics aGraphics, ILcdGXYContext aGXYContext, String[] aLabels, ILcdPointList aDirectionPointList, double aWidth, int aAnchorLabelPosition, int aAlign) {
    try {
      double rotationAngle = computeRotationAngle(aDirectionPointList, aGXYContext);

      switch (aAnchorLabelPosition) {
        case CENTER:
          computeCenterPoint(aDirectionPointList, aGXYContext, anchorPoint);
          // The text is drawn centered on the midpoint of the first two axis points.
          emptyBounds.setRect(0, 0, 0, 0);
          drawRotatedText(aGraphics, aLabels, anchorPoint.x, anchorPoint.y, CENTER, rotationAngle, aAlign);
          break;
        case TOP_LEFT:
          computeEdgeOffsetPoint(aDirectionPointList, aWidth, aGXYContext, anchorPoint);
          // Draws the text with its top-right corner on the edge offset point.
          drawRotatedText(aGraphics, aLabels, anchorPoint.x, anchorPoint.y, TOP_RIGHT, rotationAngle, aAlign);
          break;
        default:
          break;
      }
    } catch (TLcdOutOfBoundsException e) {
      //really nothing.
    }
  }

  /**
   * Computes the axis-aligned bounds of the labels' rectangle after rotating it around the given anchor point.
   * This method uses the global rectangle bounds {@link #labelBounds} to achieve this.
   * @param aGraphics graphics object on which to paint the labels.
   * @param aLabels the labels inside the rectangle
   * @param aX      the x position of the anchor point
   * @param aY      the y position of the anchor point
   * @param aPosition the case in which the specified (x,y) position is used inside the rectangle. Can be {@link #CENTER} or {@link #TOP_RIGHT}
   * @param aRotation the rotation angle in radians of the rectangle
   * @param aLabelBoundsSFCT the bounding rectangle of the whole label to be modified
   */
  private void drawRotatedRectangle(Graphics aGraphics,
                                    String[] aLabels,
                                    int aX, int aY,
                                    int aPosition,
                                    double aRotation,
                                    Rectangle aLabelBoundsSFCT) {
    // Only the width and height of the text bounds are used; the location is ignored here.
    placeLabels(aGraphics, aLabels, aX, aY, labelBounds);
    double width = labelBounds.getWidth();
    double height = labelBounds.getHeight();
    // Empty text yields a zero-size rectangle at the anchor, which avoids a zero-length radius in
    // the corner computation.
    if (width <= 0 || height <= 0) {
      //empty labels
      aLabelBoundsSFCT.setBounds(aX, aY, 0, 0);
      return;
    }

    double angle;
    double radius;
    double[] cornerX = new double[4];
    double[] cornerY = new double[4];

    switch (aPosition) {
      case CENTER:
        // Corners are rotated around the center using the angle and distance from center to
        // corner; for a 40x30 label the radius is 25.
        angle = HALF_PI - TLcdCartesian.forwardAngle2D(aX, aY, aX + width / 2, aY + height / 2);
        radius = TLcdCartesian.distance2D(aX, aY, aX + width / 2, aY + height / 2);
        cornerX[0] = aX + radius * Math.cos(angle + aRotation);
        cornerY[0] = aY + radius * Math.sin(angle + aRotation);
        cornerX[1] = aX + radius * Math.cos(Math.PI - angle + aRotation);
        cornerY[1] = aY + radius * Math.sin(Math.PI - angle + aRotation);
        cornerX[2] = aX + radius * Math.cos(Math.PI + angle + aRotation);
        cornerY[2] = aY + radius * Math.sin(Math.PI + angle + aRotation);
        cornerX[3] = aX + radius * Math.cos(2 * Math.PI - angle + aRotation);
        cornerY[3] = aY + radius * Math.sin(2 * Math.PI - angle + aRotation);
        boundsOfCorners(cornerX, cornerY, aLabelBoundsSFCT);
        break;
      case TOP_RIGHT:
        // The top-right corner stays fixed and the other three corners rotate around it; for a
        // 40x30 label the diagonal radius is 50.
        angle = HALF_PI - TLcdCartesian.forwardAngle2D(aX - width, aY - height, aX, aY);
        radius = TLcdCartesian.distance2D(aX, aY, aX - width, aY - height);
        cornerX[0] = aX;
        cornerY[0] = aY;
        cornerX[1] = aX + width * Math.cos(Math.PI - aRotation);
        cornerY[1] = aY - width * Math.sin(Math.PI - aRotation);
        cornerX[2] = aX + radius * Math.cos(Math.PI + angle - aRotation);
        cornerY[2] = aY - radius * Math.sin(Math.PI + angle - aRotation);
        cornerX[3] = aX + height * Math.cos(3 * HALF_PI - aRotation);
        cornerY[3] = aY - height * Math.sin(3 * HALF_PI - aRotation);
        boundsOfCorners(cornerX, cornerY, aLabelBoundsSFCT);
        break;
      default:
        aLabelBoundsSFCT.setBounds(aX, aY, 0, 0);
        break;
    }
  }

  /**
   * Draws a text label, rotated using the given rotation angle, at the specified position
   * @param aGraphics graphics object on which to paint the labels.
   */
  private void drawRotatedText(Graphics aGraphics, String[] aLabels, int aX, int aY, int aPosition, double aRotationAngle, int aAlign) {
    // Requires a Graphics2D because the text is drawn through a rotation transform.
    Graphics2D g2d = (Graphics2D) aGraphics;

    double x = aX;
    double y = aY;
    placeLabels(aGraphics, aLabels, aX, aY, labelBounds);
    double width = labelBounds.getWidth();
    double height = labelBounds.getHeight();

    // Moves the text origin so the anchor is at the middle for CENTER, or at the top-right for
    // TOP_RIGHT; with width 40 the top-right origin is 40 pixels left of the anchor.
    switch (aPosition) {
      case CENTER:
        x = aX - width / 2;
        y = aY - height / 2;
        break;
      case TOP_RIGHT:
        x = aX - width;
        y = aY;
        break;
      default:
        break;
    }

    labelBounds.setLocation((int) x, (int) y);

    labelBounds.setLocation((int) x, (int) y);

    //modify rotation center and rotate
    g2d.rotate(aRotationAngle, aX, aY);

    drawTextAt(aGraphics, aLabels, (int) x, (int) y, aAlign);

    // Undoes the rotation so later painting on the same graphics is not rotated.
    g2d.rotate(-aRotationAngle, aX, aY);
  }

  /**
   * Method to draw multi-lined text string at the specified position
   * @param aGraphics the graphics object for the painting
   * @param aText the text to be drawn
   * @param aX the x location of the drawing
   * @param aY the y location of the drawing
   * @param aAlign the alignment direction
   */
  private void drawTextAt(Graphics aGraphics, String[] aText, int aX, int aY, int aAlign) {
    // aAlign must be 0, 1 or 2, otherwise the array lookup throws.
    drawMeasuredLabels(aGraphics, aText, aX, aY, ALIGNMENTS[aAlign]);
  }

  /**
   * Mini helper method to determine an axis-aligned bounds given an array of n points.
   */
  private void boundsOfCorners(double[] aX, double[] aY, Rectangle aRectangleBounds) {
    // Starting from a zero-size box at the first corner makes the result the exact hull of the
    // given points.
    TLcdXYBounds bounds = new TLcdXYBounds(aX[0], aY[0], 0d, 0d);
    for (int i = 1; i < aX.length; i++) {
      bounds.setToIncludePoint2D(aX[i], aY[i]);
    }
    aRectangleBounds.setLocation((int) bounds.getLocation().getX(),
                                 (int) bounds.getLocation().getY());
    // Truncating to int can shrink the box by up to one pixel on each side.
    aRectangleBounds.setSize((int) bounds.getWidth(), (int) bounds.getHeight());
  }

  /**
   * Method to compute the required rotation angle to apply to the label.
   * The angle is computed using the axis point list model points
   * @param aAxisPoints the point list object from which the rotation angle is to be computed.
   * @param aGXYContext the view's context needed for the labeling
   * @return the calculated rotation angle
   * @throws TLcdOutOfBoundsException when the point of the axis point list cannot be projected.
   */
  protected double computeRotationAngle(ILcdPointList aAxisPoints, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();

    // The pen position is reset before and after, so this probe does not affect or depend on other
    // drawing with the shared pen.
    gxyPen.resetPosition();
    TLcdGeneralPath axispath = new TLcdGeneralPath();
    gxyPen.appendPointList(aAxisPoints, aGXYContext.getModelXYWorldTransformation(), axispath);
    // Only the first two projected points of the axis are used; the list needs at least two
    // points.
    double p1x = axispath.getX(0, 0);
    double p1y = axispath.getY(0, 0);
    double p2x = axispath.getX(0, 1);
    double p2y = axispath.getY(0, 1);
    gxyPen.resetPosition();

    double rotationAngle = TLcdCartesian.forwardAngle2D(p1x, p1y, p2x, p2y);
    // Subtracting a quarter turn turns the heading of the axis into a text direction along it.
    rotationAngle -= HALF_PI;

    // Folds the angle into [-PI/2, PI/2]; for example -2.0 becomes about 1.14.
    if (rotationAngle < -HALF_PI) {
      rotationAngle += Math.PI;
    } else if (rotationAngle > HALF_PI) {
      rotationAngle -= Math.PI;
    }
    return rotationAngle;
  }

  /**
   * Computes the AWT point corresponding to the center between the given point list's model points.
   * The computation is done using the 2 first model points of the list.
   * @param aAxisPoints the point list object from which the center point is to be computed.
   * @param gxyContext the view's context needed for the labeling
   * @param aAWTPoint the point where the result will be stored.
   * @throws TLcdOutOfBoundsException when the point of the axis point list cannot be projected.
   */
  protected void computeCenterPoint(ILcdPointList aAxisPoints, ILcdGXYContext gxyContext, Point aAWTPoint) throws TLcdOutOfBoundsException {
    // The midpoint is taken in model coordinates before projection; for points (4,10) and (6,20)
    // it is (5,15).
    double x = aAxisPoints.getPoint(0).getX() + (aAxisPoints.getPoint(1).getX() - aAxisPoints.getPoint(0).getX()) / 2;
    double y = aAxisPoints.getPoint(0).getY() + (aAxisPoints.getPoint(1).getY() - aAxisPoints.getPoint(0).getY()) / 2;
    centerPoint.move2D(x, y);
    ILcdGXYPen gxyPen = gxyContext.getGXYPen();
    gxyPen.moveTo(centerPoint,
                  gxyContext.getModelXYWorldTransformation(),
                  gxyContext.getGXYViewXYWorldTransformation());
    aAWTPoint.x = gxyPen.getX();
    aAWTPoint.y = gxyPen.getY();
  }

  /**
   * Computes the AWT point corresponding to an area's edge+offset point.
   * The computation is done using the 2 first model points of the axis point list representing the "left" edge of this
   * area. How the model points are assigned to this "left" edge is based on the axis point list's model points'
   * values order.
   * @param aAxisPoints the point list object from which the center point is to be computed.
   * @param aWidth      the width in meters of the area to determine the offset
   * @param gxyContext the view's context needed for the labeling
   * @param aAWTPoint the point where the result will be stored.
   * @throws TLcdOutOfBoundsException when the point of the axis point list cannot be projected.
   */
  protected void computeEdgeOffsetPoint(ILcdPointList aAxisPoints, double aWidth, ILcdGXYContext gxyContext, Point aAWTPoint) throws TLcdOutOfBoundsException {
    ILcdPoint leftAxisPoint;
    ILcdPoint rightAxisPoint;

    // The point with the smaller x is the left end; equal x values make point 1 the left end.
    if (aAxisPoints.getPoint(0).getX() < aAxisPoints.getPoint(1).getX()) {
      leftAxisPoint = aAxisPoints.getPoint(0);
      rightAxisPoint = aAxisPoints.getPoint(1);
    } else {
      leftAxisPoint = aAxisPoints.getPoint(1);
      rightAxisPoint = aAxisPoints.getPoint(0);
    }

    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    // Half the width in meters is converted to an angular distance for the sphere computation
    // below.
    double ww = ScaleUtil.toAngularWidth(aWidth / 2.0, modelXYWorldTransformation.getModelReference());
    // The azimuth is converted from radians to degrees, which greatCirclePointSFCT expects.
    double angle_deg = TLcdSphereUtil.forwardAzimuth2D(leftAxisPoint, rightAxisPoint) * TLcdConstant.RAD2DEG;
    // Steps half the width from the left point, 90 degrees counter-clockwise from the axis
    // direction, to reach the edge; the result overwrites centerPoint.
    TLcdSphereUtil.greatCirclePointSFCT(leftAxisPoint, ww, (angle_deg - 90.0), centerPoint);

    ILcdGXYPen gxyPen = gxyContext.getGXYPen();
    gxyPen.moveTo(centerPoint,
                  gxyContext.getModelXYWorldTransformation(),
                  gxyContext.getGXYViewXYWorldTransformation());

    aAWTPoint.x = gxyPen.getX();
    aAWTPoint.y = gxyPen.getY();
  }
}
