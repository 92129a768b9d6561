/*
 * Decides whether the edges of a point list cross one another, treating an ILcdPolygon as closed.
 * Small inputs, and geodesic bounds that hold a pole and also reach the equator, are tested pair
 * by pair. All other inputs go through a sweep. Each non-degenerate edge becomes two SweepPoints,
 * and the left end of each edge is chosen by pointComparator. The points are sorted and then
 * visited in order. At each point the shared SegmentComparator is moved, the SweepStatus is
 * re-sorted, and only segments that sit next to each other in the status are tested with the
 * intersection calculator.
 */
package com.luciad.internal.geometry;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.BoundsUtil;
import com.luciad.internal.shape.shape2D.DatelineUtil;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicSegment;
import com.luciad.shape.shape2D.LineSegment2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TwoPointShape;
import com.luciad.util.LongitudeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class ShapeSelfIntersection {

  /**
   * Determines if the given ellipse self intersects or not.
   * @param ellipse - the input ellipse
   * @param intersectionCalculator - a calculator capable of determining the intersection point of two segments, independent of how the shape edges are represented
   * @param distanceFunction - a distance function capable of determining the distance between two points, independent of how the points are represented
   * @param geodesic - if the edges of the shape are geodesic rather than linear
   * @return true if the shape intersects itself
   */
  public static boolean hasSelfIntersection(ILcdPointList ellipse, IntersectionCalculator<ILcdPoint, ILcdPoint, ILcdPoint, ILcdPoint> intersectionCalculator, BiFunction<ILcdPoint, ILcdPoint, Double> distanceFunction, boolean geodesic) {
    // <=3 points means there can't possibly be a self intersection.
    int numberOfPoints = ellipse.getPointCount();
    if (numberOfPoints < 4) {
      return false;
    }

    // The bounds are inflated by the 1e-6 tolerance before the pole tests, sweep lines and
    // longitude offsets use them.
    ILcd2DEditableBounds bounds = AbstractBounds.fromDomainObject(ellipse).cloneAs2DEditableBounds();
    double geoDistanceTolerance = 1e-6;
    BoundsUtil.inflate(bounds, geoDistanceTolerance);

    // A polygon closes back to its first point, so 5 points give 5 edges, the last one running
    // from point 4 to point 0.
    int numberOfSegments = ellipse instanceof ILcdPolygon ? ellipse.getPointCount(): (ellipse.getPointCount() - 1);
    GeodesicPoint northPole = new GeodesicPoint(0, 90);
    GeodesicPoint southPole = new GeodesicPoint(0, -90);

    // Only geodesic edges can wrap around a pole; linear shapes always take the longitude-ordered
    // path.
    boolean containsNorthPole = geodesic && bounds.contains2D(northPole);
    boolean containsSouthPole = geodesic && bounds.contains2D(southPole);

    // The brute-force path runs about n²/2 calculator calls; for example, 99 edges give roughly
    // 4,800 pair tests.
    if (numberOfPoints < 100 || (containsNorthPole && bounds.getMinY() <= 0) || (containsSouthPole && bounds.getMaxY() >= 0)) {
      for (int i = 0; i < numberOfSegments - 1; i++) {
        // Starting at i + 2 skips the edge that follows edge i, which always shares a vertex with
        // it.
        for (int j = i + 2; j < numberOfSegments; j++) {
          ILcdPoint startA = ellipse.getPoint(i);
          ILcdPoint endA = ellipse.getPoint(i + 1);
          ILcdPoint startB = ellipse.getPoint(j);
          ILcdPoint endB = ellipse.getPoint((j + 1) % numberOfPoints);

          // Pairs that share an endpoint, or that contain a zero-length edge, are skipped. This
          // also covers a polygon's first and last edges, which meet at point 0 through the modulo
          // above.
          if (!startA.equals(endA) && !startA.equals(endB) && !endA.equals(startB) && !startB.equals(endB)
                  && intersectionCalculator.calculateIntersectionPoint(startA, endA, startB, endB) != null) {
            return true;
          }
        }
      }
    } else {
      List<SweepPoint> sweepPoints = new ArrayList<>(numberOfSegments * 2);
      for (int i = 0; i < numberOfSegments; i++) {
        SweepPoint start = new SweepPoint(ellipse.getPoint(i));
        // Only a polygon reaches i == numberOfPoints - 1, and that edge wraps back to point 0.
        SweepPoint end = new SweepPoint(ellipse.getPoint(i == numberOfPoints - 1 ? 0 : i + 1));
        if (!start.equals(end)) {
          // Whichever end sorts first is the left end. A tie makes the start the left end.
          int compare = pointComparator.compare(start, end, bounds, geodesic, containsNorthPole, containsSouthPole);
          if (compare <= 0) {
            start.leftEnd = true;
            end.leftEnd = false;
          } else {
            start.leftEnd = false;
            end.leftEnd = true;
          }
          TwoPointShape line = geodesic ? new GeodesicSegment(start, end) : new LineSegment2D(start, end);
          Segment segment = new Segment(start, end, line);
          start.segment = segment;
          end.segment = segment;
          sweepPoints.add(start);
          sweepPoints.add(end);
        }
      }
      // At equal positions, right ends sort before left ends, so an edge that ends at a vertex is
      // removed before an edge that starts there is added.
      sweepPoints.sort((a, b) -> pointComparator.compare(a, b, bounds, geodesic, containsNorthPole, containsSouthPole));

      SegmentComparator segmentComparator = new SegmentComparator(bounds, containsNorthPole, containsSouthPole, intersectionCalculator, distanceFunction);
      SweepStatus sweepStatus = new SweepStatus(segmentComparator);

      for (int i = 0; i < sweepPoints.size(); i++) {
        SweepPoint point = sweepPoints.get(i);
        segmentComparator.setSweepPoint(point);
        // Segment order depends on the sweep point just set, so the tree must be rebuilt before
        // lower and higher can be used.
        sweepStatus.update();
        if (point.leftEnd) {
          Segment segment = point.segment;
          // The new segment is tested against its future neighbours before it is added, so a
          // crossing is found as soon as the segment becomes active.
          Segment upper = sweepStatus.higher(segment);
          if (upper != null && !touchesAtSharedVertex(segment, upper) && intersectionCalculator.calculateIntersectionPoint(segment.start, segment.end, upper.start, upper.end) != null) {
            return true;
          }
          Segment lower = sweepStatus.lower(segment);
          if (lower != null && !touchesAtSharedVertex(segment, lower) && intersectionCalculator.calculateIntersectionPoint(segment.start, segment.end, lower.start, lower.end) != null) {
            return true;
          }
          sweepStatus.add(segment);
        } else {
          Segment segment = point.segment;
          // Removing a segment makes its former neighbours adjacent, so they are tested against
          // each other. TreeSet.lower and higher still accept the removed segment as a search key.
          sweepStatus.remove(point.segment);
          Segment lower = sweepStatus.lower(segment);
          Segment upper = sweepStatus.higher(segment);
          if (lower != null && upper != null && !touchesAtSharedVertex(lower, upper) && intersectionCalculator.calculateIntersectionPoint(upper.start, upper.end, lower.start, lower.end) != null) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns true only when the two segments share an endpoint and neither contains the other's far
   * end, meaning they just touch at that vertex. If they share an endpoint and one contains the
   * other's far end, it returns false so the crossing test still runs.
   */
  private static boolean touchesAtSharedVertex(Segment a, Segment b) {
    if (a.start.equals(b.start)) {
      return !a.contains2D(b.end) && !b.contains2D(a.end);
    } else if (a.start.equals(b.end)) {
      return !a.contains2D(b.start) && !b.contains2D(a.end);
    } else if (a.end.equals(b.start)) {
      return !a.contains2D(b.end) && !b.contains2D(a.start);
    } else if (a.end.equals(b.end)) {
      return !a.contains2D(b.start) && !b.contains2D(a.start);
    }
    return false;
  }

  /**
   * Orders sweep points for tagging left ends and for sorting the events. The last tie-break puts
   * right ends before left ends.
   */
  static PointComparator<SweepPoint, SweepPoint, ILcdBounds, Boolean, Boolean, Boolean> pointComparator = (a, b, bounds, geodesic, containsNorthPole, containsSouthPole) -> {
    double minX = bounds.getMinX();
    // For geodesic input, x is the normalized longitude measured from the west edge of the bounds.
    double xA = geodesic ? LongitudeUtil.normalizeLongitude(a.getX()) - minX : a.getX();
    double xB = geodesic ? LongitudeUtil.normalizeLongitude(b.getX()) - minX : b.getX();

    if (containsNorthPole || containsSouthPole) {
      GeodesicPoint pole;
      if (containsNorthPole) {
        pole = new GeodesicPoint(0, 90);
      } else {
        pole = new GeodesicPoint(0, -90);
      }
      GeodesicPoint aAtX0 = new GeodesicPoint(-a.getX(), a.getY());
      GeodesicPoint bah = new GeodesicPoint(-b.getX(), b.getY());
      GeodesicPoint aBPoint2 = new GeodesicPoint();

      // Each point is paired with its mirror at -x, and the crossing of that geodesic with the
      // parallel 1e-4 degrees off the equator, on the pole's side, is used as the point's sort
      // key.
      double distance = Math.signum(pole.getY()) * 1e-4;
      TLcdEllipsoid.DEFAULT.intersection(a, aAtX0, new GeodesicPoint(0, distance), new GeodesicPoint(180, distance), aBPoint2);
      GeodesicPoint bBPoint2 = new GeodesicPoint();
      TLcdEllipsoid.DEFAULT.intersection(b, bah, new GeodesicPoint(0, distance), new GeodesicPoint(180, distance), bBPoint2);
      // In the south case the latitude is negated, so the comparisons below work the same way for
      // both poles.
      if (containsSouthPole) {
        aBPoint2.move2D(aBPoint2.getX(), -aBPoint2.getY());
        bBPoint2.move2D(bBPoint2.getX(), -bBPoint2.getY());
      }

      // Points whose crossing lies more than 90 degrees from longitude 0 come first, ordered by
      // rising latitude. The rest follow, ordered by falling latitude.
      if (Math.abs(aBPoint2.getX()) > 90) {
        if (Math.abs(bBPoint2.getX()) < 90) {
          return -1;
        }
        if (aBPoint2.getY() < bBPoint2.getY()) {
          return -1;
        }
        if (aBPoint2.getY() > bBPoint2.getY()) {
          return 1;
        }
      } else {
        if (Math.abs(bBPoint2.getX()) > 90) {
          return 1;
        }
        if (aBPoint2.getY() > bBPoint2.getY()) {
          return -1;
        }
        if (aBPoint2.getY() < bBPoint2.getY()) {
          return 1;
        }
      }
    } else {
      if (geodesic && DatelineUtil.crossesDateline(bounds)) {
        // Across the dateline, negative offsets wrap by 360. With minX 170, a point at -175 gives
        // -345 + 360 = 15 and sorts after one at 175 (offset 5). The -1e-12 threshold keeps tiny
        // rounding values at zero.
        xA = xA < -1e-12 ? xA+360 : xA;
        xB = xB < -1e-12 ? xB+360 : xB;
      }
      if (xA < xB) {
        return -1;
      }
      if (xA > xB) {
        return 1;
      }
      if (a.getY() < b.getY()) {
        return -1;
      }
      if (a.getY() > b.getY()) {
        return 1;
      }
    }

    if (!a.leftEnd && b.leftEnd) {
      return -1;
    }
    if (a.leftEnd && !b.leftEnd) {
      return 1;
    }
    return 0;
  };
}
