/*
 * Intersects a geodesic arc from the first sequence with a rhumb segment from the second, using
 * the rhumb's start point and longitude extent. Both query methods share one pipeline. A
 * zero-height box covering the rhumb's longitude range is tested against the arc's bounds. A
 * solver then searches for the point where the arc's latitude equals the rhumb's, restricted by
 * RhumbBounds to sample intervals whose longitude range overlaps the rhumb's. Any root is finally
 * checked to lie within the rhumb's longitude interval. No context pair filter is applied.
 */
package com.luciad.internal.intersect;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.solver.PointSample;
import com.luciad.internal.geometry.solver.Solver;
import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.curve.segment.types.RhumbSegment;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.EllipsoidGeodesyModel;
import com.luciad.math.angle.LongitudeInterval;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeoBox2D;

/**
 * Handles the intersection of geodesic arcs on an ellipsoid model with rhumb line segments of constant latitude.
 */
public class RhumbLineIntersector extends AbstractIntersectionTester {

  EllipsoidGeodesyModel context8;
  Ellipsoid ellipsoid;

  public RhumbLineIntersector(EllipsoidGeodesyModel aContext, IntersectionCache intersectionCache) {
    super(intersectionCache);
    this.context8 = aContext;
    this.ellipsoid = context8.getEllipsoid();
  }

  @Override
  public boolean intersects(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                            int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    // The arc is the first sequence's segment between vertex i and vertex i + 1.
    ILcdPoint p1 = firstSequence.getVertex(firstElementIndex).fPoint;
    ILcdPoint p2 = firstSequence.getVertex(firstElementIndex + 1).fPoint;
    // The second segment must be a RhumbSegment; any other type throws ClassCastException.
    RhumbSegment rhumb = (RhumbSegment) secondSequence.getSegment(secondElementIndex);

    return crossesRhumb(
            p1, p2,
            rhumb.getStartPoint().getY(), rhumb.getStartPoint().getX(), rhumb.getDeltaLon(),
            firstSequence.getSegmentBounds(firstElementIndex));
  }

  @Override
  public ILcdPoint[] getIntersections(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                                   int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {

    ILcdPoint p1 = firstSequence.getVertex(firstElementIndex).fPoint;
    ILcdPoint p2 = firstSequence.getVertex(firstElementIndex + 1).fPoint;
    RhumbSegment rhumb = (RhumbSegment) secondSequence.getSegment(secondElementIndex);

    return rhumbPoints(
            p1, p2,
            rhumb.getStartPoint().getY(), rhumb.getStartPoint().getX(), rhumb.getDeltaLon(),
            firstSequence.getSegmentBounds(firstElementIndex));
  }

  /**
   * Parameter order is (lat, lon, deltaLon); the callers pass the start point's Y before its X.
   */
  ILcdPoint[] rhumbPoints(ILcdPoint p1, ILcdPoint p2, double lat, double lon, double deltaLon, ILcdBounds firstBounds) {
    ILcdBounds bNew;
    // A positive extent runs east from lon, so the box can start at lon directly.
    if (deltaLon > 0) {
      bNew = new GeoBox2D(lon, lat, deltaLon, 0);
    } else {
      // A negative extent runs west, so the box starts at lon + deltaLon with a positive width;
      // for example, lon 170 and delta −20 give a start of 150 and width 20.
      bNew = new GeoBox2D(TLcdLonLatCoord.normalizeLon(lon + deltaLon), lat, -deltaLon, 0);
    }
    // A disjoint box skips the solver entirely.
    if (!bNew.interacts2D(firstBounds)) {
      return null;
    }

    // Roots of this function are where the arc reaches the rhumb's latitude.
    LatitudeSolverFunction f = new LatitudeSolverFunction(this, ellipsoid, p1, p2, lat);
    // RhumbBounds normalises a negative extent the same way as the box above.
    RhumbBounds b = new RhumbBounds(this, lon, deltaLon);
    // Solving with the bounds condition prunes sample intervals whose longitude span cannot
    // overlap the rhumb.
    PointSample g = (PointSample) new Solver<>().solve(f, b);

    // The solver's interval check is coarse, so the root itself must lie within the rhumb's signed
    // longitude interval.
    if (g != null && LongitudeInterval.contains(lon, deltaLon, g.getPoint().getX())) {
      return new ILcdPoint[]{g.getPoint()};
    } else {
      return null;
    }
  }

  /**
   * Same steps as rhumbPoints, but it only reports whether a qualifying point exists.
   */
  boolean crossesRhumb(ILcdPoint p1, ILcdPoint p2, double lat, double lon, double deltaLon, ILcdBounds firstBounds) {
    ILcdBounds bNew;
    if (deltaLon > 0) {
      bNew = new GeoBox2D(lon, lat, deltaLon, 0);
    } else {
      bNew = new GeoBox2D(TLcdLonLatCoord.normalizeLon(lon + deltaLon), lat, -deltaLon, 0);
    }
    if (!bNew.interacts2D(firstBounds)) {
      return false;
    }

    LatitudeSolverFunction f = new LatitudeSolverFunction(this, ellipsoid, p1, p2, lat);
    RhumbBounds b = new RhumbBounds(this, lon, deltaLon);
    PointSample g = (PointSample) new Solver<>().solve(f, b);

    boolean crossesRhumb = g != null && LongitudeInterval.contains(lon, deltaLon, g.getPoint().getX());
    return crossesRhumb;
  }


}
