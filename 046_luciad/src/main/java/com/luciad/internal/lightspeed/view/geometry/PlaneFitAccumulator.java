/*
 * Fits z = a*x + b*y + c by least squares to every traced point while growing a bounds box around
 * the points. Each step adds its point to the sums of the normal equations, and solveCoefficients
 * solves them for (a, b, c).
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.lightspeed.view.geometry.trace.AbstractLineTracer;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * <p>Collects geometry, computes the coefficients of the plane z = a*x + b*y + c that best fits
 * the collected points, and collects the accumulated bounds in a BoundsShape.</p>
 *
 */
class PlaneFitAccumulator extends AbstractLineTracer {
    private static final double SINGULAR_EPSILON = 1.0e-10;

    private final ILcd3DEditableBounds shape;

    private int count;

    private Matrix3d matrix;
    private Vector3d rhs;
    private boolean flat;

    public PlaneFitAccumulator( ILcd3DEditableBounds shape ) {
      matrix = new Matrix3d();
      rhs = new Vector3d();
      flat = true;
      this.shape = shape;
      count = 0;
    }

    /**
     * Returns (0,0,0) when every z seen is 0 or the matrix is near-singular, for example when all
     * points lie on one line in x-y. Otherwise it returns the inverse applied to rhs.
     */
    public Vector3d solveCoefficients() {
      Vector3d result = new Vector3d();
      if (flat) {
        return result;
      }
      if (Math.abs(matrix.determinant()) < SINGULAR_EPSILON) {
        return result;
      }
      Matrix3d inverse = new Matrix3d();
      inverse.invert(matrix);
      inverse.transform(rhs, result);
      return result;
    }

    @Override
    protected void reset() {
      //ignore
    }

    @Override
    protected void finish( boolean closePath ) {
      //ignore
    }

    @Override
    protected void step( double x, double y, double z ) {
      count++;
      // The first point ever sets the bounds to a zero-size box and clears the sums; reset does
      // nothing, so later paths keep accumulating.
      if (count == 1) {
        shape.move3D(x,y,z);
        shape.setWidth(0.0);
        shape.setHeight(0.0);
        shape.setDepth(0.0);
      } else {
        shape.extendTo(x,y,z);
      }
      if (count == 1) {
        matrix.setZero();
        rhs.set(0,0,0);
      }
      if (z!=0) {
        flat = false;
      }
      // Adds this point's terms to the symmetric matrix [Σxx Σxy Σx; Σxy Σyy Σy; Σx Σy n] and to
      // rhs [Σxz, Σyz, Σz].
      matrix.m00 += x*x;
      matrix.m01 += x*y;
      matrix.m02 += x;
      matrix.m10 += x*y;
      matrix.m11 += y*y;
      matrix.m12 += y;
      matrix.m20 += x;
      matrix.m21 += y;
      matrix.m22 += 1;

      rhs.add(new Vector3d(x*z,y*z,z));
    }
}
