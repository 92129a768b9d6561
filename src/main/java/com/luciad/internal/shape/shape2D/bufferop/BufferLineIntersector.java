/*
 * Provides a JTS LineIntersector whose decisions all come from a BufferOpAlgorithms: side tests,
 * bounding-box tests and the crossing point. After a cheap box test, orientation signs put a
 * segment pair into one of four cases. The pair can be apart, fully collinear, touching at an end
 * point, or properly crossing. The results are stored in the inherited intPt, isProper and result
 * fields, which the JTS noding code reads.
 */
package com.luciad.internal.shape.shape2D.bufferop;

import com.vividsolutions.jts.algorithm.LineIntersector;
import com.vividsolutions.jts.geom.Coordinate;

/**
 * A line intersector whose orientation, envelope and intersection tests are those of a
 * {@link BufferOpAlgorithms}, so that segments are intersected in the space (cartesian or
 * geodesic) in which the buffer is built.
 */
public class BufferLineIntersector extends LineIntersector {

  private final BufferOpAlgorithms algorithms;

  public BufferLineIntersector(BufferOpAlgorithms aAlgorithms) {
    algorithms = aAlgorithms;
  }

  /**
   * Intersects the point p with the segment p1-p2: the point intersects when it lies in the
   * envelope of the segment and on its line. The intersection is proper when p is no end point.
   */
  @Override
  public void computeIntersection(Coordinate p, Coordinate p1, Coordinate p2) {
    // isProper is reset first, because the same intersector is reused for many tests.
    isProper = false;
    // The point must be collinear in both directions as well as inside the box, so the result
    // never depends on the order of the segment's end points.
    if (algorithms.envelopeContains(p1, p2, p) &&
        algorithms.orientationIndex(p1, p2, p) == 0 &&
        algorithms.orientationIndex(p2, p1, p) == 0) {
      isProper = !(p.equals2D(p1) || p.equals2D(p2));
      intPt[0] = new Coordinate(p);
      result = POINT_INTERSECTION;
      return;
    }
    result = NO_INTERSECTION;
  }

  @Override
  protected int computeIntersect(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
    isProper = false;
    // Segments whose boxes are apart cannot meet, which skips the orientation tests for most
    // pairs.
    if (!algorithms.envelopesIntersect(p1, p2, q1, q2)) {
      return NO_INTERSECTION;
    }

    // Both end points of one segment on the same side of the other segment: no intersection.
    int pq1 = algorithms.orientationIndex(p1, p2, q1);
    int pq2 = algorithms.orientationIndex(p1, p2, q2);
    if ((pq1 > 0 && pq2 > 0) || (pq1 < 0 && pq2 < 0)) {
      return NO_INTERSECTION;
    }
    int qp1 = algorithms.orientationIndex(q1, q2, p1);
    int qp2 = algorithms.orientationIndex(q1, q2, p2);
    if ((qp1 > 0 && qp2 > 0) || (qp1 < 0 && qp2 < 0)) {
      return NO_INTERSECTION;
    }

    // All four signs are zero only when both segments lie on one line.
    if (pq1 == 0 && pq2 == 0 && qp1 == 0 && qp2 == 0) {
      return computeCollinearIntersection(p1, p2, q1, q2);
    }

    // An end point on the other segment: that end point is the (improper) intersection.
    if (pq1 == 0 || pq2 == 0 || qp1 == 0 || qp2 == 0) {
      // A shared end point is copied exactly before the orientation tests are used, so touching
      // segments report the very same coordinate. Otherwise, the end point whose sign is zero is
      // the one lying on the other segment.
      if (p1.equals2D(q1) || p1.equals2D(q2)) {
        intPt[0] = new Coordinate(p1);
      } else if (p2.equals2D(q1) || p2.equals2D(q2)) {
        intPt[0] = new Coordinate(p2);
      } else if (pq1 == 0) {
        intPt[0] = new Coordinate(q1);
      } else if (pq2 == 0) {
        intPt[0] = new Coordinate(q2);
      } else if (qp1 == 0) {
        intPt[0] = new Coordinate(p1);
      } else {
        intPt[0] = new Coordinate(p2);
      }
    } else {
      // Only a strict crossing is proper, and only this case computes a new coordinate, through
      // the algorithms.
      isProper = true;
      intPt[0] = algorithms.intersection(p1, p2, q1, q2);
    }
    return POINT_INTERSECTION;
  }

  /**
   * Both segments lie on one line: their overlap, which is a segment or a single shared end
   * point.
   */
  private int computeCollinearIntersection(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
    // Each flag tells whether one end point lies in the other segment's box; on a shared line,
    // that means it lies on the other segment.
    boolean p1q1p2 = algorithms.envelopeContains(p1, p2, q1);
    boolean p1q2p2 = algorithms.envelopeContains(p1, p2, q2);
    boolean q1p1q2 = algorithms.envelopeContains(q1, q2, p1);
    boolean q1p2q2 = algorithms.envelopeContains(q1, q2, p2);

    if (p1q1p2 && p1q2p2) {
      return collinear(q1, q2);
    }
    if (q1p1q2 && q1p2q2) {
      return collinear(p1, p2);
    }
    // For p = (0,0)-(4,0) and q = (2,0)-(6,0), q1 lies in p and p2 lies in q, so the overlap is
    // (2,0)-(4,0). For p = (0,0)-(2,0) and q = (2,0)-(3,0), the same case gives (2,0) twice, which
    // is a point intersection.
    if (p1q1p2 && q1p1q2) {
      return overlap(q1, p1);
    }
    if (p1q1p2 && q1p2q2) {
      return overlap(q1, p2);
    }
    if (p1q2p2 && q1p1q2) {
      return overlap(q2, p1);
    }
    if (p1q2p2 && q1p2q2) {
      return overlap(q2, p2);
    }
    return NO_INTERSECTION;
  }

  private int collinear(Coordinate aStart, Coordinate aEnd) {
    intPt[0] = new Coordinate(aStart);
    intPt[1] = new Coordinate(aEnd);
    return COLLINEAR_INTERSECTION;
  }

  /**
   * The overlap runs from aFirst to aSecond; when both are the same point, the segments only
   * share that end point.
   */
  private int overlap(Coordinate aFirst, Coordinate aSecond) {
    intPt[0] = new Coordinate(aFirst);
    intPt[1] = new Coordinate(aSecond);
    return aFirst.equals2D(aSecond) ? POINT_INTERSECTION : COLLINEAR_INTERSECTION;
  }
}
