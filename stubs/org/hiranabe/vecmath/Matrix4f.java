/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 4 by 4 matrix of floats.
 */
public class Matrix4f extends javax.vecmath.Matrix4f {

  public Matrix4f(float[] aValues) {
    super(aValues);
  }

  public Matrix4f(javax.vecmath.Matrix4f aMatrix) {
    super(aMatrix);
  }

  public Matrix4f(javax.vecmath.Matrix4d aMatrix) {
    super(aMatrix);
  }

  public Matrix4f() {
  }
}
