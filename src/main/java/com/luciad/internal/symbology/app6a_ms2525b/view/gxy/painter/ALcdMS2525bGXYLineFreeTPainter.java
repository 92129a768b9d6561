/*
 * Paints a Free T line by letting the superclass draw its polylines and then adding a stem from
 * the view midpoint of points 1 and 2 back to point 0. The stem is drawn in normal, edited and
 * creating modes. The normal and edit paths share getEditedMiddlePoint to find the stem's start,
 * so a dragged point 1 or 2 moves the stem with it. isTouched finds the same midpoint in its own
 * way and tests the stem only after the superclass finds no hit. drawArc draws nothing and
 * computeNodePoints returns a zero pair, and subclasses supply paintPoints.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * This is an abstract MS2525b painter that draws a Free T line.
 */
abstract class ALcdMS2525bGXYLineFreeTPainter extends ALcdMS2525bGXYLineSegmentsPolylinePainter {
  /**
   * Built once per instance; getArcs returns this list itself, not a copy.
   */
  private final List<Arc> arcs = new ArrayList<Arc>();

  public ALcdMS2525bGXYLineFreeTPainter() {
    // The only arc; its indices 1 and 2 are the same two points whose midpoint starts the stem.
    arcs.add(new Arc(1, 2));
  }

  @Override
  protected List<Arc> getArcs() {
    return arcs;
  }

  @Override
  public abstract void paintPoints(Graphics aGraphics, int aLayer, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException;

  /**
   * A hit is either on the segment, with 2 * sensitivity passed to TLcdCartesian as the
   * tolerance, or inside a square of half-side 3 + sensitivity around either endpoint.
   */
  private boolean isTouchedLine(Point aPoint1, Point aPoint2, int aX, int aY) {

    return TLcdCartesian.rectangleContains2D(aX, aY, aPoint1.x, aPoint1.y, aPoint2.x, aPoint2.y, 2 * sensitivity) ||
           isTouched(aPoint1.x, aPoint1.y, aX, aY, 3 + sensitivity) ||
           isTouched(aPoint2.x, aPoint2.y, aX, aY, 3 + sensitivity);
  }

  /**
   * Inclusive square test: with target (10, 10) and aSensitivity 4, any x and y in 6..14 hit, so
   * (14, 6) counts but (15, 10) does not.
   */
  private boolean isTouched(int aTargetX, int aTargetY, int aX, int aY, int aSensitivity) {
    return (aX >= (aTargetX - aSensitivity)) &&
           (aY >= (aTargetY - aSensitivity)) &&
           (aX <= (aTargetX + aSensitivity)) &&
           (aY <= (aTargetY + aSensitivity));
  }

  /**
   * Fewer than three points are never touched. Otherwise anything the superclass already treats as
   * touched wins, and else only the stem from the middle of points 1 and 2 to point 0 is tested.
   */
  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext gxyContext) {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());
    // The stem needs points 0, 1 and 2, so shorter lists report no hit and the superclass test is
    // skipped as well.
    if (points.getPointCount() < 3) {
      return false;
    }
    // A segment or handle hit found by the superclass wins; the stem is tested only when there is
    // none.
    if (super.isTouched(g, mode, gxyContext)) {
      return true;
    }
    int mouseX = gxyContext.getX(),
        mouseY = gxyContext.getY();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

    // One scratch world point is reused for all three conversions, while each view point keeps its
    // own Point because all three are read afterwards.
    ILcd2DEditablePoint tmpXYPoint = new TLcdXYPoint();
    Point pointOne = new Point(),
          pointTwo = new Point(),
          pointThree = new Point();

