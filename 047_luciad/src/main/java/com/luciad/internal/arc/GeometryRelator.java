package com.luciad.internal.arc;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Relates two rectangles given as bounds. relate delegates to GeodesyUtil, and relateAndCollect
 * intersects their edges pairwise.
 */
class GeometryRelator extends AbstractIntersector {

  @Override
  public boolean relate(ILcdShape aO1, ILcdShape aO2, int aRelation) {
    // Both operands must be Bounds, otherwise the casts throw. Unlike the other relators, relate
    // does no bounds pre-test.
    ILcdBounds lQ = (ILcdBounds)aO1;
    ILcdBounds lR = (ILcdBounds)aO2;
    ILcdPoint lLocQ = lQ.getLocation();

    double qX = lLocQ.getX();
    double qY = lLocQ.getY();
    double qW = lQ.getWidth();
    double qH = lQ.getHeight();

    ILcdPoint lLocR = lR.getLocation();

    double rX = lLocR.getX();
    double rY = lLocR.getY();
    double rW = lR.getWidth();
    double rH = lR.getHeight();

    switch (aRelation) {
      case 1:
        return GeodesyUtil.intersects(qX, qY, qW, qH, rX, rY, rW, rH);
      case 17:
        return GeodesyUtil.contains(qX, qY, qW, qH, rX, rY, rW, rH);
      case 33:
        // The same containment test with the operands swapped.
        return GeodesyUtil.contains(rX, rY, rW, rH, qX, qY, qW, qH);
      case 65:
        return GeodesyUtil.touches(qX, qY, qW, qH, rX, rY, rW, rH);
    }

    return false;
  }

  private static int KIND_VERTICAL = 0;
  private static int KIND_HORIZONTAL = 1;
  private static int SIDE_BOTTOM = 1;
  private static int SIDE_LEFT = 2;
  private static int SIDE_TOP = 3;
  private static int SIDE_RIGHT = 4;

  /**
   * edgeKinds and edgeSides are read at the same index; together they describe one edge by its
   * kind and side.
   */
  private static int[] edgeKinds = new int[]{KIND_VERTICAL, KIND_HORIZONTAL, KIND_VERTICAL, KIND_HORIZONTAL};
  private static int[] edgeSides = new int[]{SIDE_BOTTOM, SIDE_LEFT, SIDE_TOP, SIDE_RIGHT};

  @Override
  public boolean relateAndCollect(ILcdShape aO1, ILcdShape aO2, PointBuffer aPoints, boolean aCheckOne) {
    // Rectangles whose bounds do not interact have no edge intersections.
    if (!aO1.getBounds().interacts2D(aO2.getBounds())) return false;

    ILcdBounds lQBounds = (ILcdBounds)aO1;
    ILcdBounds lRBounds = (ILcdBounds)aO2;

    ILcdPoint lLocQ = lQBounds.getLocation();
    double qX = lLocQ.getX();
    double qY = lLocQ.getY();
    double qW = lQBounds.getWidth();
    double qH = lQBounds.getHeight();

    ILcdPoint lLocR = lRBounds.getLocation();
    double rX = lLocR.getX();
    double rY = lLocR.getY();
    double rW = lRBounds.getWidth();
    double rH = lRBounds.getHeight();

    // process each combination of edges
    boolean lFoundIntersection = false;
    // All 16 edge pairs are tested. With aCheckOne the first hit returns true; otherwise every
    // pair runs so all points are collected.
    for (int i = 0; i < 4; i++) {
      double qEdgeX = qX;
      double qEdgeY = qY;

      // Only SIDE_TOP and SIDE_RIGHT move the edge start, to the top latitude or right longitude.
      // Other sides start at the location.
      if (edgeSides[i] == SIDE_TOP) {
        qEdgeY = qY + qH;
      } else if (edgeSides[i] == SIDE_RIGHT) {
        qEdgeX = qX + qW;
      }

      for (int j = 0; j < 4; j++) {
        double rEdgeX = rX;
        double rEdgeY = rY;

        if (edgeSides[j] == SIDE_TOP) {
          rEdgeY = rY + rH;
        }

        if (edgeSides[j] == SIDE_RIGHT) {
          rEdgeX = rX + rW;
        }

        boolean lEdgesIntersect;
        // Pairs are dispatched on the kinds of both edges. Mixed pairs swap arguments so that
        // intersectsParallelEdge always gets the same kind in its first triple.
        if (edgeKinds[i] == KIND_VERTICAL && edgeKinds[j] == KIND_VERTICAL) {
          lEdgesIntersect = intersectsEdgeArc(qEdgeX, qW, qEdgeY, rEdgeX, rW, rEdgeY, aCheckOne, aPoints);
          if (lEdgesIntersect && aCheckOne)
            return true;
          lFoundIntersection = lFoundIntersection || lEdgesIntersect;
        } else if (edgeKinds[i] == KIND_HORIZONTAL && edgeKinds[j] == KIND_HORIZONTAL) {
          lEdgesIntersect = intersectsMeridian(qEdgeX, qEdgeY, qH, rEdgeX, rEdgeY, rH, aPoints, aCheckOne);
          if (lEdgesIntersect && aCheckOne) return true;
          lFoundIntersection = lFoundIntersection || lEdgesIntersect;
        } else if (edgeKinds[i] == KIND_VERTICAL && edgeKinds[j] == KIND_HORIZONTAL) {
          lEdgesIntersect = intersectsParallelEdge(qEdgeX, qEdgeY, qW, rEdgeX, rEdgeY, rH, aPoints, aCheckOne);
          if (lEdgesIntersect && aCheckOne) return true;
          lFoundIntersection = lFoundIntersection || lEdgesIntersect;
        } else if (edgeKinds[i] == KIND_HORIZONTAL && edgeKinds[j] == KIND_VERTICAL) {
          lEdgesIntersect = intersectsParallelEdge(rEdgeX, rEdgeY, rW, qEdgeX, qEdgeY, qH, aPoints, aCheckOne);
          if (lEdgesIntersect && aCheckOne) return true;
          lFoundIntersection = lFoundIntersection || lEdgesIntersect;
        }
      }
    }

    return lFoundIntersection;
  }

