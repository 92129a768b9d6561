package com.luciad.internal.format.mbtiles.clip;

import com.luciad.geometry.cartesian.CartesianUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.PointListShape;
import com.luciad.shape.shape2D.XYPoint;
import com.luciad.shape.shape2D.XYPolyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ShapeClipper {

  /**
   * Shared by all clipSegment calls on a thread; coordinates must be copied out before the next
   * clipSegment call overwrites them.
   */
  private static final ThreadLocal<XYPoint> scratchPointA = ThreadLocal.withInitial(XYPoint::new);
  private static final ThreadLocal<XYPoint> scratchPointB = ThreadLocal.withInitial(XYPoint::new);

  /**
   * Clips a polyline or polygon against a clip rectangle, sometimes finding one, sometimes multiple pose lines.
   * When aClose is true, the segment from the last point back to the first point is clipped as well.
   */
  static ILcdShape clip(PointListShape aPolyline, ILcdBounds aClip, boolean aClose) {
    // This fast path returns the input itself rather than a ShapeList, so callers get either type.
    if (aClip.contains2D(aPolyline.getBounds())) {
      return aPolyline;
    }

    ILcdShapeList result = new ILcdShapeList();

    if (aPolyline.getPointCount() == 0) {
      return result;
    }

    // Non-null exactly while previousPoint lies inside the clip rectangle.
    XYPolyline poseLine = null;

    ILcdPoint previousPoint = aPolyline.getPoint(0);
    if (aClip.contains2D(previousPoint)) {
      poseLine = new XYPolyline();
      poseLine.appendPoint(previousPoint.getX(), previousPoint.getY());
    }

    // Runs one step past the last index so that, with aClose set, the segment back to point 0 is
    // clipped too.
    for (int idx = 1; idx <= aPolyline.getPointCount(); idx++) {
      int nextIdx = idx;
      if (nextIdx == aPolyline.getPointCount()) {
        if (aClose) {
          nextIdx = 0;
        } else {
          break;
        }
      }
      ILcdPoint nextPoint = aPolyline.getPoint(nextIdx);

      if (poseLine != null) { // as we had point data...
        if (aClip.contains2D(nextPoint)) { // ...as well as here,..
          poseLine.appendPoint(nextPoint.getX(), nextPoint.getY()); // ...we just add the next vertex...
        } else { // ...if not, we need to clip the next segments and then close the pose line
          // Leaving the rectangle: the single cut is the exit point that ends this piece.
          int nbCuts = clipSegment(previousPoint, nextPoint, aClip, scratchPointA.get(), scratchPointB.get());
          assert nbCuts == 1;
          poseLine.appendPoint(scratchPointA.get().getX(), scratchPointA.get().getY());
          result.addShape(poseLine);
          poseLine = null;
        }
      } else { // we don't have current point data
        // Entering or crossing: cuts are ordered from previousPoint, so aFirst is always the entry
        // point.
        int nbCuts = clipSegment(previousPoint, nextPoint, aClip, scratchPointA.get(), scratchPointB.get());
        if (aClip.contains2D(nextPoint)) {
          assert nbCuts == 1; // otherwise the point would be outside...
          poseLine = new XYPolyline();
          poseLine.appendPoint(scratchPointA.get().getX(), scratchPointA.get().getY());
          poseLine.appendPoint(nextPoint.getX(), nextPoint.getY());
        } else if (nbCuts == 2) {
          XYPolyline onePose = new XYPolyline();
          onePose.appendPoint(scratchPointA.get().getX(), scratchPointA.get().getY());
          onePose.appendPoint(scratchPointB.get().getX(), scratchPointB.get().getY());
          result.addShape(onePose);
        }
      }
      previousPoint = nextPoint;
    }
    if (poseLine != null) {
      result.addShape(poseLine);
    }

    return result;
  }

  /**
   * Computes the intersections of the segment with the edges of aClip and stores up to two of them in aFirst and
   * aSecond, ordered by their distance to aSegStart.
   * @return the number of cut points
   */
  private static int clipSegment(ILcdPoint aSegStart, ILcdPoint aSegEnd, ILcdBounds aClip, ILcd2DEditablePoint aFirst, ILcd2DEditablePoint aSecond) {
    // intersection points of the segment and the rectangle

    int cuts = 0;
    double segStartX = aSegStart.getX();
    double segStartY = aSegStart.getY();
    double segEndX = aSegEnd.getX();
    double segEndY = aSegEnd.getY();
    double xMin = aClip.getMinX();
    double yMin = aClip.getMinY();
    double xMax = aClip.getMaxX();
    double yMax = aClip.getMaxY();

    if (CartesianUtil.segmentIntersection(segStartX, segStartY, segEndX, segEndY, xMin, yMin, xMin, yMax, aFirst, null) == 1) {
      cuts++;
    }

    // Edges are tested left, top, right, bottom; a hit goes to aFirst while no cut is stored yet,
    // else to aSecond, and testing stops at two.
    if (CartesianUtil.segmentIntersection(segStartX, segStartY, segEndX, segEndY, xMin, yMax, xMax, yMax, (cuts == 0) ? aFirst : aSecond, null) == 1) {
      cuts++;
    }
    if (cuts < 2 && CartesianUtil.segmentIntersection(segStartX, segStartY, segEndX, segEndY, xMax, yMin, xMax, yMax, (cuts == 0) ? aFirst : aSecond, null) == 1) {
      cuts++;
    }
    if (cuts < 2 && CartesianUtil.segmentIntersection(segStartX, segStartY, segEndX, segEndY, xMin, yMin, xMax, yMin, (cuts == 0) ? aFirst : aSecond, null) == 1) {
      cuts++;
    }

    // order the cuts by their distance to the start of the segment
    if (cuts == 2 && CartesianUtil.distance(aSegStart, aSecond) < CartesianUtil.distance(aSegStart, aFirst)) {
      // Example: segment (11,5) to (-1,5) against 0..10 finds (0,5) first and (10,5) second;
      // (10,5) is nearer the start, so they swap.
      double tempX = aFirst.getX(); // swap aFirst and aSecond
      double tempY = aFirst.getY();
      aFirst.move2D(aSecond);
      aSecond.move2D(tempX, tempY);
    }
    return cuts;
  }

  /**
   * Expands nested ShapeCollections depth-first, keeping their order; any other shape becomes a
   * single-element list that cannot be modified.
   */
  static List<ILcdShape> flatten(ILcdShape aShape) {
    if (aShape instanceof ShapeCollection) {
      List<ILcdShape> result = new ArrayList<>();
      flattenInto((ShapeCollection) aShape, result);
      return result;
    } else {
      return Collections.singletonList(aShape);
    }
  }

  private static void flattenInto(ShapeCollection aMulti, List<ILcdShape> aShapes) {
    for (int i = 0; i < aMulti.getShapeCount(); i++) {
      ILcdShape shape = aMulti.getShape(i);
      if (shape instanceof ShapeCollection) {
        flattenInto((ShapeCollection) shape, aShapes);
      } else {
        aShapes.add(shape);
      }
    }
  }
}
