/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 2 element vector of floats.
 */
public class Vector2f extends Tuple2f {

  public Vector2f(float aX, float aY) {
    super(aX, aY);
  }

  public Vector2f(float[] aValues) {
    super(aValues);
  }

  public Vector2f(Tuple2f aTuple) {
    super(aTuple);
  }

  public Vector2f(Tuple2d aTuple) {
    super(aTuple);
  }

  public Vector2f() {
  }

  public final float dot(Vector2f aVector) {
    return x * aVector.x + y * aVector.y;
  }

  public final float lengthSquared() {
    return dot(this);
  }

  public final float length() {
    return (float) Math.sqrt(lengthSquared());
  }

  public final void normalize(Vector2f aVector) {
    set(aVector);
    normalize();
  }

  public final void normalize() {
    float length = length();
    x /= length;
    y /= length;
  }

  /**
   * The angle in radians between this vector and the given one, in [0, PI].
   */
  public final float angle(Vector2f aVector) {
    double cos = dot(aVector) / (length() * aVector.length());
    return (float) Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
  }
}
