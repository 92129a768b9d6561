package com.luciad.internal.view.lightspeed.util;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

/**
 * Static helpers that scale world points along the ellipsoid normal (geocentric) or along Z (other
 * references), and measure elevation.
 */
public class TLinAltitudeExaggerationUtil {

  /**
   * Applies the altitude exaggeration to the given world point by moving the SFCT point away
   * from the world reference plane by the scale factor defined by the view's altitude exaggeration factor.
   */
  public static void applyAltitudeExaggeration(TLspContext aContext, ILcdPoint aWorldPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    // With a factor of 2, a point 100 above the zero-elevation surface ends up 200 above it.
    double scaleFactor = TLinContextUtilities.getAltitudeExaggerationFactor(aContext);
    applyExaggerationScale(aContext, scaleFactor, aWorldPoint, aWorldPointSFCT);
  }

  /**
   * Cancels altitude exaggeration on the given world point by moving the SFCT point
   * relative to the world reference plane by the inverse of the view's altitude exaggeration factor.
   */
  public static void cancelAltitudeExaggeration(TLspContext aContext, ILcdPoint aWorldPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    double exaggerationFactor = TLinContextUtilities.getAltitudeExaggerationFactor(aContext);
    // Inverse of the exaggeration: a factor of 4 gives 0.25, so a point drawn 400 above the
    // surface goes back to 100. A factor of 0 yields an infinite scale.
    double scaleFactor = 1.0 / exaggerationFactor;
    applyExaggerationScale(aContext, scaleFactor, aWorldPoint, aWorldPointSFCT);
  }

