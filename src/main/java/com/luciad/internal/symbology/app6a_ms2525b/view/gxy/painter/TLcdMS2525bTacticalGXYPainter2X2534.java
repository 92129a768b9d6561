/*
 * Paints a tactical graphic from up to four points: a base line between the first two points,
 * arrowed lines from the first point to the third and from the second point to the fourth, and
 * flags along the base line drawn through inherited helpers. paintPoints reads the points by index
 * and draws every part itself with one shared pen, whose position carries over from one call to
 * the next. The arc list gives the superclass the same three index pairs that paintPoints
 * connects.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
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
 * Class TLcdMS2525bTacticalGXYPainter2X2534 : MIL-STD-2525b
 * tactics graphics painting logic for a graphic made of
 * line segments between up to four points.
 */
class TLcdMS2525bTacticalGXYPainter2X2534 extends ALcdMS2525bGXYLineSegmentsPolylinePainter {

  /**
   * Index pairs into the point list, filled once by the constructor; getArcs returns this same
   * list, not a copy.
   */
  private final List<Arc> segments = new ArrayList<Arc>();

  /**
   * Pixel spacing passed to every flag helper call in paintPoints.
   */
  private final int segmentSpacing = 20;

  public TLcdMS2525bTacticalGXYPainter2X2534() {
    segments.add(new Arc(0,1));
    segments.add(new Arc(0,2));
    segments.add(new Arc(1,3));
  }

  @Override
  protected List<Arc> getArcs() {
    return segments;
  }

  @Override
  public void drawArc(ILcdGXYPen aPen, Arc aArc, ILcdPointList aILcdPointList, int[] aBeginOffset, int[] aEndOffset, ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {

  }

  @Override
  public int[] computeNodePoints(ILcdGXYPen aPen, int aIndexOfNode, ILcdPointList aILcdPointList, ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    return new int[2];
  }

  /**
   * Overridden to draw the segments between the points,
   * with their arrow heads and flags.
   * @param aGraphics        the <code>Graphics</code> object to draw with.
   * @param aMode            the painter mode.
   * @param aILcdGXYContext  the context in which the polyline has to be painted.
   * @param aILcdPointList   the polyline to be drawn in model XY coordinates
   */
  @Override
  public void paintPoints(Graphics aGraphics,
                                    int aMode,
                                    ILcdGXYContext aILcdGXYContext,
                                    ILcdPointList aILcdPointList) throws TLcdOutOfBoundsException {

    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation model_xyworld_transformation = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aILcdGXYContext.getGXYViewXYWorldTransformation();

    // Each block adds to the previous one. Two points give the base line with flags and no third
    // point. Three points add the arrow from point 0 to point 2 and pass point 2 to the flags.
    // Four or more add the arrow from point 1 to point 3 and replace the flag pair with two single
    // flags. Points past index 3 are ignored, and fewer than two points draw nothing.
    if (aILcdPointList.getPointCount() >= 2) {
        pen.drawLine(aILcdPointList.getPoint(0), aILcdPointList.getPoint(1), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
        // The flag pair is drawn only for an exact count, so it is drawn once and never together
        // with the single flags of the four-point case.
        if (aILcdPointList.getPointCount() == 2) {
          drawBackSideFlags(aILcdPointList.getPoint(0), aILcdPointList.getPoint(1), null, segmentSpacing, model_xyworld_transformation, gxyview_xyworld_transformation, pen, aGraphics);
        }
    }

    if (aILcdPointList.getPointCount() >= 3) {
        drawArrowSegment(aILcdPointList.getPoint(0), aILcdPointList.getPoint(2), model_xyworld_transformation, gxyview_xyworld_transformation, pen, aGraphics);
        if (aILcdPointList.getPointCount() == 3) {
          drawBackSideFlags(aILcdPointList.getPoint(0), aILcdPointList.getPoint(1), aILcdPointList.getPoint(2), segmentSpacing, model_xyworld_transformation, gxyview_xyworld_transformation, pen, aGraphics);
        }
    }

    if (aILcdPointList.getPointCount() >= 4) {
        drawArrowSegment(aILcdPointList.getPoint(1), aILcdPointList.getPoint(3), model_xyworld_transformation, gxyview_xyworld_transformation, pen, aGraphics);
        // The two calls mirror each other: the first runs from point 0 to point 1 with point 2,
        // the second from point 1 to point 0 with point 3, so each flag is paired with the end of
        // the arrow that leaves from the same base point.
        drawBackSideFlag(aILcdPointList.getPoint(0), aILcdPointList.getPoint(1), aILcdPointList.getPoint(2), segmentSpacing, model_xyworld_transformation, gxyview_xyworld_transformation, pen, aGraphics);
        drawBackSideFlag(aILcdPointList.getPoint(1), aILcdPointList.getPoint(0), aILcdPointList.getPoint(3), segmentSpacing, model_xyworld_transformation, gxyview_xyworld_transformation, pen, aGraphics);
    }
  }

  /**
   * Draws a line between the two model points and an arrow head of size 6 at aPointTo, oriented by
   * the start pixel recorded before the pen moved.
   */
  private void drawArrowSegment(ILcdPoint aPointFrom,
                           ILcdPoint aPointTo,
                           ILcdModelXYWorldTransformation aModel2WorldTransformation,
                           ILcdGXYViewXYWorldTransformation aView2WorldTransformation,
                           ILcdGXYPen aPen,
                           Graphics aGraphics) throws TLcdOutOfBoundsException {
    aPen.moveTo(aPointFrom, aModel2WorldTransformation, aView2WorldTransformation);
    // Captured before drawLineTo, because afterwards the pen's getX and getY give the end point,
    // which serves as the arrow tip.
    Point begin = new Point(aPen.getX(), aPen.getY());
    aPen.drawLineTo(aPointTo, aModel2WorldTransformation, aView2WorldTransformation, aGraphics);
    drawArrowHead(begin, aPen.getX(), aPen.getY(), 6, false, aGraphics);
  }

}
