/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 3 element vector of doubles.
 */
public class Vector3d extends Tuple3d {

  public Vector3d(double aX, double aY, double aZ) {
    super(aX, aY, aZ);
  }

  public Vector3d(double[] aValues) {
    super(aValues);
  }

  public Vector3d(Tuple3d aTuple) {
    super(aTuple);
  }

  public Vector3d(Tuple3f aTuple) {
    super(aTuple);
  }

  public Vector3d() {
  }

  public final double dot(Vector3d aVector) {
    return x * aVector.x + y * aVector.y + z * aVector.z;
  }

  public final double lengthSquared() {
    return dot(this);
  }

  public final double length() {
    return Math.sqrt(lengthSquared());
  }

  public final void normalize(Vector3d aVector) {
    set(aVector);
    normalize();
  }

  public final void normalize() {
    double length = length();
    x /= length;
    y /= length;
    z /= length;
  }

  /**
   * The angle in radians between this vector and the given one, in [0, PI].
   */
  public final double angle(Vector3d aVector) {
    double cos = dot(aVector) / (length() * aVector.length());
    return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
  }

  public final void cross(Vector3d aVector1, Vector3d aVector2) {
    double crossX = aVector1.y * aVector2.z - aVector1.z * aVector2.y;
    double crossY = aVector2.x * aVector1.z - aVector2.z * aVector1.x;
    z = aVector1.x * aVector2.y - aVector1.y * aVector2.x;
    x = crossX;
    y = crossY;
  }
}
