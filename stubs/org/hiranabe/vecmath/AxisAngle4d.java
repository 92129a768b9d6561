/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A rotation of angle radians about the axis (x, y, z).
 */
public class AxisAngle4d extends javax.vecmath.AxisAngle4d {

  public AxisAngle4d(double aX, double aY, double aZ, double aAngle) {
    super(aX, aY, aZ, aAngle);
  }

  public AxisAngle4d(double[] aValues) {
    super(aValues);
  }

  public AxisAngle4d(javax.vecmath.AxisAngle4d aAxisAngle) {
    super(aAxisAngle);
  }

  public AxisAngle4d(Vector3d aAxis, double aAngle) {
    super(aAxis.x, aAxis.y, aAxis.z, aAngle);
  }

  public AxisAngle4d() {
  }

  public final void set(Vector3d aAxis, double aAngle) {
    set(aAxis.x, aAxis.y, aAxis.z, aAngle);
  }

  public final void set(Quat4d aQuat) {
    set(aQuat.toJavax());
  }
}