  /**
   * Returns the world point for the model point at zero elevation. It may return aWorldPoint
   * itself (2D view, or a model Z already zero) rather than a copy.
   */
  public static ILcdPoint projectModelPointToZeroElevationWorld(TLspContext aContext, ILcdPoint aModelPoint, ILcdPoint aWorldPoint, ILcdModelXYZWorldTransformation aTransformation) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    if(v2w instanceof TLspViewXYZWorldTransformation2D ){
      return aWorldPoint;
    }
    // Work on a copy so aWorldPoint stays untouched.
    ILcd3DEditablePoint result = aWorldPoint.cloneAs3DEditablePoint();
    if (aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      // A geocentric model has no elevation axis; the world point is projected along the normal
      // onto the ellipsoid (scale 0).
      if (aTransformation.getModelReference() instanceof ILcdGeocentricReference) {
        //In this case the z value of the model point is not an elevation,
        //so the model point is projected onto the ellipsoid.
        scaleOnEllipsoid(aContext, 0.0, aModelPoint, result);
      } else {
        //The model point has its elevation directly on Z
        result.move3D(aModelPoint.getX(), aModelPoint.getY(), 0);
        // A model Z of zero means the given world point already lies on the zero-elevation
        // surface.
        if (aModelPoint.getZ() == 0) {
          //Nothing to change, we are ok
          return aWorldPoint;
        } else {
          try {
            // Transforms the (x, y, 0) model point in place; when out of bounds, result keeps the
            // model coordinates with Z 0.
            aTransformation.modelPoint2worldSFCT(result, result);
          } catch (TLcdOutOfBoundsException e) {
            //keep the result as it is
          }
        }
      }
    } else {
      //Non-geocentric world reference: drop the elevation
      result.move3D(aWorldPoint.getX(), aWorldPoint.getY(), 0);
    }
    return result;
  }

  /**
   * Check if the first point is below the second point
   *
   * @param aElevatedPoint      The first point
   * @param aZeroElevationPoint Second point that represent the point on the globe
   * @return true if the elevated point is below the globe
   */
  private static boolean isBelowZeroElevation(ILcdPoint aElevatedPoint, ILcdPoint aZeroElevationPoint) {
    // Positive when the elevated point lies on the outer side of the plane through the zero point
    // perpendicular to its position vector; this treats the zero point's position vector as the up
    // direction.
    double dx = aElevatedPoint.getX() - aZeroElevationPoint.getX();
    double dy = aElevatedPoint.getY() - aZeroElevationPoint.getY();
    double dz = aElevatedPoint.getZ() - aZeroElevationPoint.getZ();

    // Use the dot product of the zero-elevation point and the difference vector.
    boolean isNegativeElevation = aZeroElevationPoint.getX() * dx +
                                  aZeroElevationPoint.getY() * dy +
                                  aZeroElevationPoint.getZ() * dz < 0;
    return isNegativeElevation;
  }


  /**
   * Returns the geocentric elevation at the given world point.
   * <p/>
   * This elevation may be negative if the given point is below the globe's surface.
   *
   * @param aWorldPoint      the world point for which the elevation is computed
   * @param aGeocentricRef   a geocentric reference
   * @return                 the geocentric elevation at the given world point
   */
  public static double getGeocentricElevation(ILcdPoint aWorldPoint, ILcdGeocentricReference aGeocentricRef) {
    double wx = aWorldPoint.getX();
    double wy = aWorldPoint.getY();
    double wz = aWorldPoint.getZ();

    ILcdEllipsoid ellipsoid = aGeocentricRef.getGeodeticDatum().getEllipsoid();

    return getGeocentricElevation(wx, wy, wz, ellipsoid);
  }

  /**
   * Signed distance from the point to the ellipsoid along the scaled normal (x/a², y/a², z/b²),
   * found in unit-sphere coordinates. At the origin the normal is zero and A is 0, giving NaN.
   */
  public static double getGeocentricElevation(double aWx, double aWy, double aWz, ILcdEllipsoid aEllipsoid) {
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();

    double inv_a = 1d / a;
    double inv_b = 1d / b;
    double inv_sqrA = 1d / (a * a);
    double inv_sqrB = 1d / (b * b);

    // The zero-elevation world point is approximated by intersecting the ellipsoid with the normal.
    // Initialize the normal with the given point divided by a2 and b2.
    double nx = aWx * inv_sqrA;
    double ny = aWy * inv_sqrA;
    double nz = aWz * inv_sqrB;

    // Work in the unit sphere frame of reference.
    double wx_s = aWx * inv_a;
    double wy_s = aWy * inv_a;
    double wz_s = aWz * inv_b;
    // Scaling the normal by 1/a, 1/b together with the point turns the ellipsoid into the unit
    // sphere, so the intersection is a sphere-ray problem.
    double dx_s = nx * inv_a;
    double dy_s = ny * inv_a;
    double dz_s = nz * inv_b;

    // Solve |p0 + t*n|=1 for 't', or in other words A*t^2 + B*t + C = 0.
    // if A = |n|^2, B = 2 * p0.n and C = |p0|^2 - 1.
    double A = dx_s * dx_s + dy_s * dy_s + dz_s * dz_s;
    double B = 2 * (wx_s * dx_s + wy_s * dy_s + wz_s * dz_s);
    double C = wx_s * wx_s + wy_s * wy_s + wz_s * wz_s - 1;

    // No check on D: a negative discriminant yields NaN through the square root, which then
    // propagates to the result.
    double D = B * B - 4 * A * C; // B2 - 4.A.C
    double inv_2A = 1d / (2 * A);
    double sqrt_D = Math.sqrt(D);
    // Taking the root with the same sign as B picks the solution with the larger magnitude of -B ±
    // √D, not the nearest surface crossing.
    double signB = B < 0 ? -1d : 1d;

    double t = (-B + signB * sqrt_D) * inv_2A;

    // 'Unwarp' sphere coordinates to ellipsoid coordinates.
    double zeroElevX_s = wx_s + t * dx_s;
    double zeroElevY_s = wy_s + t * dy_s;
    double zeroElevZ_s = wz_s + t * dz_s;

    // Back to ellipsoid coordinates: x and y by a, z by b.
    double zeroElevX = zeroElevX_s * a;
    double zeroElevY = zeroElevY_s * a;
    double zeroElevZ = zeroElevZ_s * b;

    // ----
    // Calculate the elevation; the distance from the intersection point to the given position vector.
    double dx = aWx - zeroElevX;
    double dy = aWy - zeroElevY;
    double dz = aWz - zeroElevZ;
    double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

    // The sign of the elevation follows from the dot product of the intersection point and the difference vector.
    boolean elevationNegative = zeroElevX * dx + zeroElevY * dy + zeroElevZ * dz < 0.;

    return elevationNegative ? -dist : dist;
  }

  /**
   * Returns the absolute elevation on a {@link ILcdGeocentricReference geocentric grid}
   * at the given world point with respect to the given zero-elevation world point.
   * <p/>
   * The elevation may be negative if the given point is below the ellipsoid's surface.
   * <p/>
   * <b>Important:</b>
   * the zero-elevation world point is presumed to lie exactly on the
   * ellipsoid's surface, hence, should produce a vertical (z-value) of zero in the
   * model reference.
   *
   * @param aWorldPoint         the world point for which the elevation is computed
   * @param aZeroElevationPoint the zero-elevation world point exactly below {@code aWorldPoint},
   *                            lying on the ellipsoid's surface
   * @return the absolute elevation at the given world point
   */
  public static double getGeocentricElevation(ILcdPoint aWorldPoint, ILcdPoint aZeroElevationPoint) {
    // The magnitude is the straight-line distance to the zero point; the sign comes from the
    // position-vector test, so the zero point must lie under aWorldPoint for this to be an
    // elevation.
    double elevation;
    if (isBelowZeroElevation(aWorldPoint, aZeroElevationPoint)) {
      elevation = -TLcdCartesian.distance3D(aWorldPoint, aZeroElevationPoint);
    } else {
      elevation = TLcdCartesian.distance3D(aWorldPoint, aZeroElevationPoint);
    }
    return elevation;
  }

  /**
   * Returns an elevation estimate at the given world point.
   * <ul>
   *   <li>
   *   In the case of a planar reference, the difference of the Z coordinate between
   *   the given world point and zero-elevation world point is returned.
   *   </li>
   *   <li>For a {@link ILcdGeocentricReference geocentric reference},
   *   the elevation at the given world point is returned with respect to the given zero-elevation point.
   *   </li>
   * </ul>
   *
   * @param aWorldPoint         the world point for which the elevation is computed
   * @param aZeroElevationPoint a zero-elevation world point near {@code aWorldPoint}
   *                            For a geocentric ellipsoid this should be an approximation of the point on the
   *                            ellipsoid that is the closest to {@code aWorldPoint} (see {@link #getGeocentricElevation}).
   * @param aContext            the TLspContext for which the elevation is computed
   * @return an elevation estimate at the given world point
   */
  public static double getElevation(ILcdPoint aWorldPoint, ILcdPoint aZeroElevationPoint, TLspContext aContext) {
    if (aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      return getGeocentricElevation(aWorldPoint, aZeroElevationPoint);
    } else {
      // Planar references only compare Z; X and Y are ignored.
      return aWorldPoint.getZ() - aZeroElevationPoint.getZ();
    }
  }


  /**
   * Without a zero-elevation point: geocentric uses the ellipsoid, a planar 3D view treats Z as
   * elevation, and a planar 2D view always reports 0.
   */
  public static double getElevation(TLspContext aContext, ILcdPoint aWorldPoint) {
    ILcdXYZWorldReference ref = aContext.getXYZWorldReference();
    if (ref instanceof ILcdGeocentricReference) {
      return getGeocentricElevation(aWorldPoint, (ILcdGeocentricReference) ref);
    } else if (aContext.getView().getViewType() == ILspView.ViewType.VIEW_3D) {
      return aWorldPoint.getZ();
    } else {
      return 0;
    }
  }

  private static void applyExaggerationScale(TLspContext aContext, double scaleFactor, ILcdPoint aWorldPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    // A factor of exactly 1 only copies, skipping the copy when both arguments are the same
    // object.
    if (scaleFactor == 1d){// NOP
      if (aWorldPointSFCT != aWorldPoint){
        aWorldPointSFCT.move3D(aWorldPoint);
      }
      return;
    }

    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    // In 2D there is nothing to scale
    if (v2w instanceof TLspViewXYZWorldTransformation2D) {
      // In 2D the point is copied unchanged, whatever the factor.
      aWorldPointSFCT.move3D(aWorldPoint);
      return;
    }

    if (aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      scaleOnEllipsoid(aContext, scaleFactor, aWorldPoint, aWorldPointSFCT);
    } else {
      // In other world references,
      // we scale only in the Z coordinate (height above the surface)
      aWorldPointSFCT.move3D(
          aWorldPoint.getX(),
          aWorldPoint.getY(),
          aWorldPoint.getZ() * scaleFactor);
    }
  }

  /**
   * The original coordinates are read first because aWorldPoint and aWorldPointSFCT may be the
   * same object, and the projection overwrites the output.
   */
  private static void scaleOnEllipsoid(TLspContext aContext, double scaleFactor, ILcdPoint aWorldPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    ILcdGeocentricReference ref = (ILcdGeocentricReference) aContext.getXYZWorldReference();
    ILcdEllipsoid ellipsoid = ref.getGeodeticDatum().getEllipsoid();
    double x = aWorldPoint.getX();
    double y = aWorldPoint.getY();
    double z = aWorldPoint.getZ();
    // The projection writes the surface point into the output; the scaled offset is then added to
    // it.
    boolean success = projectOntoEllipsoid(aWorldPoint, ellipsoid, aWorldPointSFCT);
    if (!success) {
      // The point could not be projected; leave it unchanged.
      aWorldPointSFCT.move3D(aWorldPoint);
    } else {
      // Scale the translation vector
      aWorldPointSFCT.translate3D(
          scaleFactor * (x - aWorldPointSFCT.getX()),
          scaleFactor * (y - aWorldPointSFCT.getY()),
          scaleFactor * (z - aWorldPointSFCT.getZ()));
    }
  }

  /**
   * Computes the projection of a given point onto an ellipsoid, along the ellipsoid's normal.
   *
   * @param aCurrentVertex  a point to project. This point must be expressed in an orthonormal
   *                        reference system such as ECEF for instance. Angular coordinates are
   *                        not accepted.
   * @param aEllipsoid      the ellipsoid to consider for the projection
   * @param aResultSFCT     the intersection point between the normal and the ellipsoid
   * @return {@code true} if the projection is possible; {@code false} otherwise.
   */
  public static boolean projectOntoEllipsoid(ILcdPoint aCurrentVertex, ILcdEllipsoid aEllipsoid, ILcd3DEditablePoint aResultSFCT) {
    // Uses a scratch vector for the gradient the caller does not need.
    return projectOntoEllipsoid(aCurrentVertex, aEllipsoid, aResultSFCT,
        new TLinVector3d());
  }

  /**
   * Computes the projection of a given point onto an ellipsoid, along the ellipsoid's normal.
   *
   * @param aCurrentVertex             a point to project. This point must be expressed in an orthonormal
   *                                   reference system such as ECEF for instance. Angular coordinates are
   *                                   <b>not</b> accepted.
   * @param aEllipsoid                 the ellipsoid to consider for the projection
   * @param aResultSFCT                the intersection point between the normal and the ellipsoid
   * @param aUnNormalizedGradientSFCT  a point that will hold the non-normalized gradient.
   * @return {@code true} if the projection is possible; {@code false} otherwise.
   */
  public static boolean projectOntoEllipsoid(ILcdPoint aCurrentVertex, ILcdEllipsoid aEllipsoid, ILcd3DEditablePoint aResultSFCT, ILcd3DEditablePoint aUnNormalizedGradientSFCT) {

    // Get the normal gradient on the ellipsoid's surface, i.e. the derivative of the ellipsoid's equation
    // at the given position vector
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    double inv_sqrA = 1d / (a * a);
    double inv_sqrB = 1d / (b * b);
    // Gradient of x²/a² + y²/a² + z²/b² up to a factor of 2; only its direction matters for the
    // ray.
    double gx = aCurrentVertex.getX() * inv_sqrA;
    double gy = aCurrentVertex.getY() * inv_sqrA;
    double gz = aCurrentVertex.getZ() * inv_sqrB;

    // Pass the gradient back to the caller
    aUnNormalizedGradientSFCT.move3D(gx, gy, gz);
    // Calculate the projection of the given point onto the ellipsoid by intersecting the gradient/ellipsoid normal
    // with the ellipsoid.
    return intersectRayWithEllipsoid(aCurrentVertex, aUnNormalizedGradientSFCT, aEllipsoid, aResultSFCT);
  }

  /**
   * Computes the point at which a ray intersects an ellipsoid.
   * The ellipsoid is assumed to be centered in (0,0,0).
   *
   * @param aR0                  the origin of the ray
   * @param aR1                  the (non-normalized) direction of the ray
   * @param aEllipsoid           the ellipsoid
   * @param aIntersectionSFCT    the resulting intersection point (if the ray intersects the ellipsoid). If the
   *                             ray does not intersect the ellipsoid, the point is not set.
   * @return {@code true} if the ray intersects the ellipsoid, or likewise {@code false} otherwise.
   */
  private static boolean intersectRayWithEllipsoid(ILcdPoint aR0, ILcdPoint aR1, ILcdEllipsoid aEllipsoid, ILcd3DEditablePoint aIntersectionSFCT) {
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    // Transform to a sphere with radius 1 (by dividing by a and b) to reuse the intersection algorithm using unit sphere.
    double inv_a = 1d / a;
    double inv_b = 1d / b;
    // Division by a, a, b maps both ray origin and direction into unit-sphere space; the ray
    // parameter t stays the same.
    boolean hit = intersectUnitSphere(
        aR0.getX() * inv_a,
        aR0.getY() * inv_a,
        aR0.getZ() * inv_b,
        aR1.getX() * inv_a,
        aR1.getY() * inv_a,
        aR1.getZ() * inv_b,
        aIntersectionSFCT);
    if (hit) {
      // Transform back to ellipsoid geometry
      aIntersectionSFCT.move3D(aIntersectionSFCT.getX() * a, aIntersectionSFCT.getY() * a, aIntersectionSFCT.getZ() * b);
    }
    return hit;
  }


  /**
   * Computes the point at which a ray intersects a <i>unit sphere</i>.
   * The sphere is assumed to be centered in (0,0,0).
   *
   * @param aOriginX               X-coordinate of the origin of the ray
   * @param aOriginY               Y-coordinate of the origin of the ray
   * @param aOriginZ               Z-coordinate of the origin of the ray
   * @param aUnNormalizedRayDirX   X-coordinate of the direction of the ray
   * @param aUnNormalizedRayDirY   Y-coordinate of the direction of the ray
   * @param aUnNormalizedRayDirZ   Z-coordinate of the direction of the ray
   * @param aIntersectionSFCT      the resulting intersection. If the ray does not intersect the sphere,
   *                               the point is not set.
   * @return {@code true} if the ray intersects the sphere, {@code false} otherwise.
   */
  private static boolean intersectUnitSphere(double aOriginX, double aOriginY, double aOriginZ,
                                             double aUnNormalizedRayDirX, double aUnNormalizedRayDirY, double aUnNormalizedRayDirZ,
                                             ILcd3DEditablePoint aIntersectionSFCT) {
    // quadratic equation. Solve for t, i.e. A*t^2 + B*t + C = 0
    double A = aUnNormalizedRayDirX * aUnNormalizedRayDirX + aUnNormalizedRayDirY * aUnNormalizedRayDirY + aUnNormalizedRayDirZ * aUnNormalizedRayDirZ;
    double B = 2d * (aOriginX * aUnNormalizedRayDirX + aOriginY * aUnNormalizedRayDirY + aOriginZ * aUnNormalizedRayDirZ);
    double C = aOriginX * aOriginX + aOriginY * aOriginY + aOriginZ * aOriginZ - 1.0d;

    // A d^2 + B d + C = 0
    // d1 = (-B + sqrt(B^2 - 4*A*C)) / (2*A)
    // d2 = (-B - sqrt(B^2 - 4*A*C)) / (2*A)

    // Determine whether there are solutions.
    double D = B * B - 4d * A * C;
    // D equal to 0 (a tangent ray) and negative D both count as a miss, and the output point is
    // left as it was.
    if (D > 0) {
      // The ray does intersect; pick the solution depending on the sign of B.
      double inv_2A = 1d / (2d * A);
      double sqrt_D = Math.sqrt(D);
      double t;
      // Picks the root of larger magnitude, the one farther from the origin along the ray. For an
      // origin outside the sphere moving toward it (B < 0), that is the far side.
      if (B < 0) {
        t = (-B - sqrt_D) * inv_2A;
      } else {
        t = (-B + sqrt_D) * inv_2A;
      }
      // Calculate the intersection point
      aIntersectionSFCT.move3D(aOriginX + t * aUnNormalizedRayDirX, aOriginY + t * aUnNormalizedRayDirY, aOriginZ + t * aUnNormalizedRayDirZ);

      return true;
    }
    return false;
  }

}
