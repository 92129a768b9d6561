/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 3 by 3 matrix of floats.
 */
public class Matrix3f extends javax.vecmath.Matrix3f {

  public Matrix3f(float aM00, float aM01, float aM02,
                  float aM10, float aM11, float aM12,
                  float aM20, float aM21, float aM22) {
    super(aM00, aM01, aM02, aM10, aM11, aM12, aM20, aM21, aM22);
  }

  public Matrix3f(javax.vecmath.Matrix3f aMatrix) {
    super(aMatrix);
  }

  public Matrix3f(javax.vecmath.Matrix3d aMatrix) {
    super(aMatrix);
  }

  public Matrix3f() {
  }
}
