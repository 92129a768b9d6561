/*
 * Relates two polylines by walking every pair of segments between consecutive points, one segment
 * from each polyline, and asking the rhumb-line or geodesic helpers about each pair. relate maps
 * codes 17 and 33 onto a containment test in either argument order, and codes 1 and 65 onto
 * relateAndCollect with no buffer and an early stop. relateAndCollect picks one of three segment
 * loops by whether each side is a rhumb shape. The scratch points held in fields are overwritten
 * by every collecting call, so one instance carries state across calls and should serve one caller
 * at a time.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.geodesy.RhumbLines;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Relations between two polylines, rhumb or geodesic.
 */
class LinearRelation extends IntersectionOperator {

  /**
   * Scratch outputs that the rhumb and geodesic intersection helpers fill with up to two crossing
   * points per segment pair, before the points are passed to ArcHelper.addUniquePoint.
   */
  private GeodesicPoint intersectionA = new GeodesicPoint();
  private GeodesicPoint intersectionB = new GeodesicPoint();
  /**
   * Output array for computeRhumbIntersections in the mixed loop; entries from 0 up to the
   * returned count are read back.
   */
  private final ILcd2DEditablePoint[] intersectionPoints = new ILcd2DEditablePoint[]{
      new GeodesicPoint(),
      new GeodesicPoint(),
      new GeodesicPoint(),};

