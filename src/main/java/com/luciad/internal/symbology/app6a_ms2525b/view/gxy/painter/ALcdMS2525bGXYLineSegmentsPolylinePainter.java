package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract painter classes for line segment painters. This class draws the polyline using arrows or lightning shapes.
 */
abstract class ALcdMS2525bGXYLineSegmentsPolylinePainter extends TLcdSymbologyPolylineGXYPainter{
  private final Point tempViewPoint = new Point();
  private final TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdMS2525bGXYLinePolylinePainter.class.getName());

  //Abstract methods used for drawing the shapes using the arcs(+fields)
  protected abstract List<Arc> getArcs();

  public abstract void drawArc(ILcdGXYPen aPen, Arc aArc, ILcdPointList aPointList, int[] aFromNodePoints,
                               int[] aToNodePoints, ILcdModelXYWorldTransformation mwt, ILcdGXYViewXYWorldTransformation vwt, Graphics aGraphics)
      throws TLcdOutOfBoundsException;

  public abstract int[] computeNodePoints(ILcdGXYPen aPen, int aNodeIndex, ILcdPointList aPointList,
                                          ILcdModelXYWorldTransformation mwt, ILcdGXYViewXYWorldTransformation vwt,
                                          Graphics aGraphics) throws TLcdOutOfBoundsException;

  /**
   * Draw an arrow at point (aX, aY) with the head being of size aArrowLength.
   * Will not draw the arrow if the size of the arc is smaller than the arrowlength.
   * @return the polar coordinates of the arrow.
   */
  protected final double[] drawArrowHead(final Point aPointFrom, final int aX, final int aY, final int aArrowLength, final boolean aFilled,
                                         final Graphics aGraphics) throws TLcdOutOfBoundsException {

    double[] rTheta = TLinSymbologyPainterUtility.calculatePolarCoordinates(aPointFrom.x, aPointFrom.y, aX, aY);

    // When the segment is no longer than the arrow length nothing is drawn, but the polar
    // coordinates are still returned so callers can keep using them.
    if (rTheta[0] > aArrowLength) {
      // An arc shorter than twice the arrow length gets a half-size head, so the head never covers
      // most of the visible segment; e.g. r = 15 with aArrowLength 10 draws a head of 5.
      int length = rTheta[0] < 2 * aArrowLength ? aArrowLength/2 : aArrowLength;
      double sinTheta = Math.sin(rTheta[1]);
      double cosTheta = Math.cos(rTheta[1]);
      // The three points are the two barb ends with the tip (aX, aY) in the middle; the barbs are
      // built from the direction angle theta so that the head follows the line from aPointFrom.
      int[] xPoints = new int[]{(int) (aX - length * sinTheta - length * cosTheta), aX, (int) (aX - length * cosTheta + length * sinTheta)};
      int[] yPoints = new int[]{(int) (aY - length * sinTheta + length * cosTheta), aY, (int) (aY - length * sinTheta - length * cosTheta)};
      if (aFilled) {
        aGraphics.fillPolygon(xPoints, yPoints, 3);
      }
      else {
        aGraphics.drawPolyline(xPoints, yPoints, 3);
      }
    }
    return rTheta;
  }

  /**
   * Draws a lightning shaped line from aPointFrom to (aXTo, aYTo), ending in an arrow head.
   */
  protected void drawLightning(final Point aPointFrom, final int aXTo, final int aYTo, int aLightningWidth,
                               final boolean aMirror, final boolean aFilled, final ILcdModelXYWorldTransformation aModel2WorldTransformation,
                               final ILcdGXYViewXYWorldTransformation aView2WorldTransformation, final ILcdGXYPen aPen,
                               final Graphics aGraphics) throws TLcdOutOfBoundsException {
    aPen.moveTo(aPointFrom.x, aPointFrom.y, aModel2WorldTransformation, aView2WorldTransformation);
    double[] rTheta = TLinSymbologyPainterUtility.calculatePolarCoordinates(aPointFrom.x, aPointFrom.y, aXTo, aYTo);
    double length = rTheta[0];
    double theta = rTheta[1];
    // Lines not longer than the lightning width draw nothing, although the pen has already moved
    // to aPointFrom.
    if (length > aLightningWidth) {
      //make arrowhead smaller since lightning is bended
      int arrowLength = (int) (2. / 3. * aLightningWidth);
      // Shorter lines get a narrower zigzag so the bends stay inside the segment; the arrow length
      // was fixed above from the unreduced width.
      if (length < 3 * aLightningWidth) {
        if (length < 2 * aLightningWidth) {
          aLightningWidth = (int) (aLightningWidth * (1. / 3.));
        } else {
          // The compound assignment narrows the product back to int, so a width of 10 becomes 6
          // here; between two and three times the width the lightning is two thirds as wide, below
          // twice the width only a third.
          aLightningWidth *= 2. / 3.; //make it a bit smaller
        }
      }
      double half = length / 2;
      double sinTheta = Math.sin(theta);
      double cosTheta = Math.cos(theta);
      // The zigzag centre sits a quarter of the lightning width past the midpoint, so the bend is
      // skewed toward the end point; integer division of aLightningWidth / 4 drops the remainder.
      double dxhalf = (half + aLightningWidth / 4) * cosTheta;
      double dyhalf = (half + aLightningWidth / 4) * sinTheta;
      // The offset (dx, dy) runs perpendicular to the line; aMirror flips which side the first
      // bend goes to, and the second bend uses the opposite sign.
      double dx = aLightningWidth / 2 * sinTheta * (aMirror ? 1 : -1);
      double dy = aLightningWidth / 2 * cosTheta * (aMirror ? -1 : 1);
      aPen.drawLineTo((int) (aPointFrom.x + dxhalf + dx), (int) (aPointFrom.y + dyhalf + dy), aModel2WorldTransformation, aView2WorldTransformation, aGraphics);
      aPen.drawLineTo((int) (aPointFrom.x + dxhalf - dx), (int) (aPointFrom.y + dyhalf - dy), aModel2WorldTransformation, aView2WorldTransformation, aGraphics);
      // The arrow head direction is taken from the last bend, not from aPointFrom, so the head
      // lines up with the final leg of the zigzag.
      Point lastButOne = new Point(aPen.getX(), aPen.getY());
      aPen.drawLineTo(aXTo, aYTo, aModel2WorldTransformation, aView2WorldTransformation, aGraphics);
      drawArrowHead(lastButOne, aXTo, aYTo, arrowLength, aFilled, aGraphics);
    }
  }

  /**
   * Draws the boundary. Adapted version of TLcdSymbologyPolylineGXYPainter#paintEditedPolyline().
   */
  @Override
  public final void paintSegments(Graphics aGraphics, int aMode, ILcdGXYContext
      aILcdGXYContext, int aCurrentNumberOfPoints, int aIndexOfEditedPoint, boolean aTranslating,
                                        ILcdPointList aILcdPointList, int aSpecificDeltaX, int aSpecificDeltaY,
                                        int aMouseDeltaX, int aMouseDeltaY)
      throws TLcdOutOfBoundsException {
    //BEWARE: this code duplicates a large part of the code in
    // paintPoints(Graphics, int, ILcdGXYContext, ILcdPointList)
    try {
      // With no points placed yet there is nothing to draw.
      if (aCurrentNumberOfPoints >= 1) {
        // Use the proper gxy pen. (Among other things, this means handling
        // line styles).
        ILcdGXYPen pen = aILcdGXYContext.getGXYPen();

        // Used to transform the points from world to view (window) coordinates.
        ILcdModelXYWorldTransformation mwt = aILcdGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aILcdGXYContext.getGXYViewXYWorldTransformation();

        // Draw all the finished lines.
        if (aTranslating) {
          // Everything gets translated to the new position
          aGraphics.translate(aMouseDeltaX, aMouseDeltaY);
          // The graphics translation is undone right after drawing so later painting is not
          // shifted by the mouse delta.
          try {
            drawPolylines(pen, aILcdPointList, mwt, vwt, aGraphics);
          } finally {
            aGraphics.translate(-aMouseDeltaX, -aMouseDeltaY);
          }

        } else {
          // Draw the line segments affected by the edit action.
          if (aIndexOfEditedPoint >= 0) {
            drawEditedPolylines(pen, aILcdPointList, aIndexOfEditedPoint, aSpecificDeltaX, aSpecificDeltaY, mwt, vwt, aGraphics);
          } else {
            drawPolylines(pen, aILcdPointList, mwt, vwt, aGraphics);
          }
        }

        // Draw the line we are creating, if we are in the creating phase.
        // The mode determines whether we have to draw the movable line or not.
        drawCreatingPolyline(pen, aMode, aILcdPointList, aCurrentNumberOfPoints, aILcdGXYContext.getX(), aILcdGXYContext.getY(), mwt, vwt, aGraphics);
      }
    } catch (TLcdOutOfBoundsException ex) {
    } catch (IndexOutOfBoundsException exc) {
      sLogger.error(exc.getMessage(), exc);
    }
  }

  private int getEndIndex(int aCurrentNumberOfPoints) {
    for (Arc arc : getArcs()) {
      // When an arc ends at the point that is about to be placed, the rubber-band line starts at
      // that arc's origin rather than at the last placed point.
      if (arc.getToNodeIndex() == aCurrentNumberOfPoints) {
        return arc.getFromNodeIndex();
      }
    }
    // With no such arc the rubber band starts at the last placed point, index
    // aCurrentNumberOfPoints - 1.
    return aCurrentNumberOfPoints - 1;
  }

  protected final void moveToNode(ILcdGXYPen aPen, int aIndexOfEditedPoint, ILcdPointList aILcdPointList, int aIndex,
                                  int aSpecificDeltaX, int aSpecificDeltaY, ILcdModelXYWorldTransformation model_xyworld_transformation,
                                  ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation) throws TLcdOutOfBoundsException {
    ILcdPoint p = aILcdPointList.getPoint(aIndex);
    if (aIndexOfEditedPoint == aIndex) {
      // Shift the edited point by the specific delta.
      model_xyworld_transformation.modelPoint2worldSFCT(p, tempWorldPoint);
      // The edited point is shifted in view pixels, so the delta is added after the
      // model-to-world-to-view conversion.
      gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, tempViewPoint);
      aPen.moveTo(tempViewPoint.x + aSpecificDeltaX, tempViewPoint.y + aSpecificDeltaY, model_xyworld_transformation, gxyview_xyworld_transformation);
    } else {
      // Take the stored location of the point.
      aPen.moveTo(p, model_xyworld_transformation, gxyview_xyworld_transformation);
    }
  }

  /**
   * Draws a line to node, if the node is being edited, the specific delta x and y will be used to move the new point.
   */
  protected final void drawLineToNode(ILcdGXYPen aPen, int aIndexOfEditedPoint, ILcdPointList aILcdPointList, int aIndex,
                                      int aSpecificDeltaX, int aSpecificDeltaY, ILcdModelXYWorldTransformation model_xyworld_transformation,
                                      ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation, Graphics aGraphics)
      throws TLcdOutOfBoundsException {

    // Arcs may refer to points not yet placed; such targets are skipped so an edit during creation
    // does not index past the list.
    if (aIndex >= aILcdPointList.getPointCount()) {
      return;
    }

    ILcdPoint p = aILcdPointList.getPoint(aIndex);
    if (aIndexOfEditedPoint == aIndex) {
      // Shift the edited point by the specific delta.
      model_xyworld_transformation.modelPoint2worldSFCT(p, tempWorldPoint);
      gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, tempViewPoint);
      aPen.drawLineTo(tempViewPoint.x + aSpecificDeltaX, tempViewPoint.y + aSpecificDeltaY, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
    } else {
      // Take the stored location of the point.
      aPen.drawLineTo(p, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
    }
  }

  /**
   * Draws the part of the polyline covered by each arc.
   */
  protected void drawPolylines(ILcdGXYPen aPen, ILcdPointList aILcdPointList, ILcdModelXYWorldTransformation model_xyworld_transformation,
                               ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation, Graphics aGraphics)
      throws TLcdOutOfBoundsException {
    for (Arc arc : getArcs()) {
      // Each arc draws the stored points from its from-index to its to-index, so intermediate
      // points of the polyline are included.
      aPen.drawPolyline(TLinSymbologyPainterUtility.subPointList(aILcdPointList, arc.getFromNodeIndex(), arc.getToNodeIndex()), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
    }
  }

  /**
   * Draws only the segments that are affected by a specific edit operations as follows:
   * - All edited points shifted in the direction and distance specified by aSpecificDeltaX and aSpecificDeltaY.
   * - All other points specified originally.
   */
  protected void drawEditedPolylines(ILcdGXYPen aPen, ILcdPointList aILcdPointList, int aIndexOfEditedPoint, int aSpecificDeltaX,
                                     int aSpecificDeltaY, ILcdModelXYWorldTransformation model_xyworld_transformation,
                                     ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation, Graphics aGraphics)
      throws TLcdOutOfBoundsException {
    for (Arc arc : getArcs()) {
      // Each arc is drawn as a single straight segment between its two nodes, with the edited
      // point shifted when it is one of them.
      moveToNode(aPen, aIndexOfEditedPoint, aILcdPointList, arc.getFromNodeIndex(), aSpecificDeltaX, aSpecificDeltaY, model_xyworld_transformation, gxyview_xyworld_transformation);
      drawLineToNode(aPen, aIndexOfEditedPoint, aILcdPointList, arc.getToNodeIndex(), aSpecificDeltaX, aSpecificDeltaY, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
    }
  }


  /**
   * Draws the shape that is being created currently.
   */
  protected void drawCreatingPolyline(ILcdGXYPen aPen, int aMode, ILcdPointList aILcdPointList, int aCurrentNumberOfPoints,
                                      int aCreatingX, int aCreatingY, ILcdModelXYWorldTransformation mwt, ILcdGXYViewXYWorldTransformation vwt, Graphics aGraphics) throws TLcdOutOfBoundsException {
    aPen.moveTo(aILcdPointList.getPoint(getEndIndex(aCurrentNumberOfPoints)), mwt, vwt);
    // The line to the creating location is only drawn when mode flag 0x100 is set.
    if ((aMode & 0x100) == 0x100) {
      aPen.drawLineTo(aCreatingX, aCreatingY, mwt, vwt, aGraphics);
    }
  }

  /**
   * Draws the polyline based on the abstract arcs and nodes declarations.
   */
  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, ILcdPointList aILcdPointList)
      throws TLcdOutOfBoundsException {
    // Use the proper gxy pen. (Among other things, this means handling line styles).
    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();

    // Used to transform the points from world to view (window) coordinates.
    ILcdModelXYWorldTransformation model2world = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view2world = aILcdGXYContext.getGXYViewXYWorldTransformation();

    // Node points are computed once per node index and reused by every arc that shares that node.
    Map<Integer, int[]> drawnNodes = new HashMap<>();
    for (Arc arc : getArcs()) {
      int from = arc.getFromNodeIndex();
      int to = arc.getToNodeIndex();
      if (!drawnNodes.containsKey(from)) {
        drawnNodes.put(from, computeNodePoints(pen, from, aILcdPointList, model2world, view2world, aGraphics));
      }
      if (!drawnNodes.containsKey(to)) {
        drawnNodes.put(to, computeNodePoints(pen, to, aILcdPointList, model2world, view2world, aGraphics));
      }
      // Node points are computed even for arcs whose indices fall outside the point list, but only
      // arcs with both ends in range are drawn.
      if (arc.isValid(aILcdPointList)) {
        drawArc(pen, arc, aILcdPointList, drawnNodes.get(from), drawnNodes.get(to), model2world, view2world, aGraphics);
      }
    }
  }

  /**
   * Verifies whether the given polyline was touched.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext) {
    int mouseX = aILcdGXYContext.getX();
    int mouseY = aILcdGXYContext.getY();

    // Used to transform the points from world to view (window) coordinates.
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aILcdGXYContext.getGXYViewXYWorldTransformation();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());
    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();

    for (Arc arc : getArcs()) {
      // Touch is tested on the straight line between each arc's end nodes, so an arc that is drawn
      // with bends may be hit slightly off its drawn shape.
      if (pen.isLineTouched(points.getPoint(arc.getFromNodeIndex()), points.getPoint(arc.getToNodeIndex()), mouseX, mouseY, true, sensitivity, modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Draws a backsideflag, where the flag (if packed to the baseline) points in the direction of aDirection.
   * If aDirection is null, it will be drawn orthogonal to the baseline.
   *
   * @param aBackSideFlagPosition  The position where the flag should be drawn
   * @param aBackSidePointTo       The other point on the baseline which is connected to the flag
   * @param aDirection             The direction of the flag(default = orthogonal on the baseline)
   * @param aFlagLength            The length of the backsideflags
   * @return The r and theta
   */
  protected final double[] drawBackSideFlag(ILcdPoint aBackSideFlagPosition, ILcdPoint aBackSidePointTo, ILcdPoint
      aDirection, int aFlagLength, ILcdModelXYWorldTransformation mwt, ILcdGXYViewXYWorldTransformation vwt, ILcdGXYPen aPen, Graphics aGraphics)
      throws TLcdOutOfBoundsException {
    aPen.moveTo(aBackSideFlagPosition, mwt, vwt);
    // The pen is used as a model-to-view converter here: moving to each point and reading
    // getX/getY gives its view location.
    Point startPoint = new Point(aPen.getX(), aPen.getY());
    aPen.moveTo(aBackSidePointTo, mwt, vwt);
    Point endPoint = new Point(aPen.getX(), aPen.getY());
    double[] rTheta = TLinSymbologyPainterUtility.calculatePolarCoordinates(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
    double r = rTheta[0];
    double thetaOne = rTheta[1];
    // Flags are skipped on baselines shorter than half the flag length; below the flag length they
    // shrink to a quarter, below twice the flag length to a half, e.g. aFlagLength 20 and r = 30
    // gives 10.
    if (r > aFlagLength / 2.) {
      double flagLength;
      if (r < aFlagLength) {
        flagLength = (aFlagLength * 0.25);
      } else if (r < 2 * aFlagLength) {
        flagLength = (aFlagLength * .5);
      } else {
        flagLength = aFlagLength;
      }
      double sinTheta = Math.sin(thetaOne);
      double cosTheta = Math.cos(thetaOne);
      if (aDirection == null) {
        aPen.moveTo(aBackSideFlagPosition, mwt, vwt);
        // Without a direction, the sign of theta picks which side the flag is drawn to, so the
        // flag stays orthogonal to the baseline.
        if (thetaOne > 0.) {
          aPen.drawLineTo((int) (aPen.getX() - flagLength * sinTheta - flagLength * cosTheta), (int) (aPen.getY() - flagLength * sinTheta + flagLength * cosTheta), mwt, vwt, aGraphics);
        } else {
          aPen.drawLineTo((int) (aPen.getX() - flagLength * cosTheta + flagLength * sinTheta), (int) (aPen.getY() - flagLength * sinTheta - flagLength * cosTheta), mwt, vwt, aGraphics);
        }
      } else {
        aPen.moveTo(aDirection, mwt, vwt);
        // The direction point is converted to view coordinates through the pen only to find its
        // side of the baseline; the pen is then moved back to the flag position before drawing.
        int sideOne = TLinSymbologyPainterUtility.getSideOfLine(startPoint, endPoint, new Point(aPen.getX(), aPen.getY()));
        aPen.moveTo(aBackSideFlagPosition, mwt, vwt);
        if (sideOne < 0) {
          aPen.drawLineTo((int) (aPen.getX() - flagLength * (sinTheta + cosTheta)), (int) (aPen.getY() - flagLength * (sinTheta - cosTheta)), mwt, vwt, aGraphics);
        } else {
          aPen.drawLineTo((int) (aPen.getX() - flagLength * (cosTheta - sinTheta)), (int) (aPen.getY() - flagLength * (cosTheta + sinTheta)), mwt, vwt, aGraphics);
        }
      }
    }
    return rTheta;
  }

  protected final double[] drawBackSideFlags(final ILcdPoint aBackSideOne, final ILcdPoint aBackSideTwo, final ILcdPoint
      aDirection, final int aFlagLength, ILcdModelXYWorldTransformation mwt, ILcdGXYViewXYWorldTransformation vwt,
                                             ILcdGXYPen aPen, Graphics aGraphics)
      throws TLcdOutOfBoundsException {
    // Draws a flag at both ends of the baseline.
    drawBackSideFlag(aBackSideTwo, aBackSideOne, aDirection, aFlagLength, mwt, vwt, aPen, aGraphics);
    return drawBackSideFlag(aBackSideOne, aBackSideTwo, aDirection, aFlagLength, mwt, vwt, aPen, aGraphics);
  }


  /**
   * An arc links two node indices of the point list; the indices are not checked against the list
   * when the arc is built, only through isValid.
   */
  protected static class Arc {
    private final int fromNodeIndex;
    private final int toNodeIndex;

    public Arc(int aFromNodeIndex, int aToNodeIndex) {
      fromNodeIndex = aFromNodeIndex;
      toNodeIndex = aToNodeIndex;
    }

    public int getFromNodeIndex() {
      return fromNodeIndex;
    }

    public int getToNodeIndex() {
      return toNodeIndex;
    }

    /**
     * Checks if neither the start or end indices are out of bounds.
     */
    public boolean isValid(ILcdPointList aPointList) {
      return isFromIndexValid(aPointList) && isToIndexValid(aPointList);
    }

    /**
     * Checks if the start index is not out of bounds.
     */
    public boolean isFromIndexValid(ILcdPointList aPointList) {
      // Only the upper bound is tested, so a negative index counts as valid.
      return fromNodeIndex < aPointList.getPointCount();
    }

    /**
     * Checks if the end index is not out of bounds.
     */
    public boolean isToIndexValid(ILcdPointList aPointList) {
      return toNodeIndex < aPointList.getPointCount();
    }
  }
}
