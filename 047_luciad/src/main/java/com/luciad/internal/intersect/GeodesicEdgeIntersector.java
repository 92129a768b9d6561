/*
 * Intersects a geodesic arc from the first sequence with an ellipse taken from the second
 * sequence, using SphericalEllipseOverlap on the model's ellipsoid. Unlike the other ellipsoid
 * testers here, it does not consult the context's pair filter. It rejects pairs whose 2D segment
 * bounds do not interact. intersects returns the overlap routine's boolean, while getIntersections
 * reads the points the routine writes into an accumulator.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointAccumulator;
import com.luciad.internal.arc.SphericalEllipseOverlap;
import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.EllipsoidGeodesyModel;
import com.luciad.shape.Ellipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Handles the intersection of geodesic arcs on an ellipsoid model with ellipses.
 */
public class GeodesicEdgeIntersector extends AbstractIntersectionTester {

  EllipsoidGeodesyModel context6;
  Ellipsoid ellipsoid;
  /**
   * Passed to the overlap routine on every call; it is set to 0 in the constructor and never
   * changed afterwards.
   */
  double lonOffset;
  double tolerance;

  public GeodesicEdgeIntersector(EllipsoidGeodesyModel aContext, IntersectionCache intersectionCache) {
    super(intersectionCache);
    this.context6 = aContext;
    this.ellipsoid = context6.getEllipsoid();
    // Half the model tolerance, for example 0.2 becomes 0.1, computed once at construction.
    this.tolerance = context6.getTolerance() * 0.5;
    this.lonOffset = 0;
  }

  @Override
  public boolean intersects(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                            int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    // Cheap bounds prefilter: disjoint bounding boxes mean the expensive overlap call is skipped.
    if (!firstSequence.getSegmentBounds(firstElementIndex).interacts2D(secondSequence.getSegmentBounds(secondElementIndex))) {
      return false;
    }
    // The first segment is read as a straight arc between vertex i and vertex i + 1.
    ILcdPoint p1 = firstSequence.getVertex(firstElementIndex).fPoint;
    ILcdPoint p2 = firstSequence.getVertex(firstElementIndex + 1).fPoint;

    // Scratch points required by the overlap routine; their contents are not read here.
    GeodesicPoint e0 = new GeodesicPoint();
    GeodesicPoint e1 = new GeodesicPoint();
    PointAccumulator pointCache = new PointAccumulator();

    // The second segment must be an Ellipse; any other segment type throws ClassCastException at
    // this cast.
    return SphericalEllipseOverlap.intersectsEllipse(
            p1, p2,
            (Ellipse) secondSequence.getSegment(secondElementIndex),
            ellipsoid,
            lonOffset, tolerance, e0, e1, pointCache, true);
  }

  @Override
  public ILcdPoint[] getIntersections(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                                   int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {

    if (!firstSequence.getSegmentBounds(firstElementIndex).interacts2D(secondSequence.getSegmentBounds(secondElementIndex))) {
      return null;
    }
    ILcdPoint p1 = firstSequence.getVertex(firstElementIndex).fPoint;
    ILcdPoint p2 = firstSequence.getVertex(firstElementIndex + 1).fPoint;

    GeodesicPoint e0 = new GeodesicPoint();
    GeodesicPoint e1 = new GeodesicPoint();
    PointAccumulator pointCache = new PointAccumulator();

    SphericalEllipseOverlap.intersectsEllipse(
            p1, p2,
            (Ellipse) secondSequence.getSegment(secondElementIndex),
            ellipsoid,
            lonOffset, tolerance, e0, e1, pointCache, false);
    // Null when the routine recorded no points; the accumulator's points are returned otherwise.
    return pointCache.getPointCount() > 0 ? pointCache.toPointArray() : null;
  }

}
