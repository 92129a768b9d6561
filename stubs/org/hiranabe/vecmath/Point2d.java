/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 2 element point of doubles.
 */
public class Point2d extends Tuple2d {

  public Point2d(double aX, double aY) {
    super(aX, aY);
  }

  public Point2d(double[] aValues) {
    super(aValues);
  }

  public Point2d(Tuple2d aTuple) {
    super(aTuple);
  }

  public Point2d(Tuple2f aTuple) {
    super(aTuple);
  }

  public Point2d() {
  }

  public final double distanceSquared(Point2d aPoint) {
    return (x - aPoint.x) * (x - aPoint.x) + (y - aPoint.y) * (y - aPoint.y);
  }

  public final double distance(Point2d aPoint) {
    return Math.sqrt(distanceSquared(aPoint));
  }
}
