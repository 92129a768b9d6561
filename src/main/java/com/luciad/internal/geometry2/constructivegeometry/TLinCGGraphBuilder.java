/*
 * Splits the segment chains of two shapes at every point where they touch or cross, so both chains
 * get a vertex there and those vertices share one TLinCGBundleStar. splitAtIntersections walks
 * each segment of the first shape and asks collectIntersections for its hits on the second shape,
 * which uses the cell masks from CellFlags to skip far-off runs and segmentIntersectionPoints for
 * the geometry. Hits are handled in order of distance from the segment start, inserting or reusing
 * vertices and registering edge ends on the star. Intersection points pass through a shared
 * two-element buffer, so calls on one builder must not overlap.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Utility class that is able to split polyline shape when they
 * intersect with another polyline shape.
 *
 */
class TLinCGGraphBuilder {

  private ILinTopologyUtil topologyUtil;
  /**
   * Scratch output for lineSegmentIntersection, holding up to two points when segments overlap;
   * every call reuses it.
   */
  private ILcd2DEditablePoint[] tempPoints = new ILcd2DEditablePoint[2];

  TLinCGGraphBuilder(ILinTopologyUtil aTopologyUtil) {
    topologyUtil = aTopologyUtil;
  }

  /**
   * One hit: the segment of the other shape it lies on and the hit point.
   */
  private static class Intersection {
    public CGSegment vertex;
    public ILcdPoint fPoint;
  }

  /**
   * A segment with no successor is passed as a lone point, with a null second end.
   */
  public static boolean boundsMissSegment(ILcdBounds aBounds, CGSegment aVertex, ILinTopologyUtil aTopologyUtil) {
    return aTopologyUtil.boundsDontIntersectSegment(aBounds, aVertex.getPoint(),
                                                    aVertex.getNext() == null ? null : aVertex.getNext().getPoint());
  }

  /**
   * Distances are measured from the segment's start point; Collections.sort is stable, so hits at
   * equal distance keep their collection order.
   */
  private void sortIntersectionsByDistance(final CGSegment aSegment, ArrayList<Intersection> aIntersectionsSFCT) {
    final ILcdPoint startPoint = aSegment.getPoint();
    Collections.sort(aIntersectionsSFCT, new Comparator<Intersection>() {
      @Override
      public int compare(Intersection o1, Intersection o2) {
        double d1 = topologyUtil.distancePointPoint(startPoint, o1.fPoint);
        double d2 = topologyUtil.distancePointPoint(startPoint, o2.fPoint);
        return d1 < d2 ? -1 : d1 > d2 ? 1 : 0;
      }
    });
  }

