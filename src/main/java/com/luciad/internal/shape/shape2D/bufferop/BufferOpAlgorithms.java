/*
 * Supplies the geometric primitives that the buffer code delegates to, so offset curves, arcs and
 * turn tests all go through one implementation.
 */
package com.luciad.internal.shape.shape2D.bufferop;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineSegment;

public interface BufferOpAlgorithms {
  int RIGHT = -1;
  int LEFT = 1;
  int STRAIGHT = 0;

  static final int COUNTERCLOCKWISE = 1;
  static final int CLOCKWISE = -1;
  static final int COLLINEAR = 0;


  /**
   * OffsetCurveBuilder compares this result with RIGHT, LEFT and STRAIGHT to decide whether a
   * vertex needs an arc or an intersection.
   */
  int orientationIndex(Coordinate p1, Coordinate p2, Coordinate q);

  boolean envelopeContains(Coordinate a, Coordinate b, Coordinate c);

  boolean envelopesIntersect(Coordinate p10, Coordinate p11, Coordinate p20, Coordinate p21);

  Coordinate pointAtDistance(Coordinate p0, double distance, double angle);

  double calculateAngle(Coordinate p0, Coordinate p1);

  double distance(Coordinate p0, Coordinate p1);

  /**
   * The result may hold more than two points; callers use its first and last entries as the offset
   * ends and emit the ones in between.
   */
  Coordinate[] computeOffsetSegment(LineSegment seg, int side, double distance);
  Coordinate intersection(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2);
}
