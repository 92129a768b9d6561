package com.luciad.internal.geometry;

import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdLonLatCoord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BiFunction;

/**
 * Utility class used to detect whether a {@link ILcdPointList} has one or more intersections of its edges.
 */
class SelfIntersectionDetector {
  /**
   * Detects intersection of segments of the provided geometry. End and start points are not detected as intersection
   *
   * @param aPointList     A point list of which to determine if it self-intersects.
   * @param aFunction      An {@link IntersectionFunction} to test for intersections between two line segments.
   * @param aAngleFunction A {@link java.util.function.BiFunction} to determine the forward angle between two {@link ILcdPoint}s.
   * @param aIsGeodetic    Whether the given geometry is given in absolute coordinates and so has geodetic edges.
   * @return True if the given pointList self-intersects.
   */
  static boolean hasSelfIntersection( ILcdPointList aPointList, IntersectionFunction<ILcdPoint, ILcdPoint, ILcdPoint, ILcdPoint> aFunction, BiFunction<ILcdPoint, ILcdPoint, Double> aAngleFunction, boolean aIsGeodetic ) {
    // Point lists with fewer than four points always return false, so a triangle or a two-edge
    // polyline is never reported.
    int pointCount = aPointList.getPointCount();
    if ( pointCount < 4 ) {
      return false;
    }

    // The bounds are used to establish a global order of the points.
    ILcdBounds bounds = ALcdBounds.fromDomainObject( aPointList );

    // A polygon has a closing edge from its last point back to point 0, so a polygon with 5 points
    // has 5 edges and a polyline with 5 points has 4.
    int edgeCount = aPointList instanceof ILcdPolygon ? aPointList.getPointCount() : aPointList.getPointCount() - 1;

    // Now we create an Event point for every linesegment endpoint in the given geometry.
    // We will then establish the order of the segments using a TreeSet with sorted events.
    List<EventPoint> points = new ArrayList<>( edgeCount * 2 );
    // Each edge gets its own pair of EventPoints, so a vertex shared by two edges yields two
    // events that can differ in isStart.
    for ( int i = 0; i < edgeCount; i++ ) {
      EventPoint p1 = new EventPoint( aPointList.getPoint( i ) );
      // The index wraps to 0 only for a polygon's closing edge, because a polyline's loop stops at
      // pointCount - 2.
      EventPoint p2 = new EventPoint( aPointList.getPoint( i == pointCount - 1 ? 0 : i + 1 ) );
      // A zero-length edge has no sweep direction, so it gets no events.
      if ( !p1.equals( p2 ) ) { // We don't consider segments with equal points
        int comparisionResult = pointOrder.compare( p1, p2, bounds, aIsGeodetic );
        // The start point is whichever end comes first in pointOrder, and on a tie p1 becomes the
        // start. Both isStart flags are still false during this call, so the start/end tie-break
        // plays no part.
        if ( comparisionResult <= 0 ) {
          p1.isStart = true;
          p2.isStart = false;
        } else {
          p1.isStart = false;
          p2.isStart = true;
        }
        ILcdPolyline line = aIsGeodetic ? new TLcdLonLatLine( p1, p2 ) : new TLcdXYLine( p1, p2 );
        Segment segment = new Segment( p1, p2, line );
        p1.segment = segment;
        p2.segment = segment;
        points.add( p1 );
        points.add( p2 );
      }
    }

    // The event points are sorted using the point order comparator.
    Comparator<EventPoint> eventComparator = ( o1, o2 ) -> pointOrder.compare( o1, o2, bounds, aIsGeodetic );
    // At equal coordinates, end events sort before start events. A segment ending at a vertex
    // therefore leaves the sweep line before the next segment starting there is added.
    points.sort( eventComparator );

    SegmentComparator segmentComparator = new SegmentComparator( bounds, aFunction, aAngleFunction );
    SweepLine sweepLine = new SweepLine( segmentComparator );
    for ( int i = 0; i < points.size(); i++ ) {
      EventPoint p = points.get( i );
      // The segment order depends on the sweep location, and a TreeSet does not re-sort itself.
      // update() reinserts every segment so that lookups use the order at this event.
      segmentComparator.setSweepLocation( p );
      sweepLine.update();
      if ( p.isStart ) {
        Segment l = p.segment;
        // Only the direct neighbours above and below are tested. Pairs that just meet at a shared
        // vertex are skipped, because consecutive edges always touch there.
        Segment above = sweepLine.higher( l );
        if ( above != null && !sharesEndpointOnly( l, above ) && aFunction.calculateIntersectionPoint( l.firstPoint, l.secondPoint, above.firstPoint, above.secondPoint ) != null ) {
          return true;
        }
        Segment below = sweepLine.lower( l );
        if ( below != null && !sharesEndpointOnly( l, below ) && aFunction.calculateIntersectionPoint( l.firstPoint, l.secondPoint, below.firstPoint, below.secondPoint ) != null ) {
          return true;
        }
        sweepLine.add( l );
      } else {//end point
        Segment l = p.segment;
        // Removing a segment makes its former neighbours adjacent, so that new pair must be
        // tested.
        sweepLine.remove( p.segment );
        Segment below = sweepLine.lower( l );
        Segment above = sweepLine.higher( l );
        if ( below != null && above != null && !sharesEndpointOnly( below, above ) && aFunction.calculateIntersectionPoint( above.firstPoint, above.secondPoint, below.firstPoint, below.secondPoint ) != null ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns true when the segments have a common endpoint and neither contains the other's
   * remaining endpoint, so collinear overlaps still count. Returns false when no endpoint is
   * shared, so the pair is tested.
   */
  private static boolean sharesEndpointOnly( Segment aS1, Segment aS2 ) {
    if ( aS1.firstPoint.equals( aS2.firstPoint ) ) {
      return !aS1.contains2D( aS2.secondPoint ) && !aS2.contains2D( aS1.secondPoint );
    } else if ( aS1.firstPoint.equals( aS2.secondPoint ) ) {
      return !aS1.contains2D( aS2.firstPoint ) && !aS2.contains2D( aS1.secondPoint );
    } else if ( aS1.secondPoint.equals( aS2.firstPoint ) ) {
      return !aS1.contains2D( aS2.secondPoint ) && !aS2.contains2D( aS1.firstPoint );
    } else if ( aS1.secondPoint.equals( aS2.secondPoint ) ) {
      return !aS1.contains2D( aS2.firstPoint ) && !aS2.contains2D( aS1.firstPoint );
    }
    return false;
  }

  /**
   * Treeset that uses our {@link SegmentComparator} using a sweep location.
   */
  @SuppressWarnings("serial")
  private static class SweepLine extends TreeSet<Segment> {
    SweepLine( Comparator<? super Segment> comparator ) {
      super( comparator );
    }

    public void update() {
      // A snapshot is iterated because removing from the set while iterating over it would throw
      // ConcurrentModificationException. A segment is reinserted only if the removal found it.
      Object[] segments = toArray();
      for ( Object s : segments ) {
        if ( remove( s ) ) {
          add( ( Segment ) s );
        }
      }
    }
  }

  /**
   * Compares both segments by intersecting them, using the {@link IntersectionFunction}, with a vertical line at the
   * x coordinate of the current sweep location that spans the bounds. The precision is determined by the tolerance of
   * this intersection function.
   */
  private static class SegmentComparator implements Comparator {
    ILcdPoint sweepLocation;
    IntersectionFunction<ILcdPoint, ILcdPoint, ILcdPoint, ILcdPoint> intersectFunction;
    ILcdBounds fBounds;
    BiFunction<ILcdPoint, ILcdPoint, Double> forwardAngleFunction;

    SegmentComparator( ILcdBounds aBounds, IntersectionFunction<ILcdPoint, ILcdPoint, ILcdPoint, ILcdPoint> aIntersectFunction, BiFunction<ILcdPoint, ILcdPoint, Double> aForwardAngleFunction) {
      intersectFunction = aIntersectFunction;
      fBounds = aBounds;
      forwardAngleFunction = aForwardAngleFunction;
    }

    private void setSweepLocation( ILcdPoint aPoint ) {
      sweepLocation = aPoint;
    }

    public int compareSegments( Segment s1, Segment s2 ) {
      // Identity yields 0 so that the TreeSet can locate a segment by itself.
      if ( s1 == s2 ) {
        return 0;
      }

      ILcdPoint p1 = getPointAtSweep( sweepLocation, s1 );
      ILcdPoint p2 = getPointAtSweep( sweepLocation, s2 );

      // Segments that pass through the same sweep point are ordered by forward angle to their end
      // points, and the larger angle sorts lower. Equal angles fall back to the order of the end
      // points.
      if ( p1.equals( p2 ) ) {  //in this case they actually touch the line
        double forwardAngle1 = forwardAngleFunction.apply( p1, s1.getEndPoint() );
        double forwardAngle2 = forwardAngleFunction.apply( p1, s2.getEndPoint() );
        if ( forwardAngle1 > forwardAngle2 ) {
          return -1;
        } else if ( forwardAngle1 < forwardAngle2 ) {
          return 1;
        } else {
          return pointOrder.compare( ( EventPoint ) s1.getEndPoint(), ( EventPoint ) s2.getEndPoint(), fBounds, true );
        }
      }

      if ( p1.getY() < p2.getY() || p1.getY() < p2.getY() ) {
        return -1;
      }
      if ( p1.getY() > p2.getY() || p1.getY() > p2.getY() ) {
        return 1;
      }
      return 0;
    }

    /**
     * When the sweep is at one of the segment's own endpoints, that exact point is returned,
     * avoiding intersection rounding. Otherwise the segment is intersected with a vertical line
     * spanning the full bounds height.
     */
    private ILcdPoint getPointAtSweep( ILcdPoint aSweepLocation, Segment aSegment ) {
      if ( aSegment.firstPoint.equals( aSweepLocation ) ) {
        return aSegment.firstPoint;
      }
      if ( aSegment.secondPoint.equals( aSweepLocation ) ) {
        return aSegment.secondPoint;
      }
      TLcdXYLine sweepLine = new TLcdXYLine(
              new TLcdXYPoint( aSweepLocation.getX(), fBounds.getMinY() ),
              new TLcdXYPoint( aSweepLocation.getX(), fBounds.getMaxY() ) );
      return intersectFunction.calculateIntersectionPoint( sweepLine.getStartPoint(), sweepLine.getEndPoint(), aSegment.firstPoint, aSegment.secondPoint );
    }

    @Override
    public int compare( Object first, Object second ) {
      return compareSegments( ( Segment ) first, ( Segment ) second );
    }
  }

  /** A comparator used to order the sweep and event points. */
  @FunctionalInterface
  public interface PointOrderComparator<A extends ILcdPoint, B extends ILcdPoint, C extends ILcdBounds, D extends Boolean> {
    int compare( A aFirst, B aSecond, C aBounds, D aIsGeodetic );
  }

  /**
   * X is compared as the distance east of the bounds' min X, with longitudes normalized in the
   * geodetic case. Ties fall back to Y, then to end events before start events.
   */
  static PointOrderComparator<EventPoint, EventPoint, ILcdBounds, Boolean> pointOrder = ( p1, p2, bounds, isGeodetic ) -> {
    double leftX = bounds.getMinX();
    double p1Dist = isGeodetic ? TLcdLonLatCoord.normalizeLon( p1.getX() ) - leftX : p1.getX();
    double p2Dist = isGeodetic ? TLcdLonLatCoord.normalizeLon( p2.getX() ) - leftX : p2.getX();

    // When the bounds cross the dateline, points west of min X are shifted by 360. For example,
    // with min X 170, lon 175 gives 5 and lon -175 gives -345 + 360 = 15, so -175 sorts after 175.
    // The -1e-12 margin keeps rounding right at min X from adding 360.
    if ( isGeodetic && TLinLonLatBoundsUtil.crossesDateLine( bounds ) ) {
      p1Dist = p1Dist < -1e-12 ? p1Dist + 360 : p1Dist;
      p2Dist = p2Dist < -1e-12 ? p2Dist + 360 : p2Dist;
    }
    if ( p1Dist < p2Dist ) {
      return -1;
    } else if ( p1Dist > p2Dist ) {
      return 1;
    } else if ( p1.getY() < p2.getY() ) {
      return -1;
    } else if ( p1.getY() > p2.getY() ) {
      return 1;
    } else {
      if ( !p1.isStart && p2.isStart ) {
        return -1;
      } else if ( p1.isStart && !p2.isStart ) {
        return 1;
      }
      return 0;
    }
  };

  /**
   * A line segment together with its first and last point.
   */
  static class Segment {
    /**
     * firstPoint and secondPoint follow point-list order, not sweep order; use getStartPoint and
     * getEndPoint for sweep order.
     */
    final SelfIntersectionDetector.EventPoint firstPoint;
    final SelfIntersectionDetector.EventPoint secondPoint;
    final ILcdPolyline polyline;

    Segment( SelfIntersectionDetector.EventPoint aP1, SelfIntersectionDetector.EventPoint aP2, ILcdPolyline aDelegate ) {
      this.secondPoint = aP2;
      this.firstPoint = aP1;
      this.polyline = aDelegate;
    }

    public boolean contains2D( ILcdPoint aPoint ) {
      return polyline.contains2D( aPoint );
    }

    public ILcdPoint getStartPoint() {
      return firstPoint.isStart ? firstPoint : secondPoint;
    }

    public ILcdPoint getEndPoint() {
      return firstPoint.isStart ? secondPoint : firstPoint;
    }
  }

  /**
   * Used to register {@link Segment} to its two end points and determines order in the eventqueue.
   */
  static class EventPoint extends TLcdXYPoint {
    Segment segment;
    boolean isStart;  // Boolean indicates whether it starts or ends in the sweep order.

    EventPoint( ILcdPoint aPoint ) {
      super( aPoint );
    }
  }

  /**
   * Calculates the intersection point of two line segments; a {@code null} result means they do not intersect.
   */
  @FunctionalInterface
  public interface IntersectionFunction<A extends ILcdPoint, B extends ILcdPoint, C extends ILcdPoint, D extends ILcdPoint> {
    ILcdPoint calculateIntersectionPoint( A aFirstStart, B aFirstEnd, C aSecondStart, D aSecondEnd );
  }
}
