package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 *  Topology functions for the combination of circular arc and buffer.
 */
class ArcWithBufferTopology
    extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch points filled in place by the arc and contour helpers. They are fields shared by every
   * call, so one instance should serve one call at a time.
   */
  private TLcdLonLatPoint arcCenter = new TLcdLonLatPoint();
  private TLcdLonLatPoint outputPoint = new TLcdLonLatPoint();
  /**
   * One evaluator is reused. arcSpanIntersects rewrites its fields for each span and each axis
   * segment before searching.
   */
  private BufferDistanceEvaluator bufferEvaluator = new BufferDistanceEvaluator();
  /** Topology used when the buffer is handled through its axis. */
  private PolylineCurveTopology polylineTopology;

  /** Construct an arc with buffer topology object with default tolerance for a given ellipsoid . */
  public ArcWithBufferTopology(ILcdEllipsoid aEllipsoid) {
    // The delegate must exist before setEllipsoid runs, because the overridden setEllipsoid
    // forwards to it and would hit a null field otherwise.
    polylineTopology = new PolylineCurveTopology(
        aEllipsoid
    );
    setEllipsoid( aEllipsoid );
  }

  /** Construct an arc with buffer topology object with user-defined tolerance for a given ellipsoid . */
  public ArcWithBufferTopology(ILcdEllipsoid aEllipsoid,
                               double aRelativeTolerance,
                               double aAbsoluteTolerance) {
    // The tolerance setters below also forward to polylineTopology, so the delegate keeps the same
    // tolerances as this object.
    this( aEllipsoid );
    setRelativeTolerance( aRelativeTolerance );
    setAbsoluteTolerance( aAbsoluteTolerance );
  }

  @Override
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    // Keep the axis-based delegate on the same ellipsoid as this topology.
    polylineTopology.setEllipsoid( aEllipsoid );
    super.setEllipsoid( aEllipsoid );
  }

  @Override
  public void setAbsoluteTolerance(double aAbsoluteTolerance) {
    // Keep the delegate's absolute tolerance equal to this one's.
    polylineTopology.setAbsoluteTolerance( aAbsoluteTolerance );
    super.setAbsoluteTolerance( aAbsoluteTolerance );
  }

  @Override
  public void setRelativeTolerance(double aRelativeTolerance) {
    // Keep the delegate's relative tolerance equal to this one's.
    polylineTopology.setRelativeTolerance( aRelativeTolerance );
    super.setRelativeTolerance( aRelativeTolerance );
  }



  // Implementations for ILcdBinaryTopology


  private TLcdLonLatPoint scratchPoint1 = new TLcdLonLatPoint();
  /**
   * Output slot for bufferContains and for the span end points in arcSpanIntersects. It is
   * overwritten on each use and holds nothing between calls.
   */
  private TLcdLonLatPoint scratchPoint2 = new TLcdLonLatPoint();

  /**
   * Returns a boolean indicating if both shapes interact with respect
   * to the given relation. The first shape must be an object that
   * implements the interface ILcdCurve. The second shape must be a Buffer object.
   * @param aS1 a circular arc object.
   * @param aS2 a Buffer object which lays on the reference ellipsoid.
   * @param aRel the spatial relation to be tested
   * @return a boolean indicating if both shapes interact with respect
   * to the given relation
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {

    // Check if the bounds interact.
    if (!ShapeCompatibility.boundsInteract( aS1, aS2 )) {
      return false;
    }

    // Cast to the right type.
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdShape buffer = aS2;

    // Get the axis.
    ILcdPolyline bufferAxis;
    // Fetched before the area test because a non-area buffer is handled through its axis alone.
    bufferAxis = EllipsoidalShapeUtil.getBufferAxis( aS2, getEllipsoid() );

    // Test if bounds of the buffer intersect with the bounds of the arc.
    ILcdBounds[] buf_bounds;
    buf_bounds = EllipsoidalShapeUtil.computeBufferSegmentBounds(
        buffer, getEllipsoid()
    );
    // The buffer may have several bounds pieces. If the arc's bounds meet none of them, no
    // relation can hold.
    if (!EllipsoidalShapeUtil.boundsInteractAny( circularArc.getBounds() , buf_bounds ))
      return false;

    // Otherwise it is the same as the polyline case, with the relation reversed.
    if (!EllipsoidalShapeUtil.hasPositiveWidth( aS2 )) {
      // The delegate takes the axis first and the arc second, so the relation is mirrored with
      // symRel.
      return polylineTopology.checkTopology( bufferAxis, aS1, symRel( aRel ) );
    }

    switch (aRel) {

      // Endpoint tests come first, so the boundary scan runs only when both endpoints are outside.
      case 1:
        boolean cp1;
        cp1 = EllipsoidalShapeUtil.isPointInBuffer(circularArc.getStartPoint(), buffer,
                         getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), scratchPoint2);
        if (cp1) {
          // The first point is inside the buffer.
          return true;
        } else {
          // The first point is outside the buffer, but maybe the second is in.
          cp1 = EllipsoidalShapeUtil.isPointInBuffer(circularArc.getEndPoint(), buffer,
                           getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), scratchPoint2);
          if (cp1) {
            return true;
          } else {
            // None of the endpoints of the arc are in the buffer.
            return arcTouchesBuffer( circularArc, buffer, getEllipsoid(),
                                     getRelativeTolerance(), getAbsoluteTolerance() );
          }
        }

      // Relation 17 is never reported for an arc and an area buffer.
      case 17:
        return false;

      case 33:
        // Both begin and end point of the arc have to be inside the buffer.
        cp1 = EllipsoidalShapeUtil.isPointInBuffer(circularArc.getStartPoint(), buffer,
                         getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), scratchPoint2);
        if (!cp1) {
          return false;
        }
        cp1 = EllipsoidalShapeUtil.isPointInBuffer(circularArc.getEndPoint(), buffer,
                         getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), scratchPoint2);
        if (!cp1) {
          return false;
        }
        // Even with both endpoints inside, the arc may bulge out between them. Any contact with
        // the boundary therefore rules out relation 33.
        return !arcTouchesBuffer( circularArc, buffer, getEllipsoid(),
                                  getRelativeTolerance(), getAbsoluteTolerance() );

      case 65:
        // Relation 65 is answered by the boundary crossing test alone, in test-only mode with no
        // point list.
        return lineIntersectionSFCT( circularArc, buffer, null, true );
    }
    // Relations not listed above are always false.
    return false;
  }

  /**
   * Gets the intersection points between the two shapes. The method returns true if both shapes
   * intersect. The first shape must be an object that implements the interface ILcdCurve.
   * The second shape must be a Buffer object.
   * @param aS1 a circular arc object.
   * @param aS2 a Buffer.
   * @param aPointListSFCT a LinPointList object with the intersection point.
   * @param aIntersectionTestOnly if true, the actual result points in aPointList are not computed
   *        and can thus not be used
   * @return true if both shapes intersect; in case of aIntersectionTestOnly not used, returns
   * false if and only if the returned aPointListSFCT contains no point.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {

    // Check if the bounds interact.
    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }

    // Cast to the right type.
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdShape buffer = aS2;

    ILcdComplexPolygon contour;
    ILcdPolygon contourPolygon;

    // The contour may hold several polygons, including holes. Each ring is tested separately.
    contour = EllipsoidalShapeUtil.getBufferContour(
        buffer, getEllipsoid()
    );
    // Test all arc segments against all polygons and holes.
    for (int index = 0; index < contour.getPolygonCount(); index++) {
      // Get the polygon.
      contourPolygon = contour.getPolygon( index );
      // Now go through all segments, and test the segment.
      int point_count = contourPolygon.getPointCount();
      // (i + 1) % point_count closes the ring, so with 5 points the last segment joins point 4
      // back to point 0. An empty ring skips the loop.
      for (int i = 0; i < point_count; i++) {
        boolean is = CircularArcSegmentIntersector.intersectsArc( contourPolygon.getPoint( i ),
                                              contourPolygon.getPoint( (i + 1) % point_count ),
                                              circularArc, getEllipsoid(),
                                              getRelativeTolerance(), getAbsoluteTolerance(),
                                              arcCenter, outputPoint,
                                              aPointListSFCT, aIntersectionTestOnly);
        // In test-only mode the first hit is enough. Otherwise scanning continues so that every
        // crossing is added to the list.
        if (is && aIntersectionTestOnly) {
          return true;
        }
      }
    }

    // The result reflects only the collected points. When aIntersectionTestOnly is false, true
    // needs a non-null list holding at least one point.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  /** Computes the distance from a buffer. */
  private final class BufferDistanceEvaluator
      implements EllipsoidalShapeUtil.RealFunction {
    /** Circular arc params. */
    ILcdPoint center;
    /**
     * Arc parameters are in degrees. eval maps s in [0,1] onto startAngle .. startAngle +
     * arcAngle.
     */
    double radius, rotAngle, startAngle, arcAngle;

    /** line segment params. */
    ILcdPoint segmentStart, segmentEnd;
    double width;
    ILcdEllipsoid ellipsoid;
    double relativeError;
    double absoluteError;

    /**
     * eval writes the arc point for the current s here, and DistanceEvaluator reads it. It must
     * therefore be set before the inner search runs.
     */
    TLcdLonLatPoint candidatePoint = new TLcdLonLatPoint();
    TLcdLonLatPoint geodesicPoint = new TLcdLonLatPoint();
    /** Segment length. */
    double segmentLength; 
    double startAzimuth;
    double endAzimuth;
    /** Tolerance for candidatePoint. */
    double tolerance;
    /**
     * The tolerance in metres, kept before it is divided by the segment length.
     */
    double baseTolerance;
    /** Whether the current segment is the first or the last one of the buffer axis. */
    boolean isFirstSegment;
    boolean isLastSegment;


    BufferDistanceEvaluator() {
      isFirstSegment = false;
      isLastSegment = false;
    }

    /**
     * Call this after segmentStart, segmentEnd, ellipsoid and the error fields are set, and before
     * eval. Example: length 20000 m, relative 1e-6, absolute 0.01 gives max(0.02, 0.01) = 0.02 m,
     * and 0.02 / 20000 = 1e-6 in t.
     */
    void computeSegmentMetrics() {
      segmentLength = ellipsoid.geodesicDistance( segmentStart, segmentEnd );
      startAzimuth = ellipsoid.forwardAzimuth2D(
          segmentStart, segmentEnd
      ) * TLcdConstant.RAD2DEG;
      // Back azimuth from the end towards the start, used for the cap test on the last segment.
      endAzimuth = ellipsoid.forwardAzimuth2D(
          segmentEnd, segmentStart
      ) * TLcdConstant.RAD2DEG;
      tolerance = Math.max(
          segmentLength * this.relativeError,
          absoluteError
      );
      baseTolerance = tolerance;
      // A zero-length segment leaves the tolerance in metres and avoids a division by zero.
      if (segmentLength > 0.0) {
        tolerance /= segmentLength;
      }
    }

    // Implemented for RealFunction .
    @Override
    public double eval(double s) {
      // The arc angle is turned into an azimuth as 90 - angle, so angle 0 gives 90 and angle 90
      // gives 0. The inner search (false: minimum) returns the smallest signed distance from this
      // arc point to the segment's band.
      double angle = startAngle + s * arcAngle;

      // Compute candidate point.
      ellipsoid.geodesicPointSFCT(
          center, radius, 90.0 - angle, candidatePoint
      );
      // Compute distance between candidate point and closest point
      // on the segment of the polyline.

      return EllipsoidalShapeUtil.findExtremum( evaluator, 0.0, 1.0,
                                                tolerance, false );
    }

    /**
     * Signed distance from candidatePoint to the point at fraction t along the segment, minus the
     * width. It is negative when the arc point lies within the width.
     */
    private final class DistanceEvaluator implements EllipsoidalShapeUtil.RealFunction {
      // from (0,1) to the segment.
      @Override
      public double eval(double t) {

        // Geodesic point on the line segment.
        ellipsoid.geodesicPointSFCT(
            segmentStart,
            t * segmentLength,
            startAzimuth,
            geodesicPoint );

        // Compute the negative distance to the buffer.
        double dist =
            ellipsoid.geodesicDistance( candidatePoint, geodesicPoint )
            - width;
        // The first and last segments get no round cap. A point behind the start or beyond the end
        // gets the width added back. Example: width 100 and a point 40 m behind the start gives
        // -60 + 100 = 40, so it counts as outside.
        if (dist <= 0.0 && (isFirstSegment || isLastSegment)) {
          if (isFirstSegment) {
            double azim3p = ellipsoid.forwardAzimuth2D(
                segmentStart, candidatePoint
            ) * TLcdConstant.RAD2DEG;
            double angle;
            // The difference is brought into [0,360). Example: startAzimuth 10 and azim3p 200 give
            // -190 + 360 = 170, which lies in (90,270), so the point is behind the start.
            angle = startAzimuth - azim3p;
            if (angle < 0) {
              angle += 360;
            }
            if (angle > 90 && angle < 270) {
              dist += width;
            }
          }
          if (isLastSegment) {
            double azim4p = ellipsoid.forwardAzimuth2D(
                segmentEnd, candidatePoint
            ) * TLcdConstant.RAD2DEG;
            double angle;
            // Same test at the far end, measured from the back azimuth.
            angle = endAzimuth - azim4p;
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

    DistanceEvaluator evaluator = new DistanceEvaluator();

  }

  // Private methods.

  /**
   * Return true if the given circular arc touches the boundary of the given buffer.
   */
  final boolean arcTouchesBuffer(ILcdCurve aCircularArc,
                                 ILcdShape aBuffer,
                                 ILcdEllipsoid aEllipsoid, double aRelativeError, double aAbsoluteError) {
    // get circle params from arc.
    double startAngle = EllipsoidalShapeUtil.getArcStartAngle(
        aCircularArc, getEllipsoid()
    );
    double arcAngle = EllipsoidalShapeUtil.getArcAngle(
        aCircularArc, getEllipsoid()
    );
    // getArcRadius also writes the arc centre into arcCenter, which is then passed on below.
    double radius = EllipsoidalShapeUtil.getArcCenterAndRadius(
        aCircularArc, getEllipsoid(),
        arcCenter
    );

    // The buffer lays on the ellipsoid so there is no rotation.
    return arcSegmentsIntersect( arcCenter, radius, 0.0, startAngle, arcAngle,
                                 aBuffer, aEllipsoid, aRelativeError, aAbsoluteError);
  }

  /**
   * Return true if any span of the given arc touches the boundary of the buffer.
   * The arc is split into spans at the multiples of 90 degrees (offset by the rotation).
   */
  final boolean arcSegmentsIntersect(ILcdPoint aCenter,
                                     double aRadius,
                                     double aRotAngle,
                                     double aStartAngle,
                                     double aArcAngle,
                                     ILcdShape aBuffer,
                                     ILcdEllipsoid aEllipsoid, double aRelativeError, double aAbsoluteError) {

    // A negative sweep is turned into a positive one. Example: start 100, arc -30 gives sa1 = 70,
    // aa1 = 30, ea1 = 100.
    double sa1 = Math.min( aStartAngle, aStartAngle + aArcAngle );
    double aa1 = Math.abs( aArcAngle );
    double ea1 = sa1 + aa1;
    // Start on divisor of 90 just before the start angle.
    int i1 = (int) ((sa1 - aRotAngle) / 90.0);
    if (sa1 - aRotAngle < 0) {
      i1--;
    }
    // If i1 lands one step too low (for example at exactly -90), max() still starts at sa1.
    double angle1 = Math.max( sa1, i1 * 90.0 + aRotAngle );
    // Each pass ends at the next multiple of 90, so spans never exceed 90 degrees. Example:
    // 70..200 becomes 70..90, 90..180 and 180..200. A zero sweep runs no pass and returns false.
    while (angle1 < ea1) {
      // Let alpha1 start at the divisor of 90 following angle 1, but clip
      // to the end angle.
      i1++;
      double alpha1 = Math.min( sa1 + aa1, i1 * 90.0 + aRotAngle );
      if (arcSpanIntersects( aCenter, aRadius, aRotAngle,
                             angle1, alpha1 - angle1, aBuffer, aEllipsoid, aRelativeError, aAbsoluteError)) {
        return true;
      }
      angle1 = alpha1;
    }
    return false;
  }

  /**
   * Return true if the given circular arc span touches the boundary of the
   * given buffer. The arc spans an interval of at most 90 degrees.
   * All segments of the buffer axis are scanned for extremes of the distance.
   */
  final boolean arcSpanIntersects(ILcdPoint aCenter,
                                  double aRadius,
                                  double aRotAngle,
                                  double aStartAngle,
                                  double aArcAngle,
                                  ILcdShape aBuffer,
                                  ILcdEllipsoid aEllipsoid,
                                  double aRelativeError, double aAbsoluteError) {

    boolean cp1, cp2;
    // Span end points are computed with the same 90 - angle azimuth mapping as the evaluator.
    aEllipsoid.geodesicPointSFCT(
        aCenter, aRadius,
        90.0 - aStartAngle, scratchPoint2
    );
    cp1 = aBuffer.contains2D(scratchPoint2 );

    aEllipsoid.geodesicPointSFCT(
        aCenter, aRadius,
        90.0 - aStartAngle - aArcAngle, scratchPoint2
    );
    cp2 = aBuffer.contains2D(scratchPoint2 );
    // Quick check: an intersection occurs at this angle range if
    // one of the ends is contained while the other end is not.
    if ((cp1 && !cp2) || (!cp1 && cp2)) {
      return true;
    }

    // If both ends are inside the buffer, look for a maximum of the distance
    // function, otherwise for a minimum.
    boolean extremum_is_maximum = false;
    if (cp1 && cp2) {
      extremum_is_maximum = true;
    }

    // The evaluator is shared, so every field it reads is reset for this span.
    bufferEvaluator.center = aCenter;
    bufferEvaluator.radius = aRadius;
    bufferEvaluator.rotAngle = aRotAngle;
    bufferEvaluator.startAngle = aStartAngle;
    bufferEvaluator.arcAngle = aArcAngle;
    bufferEvaluator.width = EllipsoidalShapeUtil.getBufferWidth(aBuffer);
    bufferEvaluator.ellipsoid = aEllipsoid;
    bufferEvaluator.relativeError = aRelativeError;
    bufferEvaluator.absoluteError = aAbsoluteError;

    ILcdPolyline bufferAxis;
    bufferAxis = EllipsoidalShapeUtil.getBufferAxis( aBuffer, aEllipsoid );


    boolean intersects = false;
    double min_of_max = Double.MAX_VALUE;
    // The loop stops as soon as one segment proves contact. With fewer than two axis points
    // nothing is scanned: the result is then true only when both span ends are inside.
    for (int j = 0;
         (!intersects && j < bufferAxis.getPointCount() - 1);
         j++) {
      bufferEvaluator.segmentStart = bufferAxis.getPoint( j );
      bufferEvaluator.segmentEnd = bufferAxis.getPoint( j + 1 );
      bufferEvaluator.computeSegmentMetrics();
      // Flags are rewritten on every pass because the evaluator persists. A one-segment axis is
      // both first and last.
      if (j == 0) {
        bufferEvaluator.isFirstSegment = true;
      } else {
        bufferEvaluator.isFirstSegment = false;
      }
      if (j == bufferAxis.getPointCount() - 2) {
        bufferEvaluator.isLastSegment = true;
      } else {
        bufferEvaluator.isLastSegment = false;
      }

      // Required tolerance, relative to the arc length.
      double len_arc = aRadius * Math.abs( aArcAngle ) * TLcdConstant.RAD2DEG;
      // The tolerance is made a fraction of the span length because the search runs over s in
      // [0,1]. A zero length leaves the absolute value.
      double tolerance = Math.max( len_arc * aRelativeError, aAbsoluteError );
      if (len_arc > 0.0) {
        tolerance /= len_arc;
      }
      double r = EllipsoidalShapeUtil.findExtremum( bufferEvaluator, 0.0, 1.0,
                                                    tolerance, extremum_is_maximum );

      // Both ends are outside here. Any segment bringing some arc point within the width means
      // contact.
      if (!extremum_is_maximum) {
        intersects = (r <= 0.0);
      } else {
        if (j == 0) {
          // min_of_max starts from the first segment's maximum. The span reports contact only if
          // every segment's largest distance is zero or more.
          min_of_max = r;
        } else {
          min_of_max = Math.min( min_of_max, r );
        }
      }
    }

    if (extremum_is_maximum) {
      return min_of_max >= 0.0;
    } else {
      return intersects;
    }

  }

}
