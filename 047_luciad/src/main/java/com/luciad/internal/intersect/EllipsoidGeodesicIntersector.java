/*
 * Treats each indexed segment as a geodesic between its start vertex and the next vertex, and
 * delegates to GeodesicLines on the model's ellipsoid. Both methods skip pairs the inherited
 * context filters out. intersects only returns a boolean. getIntersections accepts a result only
 * when the computation reports exactly one crossing.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicLines;
import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.EllipsoidGeodesyModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Handles the intersection of geodesic arcs on an ellipsoid model.
 */
public class EllipsoidGeodesicIntersector extends AbstractIntersectionTester {

  EllipsoidGeodesyModel context9;
  Ellipsoid ellipsoid;

  public EllipsoidGeodesicIntersector(EllipsoidGeodesyModel aContext, IntersectionCache intersectionCache) {
    super(intersectionCache);
    this.context9 = aContext;
    this.ellipsoid = context9.getEllipsoid();
  }

  @Override
  public boolean intersects(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                            int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    if (!context.shouldTest(0, segmentGMLF, firstElementIndex, 1, segmentGMLF2, secondElementIndex)) {
      return false;
    }

    // Segment i runs from vertex i to vertex i + 1, so each element index must have a following
    // vertex in its sequence.
    ILcdPoint p1 = firstSequence.getVertex(firstElementIndex).fPoint;
    ILcdPoint p2 = firstSequence.getVertex(firstElementIndex + 1).fPoint;
    ILcdPoint q1 = secondSequence.getVertex(secondElementIndex).fPoint;
    ILcdPoint q2 = secondSequence.getVertex(secondElementIndex + 1).fPoint;

    return GeodesicLines.intersects(ellipsoid, p1, p2, q1, q2);
  }

  @Override
  public ILcdPoint[] getIntersections(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                                   int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    if (!context.shouldTest(0, segmentGMLF, firstElementIndex, 1, segmentGMLF2, secondElementIndex)) {
      return null;
    }

    ILcdPoint p1 = firstSequence.getVertex(firstElementIndex).fPoint;
    ILcdPoint p2 = firstSequence.getVertex(firstElementIndex + 1).fPoint;
    ILcdPoint q1 = secondSequence.getVertex(secondElementIndex).fPoint;
    ILcdPoint q2 = secondSequence.getVertex(secondElementIndex + 1).fPoint;
    // Output holders filled by computeIntersection; only i1 is ever returned.
    GeodesicPoint i1 = new GeodesicPoint();
    GeodesicPoint i2 = new GeodesicPoint();

    // A result of exactly 1 yields a single-point array; 0, 2 or any other value gives null, so a
    // second point written to i2 is discarded.
    return GeodesicLines.computeIntersection(p1, p2, q1, q2, ellipsoid, i1, i2) == 1 ? new GeodesicPoint[]{i1} : null;
  }
}
