/*
 * Orders the segments that currently cross a sweep line by where each one meets that line, for the
 * sweep in ShapeSelfIntersection. The caller sets the shared sweep point before comparing.
 * sweepIntersection then builds a sweep line through that point and asks the intersection
 * calculator where each segment crosses it. Away from the poles the line is vertical and crossings
 * are ordered by latitude. When the bounds hold a pole, crossings are ordered by geodesic distance
 * to a reference point built near that pole. Segments that cross at the same point are ordered by
 * how far away their right ends lie.
 */
package com.luciad.internal.geometry;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.LineSegment2D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.Comparator;
import java.util.function.BiFunction;

class SegmentComparator implements Comparator {
  /**
   * Shared, mutable sweep position that every comparison reads, so the order of segments changes
   * whenever it moves.
   */
  ILcdPoint sweepPoint;
  private final boolean containsNorthPole;
  private final boolean containsSouthPole;
  ILcdBounds fBounds;
  IntersectionCalculator intersectionCalculator;
  BiFunction<ILcdPoint, ILcdPoint, Double> distanceFunction;

  SegmentComparator(ILcdBounds geoParams, boolean containsNorthPole, boolean containsSouthPole, IntersectionCalculator<ILcdPoint, ILcdPoint, ILcdPoint, ILcdPoint> intersectionCalculator, BiFunction<ILcdPoint, ILcdPoint, Double> distanceFunction) {
    this.intersectionCalculator = intersectionCalculator;
    fBounds = geoParams;
    this.containsNorthPole = containsNorthPole;
    this.containsSouthPole = containsSouthPole;
    this.distanceFunction = distanceFunction;
  }

  /**
   * Must be called before any comparison, because sweepIntersection builds its sweep line from
   * this point.
   */
  final void setSweepPoint(ILcdPoint sweepPoint) {
    this.sweepPoint = sweepPoint;
  }

  public int compareSegments(Segment a, Segment b) {
    if (a == b) {
      return 0;
    }

    ILcdPoint intersectionA = sweepIntersection(sweepPoint, a);
    ILcdPoint intersectionB = sweepIntersection(sweepPoint, b);

    // Both segments cross at one point, usually a shared vertex. The segment whose right end is
    // farther from it sorts first (-1). Equal distances fall back to comparing the two right ends
    // with geodesic point ordering.
    if (intersectionA.equals(intersectionB)) {
      double distanceToA = distanceFunction.apply(intersectionA, a.getEndPoint());
      double distanceToB = distanceFunction.apply(intersectionA, b.getEndPoint());

      if (distanceToA > distanceToB) {
        return -1;
      } else if (distanceToA < distanceToB) {
        return 1;
      }
      return ShapeSelfIntersection.pointComparator.compare((SweepPoint) a.getEndPoint(), (SweepPoint) b.getEndPoint(), fBounds, Boolean.TRUE, containsNorthPole, containsSouthPole);
    } else {
      if (containsNorthPole || containsSouthPole) {
        GeodesicPoint pole;
        if (containsNorthPole) {
          pole = new GeodesicPoint(0, 90);
        } else {
          pole = new GeodesicPoint(0, -90);
        }
        GeodesicPoint aBPoint2 = new GeodesicPoint(-intersectionA.getX(), intersectionA.getY());
        double distance = containsNorthPole ? fBounds.getMinY() : fBounds.getMaxY();
        double fromA = TLcdEllipsoid.DEFAULT.distance(pole, new GeodesicPoint(0, distance));
        double fromB = TLcdEllipsoid.DEFAULT.distance(intersectionA, aBPoint2);
        // Passed on as the ratio fraction / fromB, which equals 0.5 + fromA / fromB, so the
        // interpolated point lies past the midpoint between the crossing and its mirror. For
        // example, fromA 100 km and fromB 2000 km give 0.55.
        double fraction = fromA + fromB * 0.5;
        GeodesicPoint slightlyOverLapThePole = new GeodesicPoint();
        ILcdPoint p1 = intersectionA.getX() > 0 ? aBPoint2 : intersectionA;
        ILcdPoint p2 = intersectionA.getX() > 0 ? intersectionA : aBPoint2;
        TLcdEllipsoid.DEFAULT.interpolate(p1, p2, fraction / fromB, slightlyOverLapThePole);

        ILcd2DEditablePoint[] pCI = {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};
        // The first crossing of that geodesic with the parallel at the bounds' inner latitude is
        // the reference point. The segment whose sweep crossing lies nearer to it sorts first.
        GeodesyUtil.intersectGeodesics(p1, slightlyOverLapThePole, new GeodesicPoint(0d, distance), new GeodesicPoint(179.99999, distance), TLcdEllipsoid.DEFAULT, pCI);
        double fromI1 = TLcdEllipsoid.DEFAULT.distance(intersectionA, pCI[0]);
        double fromI2 = TLcdEllipsoid.DEFAULT.distance(intersectionB, pCI[0]);
        if (fromI1 < fromI2) {
          return -1;
        } else if (fromI1 > fromI2) {
          return 1;
        }
      } else {
        // Without a pole the sweep line is vertical, so the lower latitude sorts first.
        if (intersectionA.getY() < intersectionB.getY()) {
          return -1;
        } else if (intersectionA.getY() > intersectionB.getY()) {
          return 1;
        }
      }
    }
    return 0;
  }

