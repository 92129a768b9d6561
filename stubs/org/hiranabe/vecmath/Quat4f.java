/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A quaternion of floats (x, y, z: the vector part, w: the scalar part).
 */
public class Quat4f extends Tuple4f {

  public Quat4f(float aX, float aY, float aZ, float aW) {
    super(aX, aY, aZ, aW);
  }

  public Quat4f(float[] aValues) {
    super(aValues);
  }

  public Quat4f(Tuple4f aTuple) {
    super(aTuple);
  }

  public Quat4f(Tuple4d aTuple) {
    super(aTuple);
  }

  public Quat4f() {
  }

  /**
   * Sets this quaternion to the rotation of the given rotation matrix.
   */
  public final void set(javax.vecmath.Matrix3f aMatrix) {
    javax.vecmath.Quat4f quat = new javax.vecmath.Quat4f();
    quat.set(aMatrix);
    set(quat.x, quat.y, quat.z, quat.w);
  }
}
