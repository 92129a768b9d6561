/*
 * Draws a closed outline through all points, one segment per consecutive pair plus a closing
 * segment from the last point back to the first. When the symbol's object is hostile, each segment
 * is split into drawn pieces with room left for text placed along it. When the longest segment is
 * more than 30 pixels long on screen, a short leg is also drawn at each vertex along the bisector
 * of its corner. The `flags` field and the `decorationPoints` list are shared between calls, so
 * `paintPoints` must refresh `flags` before any segment is drawn.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.map.TLcdGeodeticPen;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

class TLcdMS2525bTacticalGXYPainter2X332 extends ALcdMS2525bGXYLinePolygonPainter {
  /**
   * A closed line with a perpendicular leg at each vertex.
   * The legs are drawn in this class.
   */
  private static int offsetLength = 20;
  // Paint the perpendicular lines only when they are until this value apart (pixels).
  private static double decorationThreshold = 30;

  /**
   * Multiplied by the symbology text size to get the room needed between text labels on a segment;
   * with a text size of 10 this gives 25.
   */
  private static final double betweenDistanceFactor = 2.5; //between text
  /**
   * Multiplied by the text size to get the room needed around a point; with a text size of 10 this
   * gives 5.
   */
  private static final double pointDistanceFactor = 0.5;

  /**
   * Bit 8 is set when the object is hostile; `updateFlags` rebuilds the value on every
   * `paintPoints` call.
   */
  private int flags = 0;
  /**
   * Scratch list reused by every `drawSegment` call and cleared at its start, so it only holds the
   * current segment's points.
   */
  private List decorationPoints = new ArrayList();


  public TLcdMS2525bTacticalGXYPainter2X332() {
    super(5, 5);
  }

  @Override
  public void paintSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext, boolean aIsFirstLineSegment, boolean aIsRotationInversed) throws TLcdOutOfBoundsException {
     // Not used.
  }

  /**
   * Converts the longest segment length from world units to view pixels, so the decision depends
   * on the zoom level; a longest segment of 31 pixels gets legs and one of 30 does not.
   */
  private boolean needsDecoration(ILcdPointList aPointList, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    double max_distance_world = TLinSymbologyPainterUtility.calculateMaximumSegmentLength(aPointList, aGXYContext, true);
    double max_distance_view = aGXYContext.getGXYViewXYWorldTransformation().worldDistance2view(max_distance_world);
    if (max_distance_view > decorationThreshold) {
      return true;
    }
    return false;
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // Must run before the segments are drawn, because `drawSegment` reads `flags` to decide
    // whether to leave room for text.
    updateFlags();

    int nr_of_points = aPointList.getPointCount();
    for (int i = 0; i < nr_of_points - 1; i++) {
      drawSegment(aGraphics, aGXYContext, aPointList.getPoint(i), aPointList.getPoint(i + 1), i);
    }
    // Close the shape
    drawSegment(aGraphics, aGXYContext, aPointList.getPoint(nr_of_points - 1), aPointList.getPoint(0), nr_of_points - 1);

    //draw the legs
    boolean paint_decoration = needsDecoration(aPointList, aGXYContext);

    if (paint_decoration) {
      paintDecorationPoints(aGraphics, aGXYContext, aPointList);
    }
  }

  /**
   * Each leg is 20 view pixels long, starts at an offset point and ends on its vertex, and is
   * drawn with the pen in straight-line mode so that it stays a short straight tick.
   */
  public void paintDecorationPoints(Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    boolean restore_geodeticlinemode = false;
    if (pen instanceof TLcdGeodeticPen) {
      if (!((TLcdGeodeticPen) pen).isStraightLineMode()) {
        ((TLcdGeodeticPen) pen).setStraightLineMode(true);
        restore_geodeticlinemode = true;
      }
    }

    int orientation = TLinSymbologyPainterUtility.calculateOrientation(aPointList);
    // With two or fewer points there is no real corner, so no legs are drawn.
    if (aPointList.getPointCount() > 2) {
      for (int i = 0; i < aPointList.getPointCount(); i++) {
        // The previous and next points wrap around the list ends, so the first and last vertices
        // also get legs as corners of the closed shape.
        ILcdPoint previous_point = (i > 0) ? aPointList.getPoint(i - 1) : aPointList.getPoint(aPointList.getPointCount() - 1);
        ILcdPoint start_point = aPointList.getPoint(i);
        ILcdPoint end_point = (i < aPointList.getPointCount() - 1) ? aPointList.getPoint(i + 1) : aPointList.getPoint(0);

        double azimuth_previouspoint_to_startpoint = TLinSymbologyPainterUtility.determineForwardAzimuth(previous_point, start_point, aGXYContext);
        double azimuth_startpoint_to_endpoint = TLinSymbologyPainterUtility.determineForwardAzimuth(start_point, end_point, aGXYContext);

        // Adds the reversed incoming direction to the outgoing direction and normalizes the
        // result; halving it gives half the corner angle, which is used to point the leg along the
        // corner's bisector.
        double bissectrice = (azimuth_previouspoint_to_startpoint + Math.PI - azimuth_startpoint_to_endpoint);
        bissectrice = TLinSymbologyPainterUtility.normalizeAngle(bissectrice) / 2;

        double angle = bissectrice - (Math.PI - azimuth_startpoint_to_endpoint);
        // The offset is computed in view pixels; with an angle of 0 it becomes dx 0 and dy 20.
        double dx = offsetLength * Math.sin(angle);
        double dy = offsetLength * Math.cos(angle);
        // Mirrors the leg for one winding direction, so the legs stay on the same side of the
        // shape whether the points run clockwise or counterclockwise.
        if (orientation == 0) {
          dx *= -1;
          dy *= -1;
        }

        pen.moveTo(start_point, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());
        // `getX` and `getY` give the pen position in view pixels, so the offset does not change
        // with zoom; dx and dy are truncated to whole pixels.
        pen.moveTo(pen.getX() + (int) dx, pen.getY() + (int) dy, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());
        pen.drawLineTo(start_point, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics);
      }
    }

    // Puts the geodetic pen back in the mode it had before this method switched it.
    if (restore_geodeticlinemode) {
      ((TLcdGeodeticPen) pen).setStraightLineMode(false);
    }
  }

  /**
   * For hostile objects, builds a list of points from the start point, any points added while
   * placing text, and the end point. It then draws lines only between pairs 0-1, 2-3 and so on,
   * leaving the stretches in between blank. Other objects get one plain line.
   */
  public void drawSegment(Graphics aGraphics,
                          ILcdGXYContext aGXYContext,
                          ILcdPoint aStartPoint,
                          ILcdPoint aEndPoint,
                          int aLineSegmentNumber) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation model_xyworld_transformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aGXYContext.getGXYViewXYWorldTransformation();

    // Set the stroke for the correct symbol
    ((Graphics2D) aGraphics).setStroke(getStroke());

    // Draw text into the dotted line
    if ((flags & 8) != 0) {

      // Straight-line mode is turned on only when it was off, and is turned back off afterwards,
      // so the pen keeps its earlier mode.
      boolean restore_geodeticlinemode = false;
      if (pen instanceof TLcdGeodeticPen) {
        if (!((TLcdGeodeticPen) pen).isStraightLineMode()) {
          ((TLcdGeodeticPen) pen).setStraightLineMode(true);
          restore_geodeticlinemode = true;
        }
      }

      decorationPoints.clear();
      decorationPoints.add(aStartPoint);

      double required_between_distance = TLinSymbologyPainterUtility.textSize * betweenDistanceFactor;
      double required_point_distance = TLinSymbologyPainterUtility.textSize * pointDistanceFactor;

      // A null result means no text is placed, so the list holds just the two end points and the
      // whole segment is drawn.
      double[] fractions = computeFractions(aGXYContext, aStartPoint, aEndPoint, required_point_distance, required_between_distance);
      if (fractions != null) {
        paintTextAlongSegment(aGraphics, aGXYContext, aStartPoint, aEndPoint, fractions, 8, decorationPoints);
      }

      decorationPoints.add(aEndPoint);

      // Draw the pieces between the collected points pairwise
      int nr_of_points = decorationPoints.size();
      // `i` is advanced both by `++i` and by the loop, so it steps by two and each point is used
      // once; with an odd count the last point is not drawn to.
      for (int i = 0; i < nr_of_points - 1; i++) {
        ILcdPoint start_point = (ILcdPoint) decorationPoints.get(i);
        ILcdPoint end_point = (ILcdPoint) decorationPoints.get(++i);

        pen.drawLine(start_point, end_point, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      }


      if (restore_geodeticlinemode) {
        ((TLcdGeodeticPen) pen).setStraightLineMode(false);
      }
    } else {
      // Draw whole line as usual when it doesn't need to be painted
      pen.drawLine(aStartPoint, aEndPoint, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
    }
  }

  /**
   * Recomputed on every paint, because the same painter instance may be given a different object
   * between paints.
   */
  private void updateFlags() {
    flags = 0;

    if (MilitarySymbolUtil.isHostile(getObject())) {
      flags |= 8;
    }
  }

}
