/*
 * Intersects a geodesic arc from the first sequence with a constant-longitude segment from the
 * second. The meridian's longitude comes from the second segment's start vertex, and its latitude
 * range comes from its two vertices. Both query methods extract these values and share one
 * pipeline. A zero-width box around the meridian is tested against the arc's bounds. A solver then
 * finds where the arc's longitude equals the meridian's, and the found point is accepted only if
 * its latitude lies in the meridian's range. No context pair filter is applied.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.solver.PointSample;
import com.luciad.internal.geometry.solver.Solver;
import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.EllipsoidGeodesyModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeoBox2D;

/**
 * Handles the intersection of geodesic arcs on an ellipsoid model with meridian segments.
 */
public class LatitudeLineIntersector extends AbstractIntersectionTester {

  EllipsoidGeodesyModel context7;
  Ellipsoid ellipsoid;

  public LatitudeLineIntersector(EllipsoidGeodesyModel aContext, IntersectionCache intersectionCache) {
    super(intersectionCache);
    this.context7 = aContext;
    this.ellipsoid = context7.getEllipsoid();
  }

  @Override
  public boolean intersects(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                            int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    // p1 and p2 bound the arc, while q1 and q2 supply the meridian; only q1's longitude is used,
    // so q2's longitude is ignored.
    ILcdPoint p1 = firstSequence.getVertex(firstElementIndex).fPoint;
    ILcdPoint p2 = firstSequence.getVertex(firstElementIndex + 1).fPoint;
    ILcdPoint q1 = secondSequence.getVertex(secondElementIndex).fPoint;
    ILcdPoint q2 = secondSequence.getVertex(secondElementIndex + 1).fPoint;

    return crossesLatitude(
            p1, p2,
            q1.getX(), q1.getY(), q2.getY(),
            firstSequence.getSegmentBounds(firstElementIndex));
  }

  @Override
  public ILcdPoint[] getIntersections(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                                   int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {

    ILcdPoint p1 = firstSequence.getVertex(firstElementIndex).fPoint;
    ILcdPoint p2 = firstSequence.getVertex(firstElementIndex + 1).fPoint;
    ILcdPoint q1 = secondSequence.getVertex(secondElementIndex).fPoint;
    ILcdPoint q2 = secondSequence.getVertex(secondElementIndex + 1).fPoint;

    return latitudePoints(
            p1, p2,
            q1.getX(), q1.getY(), q2.getY(),
            firstSequence.getSegmentBounds(firstElementIndex));
  }

  /**
   * Inclusive range check that accepts either bound order; for example, (5, 10, 0) is true through
   * the second clause, and 10 itself is accepted.
   */
  final boolean isWithinRange(double value, double min, double max) {
    return (value >= min && value <= max) || (value >= max && value <= min);
  }

  /**
   * Returns at most one point because the solver yields a single sample, or null when nothing
   * qualifies.
   */
  ILcdPoint[] latitudePoints(ILcdPoint p1, ILcdPoint p2, double lon, double lat1, double lat2, ILcdBounds firstBounds) {
    // A box of zero width at the meridian's longitude, with height lat2 − lat1; if it misses the
    // arc's bounds, the solver is skipped.
    if (!new GeoBox2D(lon, lat1, 0, lat2 - lat1).interacts2D(firstBounds)) {
      return null;
    }
    // The function is zero where the arc's longitude equals lon, so its root is the meridian
    // crossing.
    LongitudeSolverFunction f = new LongitudeSolverFunction(this, ellipsoid, p1, p2, lon);
    PointSample g = (PointSample) new Solver<>().solve(f);

    // The solver may find the longitude crossing outside the meridian's latitude span, for example
    // at latitude 60 when the span is 10 to 50; such a point is rejected.
    if (g != null && isWithinRange(g.getPoint().getY(), lat1, lat2)) {
      return new ILcdPoint[]{g.getPoint()};
    } else {
      return null;
    }
  }

  /**
   * Same steps as latitudePoints, but reports only whether a qualifying point exists.
   */
  boolean crossesLatitude(ILcdPoint p1, ILcdPoint p2, double lon, double lat1, double lat2, ILcdBounds firstBounds) {
    if (!new GeoBox2D(lon, lat1, 0, lat2 - lat1).interacts2D(firstBounds)) {
      return false;
    }
    LongitudeSolverFunction f = new LongitudeSolverFunction(this, ellipsoid, p1, p2, lon);
    PointSample g = (PointSample) new Solver<>().solve(f);

    boolean crossesLatitude = g != null && isWithinRange(g.getPoint().getY(), lat1, lat2);
    return crossesLatitude;
  }
}
