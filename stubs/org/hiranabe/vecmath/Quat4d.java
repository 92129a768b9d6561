/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A quaternion of doubles (x, y, z: the vector part, w: the scalar part).
 */
public class Quat4d extends Tuple4d {

  public Quat4d(double aX, double aY, double aZ, double aW) {
    super(aX, aY, aZ, aW);
  }

  public Quat4d(double[] aValues) {
    super(aValues);
  }

  public Quat4d(Tuple4d aTuple) {
    super(aTuple);
  }

  public Quat4d(Tuple4f aTuple) {
    super(aTuple);
  }

  public Quat4d() {
  }

  public final void normalize() {
    javax.vecmath.Quat4d quat = toJavax();
    quat.normalize();
    setFrom(quat);
  }

  final javax.vecmath.Quat4d toJavax() {
    javax.vecmath.Quat4d quat = new javax.vecmath.Quat4d();
    quat.x = x;
    quat.y = y;
    quat.z = z;
    quat.w = w;
    return quat;
  }

  final void setFrom(javax.vecmath.Tuple4d aQuat) {
    set(aQuat.x, aQuat.y, aQuat.z, aQuat.w);
  }
}
