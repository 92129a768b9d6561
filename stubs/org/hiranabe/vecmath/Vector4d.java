/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 4 element vector of doubles.
 */
public class Vector4d extends Tuple4d {

  public Vector4d(double aX, double aY, double aZ, double aW) {
    super(aX, aY, aZ, aW);
  }

  public Vector4d(double[] aValues) {
    super(aValues);
  }

  public Vector4d(Tuple4d aTuple) {
    super(aTuple);
  }

  public Vector4d(Tuple4f aTuple) {
    super(aTuple);
  }

  public Vector4d() {
  }

  public final double dot(Vector4d aVector) {
    return x * aVector.x + y * aVector.y + z * aVector.z + w * aVector.w;
  }

  public final double lengthSquared() {
    return dot(this);
  }

  public final double length() {
    return Math.sqrt(lengthSquared());
  }

  public final void normalize(Vector4d aVector) {
    set(aVector);
    normalize();
  }

  public final void normalize() {
    double length = length();
    x /= length;
    y /= length;
    z /= length;
    w /= length;
  }

  /**
   * The angle in radians between this vector and the given one, in [0, PI].
   */
  public final double angle(Vector4d aVector) {
    double cos = dot(aVector) / (length() * aVector.length());
    return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
  }
}
