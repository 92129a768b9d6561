/*
 * Decides whether a constant-latitude first segment crosses a constant-longitude second segment,
 * using only coordinate comparisons. The latitude comes from the first segment's start vertex and
 * the longitude from the second's start vertex. A crossing needs the latitude strictly inside the
 * second segment's latitude span and the longitude inside the first segment's longitude span, with
 * spans over 180 degrees taken the other way around the globe. getIntersections reuses intersects
 * and then builds the single crossing point directly.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.EllipsoidGeodesyModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Handles the intersection of a constant-latitude segment with a constant-longitude segment.
 */
public class PlanarSegmentIntersector extends AbstractIntersectionTester {

  EllipsoidGeodesyModel context4;

  public PlanarSegmentIntersector(EllipsoidGeodesyModel aContext, IntersectionCache intersectionCache) {
    super(intersectionCache);
    this.context4 = aContext;
  }

  @Override
  public boolean intersects(int GMLF, SegmentSequence firstSequence, int firstElementIndex,
                            int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    // Only p1's latitude and q1's longitude define the lines; p2's latitude and q2's longitude are
    // not read.
    ILcdPoint p1 = firstSequence.getVertex(firstElementIndex).fPoint;
    ILcdPoint p2 = firstSequence.getVertex(firstElementIndex + 1).fPoint;
    ILcdPoint q1 = secondSequence.getVertex(secondElementIndex).fPoint;
    ILcdPoint q2 = secondSequence.getVertex(secondElementIndex + 1).fPoint;

    // Strict comparisons on both sides, so a parallel touching the meridian's end latitude is not
    // a hit.
    double segY = p1.getY();
    // The two branches let the meridian's vertices come in either latitude order.
    if (q2.getY() > q1.getY()) {
      if (segY >= q2.getY() || segY <= q1.getY()) {
        return false;
      }
    } else {
      if (segY >= q1.getY() || segY <= q2.getY()) {
        return false;
      }
    }

    // The meridian's longitude, which is tested against the parallel's longitude span below.
    double segX = q1.getX();
    // A longitude span above 180 degrees crosses the date line
    if (Math.abs(p2.getX() - p1.getX()) > 180) {
      // For a wrapped span, the covered longitudes are those outside [min, max], so a value inside
      // that closed range is rejected. For example, p1 at 170 and p2 at −170 rejects 0 but accepts
      // 175.
      if (p2.getX() > p1.getX()) {
        if (segX <= p2.getX() && segX >= p1.getX()) {
          return false;
        }
      } else {
        if (segX <= p1.getX() && segX >= p2.getX()) {
          return false;
        }
      }
    } else {
      // Non-wrapping span: the meridian must lie strictly between the endpoints' longitudes.
      if (p2.getX() > p1.getX()) {
        if (segX >= p2.getX() || segX <= p1.getX()) {
          return false;
        }
      } else {
        if (segX >= p1.getX() || segX <= p2.getX()) {
          return false;
        }
      }
    }
    // Both the latitude test and the longitude test passed.
    return true;
  }

  @Override
  public ILcdPoint[] getIntersections(int GMLF, SegmentSequence firstSequence, int firstElementIndex,
                                   int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    // The hit test is run again here, so the point is only built for a confirmed crossing.
    if (intersects(GMLF, firstSequence, firstElementIndex, segmentGMLF2, secondSequence, secondElementIndex)) {
      double lat = firstSequence.getVertex(firstElementIndex).fPoint.getY();
      double lon = secondSequence.getVertex(secondElementIndex).fPoint.getX();
      // The crossing is simply (meridian longitude, parallel latitude); no geodesic computation is
      // needed.
      return new ILcdPoint[]{new GeodesicPoint(lon, lat)};
    } else {
      return null;
    }
  }
}
