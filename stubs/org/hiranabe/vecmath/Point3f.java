/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 3 element point of floats.
 */
public class Point3f extends Tuple3f {

  public Point3f(float aX, float aY, float aZ) {
    super(aX, aY, aZ);
  }

  public Point3f(float[] aValues) {
    super(aValues);
  }

  public Point3f(Tuple3f aTuple) {
    super(aTuple);
  }

  public Point3f(Tuple3d aTuple) {
    super(aTuple);
  }

  public Point3f() {
  }

  public final float distanceSquared(Point3f aPoint) {
    return (x - aPoint.x) * (x - aPoint.x) + (y - aPoint.y) * (y - aPoint.y) + (z - aPoint.z) * (z - aPoint.z);
  }

  public final float distance(Point3f aPoint) {
    return (float) Math.sqrt(distanceSquared(aPoint));
  }
}
