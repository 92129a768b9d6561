/*
 * Supplies the buffer operation's geometric primitives for plane coordinates. It leans on JTS for
 * the orientation, envelope and line-intersection tests and uses plain trigonometry for angles,
 * distances and offsets. Angles from calculateAngle and angles given to pointAtDistance use the
 * same convention, so they can be passed from one to the other.
 */
package com.luciad.internal.shape.shape2D.bufferop;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.algorithm.HCoordinate;
import com.vividsolutions.jts.algorithm.NotRepresentableException;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geomgraph.Position;

/**
 * An implementation of the BufferOpAlgorithms interface that works in cartesian (XY) space.
 * Angles are in radians, counterclockwise from the positive x-axis.
 */
public class CartesianBufferOpAlgorithms implements BufferOpAlgorithms {

  @Override
  public int orientationIndex(Coordinate p1, Coordinate p2, Coordinate q) {
    // Returns 1 when q is left of p1→p2, -1 when it is right, and 0 when it is collinear, the same
    // as JTS.
    return CGAlgorithms.orientationIndex(p1, p2, q);
  }

  @Override
  public boolean envelopeContains(Coordinate a, Coordinate b, Coordinate c) {
    // The test is true when c lies in the box spanned by a and b, edges included.
    return Envelope.intersects(a, b, c);
  }

  @Override
  public boolean envelopesIntersect(Coordinate p10, Coordinate p11, Coordinate p20, Coordinate p21) {
    return Envelope.intersects(p10, p11, p20, p21);
  }

  @Override
  public Coordinate pointAtDistance(Coordinate p0, double distance, double angle) {
    // For p0 = (1,1), distance 2 and angle π/2, the result is (1,3), up to rounding.
    return new Coordinate(p0.x + distance * Math.cos(angle), p0.y + distance * Math.sin(angle));
  }

  @Override
  public double calculateAngle(Coordinate p0, Coordinate p1) {
    return Math.atan2(p1.y - p0.y, p1.x - p0.x);
  }

  @Override
  public double distance(Coordinate p0, Coordinate p1) {
    return p0.distance(p1);
  }

  /**
   * The segment shifted perpendicularly by the distance, to the left or the right of its
   * direction.
   */
  @Override
  public Coordinate[] computeOffsetSegment(LineSegment seg, int side, double distance) {
    // Left means rotating the direction a quarter turn counterclockwise. For (0,0)-(2,0) at
    // distance 1, dx = 2, length = 2, ux = 1 and uy = 0, so LEFT gives (0,1)-(2,1) and RIGHT gives
    // (0,-1)-(2,-1).
    int sideSign = side == Position.LEFT ? 1 : -1;
    double dx = seg.p1.x - seg.p0.x;
    double dy = seg.p1.y - seg.p0.y;
    double length = Math.sqrt(dx * dx + dy * dy);
    double ux = sideSign * distance * dx / length;
    double uy = sideSign * distance * dy / length;
    return new Coordinate[]{
        new Coordinate(seg.p0.x - uy, seg.p0.y + ux),
        new Coordinate(seg.p1.x - uy, seg.p1.y + ux)
    };
  }

  /**
   * The intersection point of the lines through both segments; for parallel lines, the end point
   * of the second segment nearest to the first one.
   */
  @Override
  public Coordinate intersection(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
    try {
      return HCoordinate.intersection(p1, p2, q1, q2);
    } catch (NotRepresentableException e) {
      // HCoordinate throws for parallel lines; in that case the end point of q nearest to the line
      // through p stands in for the crossing.
      return CGAlgorithms.distancePointLine(q1, p1, p2) <= CGAlgorithms.distancePointLine(q2, p1, p2) ?
             new Coordinate(q1) : new Coordinate(q2);
    }
  }
}
