/*
 * Decides whether a geodesic segment meets a buffer around a polyline axis on an ellipsoid, and
 * collects its crossings with the buffer contour. intersects classifies the endpoints: exactly one
 * inside is a hit. Both inside leads to a search along the segment for a distance-minus-width of
 * zero or above. Neither inside leads to a per-axis-segment search for a value of zero or below.
 * These searches run extremum finders over helper objects held by the instance, which, like its
 * temp points, are overwritten on every call. collectIntersections instead intersects the segment
 * edge by edge with the contour polygons.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

class SegmentIntersector {
  private BufferSegmentFunction bufferSegmentFunction = new BufferSegmentFunction();
  private PolylineBufferFunction polylineBufferFunction = new PolylineBufferFunction();
  private TLcdLonLatPoint tempPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoint2 = new TLcdLonLatPoint();

  /**
   * This helper gives the distance-minus-width from the point at s along the tested segment to one
   * axis segment's buffer. setEllipsoid, setPoints, computeLine, setSegment and computeSegment
   * must run before eval.
   */
  private static final class BufferSegmentFunction implements EllipsoidalShapeUtil.RealFunction {
    private ILcdPoint startPoint;
    private ILcdPoint endPoint;
    private ILcdEllipsoid fEllipsoid;
    private double relativeError;
    private double absoluteError;
    private SegmentBufferDistance segmentBuffer = new SegmentBufferDistance();
    private double length;
    private double forwardAzimuth;

    /**
     * normalizedTolerance is the error allowance as a fraction of the axis segment, used by the
     * inner search, while tolerance keeps it in metres.
     */
    double normalizedTolerance;
    double tolerance;

    void setEllipsoid(ILcdEllipsoid aEllipsoid) {
      fEllipsoid = aEllipsoid;
      segmentBuffer.fEllipsoid = aEllipsoid;
    }

    void setPoints(ILcdPoint aP1, ILcdPoint aP2) {
      startPoint = aP1;
      endPoint = aP2;
    }

    void setSegment(ILcdPoint aP3, ILcdPoint aP4, double aWidth, boolean aFirstSegment, boolean aLastSegment) {
      segmentBuffer.startPoint = aP3;
      segmentBuffer.endPoint = aP4;
      segmentBuffer.fWidth = aWidth;
      segmentBuffer.firstSegment = aFirstSegment;
      segmentBuffer.lastSegment = aLastSegment;
    }

    /**
     * Caches the tested segment's length and azimuth for eval, and must be rerun after setPoints.
     */
    void computeLine() {
      length = fEllipsoid.geodesicDistance(startPoint, endPoint);
      forwardAzimuth = fEllipsoid.forwardAzimuth2D(startPoint, endPoint) * TLcdConstant.RAD2DEG;
    }

    boolean firstSegment = false;
    boolean lastSegment = false;

    void computeSegment() {
      segmentBuffer.computeMetrics();

      normalizedTolerance = Math.max(segmentBuffer.length * relativeError,
                                     absoluteError);

      tolerance = normalizedTolerance;

      // A zero-length axis segment keeps the tolerance in metres rather than dividing by zero.
      if(segmentBuffer.length > 0.0)
        normalizedTolerance /= segmentBuffer.length;
    }

    @Override
    public double eval(double s) {
      // Two searches are nested here: the test point is placed at s along the tested segment, then
      // the axis segment parameter is searched for the extremum of that point's buffer distance.
      fEllipsoid.geodesicPointSFCT(startPoint, s * length, forwardAzimuth, segmentBuffer.testPoint);
      double value = EllipsoidalShapeUtil.findExtremum(segmentBuffer,
                                                       0.0, 1.0, normalizedTolerance, false);

      return value;
    }
  }

  //
  // Helper class
  // (distance from a test point to the buffer around a single axis segment)
  //
  private static final class SegmentBufferDistance implements EllipsoidalShapeUtil.RealFunction {
    ILcdEllipsoid fEllipsoid;
    ILcdPoint startPoint, endPoint; // buffer axis segment
    double length, forwardAzimuth;
    double backAzimuth;
    double fWidth; // for segment buffer metrics (distance to a buffer segment,
    // equals the radius of the buffer discretization)
    TLcdLonLatPoint testPoint = new TLcdLonLatPoint(); // the point to compute distance from
    TLcdLonLatPoint closestPoint = new TLcdLonLatPoint(); // utility vector for closest point
    boolean firstSegment = false;
    boolean lastSegment = false;

    void computeMetrics() {
      length = fEllipsoid.geodesicDistance(startPoint, endPoint);
      forwardAzimuth = fEllipsoid.forwardAzimuth2D(startPoint, endPoint) * TLcdConstant.RAD2DEG;
      // The back azimuth, taken from the end toward the start, is used to test points beyond the
      // last segment's end.
      backAzimuth = fEllipsoid.forwardAzimuth2D(endPoint, startPoint) * TLcdConstant.RAD2DEG;
    }

    /**
     * Returns the geodesic distance from testPoint to the point at t along the axis segment, less
     * fWidth, so a negative value means the point is within that segment's buffer. computeMetrics
     * must run after the ends change.
     */
    @Override
    public double eval(double t) {
      fEllipsoid.geodesicPointSFCT(startPoint, t * length, forwardAzimuth, closestPoint);
      double dist = fEllipsoid.geodesicDistance(testPoint, closestPoint) - fWidth;

      // On the first and last axis segments, a point within the width but lying behind a segment
      // end is not counted as inside, because adding fWidth back restores the plain non-negative
      // distance. For example, with fWidth 100 m and a point 60 m away, -40 becomes 60.
      if (dist <= 0.0 && (firstSegment || lastSegment)) {
        if (firstSegment) {
          double azim3p = fEllipsoid.forwardAzimuth2D(startPoint, testPoint) * TLcdConstant.RAD2DEG;
          double angle = forwardAzimuth - azim3p;
          if (angle < 0.0) angle += 360.0;
          // For example, a forward azimuth of 10 and a bearing of 200 give -190, which wraps to
          // 170; that lies between 90 and 270, so the point is behind the start.
          if (angle > 90.0 && angle < 270.0) {
            dist = dist + fWidth;
          }
        }

        if (lastSegment) {
          double azim4p = fEllipsoid.forwardAzimuth2D(endPoint, testPoint) * TLcdConstant.RAD2DEG;
          double angle = backAzimuth - azim4p;
          if (angle < 0.0) angle += 360.0;
          if (angle > 90.0 && angle < 270.0) {
            dist = dist + fWidth;
          }
        }
      }

      return dist;
    }
  }

  //
  // Helper class
  // (used to solve for the intersection of a polyline buffer with a segment)
  //
  private static final class PolylineBufferFunction implements EllipsoidalShapeUtil.RealFunction {
    private ILcdEllipsoid fEllipsoid;
    private ILcdPoint startPoint, endPoint; // original segment information
    private double length, forwardAzimuth;
    private double relativeError, absoluteError;
    private SegmentBufferDistance segmentBuffer = new SegmentBufferDistance();
    private double bufferWidth; // for segment buffer metrics (distance to a buffer segment)
    // the shape to compute distance from
    private ILcdPolyline bufferAxis;

    void setEllipsoid(ILcdEllipsoid aEllipsoid) {
      fEllipsoid = aEllipsoid;
      segmentBuffer.fEllipsoid = aEllipsoid;
    }

    void setPoints(ILcdPoint aP1, ILcdPoint aP2) {
      startPoint = aP1;
      endPoint = aP2;
    }

    void setBuffer(ILcdShape aBuffer) {
      bufferWidth = EllipsoidalShapeUtil.getBufferWidth(aBuffer);
      bufferAxis = EllipsoidalShapeUtil.getBufferAxis(aBuffer, fEllipsoid);
    }

    void init() {
      length = fEllipsoid.geodesicDistance(startPoint, endPoint);
      forwardAzimuth = fEllipsoid.forwardAzimuth2D(startPoint, endPoint) * TLcdConstant.RAD2DEG;
    }

    /**
     * Gives the smallest geodesic distance from the point at s along the tested segment to any
     * axis segment, less the buffer width, so a negative value lies inside the buffer. With fewer
     * than two axis points, no segment is checked and the value stays near Double.MAX_VALUE.
     */
    @Override
    public double eval(double s) {
      // move the test point
      fEllipsoid.geodesicPointSFCT(startPoint, s * length, forwardAzimuth, segmentBuffer.testPoint);

      // compute the distance at the original buffer
      double min_dist = Double.MAX_VALUE;
      segmentBuffer.fWidth = bufferWidth;
      for (int i = 0; i < bufferAxis.getPointCount() - 1; i++) {
        double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(bufferAxis.getPoint(i),
                                                               bufferAxis.getPoint(i + 1),
                                                               segmentBuffer.testPoint,
                                                               fEllipsoid,
                                                               relativeError,
                                                               absoluteError,
                                                               segmentBuffer.closestPoint);
        min_dist = Math.min(min_dist, dist);
      }

      min_dist = min_dist - bufferWidth;

      return min_dist;
    }
  }

  final boolean intersects(ILcdPoint aP1, ILcdPoint aP2,
                           ILcdShape aBuffer, ILcdEllipsoid aEllipsoid,
                           double aRelativeError, double aAbsoluteError) {
    boolean cp1 = EllipsoidalShapeUtil.isPointInBuffer(aP1, aBuffer, aEllipsoid, aRelativeError, aAbsoluteError, tempPoint1);
    boolean cp2 = EllipsoidalShapeUtil.isPointInBuffer(aP2, aBuffer, aEllipsoid, aRelativeError, aAbsoluteError, tempPoint1);
    // One endpoint inside and one outside means the segment crosses the buffer edge.
    if ((cp1 && !cp2) || (!cp1 && cp2)) {
      return true;
    }
    if (cp1 && cp2) {
      // Both endpoints are inside, so the code looks for a point between them whose distance to
      // the axis reaches the buffer width.
      return intersectsBufferAxis(aP1, aP2,
                                  aBuffer, aEllipsoid,
                                  aRelativeError, aAbsoluteError);
    } else {
      // Both endpoints are outside, but the segment may still pass through the buffer, which is
      // checked axis segment by axis segment.
      return intersectsBufferSegments(aP1, aP2,
                                      aBuffer, aEllipsoid,
                                      aRelativeError, aAbsoluteError);
    }
  }

  final boolean collectIntersections(ILcdPoint aP1, ILcdPoint aP2, boolean aRhumbLine,
                                     ILcdShape aBuffer, ILcdEllipsoid aEllipsoid,
                                     double aRelativeError, double aAbsoluteError,
                                     ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Every edge of every contour polygon is tested, including the closing edge from the last
    // point back to the first, and aRhumbLine selects the rhumb-line routines for the tested
    // segment.
    ILcdComplexPolygon contour = EllipsoidalShapeUtil.getBufferContour(aBuffer, aEllipsoid);

    for (int index = 0; index < contour.getPolygonCount(); index++) {
      ILcdPolygon polygon = contour.getPolygon(index);
      final int point_count_1;
      point_count_1 = polygon.getPointCount();

      for (int i = 0; i < point_count_1; i++) {

          // In test-only mode, the first edge hit returns at once and nothing is added to the
          // list.
          if (aIntersectionTestOnly) {
            boolean intersection;

            // Intersection test only
            intersection = aRhumbLine ?
                    TLcdEllipsoidRhumblineUtil.intersectsGeodesicRhumbline(aEllipsoid,
                            polygon.getPoint(i),
                            polygon.getPoint((i + 1) % point_count_1),
                            aP1, aP2) :
                    TLcdEllipsoidUtil.intersects2DLS(aEllipsoid,
                            polygon.getPoint(i),
                            polygon.getPoint((i + 1) % point_count_1),
                            aP1, aP2);

            if (intersection)
              return true;
          } else {

            // Collect all intersections
            int is_count;

            // Compute intersection
            is_count = aRhumbLine ?
                       TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT(polygon.getPoint(i),
                                                                                    polygon.getPoint((i + 1) % point_count_1),
                                                                                    aP1, aP2,
                                                                                    aEllipsoid,
                                                                                    new ILcd2DEditablePoint[]{tempPoint1, tempPoint2}) :
                       TLcdEllipsoidUtil.intersection2DLineSegments(polygon.getPoint(i),
                                                                    polygon.getPoint((i + 1) % point_count_1),
                                                                    aP1, aP2,
                                                                    aEllipsoid,
                                                                    aAbsoluteError,
                                                                    tempPoint1, tempPoint2);

            // report intersection points
            if (is_count != 0) {
              // A nonzero count places an intersection in tempPoint1. A count of -1 marks overlap,
              // with a second point in tempPoint2, so both points are reported.
              EllipsoidalShapeUtil.addPoint(tempPoint1, aPointListSFCT);
            }

            // handle overlap
            if (is_count == -1) {
              EllipsoidalShapeUtil.addPoint(tempPoint2, aPointListSFCT);
            }
          }
      }
    }

    // The result reflects the whole list, so points it held before the call also make this true,
    // and a null list gives false.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  /**
   * Stops at the first axis segment whose buffer the tested segment reaches, that is, whose outer
   * search result is zero or below.
   */
  private boolean intersectsBufferSegments(ILcdPoint aP1, ILcdPoint aP2,
                                           ILcdShape aBuffer, ILcdEllipsoid aEllipsoid,
                                           double aRelativeError, double aAbsoluteError) {

    // initialize buffer function
    bufferSegmentFunction.setPoints(aP1, aP2);
    bufferSegmentFunction.setEllipsoid(aEllipsoid);
    bufferSegmentFunction.relativeError = aRelativeError;
    bufferSegmentFunction.absoluteError = aAbsoluteError;
    bufferSegmentFunction.computeLine();


    double bufferWidth = EllipsoidalShapeUtil.getBufferWidth(aBuffer);
    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis(aBuffer, aEllipsoid);

    boolean intersects = false;
    for (int j = 0;
         !intersects && j < bufferAxis.getPointCount() - 1;
         j++) {

      // initialize segment function
      boolean first_segment = j == 0;
      // Only the first and last axis segments get the end handling in SegmentBufferDistance.
      boolean last_segment = j == bufferAxis.getPointCount() - 2;

      bufferSegmentFunction.setSegment(bufferAxis.getPoint(j), bufferAxis.getPoint(j + 1),
                                       bufferWidth, first_segment, last_segment);

      bufferSegmentFunction.computeSegment();
      // The tolerance is divided by the tested segment's length from computeLine to express it in
      // the 0..1 parameter; for example, 2 m on a 1000 m segment gives 0.002.
      double tolerance = Math.max(bufferSegmentFunction.length * aRelativeError,
                                  aAbsoluteError);
      double result = EllipsoidalShapeUtil.findExtremum(bufferSegmentFunction,
                                                        0.0, 1.0, tolerance / bufferSegmentFunction.length, false);
      intersects = result <= 0.0;
    } // end of for (int j = 0 ...)
    return intersects;
  }

  /**
   * Here the searched value is the distance to the nearest axis segment less the width, and a
   * result of zero or above means part of the segment reaches or passes the buffer edge.
   */
  private boolean intersectsBufferAxis(ILcdPoint aP1, ILcdPoint aP2,
                                       ILcdShape aBuffer, ILcdEllipsoid aEllipsoid,
                                       double aRelativeError, double aAbsoluteError) {
    // initialize buffer function
    polylineBufferFunction.setEllipsoid(aEllipsoid);
    polylineBufferFunction.setPoints(aP1, aP2);
    polylineBufferFunction.setBuffer(aBuffer);
    polylineBufferFunction.relativeError = aRelativeError;
    polylineBufferFunction.absoluteError = aAbsoluteError;
    // init must follow setPoints, because it measures the length and azimuth that eval and the
    // tolerance below rely on.
    polylineBufferFunction.init();

    double tolerance = Math.max(polylineBufferFunction.length * aRelativeError,
                                aAbsoluteError);
    double result = EllipsoidalShapeUtil.findExtremum(polylineBufferFunction,
                                                      0.0, 1.0, tolerance / polylineBufferFunction.length, true);

    return result >= 0.0;
  }
}