  /**
   * Returns 0, 1 or 2 and writes that many points into aPointsSFCT, choosing one of four cases by
   * which of the two segments have a successor; a segment without one is a lone point.
   */
  private int segmentIntersectionPoints(CGSegment aSegment0, CGSegment aSegment1, ILcdPoint[] aPointsSFCT) throws CloneNotSupportedException {
    int num = 0;
    if (aSegment0.getNext() != null && aSegment1.getNext() != null) {
      if (topologyUtil.certainlyNoInteraction(aSegment0.getPoint(), aSegment0.getNext().getPoint(), aSegment1.getPoint(), aSegment1.getNext().getPoint())) {
        return 0;
      }

      ILcdPoint pointA = aSegment0.getPoint();
      ILcdPoint pointB = aSegment0.getNext().getPoint();
      ILcdPoint pointC = aSegment1.getPoint();
      ILcdPoint pointD = aSegment1.getNext().getPoint();
      ILcdPoint end0 = aSegment0.getNext().getPoint();
      ILcdPoint end1 = aSegment1.getNext().getPoint();
      ILcdPoint temp;
      // Each segment is ordered so its lower-y end, or lower-x end on equal y, comes first, and
      // then the two segments are ordered by those starts, so the result does not depend on
      // segment direction or argument order.
      if ((pointA.getY() > pointB.getY()) || (pointA.getY() == pointB.getY() && pointA.getX() > pointB.getX())) {
        temp = pointA;
        pointA = pointB;
        pointB = temp;
      }
      if ((pointC.getY() > pointD.getY()) || (pointC.getY() == pointD.getY() && pointC.getX() > pointD.getX())) {
        temp = pointC;
        pointC = pointD;
        pointD = temp;
      }
      if ((pointA.getY() > pointC.getY()) || (pointA.getY() == pointC.getY() && pointA.getX() > pointC.getX())) {
        temp = pointA;
        pointA = pointC;
        pointC = temp;
        temp = pointB;
        pointB = pointD;
        pointD = temp;
        temp = end0;
        end0 = end1;
        end1 = temp;
      }

      num = topologyUtil.lineSegmentIntersection(pointA, pointB, pointC, pointD, tempPoints);
      // When no crossing is reported, touching is still tested: equal start points first, then
      // aSegment1's start on aSegment0, then aSegment0's start on aSegment1; the first match gives
      // one point.
      if (num == 0) {
        if (topologyUtil.pointsEqual(aSegment0.getPoint(), aSegment1.getPoint())) {
          num = 1;
          tempPoints[0] = topologyUtil.getNewEditablePoint(aSegment0.getPoint());
        } else if (aSegment0.getNext() != null &&
                   !topologyUtil.certainlyNoInteraction(aSegment0.getPoint(), aSegment0.getNext().getPoint(), aSegment1.getPoint()) &&
                   topologyUtil.isPointOnLineSegment(aSegment0.getPoint(), aSegment0.getNext().getPoint(), aSegment1.getPoint())) {
          num = 1;
          tempPoints[0] = topologyUtil.getNewEditablePoint(aSegment1.getPoint());
        } else if (aSegment1.getNext() != null &&
                   !topologyUtil.certainlyNoInteraction(aSegment1.getPoint(), aSegment1.getNext().getPoint(), aSegment0.getPoint()) &&
                   topologyUtil.isPointOnLineSegment(aSegment1.getPoint(), aSegment1.getNext().getPoint(), aSegment0.getPoint())) {
          num = 1;
          tempPoints[0] = topologyUtil.getNewEditablePoint(aSegment0.getPoint());
        }
      }
    } else if (aSegment0.getNext() != null) {
      if (topologyUtil.certainlyNoInteraction(aSegment0.getPoint(), aSegment0.getNext().getPoint(), aSegment1.getPoint())) {
        return 0;
      }
      if (topologyUtil.isPointOnLineSegment(aSegment0.getPoint(), aSegment0.getNext().getPoint(), aSegment1.getPoint())) {
        num = 1;
        tempPoints[0] = topologyUtil.getNewEditablePoint(aSegment1.getPoint());
      }
    } else if (aSegment1.getNext() != null) {
      if (topologyUtil.certainlyNoInteraction(aSegment1.getPoint(), aSegment1.getNext().getPoint(), aSegment0.getPoint())) {
        return 0;
      }
      if (topologyUtil.isPointOnLineSegment(aSegment1.getPoint(), aSegment1.getNext().getPoint(), aSegment0.getPoint())) {
        num = 1;
        tempPoints[0] = topologyUtil.getNewEditablePoint(aSegment0.getPoint());
      }
    } else {
      if (topologyUtil.pointsEqual(aSegment0.getPoint(), aSegment1.getPoint())) {
        num = 1;
        tempPoints[0] = topologyUtil.getNewEditablePoint(aSegment0.getPoint());
      }
    }
    // Points are copied out of the shared buffer, so the caller must clone them before the next
    // call overwrites it.
    for (int i = 0; i < num; i++) {
      aPointsSFCT[i] = tempPoints[i];
    }
    return num;
  }

