/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A 4 by 4 matrix of doubles. Points are transformed with the translation, vectors without it.
 */
public class Matrix4d extends javax.vecmath.Matrix4d {

  public Matrix4d(double aM00, double aM01, double aM02, double aM03,
                  double aM10, double aM11, double aM12, double aM13,
                  double aM20, double aM21, double aM22, double aM23,
                  double aM30, double aM31, double aM32, double aM33) {
    super(aM00, aM01, aM02, aM03, aM10, aM11, aM12, aM13, aM20, aM21, aM22, aM23, aM30, aM31, aM32, aM33);
  }

  public Matrix4d(double[] aValues) {
    super(aValues);
  }

  public Matrix4d(javax.vecmath.Matrix4d aMatrix) {
    super(aMatrix);
  }

  public Matrix4d(javax.vecmath.Matrix4f aMatrix) {
    super(aMatrix);
  }

  public Matrix4d(Quat4d aRotation, Vector3d aTranslation, double aScale) {
    super(aRotation.toJavax(), toJavax(aTranslation), aScale);
  }

  public Matrix4d(javax.vecmath.Matrix3d aRotation, Vector3d aTranslation, double aScale) {
    super(aRotation, toJavax(aTranslation), aScale);
  }

  public Matrix4d() {
  }

  public final void set(Quat4d aRotation) {
    set(aRotation.toJavax());
  }

  public final void set(Vector3d aTranslation) {
    set(toJavax(aTranslation));
  }

  public final void set(Quat4d aRotation, Vector3d aTranslation, double aScale) {
    set(aRotation.toJavax(), toJavax(aTranslation), aScale);
  }

  public final void setRotation(Quat4d aRotation) {
    setRotation(aRotation.toJavax());
  }

  public final void setTranslation(Vector3d aTranslation) {
    setTranslation(toJavax(aTranslation));
  }

  public final void get(Vector3d aTranslation) {
    aTranslation.set(m03, m13, m23);
  }

  public final void get(Quat4d aRotation) {
    javax.vecmath.Quat4d quat = new javax.vecmath.Quat4d();
    get(quat);
    aRotation.setFrom(quat);
  }

  /**
   * Gets the normalized rotation into the given matrix and the translation into the given vector.
   * @return the scale
   */
  public final double get(javax.vecmath.Matrix3f aRotation, Vector3d aTranslation) {
    javax.vecmath.Vector3d translation = new javax.vecmath.Vector3d();
    double scale = get(aRotation, translation);
    aTranslation.set(translation.x, translation.y, translation.z);
    return scale;
  }

  public final double get(javax.vecmath.Matrix3d aRotation, Vector3d aTranslation) {
    javax.vecmath.Vector3d translation = new javax.vecmath.Vector3d();
    double scale = get(aRotation, translation);
    aTranslation.set(translation.x, translation.y, translation.z);
    return scale;
  }

  public final void transform(Point3d aPoint) {
    transform(aPoint, aPoint);
  }

  public final void transform(Point3d aPoint, Point3d aResult) {
    javax.vecmath.Point3d point = new javax.vecmath.Point3d(aPoint.x, aPoint.y, aPoint.z);
    transform(point);
    aResult.set(point.x, point.y, point.z);
  }

  public final void transform(Vector3d aVector) {
    transform(aVector, aVector);
  }

  public final void transform(Vector3d aVector, Vector3d aResult) {
    javax.vecmath.Vector3d vector = toJavax(aVector);
    transform(vector);
    aResult.set(vector.x, vector.y, vector.z);
  }

  public final void transform(Tuple4d aTuple) {
    transform(aTuple, aTuple);
  }

  public final void transform(Tuple4d aTuple, Tuple4d aResult) {
    javax.vecmath.Vector4d vector = new javax.vecmath.Vector4d(aTuple.x, aTuple.y, aTuple.z, aTuple.w);
    transform(vector);
    aResult.set(vector.x, vector.y, vector.z, vector.w);
  }

  private static javax.vecmath.Vector3d toJavax(Vector3d aVector) {
    return new javax.vecmath.Vector3d(aVector.x, aVector.y, aVector.z);
  }
}
