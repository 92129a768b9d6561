package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * The topology for a polygon and a polyline.
 */
class PolygonPolylineTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch outputs for the segment intersection calls. Every call overwrites them, so one
   * instance must not run two computations at the same time.
   */
  private final ILcd2DEditablePoint tempPoint1 = new TLcdLonLatPoint();
  private final ILcd2DEditablePoint tempPoint2 = new TLcdLonLatPoint();

  /**
   * Output buffer for intersectionGeodesicRhumblineSFCT. Afterwards the code reads the first
   * is_count entries, or the first two when the count is -1.
   */
  private final ILcd2DEditablePoint[] tempPoints = {
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint()};


  @Override
  public boolean checkTopology(ILcdShape s1, ILcdShape s2, int relation) {

    // A polygon is never reported as contained by a polyline. Unknown relation codes also give
    // false.
    switch (relation) {
      case 1: // overlap
        return overlapsShapes(s1, s2);
      case 17: // contain
        return containsShapes(s1, s2);
      case 33: // contained by
        return false;
      case 65: // intersection
        // Passing a null list is fine here because single mode never writes to it.
        return lineIntersectionSFCT(s1, s2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape s1,
                                      ILcdShape s2,
                                      ILinPointList resultPoints,
                                      boolean single) {

    // Disjoint bounds rule out any crossing, which skips the pairwise segment loop.
    if (!BoundsTopology.boundsOverlap(s1, s2)) {
      return false;
    }

    // In the mixed case the same routine runs whichever of the two shapes uses rhumblines. s1
    // stays the polygon and s2 the polyline.
    if (GeoBufferConverter.isRhumbLine(s1)) {
      if (GeoBufferConverter.isRhumbLine(s2)) {
        return intersectRhumblePolygonRhumblePolyline(s1, s2, resultPoints, single);
      } else {
        return intersectGeodesicPolygonRhumblePolyline(s1, s2, resultPoints, single);
      }
    } else {
      if (GeoBufferConverter.isRhumbLine(s2)) {
        return intersectGeodesicPolygonRhumblePolyline(s1, s2, resultPoints, single);
      } else {
        return intersectGeodesicPolygonGeodesicPolyline(s1, s2, resultPoints, single);
      }
    }
  }

  /**
   * Test for intersection between a rhumbline polygon and a rhumbline polyline.
   *
   * @param s1          a rhumbline polygon.
   * @param s2          a rhumbline polyline.
   * @param resultPoints the list of points where to add the points of intersection. Only used if single is false.
   * @param single       If true, once an intersection has been found, the calculations stop and this method returns.
   *                      the intersection points may not be completed after this method returns.
   * @return  true  if an intersection exists, false otherwise
   */
  private boolean intersectRhumblePolygonRhumblePolyline(ILcdShape s1, ILcdShape s2,
                                                         ILinPointList resultPoints,
                                                         boolean single) {

    // Assumes s1 is a polygon and s2 a polyline. Any other type fails the cast.
    ILcdPolygon polygon = (ILcdPolygon) s1;
    ILcdPolyline polyline2 = (ILcdPolyline) s2;

    // The polygon has n1 edges, and (i + 1) % n1 closes the ring. With 4 points the edges are 0-1,
    // 1-2, 2-3 and 3-0.
    int n1 = polygon.getPointCount();
    // The polyline has one segment fewer than its points. With one point n2 is 0, no pair is
    // tested and single mode returns false.
    int n2 = polyline2.getPointCount() - 1;

    if (single) {
      for (int i = 0; i < n1; i++) {
        for (int ii = 0; ii < n2; ii++) {
          if (TLcdSphereRhumblineUtil.intersects2DLS(polygon.getPoint(i),
                                                     polygon.getPoint((i + 1) % n1),
                                                     polyline2.getPoint(ii),
                                                     polyline2.getPoint(ii + 1))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < n1; i++) {
        for (int ii = 0; ii < n2; ii++) {
          int is_count =
              TLcdSphereRhumblineUtil.intersection2DLineSegments(polygon.getPoint(i),
                                                                 polygon.getPoint((i + 1) % n1),
                                                                 polyline2.getPoint(ii),
                                                                 polyline2.getPoint(ii + 1),
                                                                 tempPoint1,
                                                                 tempPoint2);

          // A count of -1 delivers two points in tempPoint1 and tempPoint2. Any other nonzero
          // count delivers only tempPoint1.
          if (is_count != 0) {
            GeoBufferConverter.addPointIfNew(tempPoint1, resultPoints);
          }
          if (is_count == -1) {
            GeoBufferConverter.addPointIfNew(tempPoint2, resultPoints);
          }

        }
      }
      // Needs a non-null resultPoints when single is false. Points already in the list before this
      // call also make the result true.
      return resultPoints.getPointCount() > 0;
    }

  }

  /**
   * Test for intersection between a polygon and a polyline of which exactly one uses rhumblines.
   *
   * @param s1          a polygon.
   * @param s2          a polyline.
   * @param resultPoints the list of points where to add the points of intersection. Only used if single is false.
   * @param single       If true, once an intersection has been found, the calculations stop and this method returns.
   *                      the intersection points may not be completed after this method returns.
   * @return  true  if an intersection exists, false otherwise
   */
  private boolean intersectGeodesicPolygonRhumblePolyline(ILcdShape s1, ILcdShape s2,
                                                          ILinPointList resultPoints,
                                                          boolean single) {

    // The utility takes the geodesic segment first, so the arguments are swapped when the
    // polygon is the shape with rhumblines.
    boolean rhumbPolygon = GeoBufferConverter.isRhumbLine(s1);
    ILcdPolygon polygon = (ILcdPolygon) s1;
    ILcdPolyline polyline2 = (ILcdPolyline) s2;

    int n1 = polygon.getPointCount();
    int n2 = polyline2.getPointCount() - 1;

    if (single) {
      for (int i = 0; i < n1; i++) {
        for (int ii = 0; ii < n2; ii++) {
          if (rhumbPolygon
              ? TLcdSphereRhumblineUtil.intersectsGeodesicRhumbline(polyline2.getPoint(ii),
                                                                    polyline2.getPoint(ii + 1),
                                                                    polygon.getPoint(i),
                                                                    polygon.getPoint((i + 1) % n1))
              : TLcdSphereRhumblineUtil.intersectsGeodesicRhumbline(polygon.getPoint(i),
                                                                    polygon.getPoint((i + 1) % n1),
                                                                    polyline2.getPoint(ii),
                                                                    polyline2.getPoint(ii + 1))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < n1; i++) {
        for (int ii = 0; ii < n2; ii++) {
          int is_count = rhumbPolygon
              ? TLcdSphereRhumblineUtil.intersectionGeodesicRhumblineSFCT(polyline2.getPoint(ii),
                                                                          polyline2.getPoint(ii + 1),
                                                                          polygon.getPoint(i),
                                                                          polygon.getPoint((i + 1) % n1),
                                                                          tempPoints)
              : TLcdSphereRhumblineUtil.intersectionGeodesicRhumblineSFCT(polygon.getPoint(i),
                                                                          polygon.getPoint((i + 1) % n1),
                                                                          polyline2.getPoint(ii),
                                                                          polyline2.getPoint(ii + 1),
                                                                          tempPoints);
          // A positive count fills that many leading entries of tempPoints. A count of -1 fills
          // the first two, handled just below.
          for (int j = 0; j < is_count; j++) {
            GeoBufferConverter.addPointIfNew(tempPoints[j], resultPoints);
          }

          if (is_count == -1) {
            GeoBufferConverter.addPointIfNew(tempPoints[0], resultPoints);
            GeoBufferConverter.addPointIfNew(tempPoints[1], resultPoints);
          }
        }
      }
      // Counts every point in the list, including points added before this call.
      return resultPoints.getPointCount() > 0;
    }

  }


  /**
   * Test for intersection between a geodesic polygon and a geodesic polyline.
   *
   * @param s1          a geodesic polygon.
   * @param s2          a geodesic polyline.
   * @param resultPoints the list of points where to add the points of intersection. Only used if single is false.
   * @param single       If true, once an intersection has been found, the calculations stop and this method returns.
   *                      the intersection points may not be completed after this method returns.
   * @return  true  if an intersection exists, false otherwise
   */
  private boolean
  intersectGeodesicPolygonGeodesicPolyline(ILcdShape s1, ILcdShape s2,
                                           ILinPointList resultPoints,
                                           boolean single) {
    ILcdPolygon polygon = (ILcdPolygon) s1;
    ILcdPolyline polyline2 = (ILcdPolyline) s2;

    int n1 = polygon.getPointCount();
    int n2 = polyline2.getPointCount() - 1;

    if (single) {
      for (int i = 0; i < n1; i++) {
        for (int ii = 0; ii < n2; ii++) {
          if (TLcdSphereUtil.intersects2DLS(polygon.getPoint(i),
                                            polygon.getPoint((i + 1) % n1),
                                            polyline2.getPoint(ii),
                                            polyline2.getPoint(ii + 1))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < n1; i++) {
        for (int ii = 0; ii < n2; ii++) {
          int is_count =
              TLcdSphereUtil.intersection2DLineSegments(polygon.getPoint(i),
                                                        polygon.getPoint((i + 1) % n1),
                                                        polyline2.getPoint(ii),
                                                        polyline2.getPoint(ii + 1),
                                                        tempPoint1,
                                                        tempPoint2);

          if (is_count != 0) {
            GeoBufferConverter.addPointIfNew(tempPoint1, resultPoints);
          }
          if (is_count == -1) {
            GeoBufferConverter.addPointIfNew(tempPoint2, resultPoints);
          }
        }
      }
      return resultPoints.getPointCount() > 0;
    }
  }


  /**
   * Overlap means an edge crossing, or else the polyline's first vertex lies inside the polygon.
   * Without a crossing that one vertex decides.
   */
  private boolean overlapsShapes(ILcdShape s1, ILcdShape s2) {
    if (!BoundsTopology.boundsOverlap(s1, s2)) {
      return false;
    }
    if (GeoBufferConverter.isRhumbLine(s1)) {
      if (GeoBufferConverter.isRhumbLine(s2)) {
        if (intersectRhumblePolygonRhumblePolyline(s1, s2, null, true)) return true;
      } else {
        if (intersectGeodesicPolygonRhumblePolyline(s1, s2, null, true)) return true;
      }
    } else {
      if (GeoBufferConverter.isRhumbLine(s2)) {
        if (intersectGeodesicPolygonRhumblePolyline(s1, s2, null, true)) return true;
      } else {
        if (intersectGeodesicPolygonGeodesicPolyline(s1, s2, null, true)) return true;
      }
    }
    // no intersection... test if contained


    ILcdPolyline pg2 = (ILcdPolyline) s2;
    // An empty polyline never overlaps.
    return pg2.getPointCount() > 0 && s1.contains2D(pg2.getPoint(0));
  }

  /**
   * Containment fails as soon as any polyline segment crosses a polygon edge. Otherwise the first
   * vertex decides.
   */
  private boolean containsShapes(ILcdShape s1, ILcdShape s2) {
    if (!BoundsTopology.boundsOverlap(s1, s2)) {
      return false;
    }
    if (GeoBufferConverter.isRhumbLine(s1)) {
      if (GeoBufferConverter.isRhumbLine(s2)) {
        if (intersectRhumblePolygonRhumblePolyline(s1, s2, null, true)) return false;
      } else {
        if (intersectGeodesicPolygonRhumblePolyline(s1, s2, null, true)) return false;
      }
    } else {
      if (GeoBufferConverter.isRhumbLine(s2)) {
        if (intersectGeodesicPolygonRhumblePolyline(s1, s2, null, true)) return false;
      } else {
        if (intersectGeodesicPolygonGeodesicPolyline(s1, s2, null, true)) return false;
      }
    }
    //no intersection... test if contained inside

    ILcdPolyline pg2 = (ILcdPolyline) s2;
    // An empty polyline is never contained.
    return pg2.getPointCount() > 0 && s1.contains2D(pg2.getPoint(0));
  }

}