  /**
   * Collects every hit of aSegment on aOtherShape's chains into the parallel lists aVertices and
   * aPointsSFCT, sorted by distance from aSegment's start.
   */
  private void collectIntersections(CGShape aOtherShape, CGSegment aSegment, ArrayList<CGSegment> aVertices, ArrayList<ILcdPoint> aPointsSFCT) throws CloneNotSupportedException {
    ArrayList<Intersection> intersections = new ArrayList<Intersection>();
    ILcdPoint[] points = new ILcdPoint[2];
    for (int i1 = 0; i1 < aOtherShape.size(); i1++) {
      CGSegment first = aOtherShape.get(i1);
      boolean initial = true;
      for (CGSegment vertex = first; vertex != null && (initial || vertex != first); vertex = vertex.getNext()) {
        initial = false;
        // When the masks share no cell, the loop jumps to the segment before the next run's head
        // so that getNext lands on that head and the rest of the run is skipped; a run head
        // without a predecessor is reported as an inconsistent state.
        if (!aSegment.getSubBounds().intersects(vertex.getSubBounds())) {
          CGSegment next = vertex.getSubBounds().getNext();
          if (next != null) {
            if (next.getPrevious() == null) {
              throw new IllegalStateException("something brought the vertices in inconsistent state");
            }
            vertex = next.getPrevious();
          }
        } else {
          // The other shape's segment comes first here, so its start-point checks come before
          // those of aSegment.
          int num = segmentIntersectionPoints(vertex, aSegment, points);
          for (int j = 0; j < num; j++) {
            Intersection intersection = new Intersection();
            intersection.vertex = vertex;
            // Cloned because the returned points live in the shared scratch buffer.
            intersection.fPoint = (ILcdPoint) points[j].clone();
            intersections.add(intersection);
          }
        }
      }
    }
    sortIntersectionsByDistance(aSegment, intersections);
    for (int i1 = 0; i1 < intersections.size(); i1++) {
      aVertices.add(intersections.get(i1).vertex);
      aPointsSFCT.add(intersections.get(i1).fPoint);
    }
  }

  /**
   * Looks for a star at aPos on the vertex, then on its successor, then on its predecessor, and
   * returns the first whose position pointsEqual matches.
   */
  private TLinCGBundleStar findStarAt(ILcdPoint aPos, CGSegment aVertex) {
    if (aVertex.getBundleStar() != null && topologyUtil.pointsEqual(aVertex.getBundleStar().getPosition(), aPos)) {
      return aVertex.getBundleStar();
    }
    if (aVertex.getNext() != null && aVertex.getNext().getBundleStar() != null &&
        topologyUtil.pointsEqual(aVertex.getNext().getBundleStar().getPosition(), aPos)) {
      return aVertex.getNext().getBundleStar();
    }
    if (aVertex.getPrevious() != null && aVertex.getPrevious().getBundleStar() != null &&
        topologyUtil.pointsEqual(aVertex.getPrevious().getBundleStar().getPosition(), aPos)) {
      return aVertex.getPrevious().getBundleStar();
    }
    return null;
  }

  /**
   * Returns the first star found while trying the hit vertices in list order.
   */
  private TLinCGBundleStar findStarInVertices(ILcdPoint aPos, ArrayList<CGSegment> aIntersectionVertices) {
    for (int i = 0; i < aIntersectionVertices.size(); i++) {
      TLinCGBundleStar star = findStarAt(aPos, aIntersectionVertices.get(i));
      if (star != null) {
        return star;
      }
    }
    return null;
  }