  @Override
  public boolean relate(ILcdShape op1, ILcdShape op2, int relate) {
    switch (relate) {
      case 17:
        return containsGeometry(op1, op2);
      case 33:
        // Code 33 is code 17 with the arguments swapped, so it asks whether op2 holds op1.
        return containsGeometry(op2, op1);
      case 1:
      case 65:
        // Passes a null buffer and returnFirstOnly true, so only the early-exit loops run and no
        // points are stored.
        return relateAndCollect(op1, op2, null, true);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) throws IllegalArgumentException {
    // Bounding-box rejection runs first, so shapes with disjoint bounds skip all segment loops.
    if (!RectangleRelation.boundsIntersect(op1, op2)) return false;

    //We have to differentiate between geo polylines and rhumb lines.
    if (ShapeUtil.isRhumb(op1)) {
      if (ShapeUtil.isRhumb(op2)) {
        return intersectPolylines(op1, op2, intersectionPointBuffer, returnFirstOnly);
      } else {
        // The arguments are reordered so the mixed loop always gets the non-rhumb shape first and
        // the rhumb shape second, whichever side each came from.
        return intersectPolylinesMulti(op2, op1, intersectionPointBuffer, returnFirstOnly);
      }
    } else {
      if (ShapeUtil.isRhumb(op2)) {
        return intersectPolylinesMulti(op1, op2, intersectionPointBuffer, returnFirstOnly);
      } else {
        return intersectGeodesicPolylines(op1, op2, intersectionPointBuffer, returnFirstOnly);
      }
    }
  }

  /**
   * Rhumb against rhumb. With returnFirstOnly it returns at the first crossing pair; otherwise it
   * visits every pair and stores the points. Polylines of 3 and 4 points give 2 × 3 = 6 segment
   * pairs. When collecting, the buffer must not be null, and the result says whether the buffer
   * holds any point, including points it held before the call.
   */
  private boolean intersectPolylines(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    Ellipse2D2 polyline1 = (Ellipse2D2) op1;
    Ellipse2D2 polyline2 = (Ellipse2D2) op2;
    final int polyline1pointCount = polyline1.getPointCount();
    final int polyline2pointCount = polyline2.getPointCount();
    if (returnFirstOnly) {
      for (int p1Index = 1; p1Index < polyline1pointCount; p1Index++) {
        for (int p2Index = 1; p2Index < polyline2pointCount; p2Index++) {
          if (RhumbLines.rhumbLinesCross(polyline1.getPoint(p1Index - 1), polyline1.getPoint(p1Index), polyline2.getPoint(p2Index - 1), polyline2.getPoint(p2Index))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int p1Index = 1; p1Index < polyline1pointCount; p1Index++) {
        for (int p2Index = 1; p2Index < polyline2pointCount; p2Index++) {
          int intersectionCount = RhumbLines.intersectionCount(polyline1.getPoint(p1Index - 1), polyline1.getPoint(p1Index), polyline2.getPoint(p2Index - 1), polyline2.getPoint(p2Index), intersectionA, intersectionB);
          // Any nonzero count stores the first point; a count of -1 also stores the second point
          // below.
          if (intersectionCount != 0) {
            ArcHelper.addUniquePoint(intersectionA, intersectionPointBuffer);
          }
          if (intersectionCount == -1) {
            ArcHelper.addUniquePoint(intersectionB, intersectionPointBuffer);
          }
        }
      }
      return intersectionPointBuffer.getPointCount() > 0;
    }
  }

  /**
   * Non-rhumb op1 against rhumb op2, using the rhumb segment helpers; it has the same loop shape
   * and buffer rules as intersectPolylines.
   */
  private boolean intersectPolylinesMulti(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    Ellipse2D2 polyline1 = (Ellipse2D2) op1;
    Ellipse2D2 polyline2 = (Ellipse2D2) op2;
    final int polyline1pointCount = polyline1.getPointCount();
    final int polyline2pointCount = polyline2.getPointCount();
    if (returnFirstOnly) {
      for (int p1Index = 1; p1Index < polyline1pointCount; p1Index++) {
        for (int p2Index = 1; p2Index < polyline2pointCount; p2Index++) {
          if (RhumbLines.intersectsRhumbSegments(polyline1.getPoint(p1Index - 1), polyline1.getPoint(p1Index), polyline2.getPoint(p2Index - 1), polyline2.getPoint(p2Index))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int p1Index = 1; p1Index < polyline1pointCount; p1Index++) {
        for (int p2Index = 1; p2Index < polyline2pointCount; p2Index++) {
          int intersectioncount = RhumbLines.computeRhumbIntersections(polyline1.getPoint(p1Index - 1), polyline1.getPoint(p1Index), polyline2.getPoint(p2Index - 1), polyline2.getPoint(p2Index), intersectionPoints);
          // A positive count stores that many points from the array; a count of -1 skips this loop
          // and stores the first two slots instead.
          for (int i = 0; i < intersectioncount; i++) {
            ArcHelper.addUniquePoint(intersectionPoints[i], intersectionPointBuffer);
          }
          if (intersectioncount == -1) {
            ArcHelper.addUniquePoint(intersectionPoints[0], intersectionPointBuffer);
            ArcHelper.addUniquePoint(intersectionPoints[1], intersectionPointBuffer);
          }
        }
      }
      return intersectionPointBuffer.getPointCount() > 0;
    }
  }

  /**
   * Geodesic against geodesic, using the GeodesyUtil segment tests, with the same early-exit and
   * collecting behaviour as the rhumb loops.
   */
  private boolean intersectGeodesicPolylines(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    Ellipse2D2 gPolyline1 = (Ellipse2D2) op1;
    Ellipse2D2 gPolyline2 = (Ellipse2D2) op2;
    final int gPolyline1pointCount = gPolyline1.getPointCount();
    final int gPolyline2pointCount = gPolyline2.getPointCount();
    int numIntersections;

    if (returnFirstOnly) {
      for (int gP1Index = 1; gP1Index < gPolyline1pointCount; gP1Index++) {
        for (int gP2Index = 1; gP2Index < gPolyline2pointCount; gP2Index++) {
          if (GeodesyUtil.geodesicSegmentsIntersect(gPolyline1.getPoint(gP1Index - 1), gPolyline1.getPoint(gP1Index), gPolyline2.getPoint(gP2Index - 1), gPolyline2.getPoint(gP2Index))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int gP1Index = 1; gP1Index < gPolyline1pointCount; gP1Index++) {
        for (int gP2Index = 1; gP2Index < gPolyline2pointCount; gP2Index++) {
          numIntersections = GeodesyUtil.computeGeodesicIntersections(gPolyline1.getPoint(gP1Index - 1), gPolyline1.getPoint(gP1Index), gPolyline2.getPoint(gP2Index - 1), gPolyline2.getPoint(gP2Index), intersectionA, intersectionB);
          if (numIntersections != 0) {
            ArcHelper.addUniquePoint(intersectionA, intersectionPointBuffer);
          }
          if (numIntersections == -1) {
            ArcHelper.addUniquePoint(intersectionB, intersectionPointBuffer);
          }
        }
      }
      return intersectionPointBuffer.getPointCount() > 0;
    }
  }

  /**
   * Containment only runs when both polylines are of the same kind; a rhumb polyline paired with a
   * non-rhumb one gives false.
   */
  private boolean containsGeometry(ILcdShape op1, ILcdShape op2) {
    if (!RectangleRelation.boundsIntersect(op1, op2)) return false;
    if (ShapeUtil.isRhumb(op1)) {
      if (ShapeUtil.isRhumb(op2)) {
        return polylineContains(op1, op2);
      } else {
        return false;
      }
    } else {
      if (ShapeUtil.isRhumb(op2)) {
        return false;
      } else {
        return geodesicPolylineContains(op1, op2);
      }
    }
  }

  /**
   * op1 contains op2 when each edge of op2 lies within one single edge of op1 according to
   * isWithinRhumbWedge, so an op2 edge that spans two op1 edges fails. op1 needs at least two
   * points and op2 at least one, or the result is false. A one-point op2 is instead tested for
   * lying on any op1 edge.
   */
  private boolean polylineContains(ILcdShape op1, ILcdShape op2) {
    Ellipse2D2 polyline1 = (Ellipse2D2) op1;
    Ellipse2D2 polyline2 = (Ellipse2D2) op2;
    final int polyline1pointCount = polyline1.getPointCount();
    final int polyline2pointCount = polyline2.getPointCount();
    boolean contains;

    if (polyline1pointCount <= 1 || polyline2pointCount < 1) {
      return false;
    }

    if (polyline2pointCount > 1) {
      for (int ptIndex2 = 1; ptIndex2 < polyline2pointCount; ptIndex2++) {
        contains = false;
        // Look for an edge of polyline 1 that contains this edge of polyline 2.
        for (int ptIndex1 = 1; !contains && ptIndex1 < polyline1pointCount; ptIndex1++) {
          contains = RhumbLines.isWithinRhumbWedge(polyline1.getPoint(ptIndex1 - 1), polyline1.getPoint(ptIndex1), polyline2.getPoint(ptIndex2 - 1), polyline2.getPoint(ptIndex2));
        }
        if (!contains) {
          return false;
        }
      }
      return true; // Every edge of polyline 2 is contained in an edge of polyline 1.
    } else {  //polyLine2PointCount == 1
      contains = false;
      // If any of the edges of 1 contain point 0 of polyline 2, return true.
      for (int ptIndex2 = 1; !contains && ptIndex2 < polyline1pointCount; ptIndex2++) {
        contains = RhumbLines.isOnRhumbLine(polyline1.getPoint(ptIndex2 - 1), polyline1.getPoint(ptIndex2), polyline2.getPoint(0));
      }
      return contains;
    }

  }

  /**
   * Same rules as polylineContains, using geodesic segment tests: each op2 edge must fit inside
   * one op1 edge, and a one-point op2 must lie on some op1 edge. For example, op1 with 3 points
   * and op2 with 2 points means one op2 edge is checked against up to two op1 edges.
   */
  private boolean geodesicPolylineContains(ILcdShape op1, ILcdShape op2) {
    Ellipse2D2 gPolyline1 = (Ellipse2D2) op1;
    Ellipse2D2 gPolyline2 = (Ellipse2D2) op2;
    final int polyline1pointCount = gPolyline1.getPointCount();
    final int polyline2pointCount = gPolyline2.getPointCount();
    boolean contains;

    if (polyline1pointCount <= 1 || polyline2pointCount < 1) {
      return false;
    }

    if (polyline2pointCount > 1) {
      for (int ptIndex2 = 1; ptIndex2 < polyline2pointCount; ptIndex2++) {
        contains = false;
        // Look for an edge of polyline 1 that contains this edge of polyline 2.
        for (int ptIndex1 = 1; !contains && ptIndex1 < polyline1pointCount; ptIndex1++) {
          contains = GeodesyUtil.geodesicSegmentContains(gPolyline1.getPoint(ptIndex1 - 1), gPolyline1.getPoint(ptIndex1), gPolyline2.getPoint(ptIndex2 - 1), gPolyline2.getPoint(ptIndex2));
        }
        if (!contains) {
          return false;
        }
      }
      return true; // Every edge of polyline 2 is contained in an edge of polyline 1.
    } else { //polyLine2PointCount == 1
      contains = false;
      // If any of the edges of 1 contain point 0 of polyline 2, return true.
      for (int ptIndex2 = 1; !contains && ptIndex2 < polyline1pointCount; ptIndex2++) {
        contains = GeodesyUtil.isOnGeodesicSegment(gPolyline1.getPoint(ptIndex2 - 1), gPolyline1.getPoint(ptIndex2), gPolyline2.getPoint(0));
      }
      return contains;
    }

  }

}