  private ILcdPoint sweepIntersection(ILcdPoint sweepPoint, Segment b) {
    // An endpoint that equals the sweep point is returned as is. This lets two segments meeting at
    // that vertex compare as equal points without rounding from the calculator.
    if (b.start.equals(sweepPoint)) {
      return b.start;
    } else if (b.end.equals(sweepPoint)) {
      return b.end;
    } else if (containsNorthPole || containsSouthPole) {
      GeodesicPoint pole = containsNorthPole ? new GeodesicPoint(0, 90) : new GeodesicPoint(0, -90);
      double distance = containsNorthPole ? fBounds.getMinY() : fBounds.getMaxY();
      double fromA = TLcdEllipsoid.DEFAULT.distance(pole, new GeodesicPoint(0, distance));
      GeodesicPoint mirroredSweepPoint = new GeodesicPoint(-sweepPoint.getX(), sweepPoint.getY());
      double fromB = TLcdEllipsoid.DEFAULT.distance(sweepPoint, mirroredSweepPoint);
      double fraction = fromA + fromB * 0.5;
      GeodesicPoint slightlyOverLapThePole = new GeodesicPoint();
      TLcdEllipsoid.DEFAULT.interpolate(sweepPoint, mirroredSweepPoint, fraction / fromB, slightlyOverLapThePole);

      ILcd2DEditablePoint[] pCI = {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};
      // The polar sweep line runs along the parallel at the bounds' inner latitude, from the found
      // longitude to its negation.
      GeodesyUtil.intersectGeodesics(mirroredSweepPoint, slightlyOverLapThePole, new GeodesicPoint(0d, distance), new GeodesicPoint(Math.signum(slightlyOverLapThePole.getX()) * 179.99, distance), TLcdEllipsoid.DEFAULT, pCI);
      LineSegment2D sweepline = new LineSegment2D(new MutablePoint2D(pCI[0].getX(), distance), new MutablePoint2D(-pCI[0].getX(), distance));
      return intersectionCalculator.calculateIntersectionPoint(sweepline.getStartPoint(), sweepline.getEndPoint(), b.start, b.end);
    } else {
      // A vertical line at the sweep point's longitude that spans the full latitude range of the
      // bounds, so every active segment can cross it.
      LineSegment2D sweepline = new LineSegment2D(new MutablePoint2D(sweepPoint.getX(), fBounds.getMinY()), new MutablePoint2D(sweepPoint.getX(), fBounds.getMaxY()));
      return intersectionCalculator.calculateIntersectionPoint(sweepline.getStartPoint(), sweepline.getEndPoint(), b.start, b.end);
    }
  }

  /**
   * Raw entry point used by the TreeSet. Any argument that is not a Segment throws
   * ClassCastException.
   */
  @Override
  public int compare(Object first, Object second) {
    return compareSegments((Segment) first, (Segment) second);
  }
}
