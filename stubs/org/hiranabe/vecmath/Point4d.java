/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 4 element point of doubles.
 */
public class Point4d extends Tuple4d {

  public Point4d(double aX, double aY, double aZ, double aW) {
    super(aX, aY, aZ, aW);
  }

  public Point4d(double[] aValues) {
    super(aValues);
  }

  public Point4d(Tuple4d aTuple) {
    super(aTuple);
  }

  public Point4d(Tuple4f aTuple) {
    super(aTuple);
  }

  public Point4d() {
  }

  public final double distanceSquared(Point4d aPoint) {
    return (x - aPoint.x) * (x - aPoint.x) + (y - aPoint.y) * (y - aPoint.y) + (z - aPoint.z) * (z - aPoint.z) + (w - aPoint.w) * (w - aPoint.w);
  }

  public final double distance(Point4d aPoint) {
    return Math.sqrt(distanceSquared(aPoint));
  }
}
