/*
 * Holds a 3 by 3 matrix in nine public fields, mRC with R the row and C the column, and offers row
 * assignment, the determinant and inversion of another matrix into this one.
 */
package com.luciad.geometry.cartesian;

/**
 * This class implements a matrix which represents a vector space
 * transformation matrix.
 */
public class TLcd3DMatrix {
  public double m00, m01, m02, m10, m11, m12, m20, m21, m22;

  public TLcd3DMatrix( double m00, double m01, double m02,
                       double m10, double m11, double m12,
                       double m20, double m21, double m22 ) {
    this.m00 = m00;
    this.m01 = m01;
    this.m02 = m02;

    this.m10 = m10;
    this.m11 = m11;
    this.m12 = m12;

    this.m20 = m20;
    this.m21 = m21;
    this.m22 = m22;
  }

  /**
   * A row number other than 0, 1 or 2 leaves the matrix unchanged.
   */
  public void setRow( int aRowNum, double aM0, double aM1, double aM2 ) {
    switch( aRowNum ) {
    case 0:
      m00 = aM0;
      m01 = aM1;
      m02 = aM2;
      break;
    case 1:
      m10 = aM0;
      m11 = aM1;
      m12 = aM2;
      break;
    case 2:
      m20 = aM0;
      m21 = aM1;
      m22 = aM2;
      break;
    }
  }

  /**
   * Each entry is a cofactor of aMat, transposed and divided by its determinant; a zero
   * determinant yields infinite or NaN entries, not an exception.
   */
  public void invert( TLcd3DMatrix aMat ) {
    double factor = aMat.determinant();
    m00 = (-aMat.m12 * aMat.m21 + aMat.m11 * aMat.m22) / factor;
    m01 = (aMat.m02 * aMat.m21 - aMat.m01 * aMat.m22) / factor;
    m02 = (-aMat.m02 * aMat.m11 + aMat.m01 * aMat.m12) / factor;

    m10 = (aMat.m12 * aMat.m20 - aMat.m10 * aMat.m22) / factor;
    m11 = (-aMat.m02 * aMat.m20 + aMat.m00 * aMat.m22) / factor;
    m12 = (aMat.m02 * aMat.m10 - aMat.m00 * aMat.m12) / factor;

    m20 = (-aMat.m11 * aMat.m20 + aMat.m10 * aMat.m21) / factor;
    m21 = (aMat.m01 * aMat.m20 - aMat.m00 * aMat.m21) / factor;
    m22 = (-aMat.m01 * aMat.m10 + aMat.m00 * aMat.m11) / factor;
  }

  /**
   * Expanded sum of the six signed products; a diagonal matrix of 2, 3 and 4 gives 24.
   */
  public double determinant() {
    return -m02 * m11 * m20 + m01 * m12 * m20 + m02 * m10 * m21
        - m00 * m12 * m21 - m01 * m10 * m22 + m00 * m11 * m22;
  }
}
