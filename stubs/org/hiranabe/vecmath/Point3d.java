/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 3 element point of doubles.
 */
public class Point3d extends Tuple3d {

  public Point3d(double aX, double aY, double aZ) {
    super(aX, aY, aZ);
  }

  public Point3d(double[] aValues) {
    super(aValues);
  }

  public Point3d(Tuple3d aTuple) {
    super(aTuple);
  }

  public Point3d(Tuple3f aTuple) {
    super(aTuple);
  }

  public Point3d() {
  }

  public final double distanceSquared(Point3d aPoint) {
    return (x - aPoint.x) * (x - aPoint.x) + (y - aPoint.y) * (y - aPoint.y) + (z - aPoint.z) * (z - aPoint.z);
  }

  public final double distance(Point3d aPoint) {
    return Math.sqrt(distanceSquared(aPoint));
  }
}
