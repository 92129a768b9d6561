/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 3 by 3 matrix of doubles.
 */
public class Matrix3d extends javax.vecmath.Matrix3d {

  public Matrix3d(double aM00, double aM01, double aM02,
                  double aM10, double aM11, double aM12,
                  double aM20, double aM21, double aM22) {
    super(aM00, aM01, aM02, aM10, aM11, aM12, aM20, aM21, aM22);
  }

  public Matrix3d(double[] aValues) {
    super(aValues);
  }

  public Matrix3d(javax.vecmath.Matrix3d aMatrix) {
    super(aMatrix);
  }

  public Matrix3d(javax.vecmath.Matrix3f aMatrix) {
    super(aMatrix);
  }

  public Matrix3d() {
  }

  public final void set(Quat4d aQuat) {
    set(aQuat.toJavax());
  }

  public final void setColumn(int aColumn, Vector3d aVector) {
    setColumn(aColumn, aVector.x, aVector.y, aVector.z);
  }

  public final void getColumn(int aColumn, Vector3d aVector) {
    aVector.set(getElement(0, aColumn), getElement(1, aColumn), getElement(2, aColumn));
  }

  public final void setRow(int aRow, Vector3d aVector) {
    setRow(aRow, aVector.x, aVector.y, aVector.z);
  }

  public final void getRow(int aRow, Vector3d aVector) {
    aVector.set(getElement(aRow, 0), getElement(aRow, 1), getElement(aRow, 2));
  }

  public final void transform(Tuple3d aTuple) {
    transform(aTuple, aTuple);
  }

  public final void transform(Tuple3d aTuple, Tuple3d aResult) {
    javax.vecmath.Vector3d vector = new javax.vecmath.Vector3d(aTuple.x, aTuple.y, aTuple.z);
    transform(vector);
    aResult.set(vector.x, vector.y, vector.z);
  }
}
