/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 3 element point of ints.
 */
public class Point3i extends Tuple3i {

  public Point3i(int aX, int aY, int aZ) {
    super(aX, aY, aZ);
  }

  public Point3i(int[] aValues) {
    super(aValues);
  }

  public Point3i(Tuple3i aTuple) {
    super(aTuple);
  }

  public Point3i() {
  }
}