    try {
      modelXYWorldTransformation.modelPoint2worldSFCT(points.getPoint(0), tmpXYPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, pointOne);

      modelXYWorldTransformation.modelPoint2worldSFCT(points.getPoint(1), tmpXYPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, pointTwo);

      modelXYWorldTransformation.modelPoint2worldSFCT(points.getPoint(2), tmpXYPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tmpXYPoint, pointThree);

      // The result is used as a radius rTheta[0] and an angle rTheta[1] from view point 1 toward
      // view point 2; walking half the radius along the angle gives their midpoint, so r 10 and
      // theta 0 from (0, 0) give (5, 0).
      final double[] rTheta = TLinSymbologyPainterUtility.calculatePolarCoordinates((int)pointTwo.getX(),
                                                                                    (int)pointTwo.getY(),
                                                                                    (int)pointThree.getX(),
                                                                                    (int)pointThree.getY());
      final Point middle = new Point((int) (pointTwo.getX() + Math.cos(rTheta[1]) * rTheta[0] / 2),
                                     (int) (pointTwo.getY() + Math.sin(rTheta[1]) * rTheta[0] / 2));
      // pointOne holds model point 0, the stem's far end, and the mouse is compared with it in
      // view pixels.
      return isTouchedLine(middle, pointOne, mouseX, mouseY);
    } catch (TLcdOutOfBoundsException e) {
      // When a point cannot be transformed there is nothing to hit, so the stem counts as
      // untouched.
      return false;
    }
  }

  @Override
  protected void drawPolylines(ILcdGXYPen aPen, ILcdPointList aILcdPointList, ILcdModelXYWorldTransformation model2world, ILcdGXYViewXYWorldTransformation view2world, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // The superclass draws first and the stem goes on top, only when a third point exists, since
    // the midpoint reads points 1 and 2.
    super.drawPolylines(aPen, aILcdPointList, model2world, view2world, aGraphics);
    if (aILcdPointList.getPointCount() >= 3) {
      // getMiddlePoint leaves the pen at point 2, so the pen must be moved to the midpoint before
      // the stem is drawn.
      final Point middle = getMiddlePoint(aPen, aILcdPointList, model2world, view2world);
      aPen.moveTo(middle.x, middle.y, model2world, view2world);
      aPen.drawLineTo(aILcdPointList.getPoint(0), model2world, view2world, aGraphics);
    }
  }

  @Override
  protected void drawEditedPolylines(ILcdGXYPen aPen, ILcdPointList aILcdPointList, int aIndexOfEditedPoint, int aSpecificDeltaX, int aSpecificDeltaY, ILcdModelXYWorldTransformation model_xyworld_transformation, ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    super.drawEditedPolylines(aPen, aILcdPointList, aIndexOfEditedPoint, aSpecificDeltaX, aSpecificDeltaY, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
    if (aILcdPointList.getPointCount() >= 3) {
      // Passing the edited index and deltas lets the midpoint follow a drag of point 1 or 2.
      final Point middle = getEditedMiddlePoint(aPen, aILcdPointList, aIndexOfEditedPoint, aSpecificDeltaX, aSpecificDeltaY, model_xyworld_transformation, gxyview_xyworld_transformation);
      if (aIndexOfEditedPoint == 0) {    // draw from middle to p0 plus delta
        // The pen visits point 0 only to read its view position, which is then shifted by the
        // drag: point 0 at (40, 60) dragged by (5, -3) ends the stem at (45, 57).
        aPen.moveTo(aILcdPointList.getPoint(0), model_xyworld_transformation, gxyview_xyworld_transformation);
        final Point editingPoint = new Point(aPen.getX() + aSpecificDeltaX, aPen.getY() + aSpecificDeltaY);
        aPen.moveTo(middle.x, middle.y, model_xyworld_transformation, gxyview_xyworld_transformation);
        aPen.drawLineTo(editingPoint.x, editingPoint.y, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      } else {   // draw from middle to p0
        // Point 0 is not being dragged, so the stem ends at its stored position, though its start
        // may still move with point 1 or 2.
        aPen.moveTo(middle.x, middle.y, model_xyworld_transformation, gxyview_xyworld_transformation);
        aPen.drawLineTo(aILcdPointList.getPoint(0), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      }
    }
  }

  @Override
  protected void drawCreatingPolyline(ILcdGXYPen aPen, int aMode, ILcdPointList aILcdPointList, int aCurrentNumberOfPoints, int aCreatingX, int aCreatingY, ILcdModelXYWorldTransformation mwt, ILcdGXYViewXYWorldTransformation vwt, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // With one point placed, a line from point 0 follows the cursor, drawn only when bit 0x100 of
    // aMode is set.
    if (aCurrentNumberOfPoints == 1) {
      aPen.moveTo(aILcdPointList.getPoint(0), mwt, vwt);
      if ((aMode & 0x100) == 256) {
        aPen.drawLineTo(aCreatingX, aCreatingY, mwt, vwt, aGraphics);
      }
    }
    // With two points placed, the cursor stands in for point 2: a line runs from point 1 to the
    // cursor, and the stem runs from their midpoint to point 0.
    if (aCurrentNumberOfPoints == 2) {
      aPen.moveTo(aILcdPointList.getPoint(1), mwt, vwt);
      // Midpoint in view pixels, truncated: pen at (100, 50) and cursor at (201, 150) give (150,
      // 100).
      final int middleX = (int) ((aPen.getX() + aCreatingX) / 2.0);
      final int middleY = (int) ((aPen.getY() + aCreatingY) / 2.0);
      if ((aMode & 0x100) == 256) {
        aPen.drawLineTo(aCreatingX, aCreatingY, mwt, vwt, aGraphics);
        aPen.moveTo(middleX, middleY, mwt, vwt);
        aPen.drawLineTo(aILcdPointList.getPoint(0), mwt, vwt, aGraphics);
      }
    }
  }

  protected Point getMiddlePoint(ILcdGXYPen aPen, ILcdPointList aILcdPointList, ILcdModelXYWorldTransformation model2world, ILcdGXYViewXYWorldTransformation view2world) throws TLcdOutOfBoundsException {
    // Index -1 matches no point, so the deltas are ignored and the plain midpoint is returned.
    return getEditedMiddlePoint(aPen, aILcdPointList, -1, 0, 0, model2world, view2world);
  }

  private Point getEditedMiddlePoint(ILcdGXYPen aPen, ILcdPointList aILcdPointList, int aIndexOfEditedPoint, int aEditingDeltaX, int aEditedDeltaY, ILcdModelXYWorldTransformation model2world, ILcdGXYViewXYWorldTransformation view2world) throws TLcdOutOfBoundsException {
    ILcdPoint p1 = aILcdPointList.getPoint(1);
    ILcdPoint p2 = aILcdPointList.getPoint(2);

    // Each view position is read by moving the pen there, so the pen ends at point 2 and callers
    // must move it again before drawing.
    aPen.moveTo(p1, model2world, view2world);
    final Point pointOne = new Point(aPen.getX(), aPen.getY());
    // Only the edited point gets the drag delta, so the midpoint previews the edit.
    if (aIndexOfEditedPoint == 1) {
      pointOne.translate(aEditingDeltaX, aEditedDeltaY);
    }
    aPen.moveTo(p2, model2world, view2world);
    final Point pointTwo = new Point(aPen.getX(), aPen.getY());
    if (aIndexOfEditedPoint == 2) {
      pointTwo.translate(aEditingDeltaX, aEditedDeltaY);
    }
    // Average truncated toward zero: (10, 20) and (15, 31) give (12, 25).
    return new Point((int) ((pointOne.getX() + pointTwo.getX()) / 2), (int) ((pointOne.getY() + pointTwo.getY()) / 2));
  }

  /**
   * Draws nothing for any arc, so the stem and the superclass polylines are the only lines this
   * class adds.
   */
  @Override
  public void drawArc(ILcdGXYPen aPen, Arc aArc, ILcdPointList aILcdPointList, int[] aBeginIconDimension, int[] aEndIconDimension, ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
  }

  /**
   * Returns a new zero pair for every node, whatever the input.
   */
  @Override
  public int[] computeNodePoints(ILcdGXYPen aPen, int aIndexOfNode, ILcdPointList aILcdPointList, ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    return new int[2];
  }
}
