/*
 * Mutable 3x3 matrix whose public field mRC holds row R, column C; DefaultRotation uses it for its
 * forward and inverse rotation.
 */
package com.luciad.contour.isoline;

public class Matrix3x3 {
  public double m00;
  public double m01;
  public double m02;
  public double m10;
  public double m11;
  public double m12;
  public double m20;
  public double m21;
  public double m22;

  public Matrix3x3(double a00, double a01, double a02,
                   double a10, double a11, double a12,
                   double a20, double a21, double a22) {
    this.m00 = a00;
    this.m01 = a01;
    this.m02 = a02;

    this.m10 = a10;
    this.m11 = a11;
    this.m12 = a12;

    this.m20 = a20;
    this.m21 = a21;
    this.m22 = a22;
  }

  public void setRow(int row, double v0, double v1, double v2) {
    // Row indices other than 0, 1 and 2 are ignored without error.
    switch (row) {
      case 0:
        this.m00 = v0;
        this.m01 = v1;
        this.m02 = v2;
        break;
      case 1:
        this.m10 = v0;
        this.m11 = v1;
        this.m12 = v2;
        break;
      case 2:
        this.m20 = v0;
        this.m21 = v1;
        this.m22 = v2;
        break;
      default:
        break;
    }
  }

  public void setInverseOf(Matrix3x3 mtx) {
    // Each entry is a cofactor of mtx divided by the determinant; a zero determinant yields
    // infinite or NaN entries, not an exception. mtx must not be this, since later entries read
    // fields already overwritten.
    double det = mtx.determinant();

    this.m00 = (-mtx.m12 * mtx.m21 + mtx.m11 * mtx.m22) / det;
    this.m01 = (mtx.m02 * mtx.m21 - mtx.m01 * mtx.m22) / det;
    this.m02 = (-mtx.m02 * mtx.m11 + mtx.m01 * mtx.m12) / det;

    this.m10 = (mtx.m12 * mtx.m20 - mtx.m10 * mtx.m22) / det;
    this.m11 = (-mtx.m02 * mtx.m20 + mtx.m00 * mtx.m22) / det;
    this.m12 = (mtx.m02 * mtx.m10 - mtx.m00 * mtx.m12) / det;

    this.m20 = (-mtx.m11 * mtx.m20 + mtx.m10 * mtx.m21) / det;
    this.m21 = (mtx.m01 * mtx.m20 - mtx.m00 * mtx.m21) / det;
    this.m22 = (-mtx.m01 * mtx.m10 + mtx.m00 * mtx.m11) / det;
  }

  public double determinant() {
    // Cofactor expansion as six permutation terms; the identity gives 1, and a rotation matrix
    // gives 1 up to rounding.
    return (-m02 * m11 * m20 + m01 * m12 * m20 + m02 * m10 * m21 - m00 * m12 * m21 -
            m01 * m10 * m22 + m00 * m11 * m22);
  }
}