  /**
   * @pre  the shape's vertices have a sub-partitioning of bounds as used by {@link com.luciad.internal.geometry2.constructivegeometry.CGSegment#getSubBounds}
   */
  public void splitAtIntersections(CGShape aShape0, CGShape aShape1) {
    try {
      // Nothing is split when either shape has no chains.
      if (aShape0.size() == 0 || aShape1.size() == 0) {
        return;
      }

      // The whole second shape's bounds act as a coarse filter: segments of the first shape that
      // miss them get no intersection search.
      ILcdBounds bounds1 = aShape1.getBounds(topologyUtil);

      for (int i = 0; i < aShape0.size(); i++) {
        boolean initial = true;
        CGSegment vertex = aShape0.get(i);
        while (vertex != null && (initial || vertex != aShape0.get(i))) {
          boolean increment = true;
          if (boundsMissSegment(bounds1, vertex, topologyUtil)) {
            vertex = vertex.getNext();
            initial = false;
            continue;
          }
          ArrayList<CGSegment> intersectionVertices = new ArrayList<CGSegment>();
          ArrayList<ILcdPoint> intersectionPoints = new ArrayList<ILcdPoint>();
          collectIntersections(aShape1, vertex, intersectionVertices, intersectionPoints);
          for (int j1 = 0; j1 < intersectionVertices.size(); j1++) {
            ILcdPoint point = (ILcdPoint) intersectionPoints.get(j1).clone();
            CGSegment vertexA, vertexB;
            CGSegment segment1 = intersectionVertices.get(j1);
            // The improper flags mark a hit that falls on an existing endpoint of either segment;
            // such an endpoint is reused instead of inserting a new vertex.
            boolean improper0a = topologyUtil.pointsEqual(point, vertex.getPoint());
            boolean improper1a = topologyUtil.pointsEqual(point, segment1.getPoint());
            boolean improper0b = vertex.getNext() != null && topologyUtil.pointsEqual(point, vertex.getNext().getPoint());
            boolean improper1b = segment1.getNext() != null && topologyUtil.pointsEqual(point, segment1.getNext().getPoint());
            if (improper0a) {
              vertexA = vertex;
            } else if (improper0b) {
              vertexA = vertex.getNext();
            } else {
              // A new vertex at the hit, carrying the shape index of the segment it splits.
              vertexA = new CGSegment(vertex.getShapeIndex(), point);
            }

            if (improper1a) {
              vertexB = segment1;
            } else if (improper1b) {
              vertexB = segment1.getNext();
            } else {
              vertexB = new CGSegment(segment1.getShapeIndex(), point);
            }

            TLinCGBundleStar star0 = vertexA.getBundleStar();
            TLinCGBundleStar star1 = vertexB.getBundleStar();
            ILcdPoint pos0 = star0 == null ? vertexA.getPoint() : star0.getPosition();
            ILcdPoint pos1 = star1 == null ? vertexB.getPoint() : star1.getPosition();

            TLinCGBundleStar star = null;
            // If both vertices already sit at the same star position their stars are merged;
            // failing that, an existing star at the hit is sought among the hit vertices and
            // around vertex, and only then is a new star made.
            if (topologyUtil.pointsEqual(pos0, pos1)) {
              star = TLinCGBundleStar.merge(star0, star1, topologyUtil);
            }
            if (star == null) {
              star = findStarInVertices(point, intersectionVertices);
              if (star == null) {
                star = findStarAt(point, vertex);
              }
            }
            if (star == null) {
              star = new TLinCGBundleStar(point);
            }

            boolean improper0 = improper0a || improper0b;
            boolean improper1 = improper1a || improper1b;

            // Both vertices are flagged as lying on the other shape and share the star; only newly
            // made ones are linked in right after the segment they split.
            vertexA.setOnOther(true);
            vertexA.setBundleStar(star);
            if (!improper0) {
              CGVertexUtil.insertVertexAfter(vertex, vertexA);
            }
            vertexB.setOnOther(true);
            vertexB.setBundleStar(star);
            if (!improper1) {
              CGVertexUtil.insertVertexAfter(segment1, vertexB);
            }
            // Each vertex registers its outgoing segment with +1 and, when it has a predecessor,
            // the incoming segment with -1.
            star.addEdgeEndIfAbsent(vertexA, +1, topologyUtil);
            if (vertexA.getPrevious() != null) {
              star.addEdgeEndIfAbsent(vertexA.getPrevious(), -1, topologyUtil);
            }
            star.addEdgeEndIfAbsent(vertexB, +1, topologyUtil);
            if (vertexB.getPrevious() != null) {
              star.addEdgeEndIfAbsent(vertexB.getPrevious(), -1, topologyUtil);
            }

            // A hit at the start of vertex that needed a new vertex on the other shape stops the
            // loop without advancing, so the same segment is processed again and its hits are
            // collected anew against the now-split chain.
            if (improper0a && !improper0b && !improper1) {
              increment = false;
              break;
            }
            // For a hit at the far end only, vertexA is the successor, so vertex moves back to
            // vertexA's predecessor and the later getNext passes on; otherwise vertex moves to
            // vertexA, so farther hits are inserted after it and the chain stays ordered.
            vertex = improper0b && !improper0a ? vertexA.getPrevious() : vertexA;
            increment = true;
          }
          if (increment) {
            vertex = vertex.getNext();
            initial = false;
          }
          increment = true;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows the checked clone failure, like any other throwable, unchanged and unwrapped.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable, including the checked clone failure, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