  /**
   * Finds intersections between two meridian segments.
   *
   * @param aQLon    the first segment longitude, in degrees
   * @param aQLat    the first segment start latitude, in degrees
   * @param aQHeight the first segment height, in degrees
   * @param aRLon    the second segment longitude
   * @param aRLat    the second segment start latitude
   * @param aRHeight the second segment height
   * @param aPoints  the point buffer to insert into
   * @param   aCheckOne  whether only the existence of an intersection has to be checked
   * @return  true whether there is an intersection found, false otherwise
   */
  private boolean intersectsMeridian(
      double aQLon, double aQLat, double aQHeight,
      double aRLon, double aRLat, double aRHeight,
      PointBuffer aPoints, boolean aCheckOne) {
    double EPS = 1.0e-12;

    // longitude distance
    double lLongitudeDistance = Math.abs(aRLon - aQLon);

    // Meridian segments can only overlap when their longitudes differ by 0 or 360 within EPS.
    // Example: 10 and 370 give a distance of 360.
    boolean lParallel =
        /*
        lonDist == 0 or
        lonDist - 360 == 0
         */
        (lLongitudeDistance <= EPS) || (Math.abs(lLongitudeDistance - 360) <= EPS);
    if (lParallel) {
      return UndoException.intersectIntervals(aQLat, aQLat + aQHeight, aRLat, aRLat + aRHeight, aQLon, EPS, aCheckOne, aPoints);
    }
    // not on the same meridian
    else {
      return false;
    }
  }

  /**
   * Finds the overlap between two edges that lie along parallels. The first three arguments
   * are the longitude, longitude width and latitude of the first edge, the next three those
   * of the second edge.
   *
   * @param     aCheckOne  whether only the existence of an intersection has to be checked
   * @param     aPoints  the point buffer to insert into
   * @return  true whether there is an intersection found and aCheckOne is set, false otherwise
   */
  static boolean intersectsEdgeArc(
      double aQLat, double aQLon, double aQWidth,
      double aRLat, double aRLon, double aRWidth,
      boolean aCheckOne,
      PointBuffer aPoints) {

    double EPS = 1.0e-12;

    // edges along different parallels
    if (!(Math.abs(aRWidth - aQWidth) <= EPS)) return false;

    // A second argument of magnitude 360 or more covers the whole circle. With aCheckOne this
    // returns true at once. Otherwise it adds the other edge's end points and returns false.
    if (Math.abs(aQLon) >= 360) {
      // the first edge spans the whole parallel
      if (aCheckOne) return true;
      ShapeGeodesyUtil.addUniquePoint(aRLat, aRWidth, aPoints);
      if (Math.abs(aRLon) > EPS)
        ShapeGeodesyUtil.addUniquePoint(aRLat + aRLon, aRWidth, aPoints);
      return false;
    } else if (Math.abs(aRLon) >= 360) {
      // the second edge spans the whole parallel
      if (aCheckOne) return true;
      ShapeGeodesyUtil.addUniquePoint(aQLat, aQWidth, aPoints);
      if (Math.abs(aQLon) > EPS)
        ShapeGeodesyUtil.addUniquePoint(aQLat + aQLon, aQWidth, aPoints);
      return false;
    }

    double lQStart = aQLat;
    double lQWidth = aQLon;

    // normalize the width
    if (lQWidth < 0) {
      lQStart += lQWidth;
      lQWidth = -lQWidth;
    }

    double lRStart = aRLat;
    double lRWidth = aRLon;

    // normalize the width
    if (lRWidth < 0) {
      lRStart += lRWidth;
      lRWidth = -lRWidth;
    }

    // check the overlap, also with either edge shifted by 360 degrees
    if (intersectsInterval(lQStart, lQWidth, lRStart, lRWidth, aQWidth, aPoints, aCheckOne) && aCheckOne) return true;

    if (lQStart + lQWidth >= 360 && intersectsInterval(lQStart - 360, lQWidth, lRStart, lRWidth, aQWidth, aPoints, aCheckOne) && aCheckOne) return true;
    if (lQStart < 0 && intersectsInterval(lQStart + 360, lQWidth, lRStart, lRWidth, aQWidth, aPoints, aCheckOne) && aCheckOne) return true;
    if (lRStart + lRWidth >= 360 && intersectsInterval(lQStart, lQWidth, lRStart - 360, lRWidth, aQWidth, aPoints, aCheckOne) && aCheckOne) return true;
    if (lRStart < 0 && intersectsInterval(lQStart, lQWidth, lRStart + 360, lRWidth, aQWidth, aPoints, aCheckOne) && aCheckOne) return true;
    return false;
  }

