/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 2 element vector of doubles.
 */
public class Vector2d extends Tuple2d {

  public Vector2d(double aX, double aY) {
    super(aX, aY);
  }

  public Vector2d(double[] aValues) {
    super(aValues);
  }

  public Vector2d(Tuple2d aTuple) {
    super(aTuple);
  }

  public Vector2d(Tuple2f aTuple) {
    super(aTuple);
  }

  public Vector2d() {
  }

  public final double dot(Vector2d aVector) {
    return x * aVector.x + y * aVector.y;
  }

  public final double lengthSquared() {
    return dot(this);
  }

  public final double length() {
    return Math.sqrt(lengthSquared());
  }

  public final void normalize(Vector2d aVector) {
    set(aVector);
    normalize();
  }

  public final void normalize() {
    double length = length();
    x /= length;
    y /= length;
  }

  /**
   * The angle in radians between this vector and the given one, in [0, PI].
   */
  public final double angle(Vector2d aVector) {
    double cos = dot(aVector) / (length() * aVector.length());
    return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
  }
}
