/*
 * Walks the points of a path and, as addPoint receives them, grows a bounding box and adds up
 * least-squares sums. getPlane then solves for the plane from those sums. The start and end of a
 * contour carry nothing for the fit. getPlane is meaningful only after every point has been added,
 * while the bounds are valid from the first point on.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.lightspeed.view.geometry.generalpath.ContourBuilder;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import org.hiranabe.vecmath.Vector3d;

/**
 * Walks the points of a path, collects their bounds in the given bounds, and fits the plane
 * z = a*x + b*y + c through them (least squares): {@link #getPlane()} returns (a, b, c).
 */
class PlaneFitter extends ContourBuilder {

  /**
   * Relative threshold below which the normal equations count as having no unique solution.
   */
  private static final double SINGULAR_EPSILON = 1.0e-10;

  /**
   * The caller's bounds, reset at the first point and then grown to include each later point.
   */
  private final ILcd3DEditableBounds bounds;

  private int count = 0;
  /**
   * Stays true while every z is exactly 0, which lets getPlane skip the solve.
   */
  private boolean flat = true;

  // Sums of the normal equations: [x,y,1] times its transpose, and z*[x,y,1].
  private double sxx, sxy, sx, syy, sy, sn;
  private double sxz, syz, sz;
  // The first point: the sums are taken relative to it, so large coordinates do not swamp them.
  private double originX, originY;

  PlaneFitter(ILcd3DEditableBounds aBoundsSFCT) {
    bounds = aBoundsSFCT;
  }

  @Override
  protected void beginContour() {
  }

  @Override
  protected void endContour(boolean aClosed) {
  }

  @Override
  protected void addPoint(double aX, double aY, double aZ) {
    count++;
    if (count == 1) {
      // The first point resets the bounds to zero size, so whatever the bounds held before is
      // dropped.
      bounds.move3D(aX, aY, aZ);
      bounds.setWidth(0.0);
      bounds.setHeight(0.0);
      bounds.setDepth(0.0);
      originX = aX;
      originY = aY;
    } else {
      bounds.setToIncludePoint3D(aX, aY, aZ);
    }
    if (aZ != 0) {
      flat = false;
    }
    aX -= originX;
    aY -= originY;
    sxx += aX * aX;
    sxy += aX * aY;
    sx += aX;
    syy += aY * aY;
    sy += aY;
    sn += 1;
    sxz += aX * aZ;
    syz += aY * aZ;
    sz += aZ;
  }

  /**
   * Returns the coefficients (a, b, c) of the plane z = a*x + b*y + c that fits the points best. When
   * every z is 0, or when the points give no unique plane (for example when they lie on one line),
   * (0, 0, 0) is returned.
   */
  Vector3d getPlane() {
    Vector3d result = new Vector3d();
    // A fitter that never received a point also has flat set, so it returns (0, 0, 0).
    if (flat) {
      return result;
    }
    // Normal equations M * (a, b, c) = r, with M symmetric, solved by Cramer's rule.
    double det = determinant(sxx, sxy, sx,
                             sxy, syy, sy,
                             sx, sy, sn);
    // Compare against the largest determinant the sums allow (Hadamard bound), so the test follows the coordinate scale.
    if (Math.abs(det) <= SINGULAR_EPSILON * (sxx * syy * sn)) {
      return result;
    }
    double a = determinant(sxz, sxy, sx,
                           syz, syy, sy,
                           sz, sy, sn) / det;
    double b = determinant(sxx, sxz, sx,
                           sxy, syz, sy,
                           sx, sz, sn) / det;
    double c = determinant(sxx, sxy, sxz,
                           sxy, syy, syz,
                           sx, sy, sz) / det;
    // c was solved for coordinates shifted by the origin, and shifting back gives c - a*originX -
    // b*originY. Example: a = 1, b = 0, c = 5 with originX = 100 gives a final c of -95.
    result.set(a, b, c - a * originX - b * originY);
    return result;
  }

  private static double determinant(double a00, double a01, double a02,
                                    double a10, double a11, double a12,
                                    double a20, double a21, double a22) {
    return a00 * (a11 * a22 - a12 * a21)
           - a01 * (a10 * a22 - a12 * a20)
           + a02 * (a10 * a21 - a11 * a20);
  }
}
