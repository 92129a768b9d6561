/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 4 element vector of floats.
 */
public class Vector4f extends Tuple4f {

  public Vector4f(float aX, float aY, float aZ, float aW) {
    super(aX, aY, aZ, aW);
  }

  public Vector4f(float[] aValues) {
    super(aValues);
  }

  public Vector4f(Tuple4f aTuple) {
    super(aTuple);
  }

  public Vector4f(Tuple4d aTuple) {
    super(aTuple);
  }

  public Vector4f() {
  }

  public final float dot(Vector4f aVector) {
    return x * aVector.x + y * aVector.y + z * aVector.z + w * aVector.w;
  }

  public final float lengthSquared() {
    return dot(this);
  }

  public final float length() {
    return (float) Math.sqrt(lengthSquared());
  }

  public final void normalize(Vector4f aVector) {
    set(aVector);
    normalize();
  }

  public final void normalize() {
    float length = length();
    x /= length;
    y /= length;
    z /= length;
    w /= length;
  }

  /**
   * The angle in radians between this vector and the given one, in [0, PI].
   */
  public final float angle(Vector4f aVector) {
    double cos = dot(aVector) / (length() * aVector.length());
    return (float) Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
  }
}
