/*
 * Implements the Resampler hooks on an ellipsoid. Distances, azimuths, offset points,
 * closest-point distances and intersections all go through the Ellipsoid in field geodesy, which
 * DistanceComparator also reads. subdivide builds offset curves by halving the base geodesic
 * breadth-first through a queue of Segment objects and recording an offset point at each midpoint.
 * It splits only where the offset error exceeds 0.5% of the span between the offset ends and depth
 * remains, then sorts the points by distance from the start. normalizeInRange and wrapAngleNear
 * shift longitudes by 360 so new points stay beside their neighbours across the ±180 seam.
 */
package com.luciad.internal.util.geodesic;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.geodesy.Geodesics;
import com.luciad.internal.relate.EllipsoidOperations;
import com.luciad.internal.relate.ShapeOperations;
import com.luciad.internal.relate.merge.geom.EllipsoidGeoPredicates;
import com.luciad.internal.relate.merge.geom.GeoPredicates;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape2D.CenterRadiusArc;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicCircle;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GeodesicResampler
    extends Resampler {

  /**
   * Tolerance floor: a request of 0.005 or less becomes 0.01.
   */
  private final static double MIN_TOLERANCE = 0.01;
  private final static double HALF_PI = Math.PI / 2.0;
  private final static double TWO_PI = Math.PI + Math.PI;
  /**
   * Depth of the root Segment in subdivide. Levels 4 down to 0 allow at most 1+2+4+8+16 = 31
   * midpoints per call.
   */
  private final static int MIN_SUBDIVISIONS = 4;
  /**
   * Share of the geodesic distance between the two offset end points that subdivide accepts as
   * error; ends 100000 apart tolerate 500.
   */
  private final static double ERROR_RATIO = 0.005;
  /**
   * Returned by getAngleTolerance; orientation compares degree differences against the same value
   * written as a literal.
   */
  private final static double ANGLE_TOLERANCE = 3.0E-2;

  private double fTolerance;
  /**
   * Package-visible so DistanceComparator measures with this same ellipsoid.
   */
  Ellipsoid geodesy;

  public GeodesicResampler(double tolerance, Ellipsoid geodesy) {
    fTolerance = Math.max(MIN_TOLERANCE, tolerance);
    this.geodesy = geodesy;
  }

  @Override
  protected boolean isWide(ILcdBounds aBounds) {
    // Bounds count as wide when their width exceeds 180, half of the 360 longitude cycle this
    // class wraps by.
    return aBounds.getWidth() > 180;
  }

  @Override
  protected ShapeOperations createSolver() {
    return new EllipsoidOperations(geodesy, fTolerance);
  }

  @Override
  protected GeoPredicates createLocator() {
    return new EllipsoidGeoPredicates(geodesy, fTolerance);
  }

  @Override
  protected com.luciad.internal.relate.shape.operations.ShapeOperations createNearestFinder() {
    return new GeodesicShapeOperations(geodesy, fTolerance);
  }

  @Override
  protected ILcd2DEditableBounds createPoint(ILcdPoint aPointA) {
    return new GeoBox2D(aPointA, 0.0, 0.0);
  }

  @Override
  protected ILcdPolygon toShape(MutablePointSequence2D aBufferB) {
    return new GeodesicPolyline2(aBufferB);
  }

  @Override
  protected ILcdCircle createCircle(ILcdPoint aCenterPoint, double aRadius) {
    return new GeodesicCircle(aCenterPoint, aRadius, geodesy);
  }

  @Override
  protected ILcdCircularArc createSector(ILcdPoint aCenterPoint,
                                  double aRadius,
                                  double aStartAngle,
                                  double aSpan) {
    return new CenterRadiusArc(aCenterPoint, aRadius, aStartAngle, aSpan, geodesy);
  }

  @Override
  protected MutablePointSequence2D createOffsetCurve(ILcdPoint aStartGeodPoint,
                                  ILcdPoint aEndGeodPoint,
                                  double aDistance,
                                  double aSide) {
    // The end heading is the azimuth from end to start turned by π, which is the direction of
    // travel at the end point and on an ellipsoid generally differs from the start heading. aSide
    // is added to both headings before offsetting.
    double bearingStartEllips = normalizeAngle(bearing(aStartGeodPoint, aEndGeodPoint)) + aSide;
    double bearingEndEllips = normalizeAngle(bearing(aEndGeodPoint, aStartGeodPoint) + Math.PI) + aSide;

    ILcdPoint startPointEllips = offsetPoint(aStartGeodPoint, aDistance, bearingStartEllips);
    ILcdPoint endPointEllips = offsetPoint(aEndGeodPoint, aDistance, bearingEndEllips);

    List<ILcd2DEditablePoint> result = new ArrayList<ILcd2DEditablePoint>();

    // Result order is start offset point, subdivided interior points, then end offset point.
    // createGeodesicCurve builds the same order from end offset points the caller supplies instead
    // of recomputing them.
    result.add(startPointEllips.cloneAs2DEditablePoint());
    subdivide(aStartGeodPoint, aEndGeodPoint, startPointEllips, endPointEllips, aDistance, aSide, result);
    result.add(endPointEllips.cloneAs2DEditablePoint());

    return new VertexList(result.toArray(new ILcd2DEditablePoint[result.size()]), false);
  }

  @Override
  protected MutablePointSequence2D createGeodesicCurve(ILcdPoint aStartGeodPoint,
                                      ILcdPoint aEndGeodPoint,
                                      ILcdPoint aStartOffsetPoint,
                                      ILcdPoint aEndOffsetPoint,
                                      double aOffsetDistance,
                                      double aSide) {
    List<ILcd2DEditablePoint> result = new ArrayList<ILcd2DEditablePoint>();
    result.add(aStartOffsetPoint.cloneAs2DEditablePoint());

    subdivide(aStartGeodPoint, aEndGeodPoint, aStartOffsetPoint, aEndOffsetPoint, aOffsetDistance, aSide, result);

    result.add(aEndOffsetPoint.cloneAs2DEditablePoint());

    VertexList vertexList3 = new VertexList(result.toArray(new ILcd2DEditablePoint[result.size()]), false);
    return vertexList3;
  }

  // Adds offset points between the two offset end points, subdividing the geodesic until the
  // offset distance error is within tolerance; the added points are sorted by distance to the start.
  private void subdivide(ILcdPoint aStartGeodPoint,
                         ILcdPoint aEndGeodPoint,
                         ILcdPoint aStartOffsetPoint,
                         ILcdPoint aEndOffsetPoint,
                         double aOffsetDistance,
                         double aSide,
                         List<ILcd2DEditablePoint> aPoints) {
    // The error budget scales with the span: offset ends 100000 apart tolerate 500.
    double dToleratedError = geodesy.geodesicDistance(aStartOffsetPoint, aEndOffsetPoint) * (ERROR_RATIO);

    List<ILcd2DEditablePoint> midpointOffsetSet = new ArrayList<ILcd2DEditablePoint>();

    // A FIFO queue, so segments are processed level by level and the emitted points are not in
    // curve order until the sort below.
    Queue<Segment> segments = new LinkedList<Segment>();
    segments.add(new Segment(aStartGeodPoint, aEndGeodPoint, aStartOffsetPoint, aEndOffsetPoint, MIN_SUBDIVISIONS));

    while (!segments.isEmpty()) {

      Segment segment = segments.remove();
      int iterations = segment.getDepth();
      GeodesicPoint midpoint = new GeodesicPoint();
      GeodesicPoint midpointOffset = new GeodesicPoint();
      // Geodesic midpoint of the base segment and, separately, of the geodesic between its two
      // offset bounds.
      geodesy.interpolate(segment.getStartPoint(), segment.getEndPoint(), 0.5, midpoint);
      geodesy.interpolate(segment.getFirstBound(), segment.getSecondBound(), 0.5, midpointOffset);
      // interpolate can return a longitude wrapped to the other side, and normalizeInRange pulls
      // it back between the end longitudes. With ends 179 and 181, a midpoint reported as -180
      // becomes 180.
      midpoint.move2D(normalizeInRange(midpoint.getLon(), segment.getStartPoint().getX(), segment.getEndPoint().getX()), midpoint.getLat());
      midpointOffset.move2D(normalizeInRange(midpointOffset.getLon(), segment.getFirstBound().getX(), segment.getSecondBound().getX()), midpointOffset.getLat());
      // The midpoint's offset uses the heading toward the overall end aEndGeodPoint plus aSide,
      // the same rule as the start point in createOffsetCurve.
      double bearing = normalizeAngle(bearing(midpoint, aEndGeodPoint)) + aSide;
      ILcdPoint offsetMidpoint = offsetPoint(midpoint, aOffsetDistance, bearing);
      ILcd2DEditablePoint offsetPoint = offsetMidpoint.cloneAs2DEditablePoint();

      // Each processed midpoint contributes its offset point, even when its segment is not split
      // further.
      midpointOffsetSet.add(offsetPoint);

      // Compares the wanted offset distance with how far the midpoint of the bounds lies from the
      // base midpoint. A small difference means that midpoint already sits at the right offset, so
      // no refinement is needed there.
      double errOffsetDistance = aOffsetDistance - geodesy.geodesicDistance(midpoint, midpointOffset);


      if (Math.abs(errOffsetDistance) > dToleratedError) {
        // At depth 0 a segment is never split, however large its error, which bounds the work.
        if(iterations > 0) {
          // Both halves share the new offset point as a bound and get one less depth.
          Segment s1 = new Segment(segment.getStartPoint(), midpoint, segment.getFirstBound(), offsetPoint, iterations - 1);
          Segment s2 = new Segment(midpoint, segment.getEndPoint(), offsetPoint, segment.getSecondBound(), iterations - 1);
          segments.add(s1);
          segments.add(s2);
        }
      }
    }
    // Sorting by geodesic distance from aStartOffsetPoint turns the breadth-first order into a
    // sequence running away from the start. The caller adds the two end points around it.
    Collections.sort(midpointOffsetSet, new DistanceComparator(this, aStartOffsetPoint));
    for (ILcdPoint midpointOffset : midpointOffsetSet) {
      aPoints.add((ILcd2DEditablePoint) midpointOffset);
    }
  }

  // Returns 2 when the points are (almost) aligned in the same direction, 0 when opposite,
  // otherwise -1 or 1 depending on the side.
  @Override
  protected int orientation(ILcdPoint aStartGeod, ILcdPoint aCenterGeod, ILcdPoint aToPlaceGeom) {
    // Bearings from the center to each point, in degrees; their difference is brought into
    // -180..180. For example, 10 and 350 give -340, which shifts to 20, so the result is 1.
    double fBearingFrom = bearing(aCenterGeod, aStartGeod);
    double fBearingTo = bearing(aCenterGeod, aToPlaceGeom);
    fBearingFrom = Math.toDegrees(fBearingFrom);
    fBearingTo = Math.toDegrees(fBearingTo);
    double relativeBearing = fBearingFrom - fBearingTo;
    relativeBearing = normalizeInRange(relativeBearing, -180, 180);

    // Within 0.03 of 0 counts as the same direction (2), and within 0.03 of ±180 as opposite (0).
    // Both tests run before the sign test, so near-aligned points never yield -1 or 1.
    if (Math.abs(relativeBearing) < 3.0E-2) {
      return 2;
    }
    if (Math.abs(    Math.abs(relativeBearing) - 180    ) < 3.0E-2) {
      return 0;
    }
    if (relativeBearing < 0) {
      return -1;
    } else {
      return 1;
    }
  }

  @Override
  protected double angleBetween(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3) {
    // Azimuth from aP1 toward aP2, and the azimuth from aP3 toward aP2 turned by π. Their
    // difference in radians is converted to degrees and normalized by AngleUtil.
    double bearing1 = geodesy.forwardAzimuth(aP1, aP2);
    double bearing2 = geodesy.forwardAzimuth(aP3, aP2) - Math.PI;
    double diff = bearing2 - bearing1;
    return AngleUtil.normalizeDegrees(diff * 180 / Math.PI);
  }

  @Override
  protected ILcdPoint offsetPoint(ILcdPoint aStartGeodPoint, double aDistance, double aBearing) {
    // aBearing is in radians counted from east toward north and becomes an azimuth in degrees
    // clockwise from north: 0 gives 90 (east), and π/2 gives 0 (north).
    double azimuth = (Math.PI / 2 - aBearing) * (180 / Math.PI);
    GeodesicPoint offsetpoint = new GeodesicPoint();
    geodesy.pointAtDistance(aStartGeodPoint, aDistance, azimuth, offsetpoint);
    // The raw longitude is rewrapped beside the start. Starting at 179 with azimuth 90, a result
    // of -179 becomes 181, keeping the curve continuous.
    double x = wrapAngleNear(offsetpoint.getX(), aStartGeodPoint.getX(), azimuth);
    offsetpoint.move2D(x, offsetpoint.getY());
    return offsetpoint;
  }

  @Override
  protected double bearing(ILcdPoint aP1, ILcdPoint aP2) {
    return geodesy.forwardAzimuth(aP1, aP2);
  }

  @Override
  protected double distance(ILcdPoint aP, ILcdPoint aPPt) {
    return geodesy.geodesicDistance(aP, aPPt);
  }

  @Override
  protected double closestPoint(ILcdPoint aPoint, ILcdPoint aP1, ILcdPoint aP2) {
    // Returns the value of GeodesyUtil.closestPointOnGeodesic; the point it fills is a per-call
    // scratch object that is then dropped.
    GeodesicPoint fScratch = new GeodesicPoint();
    return GeodesyUtil.closestPointOnGeodesic(aPoint, aP1, aP2, fScratch);
  }

  @Override
  protected ILcdPoint intersect(ILcdPoint aRequestPtStart,
                                    ILcdPoint aRequestPtEnd,
                                    ILcdPoint aSplitPointStart,
                                    ILcdPoint aSplitPointEnd) {
    // The intersection is computed only after geodesicsIntersect reports one; otherwise null is
    // returned.
    boolean success = geodesy.geodesicsIntersect(aRequestPtStart, aRequestPtEnd, aSplitPointStart, aSplitPointEnd);
    if (success) {
      ILcdPoint fPt = new GeodesicPoint();
      geodesy.geodesicIntersection(aRequestPtStart, aRequestPtEnd, aSplitPointStart, aSplitPointEnd, ((GeodesicPoint) fPt));
      return fPt;
    } else {
      return null;
    }
  }

  @Override
  protected MutablePointSequence2D createArc(ILcdPoint aFocus,
                                          double aRadius,
                                          double aStartAngle,
                                          double aSweep) {

    // Up to 64 steps per full turn: 2π gives 64 and π/2 gives 16. At π/8 or below, nSteps is at
    // most 4, so the loop is skipped and 4 steps remain.
    int nSteps = (int) (64 * Math.abs(aSweep) / TWO_PI);

    int nRequestedSteps = 4;
    double fOffset = aSweep / nRequestedSteps;

    double fErrThreshold = aRadius * 1.0E-2;
    // Each round measures, with Geodesics and fTolerance, a distance among points offset from
    // aFocus at angles 0, fOffset and fOffset/2. It doubles the count until that distance is
    // within 1% of aRadius, or the count is no longer below nSteps.
    while (nRequestedSteps < nSteps) {
      ILcdPoint p1 = offsetPoint(aFocus, aRadius, 0);
      ILcdPoint p2 = offsetPoint(aFocus, aRadius, fOffset);
      ILcdPoint p3 = offsetPoint(aFocus, aRadius, fOffset / 2.0);

      double fErr = Geodesics.computeDistanceToGeodesicSegment(p1, p2, p3, geodesy, 0, fTolerance, new GeodesicPoint());
      if (fErr <= fErrThreshold) {
        break;
      }
      nRequestedSteps *= 2;
      fOffset = aSweep / nRequestedSteps;
    }

    // Vertices sit at aStartAngle + i * fOffset for i = 0..nRequestedSteps, so the last one lies
    // at aStartAngle + aSweep.
    ILcd2DEditablePoint[] arcPoint2Ds = new ILcd2DEditablePoint[nRequestedSteps + 1];
    for (int i = 0; i < arcPoint2Ds.length; i++) {
      arcPoint2Ds[i] = offsetPoint(aFocus, aRadius, aStartAngle + i * fOffset).cloneAs2DEditablePoint();
    }
    return new VertexList(arcPoint2Ds, false);
  }

  @Override
  protected double getAngleTolerance() {
    return ANGLE_TOLERANCE;
  }
  
  // Shifts the value by multiples of 360 into the range between min and max,
  // unless it already (almost) equals one of the bounds.
  private static double normalizeInRange(double value, double min, double max) {
    // Values within 1e-10 of either bound are returned as given. A value a hair above the max,
    // such as 180 + 1e-12 with bounds ending at 180, therefore stays put instead of dropping to
    // about -180.
    if (Math.abs(value - min) < 1e-10 ||
        Math.abs(value - max) < 1e-10) {
      return value;
    }

    // Bounds may come in either order, as segments can run westward. The value is shifted from
    // whichever side it lies beyond, so 370 with bounds 20 and 0 becomes 10.
    double startX = Math.min(min, max);
    double endX = Math.max(min, max);

    if (value < startX) {
      while (value < startX) {
        value += 360;
      }
    } else if (value > endX) {
      while (value > endX) {
        value -= 360;
      }
    }
    return value;
  }

  // Shifts aDest by multiples of 360 so that it lies on the side of aCenter given by the azimuth aAngle.
  private static double wrapAngleNear(double aDest, double aCenter, double aAngle) {
    // The azimuth is first brought into 0..360 in steps of 360.
    if(aAngle > 360) {
      while(aAngle > 360) {
        aAngle -= 360;
      }
    } else if(aAngle < 0){
      while(aAngle < 0) {
        aAngle += 360;
      }
    }

    // Azimuths below 180 point east, so aDest is raised until it is not below aCenter; otherwise
    // it is lowered until not above it. When aDest is already on the right side, only a gap of
    // more than 360 is reduced.
    if(aAngle < 180) {
      if(aDest < aCenter) {
        while(aDest < aCenter) {
          aDest += 360;
        }
      } else {
        while(Math.abs(aCenter - aDest) > 360) {
          aDest -= 360;
        }
      }
    } else {
      if(aDest > aCenter) {
        while(aDest > aCenter) {
          aDest -= 360;
        }
      } else {
        while(Math.abs(aCenter - aDest) > 360) {
          aDest += 360;
        }
      }
    }
    return aDest;
  }
}
