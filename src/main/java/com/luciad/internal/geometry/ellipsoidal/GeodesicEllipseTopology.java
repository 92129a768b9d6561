package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Topology between an arc (first shape) and a buffer (second shape). Relation codes 1, 33 and 65
 * are handled; 17 and any other code give false.
 */
class GeodesicEllipseTopology extends ALin2DEllipsoidalBinaryTopology {

  public GeodesicEllipseTopology(ILcdEllipsoid aEllipsoid) {
    // The overridden setEllipsoid forwards to polylineArcTopology, so it must exist before
    // setEllipsoid runs, or that call throws a NullPointerException.
    polylineArcTopology = new PolylineArcTopology(aEllipsoid);
    setEllipsoid(aEllipsoid);
  }

  public GeodesicEllipseTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    this(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    // Keeps the delegate's ellipsoid in step with this topology, so non-simple buffers are
    // evaluated on the same ellipsoid.
    polylineArcTopology.setEllipsoid(aEllipsoid);
    super.setEllipsoid(aEllipsoid);
  }

  @Override
  public void setAbsoluteTolerance(double aAbsoluteTolerance) {
    // Tolerances are forwarded too, so both code paths use the same tolerances.
    polylineArcTopology.setAbsoluteTolerance(aAbsoluteTolerance);
    super.setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public void setRelativeTolerance(double aRelativeTolerance) {
    polylineArcTopology.setRelativeTolerance(aRelativeTolerance);
    super.setRelativeTolerance(aRelativeTolerance);
  }

  private PolylineArcTopology polylineArcTopology;

  /**
   * Scratch points reused by every call, so an instance keeps state during a call and must not
   * serve two calls at once.
   */
  private TLcdLonLatPoint startPoint = new TLcdLonLatPoint(),
      tempPoint = new TLcdLonLatPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, // arc
                               ILcdShape aS2, // buffer
                               int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArc arc = (ILcdArc) aS1;
    ILcdShape buffer = aS2;

    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis(aS2, getEllipsoid());

    ILcdBounds[] buf_bounds = EllipsoidalShapeUtil.computeBufferSegmentBounds(buffer, getEllipsoid());
    if (!EllipsoidalShapeUtil.boundsInteractAny(arc.getBounds(), buf_bounds)) {
      return false;
    }

    // Non-simple buffers are handed to the polyline/arc topology on the buffer axis. The shapes go
    // in swapped order, so the relation is passed through symRel.
    if (!EllipsoidalShapeUtil.hasPositiveWidth(aS2)) {
      return polylineArcTopology.checkTopology(bufferAxis, aS1, symRel(aRel));
    }

    switch (aRel) {
      // An endpoint lies at the centre-to-edge distance for its angle, taken relative to the
      // rotation. Its azimuth is 90 - angle: angle 0 (east) gives azimuth 90, angle 90 gives
      // azimuth 0.
      case 1:
        // The arc interacts with the buffer if its start or end point lies inside the buffer,
        // or if it intersects one of the buffer contours.
        getEllipsoid().geodesicPointSFCT(arc.getCenter(), TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle()), 90 - arc.getStartAngle(), startPoint);
        boolean cp1 = EllipsoidalShapeUtil.isPointInBuffer(startPoint, buffer, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoint);
        if (cp1) {
          return true;
        }
        // The end angle is start + arcAngle; startPoint is reused for it.
        getEllipsoid().geodesicPointSFCT(arc.getCenter(), TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle()), 90 - arc.getStartAngle() - arc.getArcAngle(), startPoint);
        boolean cp2 = EllipsoidalShapeUtil.isPointInBuffer(startPoint, buffer, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoint);
        if (cp2) {
          return true;
        }
        // With both endpoints outside, only a boundary crossing can make the arc interact.
        return arcIntersectsBuffer(arc, buffer, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance());
      case 17:
        return false;
      case 33:
        //the arc is a subset of the buffer if
        //  - both the start and end point of the arc are contained inside the buffer and
        getEllipsoid().geodesicPointSFCT(arc.getCenter(), TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle()), 90 - arc.getStartAngle(), startPoint);
        cp1 = EllipsoidalShapeUtil.isPointInBuffer(startPoint, buffer, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoint);
        if (!cp1) {
          return false;
        }
        getEllipsoid().geodesicPointSFCT(arc.getCenter(), TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle()), 90 - arc.getStartAngle() - arc.getArcAngle(), startPoint);
        cp2 = EllipsoidalShapeUtil.isPointInBuffer(startPoint, buffer, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoint);
        if (!cp2) {
          return false;
        }
        //  - there are no intersections between the arc and either the outer or inner buffer contours.
        return !arcIntersectsBuffer(arc, buffer, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance());

      // Boundary crossing only; endpoint containment is not considered.
      case 65:
        return arcIntersectsBuffer(arc, buffer, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance());
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, // arc
                                      ILcdShape aS2, // buffer
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArc arc = (ILcdArc) aS1;
    // Intersects the arc with every edge of every buffer contour polygon.
    return intersectArcWithBufferContour(arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(), arc.getStartAngle(), arc.getArcAngle(), aS2, aPointListSFCT, aIntersectionTestOnly);
  }

  private TLcdLonLatPoint intersectionPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint intersectionPoint2 = new TLcdLonLatPoint();

  boolean intersectArcWithBufferContour(ILcdPoint aCenter,   // arc center
                                        double aA, double aB,          // arc ellipticity params
                                        double aRotAngle,              // arc rotational angle
                                        double aStartAngle,            // Start angle of arc.
                                        double aArcAngle,              // Arc angle of arc
                                        ILcdShape aBuffer,             // the buffer shape
                                        ILinPointList aPointListSFCT,
                                        // container to put intersection points
                                        boolean aIntersectionTestOnly) { // if true, no intersections need be computed

    // Iterate over all buffer contours.
    ILcdComplexPolygon contour = EllipsoidalShapeUtil.getBufferContour(aBuffer, getEllipsoid());
    for (int i = 0; i < contour.getPolygonCount(); i++) {
      ILcdPolygon contour_polygon = contour.getPolygon(i);
      int point_count = contour_polygon.getPointCount();
      for (int j = 0; j < point_count; j++) {
        // (j + 1) % point_count pairs the last vertex with the first, so the closing edge is also
        // tested.
        boolean is =
            TLinEBTLineSegmentWithArc.lineIntersectionSFCT(contour_polygon.getPoint(j), contour_polygon.getPoint((j + 1) % point_count), // segment
                                                           aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(),
                                                           intersectionPoint1, intersectionPoint2, aPointListSFCT, aIntersectionTestOnly);
        // In test-only mode the first hit ends the search; otherwise every edge adds its points to
        // the list.
        if (is && aIntersectionTestOnly) {
          return true;
        }
      }
    }
    // The result reflects the list contents, including any points present on entry. With a null
    // list this gives false.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  /**
   * Signed distance from the arc point at parameter s (0..1 over the arc angle) to the current
   * axis segment, minus the buffer width. It is negative inside the buffer.
   */
  private final class BufferDistanceFunction implements EllipsoidalShapeUtil.RealFunction {
    // Returns the distance of a point p on the arc to the axis of the
    // buffer. Point p is specified by an angle s as argument of the
    // eval() method, i.e. 0 <= s <= 1. p is constructed along the
    // initial ray, which starts in the center of the arc
    // and has azimuth 90-angle. Note that angle is in degrees
    // (sexagesimal) while s is a relative value.
    ILcdPoint center;
    double semiMajor, semiMinor, rotation, startAngle, arcAngle;
    ILcdPoint axisStart, axisEnd;
    double width;
    ILcdEllipsoid ellipsoid;
    double relativeTolerance, absoluteTolerance;

    TLcdLonLatPoint currentPoint = new TLcdLonLatPoint(),
        probePoint = new TLcdLonLatPoint();

    // A number of parameters are constant for all points queried in one and the same
    // segment of the buffer axis. The method computeSegmentParameters() must be called
    // once for every segment.
    double axisLength, forwardAzimuth, backwardAzimuth, scaledTolerance, unscaledTolerance;
    /**
     * Set per segment by arcPieceIntersectsBuffer. Only on the first and last segment are points
     * beyond the axis ends excluded.
     */
    boolean isFirstSegment = false, isLastSegment = false;

    // Do NOT call this method unless axisStart and axisEnd have been set up properly!
    void computeSegmentParameters() {
      axisLength = ellipsoid.geodesicDistance(axisStart, axisEnd);
      // RAD2DEG is 180/pi; it converts the radians from forwardAzimuth2D to degrees,
      // matching geodesicPointSFCT.
      forwardAzimuth = ellipsoid.forwardAzimuth2D(axisStart, axisEnd) * TLcdConstant.RAD2DEG;
      backwardAzimuth = ellipsoid.forwardAzimuth2D(axisEnd, axisStart) * TLcdConstant.RAD2DEG;
      // The tolerance in metres becomes a fraction of the segment parameter. Example: 10000 m
      // axis, relative 1e-4, absolute 0.5 gives max(1, 0.5) = 1 m, which is 1e-4 of s.
      scaledTolerance = Math.max(bufferDistanceFunction.axisLength * relativeTolerance, absoluteTolerance);
      unscaledTolerance = scaledTolerance;
      // A zero-length segment keeps the tolerance unscaled, avoiding a division by zero.
      if (axisLength > 0) {
        scaledTolerance /= axisLength;
      }
    }

    private final class SegmentDistanceFunction implements EllipsoidalShapeUtil.RealFunction {
      // Returns the distance from the current point to a point on the axis-segment denoted
      // by axis start and axis end, minus the buffer width. The point on the segment is
      // given by parameter s with 0 <= s <= 1. Beyond the ends of the axis, the width
      // is not subtracted.
      @Override
      public double eval(double s) {
        // The probe point lies at fraction s along the segment, following the forward azimuth from
        // axisStart.
        ellipsoid.geodesicPointSFCT(axisStart, s * axisLength, forwardAzimuth, probePoint);
        double dist = ellipsoid.geodesicDistance(currentPoint, probePoint) - width;

        // Within width of an end segment, a point behind the axis end gets the width added back.
        // This restores the raw distance, which is >= 0, so the point counts as outside.
        if (dist <= 0 && (isFirstSegment || isLastSegment)) {
          if (isFirstSegment) {
            double azim3p = ellipsoid.forwardAzimuth2D(axisStart, currentPoint) * TLcdConstant.RAD2DEG;
            double angle = (forwardAzimuth - azim3p);
            // A negative difference is brought into 0..360 before the side test. Example: forward
            // azimuth 10, point azimuth 190 gives 180, so the point is behind the start.
            if (angle < 0) {
              angle += 360;
            }
            if (angle > 90 && angle < 270) {
              dist += width;
            }
          }
          if (isLastSegment) {
            // Same test at the far end, measured from the backward azimuth.
            double azim4p = ellipsoid.forwardAzimuth2D(axisEnd, currentPoint) * TLcdConstant.RAD2DEG;
            double angle = (backwardAzimuth - azim4p);
            if (angle < 0) {
              angle += 360;
            }
            if (angle > 90 && angle < 270) {
              dist += width;
            }
          }
        }
        return dist;

      }
    }

    // The single instance of the segment distance function. Note that this function
    // works on the segment specified by axisStart and axisEnd. Note that it does
    // consider the subject's width.
    SegmentDistanceFunction distanceFunction = new SegmentDistanceFunction();

    // Eval computes the true distance between a point on the arc specified by s and
    // the buffer axis, and subtracts the buffer width to find the signed distance
    // of the arc point to the contour of the buffer.
    @Override
    public double eval(double s) {
      // We must take into account the angles of the arc to ensure that its extrema
      // (start and end) are covered.
      double angle = startAngle + s * arcAngle;
      // Centre-to-edge distance at this angle, relative to the ellipse rotation. s = 0 and s = 1
      // land exactly on the piece's endpoints.
      double dist = TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, angle - rotation);
      ellipsoid.geodesicPointSFCT(center, dist, 90 - angle, currentPoint);

      // Search the minimum signed distance of the point to the current axis segment.
      double f = EllipsoidalShapeUtil.findExtremum(distanceFunction, 0.0, 1.0, scaledTolerance, false);

      // The minimum over this one segment only; the caller combines the results of all segments.
      return f;
    }
  }

  /**
   * Single shared instance; arcPieceIntersectsBuffer fills in all its fields before each use.
   */
  BufferDistanceFunction bufferDistanceFunction = new BufferDistanceFunction();

  /**
   * Returns true if the boundary of the given buffer is crossed by the given arc.
   * This method identifies only boundary intersections, not whether the arc lies completely
   * inside the buffer polygon.
   */
  final boolean arcIntersectsBuffer(ILcdArc aArc,
                                    ILcdShape aBuffer,
                                    ILcdEllipsoid aEllipsoid,
                                    double aRelativeError,
                                    double aAbsoluteError) {
    return splitArcIntersectsBuffer(aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aArc.getStartAngle(), aArc.getArcAngle(), aBuffer, aEllipsoid, aRelativeError, aAbsoluteError);
  }

  /**
   * Returns true if the given arc (specified by angles) intersects
   * the buffer polygon.
   */
  final boolean splitArcIntersectsBuffer(ILcdPoint aCenter,    // arc center
                                         double aA, double aB,           // arc ellipticity params
                                         double aRotAngle,               // arc rotational angle
                                         double aStartAngle,             // Start angle of arc.
                                         double aArcAngle,               // Arc angle of arc
                                         ILcdShape aBuffer,              // the buffer shape
                                         ILcdEllipsoid aEllipsoid,
                                         double aRelativeError,
                                         double aAbsoluteError) {

    // We split the arc into pieces at the quadrant boundaries of the ellipse,
    // relative to its rotation angle.
    double sa1 = Math.min(aStartAngle, aStartAngle + aArcAngle);
    // Normalises to a counterclockwise sweep from sa1 over aa1 >= 0. Example: start 30, arc -60
    // gives sa1 -30, aa1 60, ea1 30.
    double aa1 = Math.abs(aArcAngle);
    double ea1 = sa1 + aa1;
    // The cast truncates toward zero, so a start below the rotation angle is decremented. Example:
    // rotation 0, sa1 -30 gives (int) -0.33 = 0, then i1 = -1.
    int i1 = (int) ((sa1 - aRotAngle) / 90);
    if (sa1 - aRotAngle < 0) {
      i1--;
    }
    // The first piece starts at the arc start, not at the boundary before it.
    double angle1 = Math.max(sa1, i1 * 90.0 + aRotAngle);
    while (angle1 < ea1) {
      i1 += 1;
      // A piece ends at the next quadrant boundary or at the arc end. Example: -30..30 with
      // rotation 0 gives pieces -30..0 and 0..30.
      double alpha1 = Math.min((sa1 + aa1), i1 * 90.0 + aRotAngle);
      if (arcPieceIntersectsBuffer(aCenter, aA, aB, aRotAngle, angle1, alpha1 - angle1, aBuffer, aEllipsoid, aRelativeError, aAbsoluteError)) {
        return true;
      }
      angle1 = alpha1;
    }
    return false;
  }

  final boolean arcPieceIntersectsBuffer(ILcdPoint aCenter,       // arc center
                                         double aA, double aB,    // arc ellipticity params
                                         double aRotAngle,        // arc rotational angle
                                         double aStartAngle,      // Start angle of arc.
                                         double aArcAngle,        // Arc angle of arc
                                         ILcdShape aBuffer,     // buffer
                                         ILcdEllipsoid aEllipsoid,
                                         double aRelativeError,
                                         double aAbsoluteError) {

    // Endpoints are tested with plain contains2D, without the tolerances used in checkTopology.
    aEllipsoid.geodesicPointSFCT(aCenter, TLcdCartesian.ellipticalDistance2D(aA, aB, aStartAngle - aRotAngle), 90 - aStartAngle, tempPoint);
    boolean cp1 = aBuffer.contains2D(tempPoint);
    aEllipsoid.geodesicPointSFCT(aCenter, TLcdCartesian.ellipticalDistance2D(aA, aB, aStartAngle + aArcAngle - aRotAngle), 90 - aStartAngle - aArcAngle, tempPoint);
    boolean cp2 = aBuffer.contains2D(tempPoint);
    // Exactly one endpoint inside means the arc must cross the boundary.
    if (cp1 && !cp2 || !cp1 && cp2) {
      return true;
    }

    // If both points are inside the polygon, we need to find whether the distance of
    // some arc point to the buffer contour is positive (i.e. whether the arc leaves
    // the buffer); so we search for maxima over all arc points.
    // If both boundary points lie outside the polygon, find whether there is a
    // piece of the arc inside the polygon; so we search for minima over all arc points.
    boolean extremum_is_maximum = false;
    if (cp1 && cp2) {
      extremum_is_maximum = true;
    }

    // Set up the parameters of the distance function.
    bufferDistanceFunction.center = aCenter;
    bufferDistanceFunction.semiMajor = aA;
    bufferDistanceFunction.semiMinor = aB;
    bufferDistanceFunction.rotation = aRotAngle;
    bufferDistanceFunction.startAngle = aStartAngle;
    bufferDistanceFunction.arcAngle = aArcAngle;
    // All distance-function parameters must be set before the axis loop, which evaluates the
    // function.
    bufferDistanceFunction.width = EllipsoidalShapeUtil.getBufferWidth(aBuffer);
    bufferDistanceFunction.ellipsoid = aEllipsoid;
    bufferDistanceFunction.relativeTolerance = aRelativeError;
    bufferDistanceFunction.absoluteTolerance = aAbsoluteError;

    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis(aBuffer, aEllipsoid);
    boolean intersects = false;
    // Smallest of the maxima found over all the segments of the buffer axis.
    double min_of_max = Double.MAX_VALUE;

    // Finally we can iterate over every buffer axis segment.
    for (int j = 0; !intersects && j < bufferAxis.getPointCount() - 1; j++) {

      // axis start and end are used by the private classes above. Axis
      // start and end define a segment of the buffer axis.
      bufferDistanceFunction.axisStart = bufferAxis.getPoint(j);
      bufferDistanceFunction.axisEnd = bufferAxis.getPoint(j + 1);
      // Must run after axisStart and axisEnd are set; it reads both.
      bufferDistanceFunction.computeSegmentParameters();
      if (j == 0) {
        bufferDistanceFunction.isFirstSegment = true;
      } else {
        bufferDistanceFunction.isFirstSegment = false;
      }
      // The last segment index is pointCount - 2. A one-segment axis has both flags set.
      if (j == bufferAxis.getPointCount() - 2) {
        bufferDistanceFunction.isLastSegment = true;
      } else {
        bufferDistanceFunction.isLastSegment = false;
      }

      double len_arc = Math.max(aA, aB) * Math.abs(aArcAngle) * TLcdConstant.RAD2DEG;
      // The tolerance becomes a fraction of the arc parameter s; a zero arc length leaves it
      // unscaled.
      double tolerance = Math.max(len_arc * aRelativeError, aAbsoluteError);
      if (len_arc > 0) {
        tolerance /= len_arc;
      }
      double r = EllipsoidalShapeUtil.findExtremum(bufferDistanceFunction, 0, 1, tolerance, extremum_is_maximum);

      // We don't need to take into account the tolerance since this will be taken
      // care of by the findMin/Max method.
      if (!extremum_is_maximum) {
        // A minimum <= 0 means some arc point is within the width of this segment; this also ends
        // the loop.
        intersects = r <= 0;
      } else {
        if (j == 0) {
          min_of_max = r;
        } else {
          min_of_max = Math.min(min_of_max, r);
        }
      }
    }
    if (extremum_is_maximum) {
      // With an axis of fewer than two points the loop never runs. Both-inside then yields true
      // via MAX_VALUE; both-outside yields false.
      return min_of_max >= 0;
    } else {
      return intersects;
    }
  }

}
