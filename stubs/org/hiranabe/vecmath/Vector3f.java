/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 3 element vector of floats.
 */
public class Vector3f extends Tuple3f {

  public Vector3f(float aX, float aY, float aZ) {
    super(aX, aY, aZ);
  }

  public Vector3f(float[] aValues) {
    super(aValues);
  }

  public Vector3f(Tuple3f aTuple) {
    super(aTuple);
  }

  public Vector3f(Tuple3d aTuple) {
    super(aTuple);
  }

  public Vector3f() {
  }

  public final float dot(Vector3f aVector) {
    return x * aVector.x + y * aVector.y + z * aVector.z;
  }

  public final float lengthSquared() {
    return dot(this);
  }

  public final float length() {
    return (float) Math.sqrt(lengthSquared());
  }

  public final void normalize(Vector3f aVector) {
    set(aVector);
    normalize();
  }

  public final void normalize() {
    float length = length();
    x /= length;
    y /= length;
    z /= length;
  }

  /**
   * The angle in radians between this vector and the given one, in [0, PI].
   */
  public final float angle(Vector3f aVector) {
    double cos = dot(aVector) / (length() * aVector.length());
    return (float) Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
  }

  public final void cross(Vector3f aVector1, Vector3f aVector2) {
    float crossX = aVector1.y * aVector2.z - aVector1.z * aVector2.y;
    float crossY = aVector2.x * aVector1.z - aVector2.z * aVector1.x;
    z = aVector1.x * aVector2.y - aVector1.y * aVector2.x;
    x = crossX;
    y = crossY;
  }
}