  /**
   * Closed-interval test, so touching ends count. Bounds are rebuilt with min and max, so negative
   * widths also work.
   */
  private static boolean intersectsInterval(double aQStart, double aQWidth, double aRStart, double aRWidth, double aRLon, PointBuffer aPoints, boolean aCheckOne) {
    double EPS = 1.0e-12;

    double lStart1 = Math.min(aQStart, aQStart + aQWidth);
    double lEnd1 = Math.max(aQStart, aQStart + aQWidth);
    double lStart2 = Math.min(aRStart, aRStart + aRWidth);
    double lEnd2 = Math.max(aRStart, aRStart + aRWidth);

    // Example: [0, 10] and [10, 20] overlap, at 10 only.
    boolean lIntersectFlag = (lStart2 >= lStart1 && lStart2 <= lEnd1) ||         // start within one
        (lEnd2 >= lStart1 && lEnd2 <= lEnd1) ||       // end within one
        (lStart1 >= lStart2 && lStart1 <= lEnd2) ||         // other start within first
        (lEnd1 >= lStart2 && lEnd1 <= lEnd2);         // other end within first

    if (!aCheckOne && lIntersectFlag) {
      double lInsideStart = Math.max(lStart1, lStart2);
      double lInsideEnd = Math.min(lEnd1, lEnd2);
      ShapeGeodesyUtil.addUniquePoint(lInsideStart, aRLon, aPoints);
      // When the overlap is no longer than EPS, only its start is added. For the example above,
      // that is just 10.
      if (lInsideEnd - lInsideStart > EPS) {
        ShapeGeodesyUtil.addUniquePoint(lInsideEnd, aRLon, aPoints);
      }
    }
    return lIntersectFlag;
  }

  /**
   * Finds the intersection between an edge along a parallel and an edge along a meridian.
   *
   * @param aQStart                  the start longitude of the parallel edge
   * @param aQLon                   the latitude of the parallel edge
   * @param   aQWidth                the longitude width of the parallel edge
   * @param   aRLon                  the longitude of the meridian edge
   * @param   aRLat                  the start latitude of the meridian edge
   * @param   aRHeight               the height of the meridian edge
   * @param   aPoints              the point buffer to insert into
   * @param   aProcessAllSegments  whether only the existence of an intersection has to be checked
   * @return  true whether there is an intersection found, false otherwise
   */
  private static boolean intersectsParallelEdge(
      double aQStart, double aQLon, double aQWidth,
      double aRLon, double aRLat, double aRHeight,
      PointBuffer aPoints, boolean aProcessAllSegments) {

    double lMin = Math.min(aRLat, aRLat + aRHeight);
    double lMax = Math.max(aRLat, aRLat + aRHeight);

    // A parallel edge whose latitude lies outside the meridian edge's latitude span cannot cross
    // it.
    if (aQLon < lMin || aQLon > lMax) return false;

    // The meridian longitude is tried as is and shifted by +360 and -360, to catch a parallel edge
    // across the wrap. Example: a meridian at -170 meets an edge spanning 180 to 200 at 190.
    double[] lOffsets = new double[]{0, 360, -360};
    double lEndPos = aQStart;
    double lStartPos = aQStart + aQWidth;
    for (int k = 0; k < lOffsets.length; k++) {
      double curTestPos = aRLon + lOffsets[k];
      double lMinLat = Math.min(lEndPos, lStartPos);
      double lMaxLat = Math.max(lEndPos, lStartPos);

      if (!(curTestPos >= lMinLat && curTestPos <= lMaxLat)) continue;
      // A point is added only when aProcessAllSegments is false. The loop returns at the first
      // matching offset.
      if (!aProcessAllSegments)
        ShapeGeodesyUtil.addUniquePoint(curTestPos, aQLon, aPoints);
      return true;
    }

    return false;
  }

  /**
   * The shared pre-test every relator runs before any cast or edge work.
   */
  static boolean boundsInteract(ILcdShape aO1, ILcdShape aO2) {
    return aO1.getBounds().interacts2D(aO2.getBounds());
  }
}
