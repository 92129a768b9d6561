/*
 * Works on the sixteen entries in row-major order, held as local variables that are overwritten in
 * place. Three Givens similarity rotations first bring the matrix to upper Hessenberg form.
 * Repeated double-shift QR steps then drive a21 toward zero, each step followed by the same three
 * rotations to restore that form. Once a21 is negligible, the matrix splits into two 2x2 diagonal
 * blocks whose eigenvalues come from the quadratic formula. Pairs with a negative discriminant are
 * complex and are not stored, so 0, 2 or 4 values are returned.
 */
package com.luciad.internal.geometry.cartesian;

/** Helper class used to compute eigenvalues of 4x4 matrices.
 */
class SymmetricMatrixEigen {

  /** Determines the real eigenvalues of the 4x4 matrix a.
   * @param aEigenvaluesSFCT , the place to store the eigen values in. Should have at least 4 slots.
   * @return the number of eigenvalues stored in aEigenvaluesSFCT.
   */
  static int eigenvalues(double a00, double a01, double a02, double a03,
                         double a10, double a11, double a12, double a13,
                         double a20, double a21, double a22, double a23,
                         double a30, double a31, double a32, double a33, double[] aEigenvaluesSFCT) {

    // k counts stored eigenvalues.
    int k, iter;
    // p and q keep both old entries each rotation mixes, since each new value needs both.
    double b, c, d, p, q, c0, c1, c2, s12;
    double c01, c12, s01, d12, EPSILON;
    int counter;
    // cvg turns true once the subdiagonal entry a21 is small enough to split the matrix.
    boolean cvg;

    /* Givens rotations zeroing a30, a20 and a31. */
    if (a30 != 0) {
      // Rotation in the plane of rows and columns 1 and 3 chosen to make a30 zero. For example,
      // a10 = 4 and a30 = 3 give d = 5, c01 = 0.8 and s01 = 0.6, hence a10 = 5 and a30 = 0. Rows 1
      // and 3 turn first, then columns 1 and 3, so the change is a similarity and keeps the
      // eigenvalues.
      d = Math.sqrt(a30 * a30 + a10 * a10);
      c01 = a10 / d;
      s01 = a30 / d;
      p = a10;
      q = a30;
      a10 = c01 * p + s01 * q;
      a30 = -s01 * p + c01 * q;
      p = a11;
      q = a31;
      a11 = c01 * p + s01 * q;
      a31 = -s01 * p + c01 * q;
      p = a12;
      q = a32;
      a12 = c01 * p + s01 * q;
      a32 = -s01 * p + c01 * q;
      p = a13;
      q = a33;
      a13 = c01 * p + s01 * q;
      a33 = -s01 * p + c01 * q;
      p = a01;
      q = a03;
      a01 = c01 * p + s01 * q;
      a03 = -s01 * p + c01 * q;
      p = a11;
      q = a13;
      a11 = c01 * p + s01 * q;
      a13 = -s01 * p + c01 * q;
      p = a21;
      q = a23;
      a21 = c01 * p + s01 * q;
      a23 = -s01 * p + c01 * q;
      p = a31;
      q = a33;
      a31 = c01 * p + s01 * q;
      a33 = -s01 * p + c01 * q;
    }
    // Same kind of rotation in the plane of rows and columns 1 and 2, folding a20 into the a10
    // left by the previous rotation.
    if (a20 != 0) {
      d = Math.sqrt(a20 * a20 + a10 * a10);
      c01 = a10 / d;
      s01 = a20 / d;
      p = a10;
      q = a20;
      a10 = c01 * p + s01 * q;
      a20 = -s01 * p + c01 * q;
      p = a11;
      q = a21;
      a11 = c01 * p + s01 * q;
      a21 = -s01 * p + c01 * q;
      p = a12;
      q = a22;
      a12 = c01 * p + s01 * q;
      a22 = -s01 * p + c01 * q;
      p = a13;
      q = a23;
      a13 = c01 * p + s01 * q;
      a23 = -s01 * p + c01 * q;
      p = a01;
      q = a02;
      a01 = c01 * p + s01 * q;
      a02 = -s01 * p + c01 * q;
      p = a11;
      q = a12;
      a11 = c01 * p + s01 * q;
      a12 = -s01 * p + c01 * q;
      p = a21;
      q = a22;
      a21 = c01 * p + s01 * q;
      a22 = -s01 * p + c01 * q;
      p = a31;
      q = a32;
      a31 = c01 * p + s01 * q;
      a32 = -s01 * p + c01 * q;
    }

    // Rotation in plane 2-3 folding a31 into a21. It runs last because the column step of the
    // plane 1-2 rotation mixes a32 into a31 and can make it nonzero again.
    if (a31 != 0) {
      d = Math.sqrt(a31 * a31 + a21 * a21);
      c01 = a21 / d;
      s01 = a31 / d;
      p = a21;
      q = a31;
      a21 = c01 * p + s01 * q;
      a31 = -s01 * p + c01 * q;
      p = a22;
      q = a32;
      a22 = c01 * p + s01 * q;
      a32 = -s01 * p + c01 * q;
      p = a23;
      q = a33;
      a23 = c01 * p + s01 * q;
      a33 = -s01 * p + c01 * q;
      p = a02;
      q = a03;
      a02 = c01 * p + s01 * q;
      a03 = -s01 * p + c01 * q;
      p = a12;
      q = a13;
      a12 = c01 * p + s01 * q;
      a13 = -s01 * p + c01 * q;
      p = a22;
      q = a23;
      a22 = c01 * p + s01 * q;
      a23 = -s01 * p + c01 * q;
      p = a32;
      q = a33;
      a32 = c01 * p + s01 * q;
      a33 = -s01 * p + c01 * q;
    }

    /* Iterate QR steps until a21 becomes negligible, at most iter times. */
    EPSILON = 1.e-15;
    // At most 20 QR steps; if a21 is still above the tolerance, the blocks are read as they stand.
    iter = 20;
    counter = 0;
    cvg = false;


    do {
      /* QR step. */
      c0 = a01 + ((a33 - a00)*(a22 - a00) - a32*a23) / a10;
      // With c0 above, c1 and c2 form the first column of the double-shift step divided by a10,
      // with both shifts taken from the lower-right 2x2 block.
      c1 = a11 - a00 - (a33 - a00) - (a22 - a00);
      c2 = a21;
      // The plane 1-2 rotation folds c2 into c1. The plane 0-1 rotation then folds that length
      // into c0, so together they map (c0, c1, c2) onto the first axis.
      d12 = Math.sqrt(c1*c1 + c2*c2);
      c12 = c1 / d12;
      s12 = c2 / d12;

      d = Math.sqrt(d12*d12 + c0 * c0);
      c01 = c0 / d;
      s01 = d12 / d;

      // Plane 1-2 rotation applied to rows 1 and 2, then to columns 1 and 2.
      p = a10;
      q = a20;
      a10 = c12*p + s12*q;
      a20 = -s12*p + c12*q;
      p = a11;
      q = a21;
      a11 = c12*p + s12*q;
      a21 = -s12*p + c12*q;
      p = a12;
      q = a22;
      a12 = c12*p + s12*q;
      a22 = -s12*p + c12*q;
      p = a13;
      q = a23;
      a13 = c12*p + s12*q;
      a23 = -s12*p + c12*q;
      p = a01;
      q = a02;
      a01 = c12*p + s12*q;
      a02 = -s12*p + c12*q;
      p = a11;
      q = a12;
      a11 = c12*p + s12*q;
      a12 = -s12*p + c12*q;
      p = a21;
      q = a22;
      a21 = c12*p + s12*q;
      a22 = -s12*p + c12*q;
      p = a31;
      q = a32;
      a31 = c12*p + s12*q;
      a32 = -s12*p + c12*q;
      // Plane 0-1 rotation applied to rows 0 and 1.
      p = a00;
      q = a10;
      a00 = c01*p + s01*q;
      a10 = -s01*p + c01*q;
      p = a01;
      q = a11;
      a01 = c01*p + s01*q;
      a11 = -s01*p + c01*q;
      p = a02;
      q = a12;
      a02 = c01*p + s01*q;
      a12 = -s01*p + c01*q;
      p = a03;
      q = a13;
      a03 = c01*p + s01*q;
      a13 = -s01*p + c01*q;
      // Columns 0 and 1 get the same rotation, which leaves nonzero entries below the subdiagonal
      // in a20, a30 and a31.
      p = a00;
      q = a01;
      a00 = c01*p + s01*q;
      a01 = -s01*p + c01*q;
      p = a10;
      q = a11;
      a10 = c01*p + s01*q;
      a11 = -s01*p + c01*q;
      p = a20;
      q = a21;
      a20 = c01*p + s01*q;
      a21 = -s01*p + c01*q;
      p = a30;
      q = a31;
      a30 = c01*p + s01*q;
      a31 = -s01*p + c01*q;

      // The bulge is chased out with the same three rotations used before the loop, in the same
      // order, restoring upper Hessenberg form.
      if (a30 != 0) {
        d = Math.sqrt(a30 * a30 + a10 * a10);
        c01 = a10 / d;
        s01 = a30 / d;
        p = a10;
        q = a30;
        a10 = c01 * p + s01 * q;
        a30 = -s01 * p + c01 * q;
        p = a11;
        q = a31;
        a11 = c01 * p + s01 * q;
        a31 = -s01 * p + c01 * q;
        p = a12;
        q = a32;
        a12 = c01 * p + s01 * q;
        a32 = -s01 * p + c01 * q;
        p = a13;
        q = a33;
        a13 = c01 * p + s01 * q;
        a33 = -s01 * p + c01 * q;
        p = a01;
        q = a03;
        a01 = c01 * p + s01 * q;
        a03 = -s01 * p + c01 * q;
        p = a11;
        q = a13;
        a11 = c01 * p + s01 * q;
        a13 = -s01 * p + c01 * q;
        p = a21;
        q = a23;
        a21 = c01 * p + s01 * q;
        a23 = -s01 * p + c01 * q;
        p = a31;
        q = a33;
        a31 = c01 * p + s01 * q;
        a33 = -s01 * p + c01 * q;
      }
      if (a20 != 0) {
        d = Math.sqrt(a20 * a20 + a10 * a10);
        c01 = a10 / d;
        s01 = a20 / d;
        p = a10;
        q = a20;
        a10 = c01 * p + s01 * q;
        a20 = -s01 * p + c01 * q;
        p = a11;
        q = a21;
        a11 = c01 * p + s01 * q;
        a21 = -s01 * p + c01 * q;
        p = a12;
        q = a22;
        a12 = c01 * p + s01 * q;
        a22 = -s01 * p + c01 * q;
        p = a13;
        q = a23;
        a13 = c01 * p + s01 * q;
        a23 = -s01 * p + c01 * q;
        p = a01;
        q = a02;
        a01 = c01 * p + s01 * q;
        a02 = -s01 * p + c01 * q;
        p = a11;
        q = a12;
        a11 = c01 * p + s01 * q;
        a12 = -s01 * p + c01 * q;
        p = a21;
        q = a22;
        a21 = c01 * p + s01 * q;
        a22 = -s01 * p + c01 * q;
        p = a31;
        q = a32;
        a31 = c01 * p + s01 * q;
        a32 = -s01 * p + c01 * q;
      }

      if (a31 != 0) {
        d = Math.sqrt(a31 * a31 + a21 * a21);
        c01 = a21 / d;
        s01 = a31 / d;
        p = a21;
        q = a31;
        a21 = c01 * p + s01 * q;
        a31 = -s01 * p + c01 * q;
        p = a22;
        q = a32;
        a22 = c01 * p + s01 * q;
        a32 = -s01 * p + c01 * q;
        p = a23;
        q = a33;
        a23 = c01 * p + s01 * q;
        a33 = -s01 * p + c01 * q;
        p = a02;
        q = a03;
        a02 = c01 * p + s01 * q;
        a03 = -s01 * p + c01 * q;
        p = a12;
        q = a13;
        a12 = c01 * p + s01 * q;
        a13 = -s01 * p + c01 * q;
        p = a22;
        q = a23;
        a22 = c01 * p + s01 * q;
        a23 = -s01 * p + c01 * q;
        p = a32;
        q = a33;
        a32 = c01 * p + s01 * q;
        a33 = -s01 * p + c01 * q;
      }
      // a21 counts as negligible below 1e-15 times |a11| + |a22|, e.g. under 3e-15 for a11 = 1 and
      // a22 = 2.
      if (Math.abs(a21) <= EPSILON * (Math.abs(a11)+Math.abs(a22))) {
        cvg = true;
      }
      counter++;
    } while ((counter < iter) && (!cvg));

    /* Eigenvalues of the lower right and upper left 2x2 blocks. */
    k = 0;
    // b is minus the trace and c the determinant of the block [[a22, a23], [a32, a33]], so its
    // eigenvalues are the roots of x² + bx + c. Example: a22 = a33 = 2 and a23 = a32 = 1 give b =
    // -4, c = 3, d = 4, and the values 3 and 1.
    b = -(a22 + a33);
    c = a22 * a33 - a32 * a23;
    d = b * b - 4 * c;
    // A negative discriminant means a complex pair, which takes no slot.
    if (d >= 0) {
      aEigenvaluesSFCT[k++] = (-b + Math.sqrt(d)) / 2;
      aEigenvaluesSFCT[k++] = (-b - Math.sqrt(d)) / 2;
    }
    // Same for the upper-left block. Its values follow the lower-right ones, starting at index 0
    // when those were skipped.
    b = -(a00 + a11);
    c = a00 * a11 - a10 * a01;
    d = b * b - 4 * c;
    if (d >= 0) {
      aEigenvaluesSFCT[k++] = (-b + Math.sqrt(d)) / 2;
      aEigenvaluesSFCT[k++] = (-b - Math.sqrt(d)) / 2;
    }

    // k is 0, 2 or 4, the number of leading slots of aEigenvaluesSFCT that were written.
    return k;
  }
}
