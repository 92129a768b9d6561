package com.luciad.internal.view.lightspeed.util;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

/**
 * Utility class with methods for handling altitude exaggeration.
 */
public class TLinAltitudeExaggerationUtil {

  private TLinAltitudeExaggerationUtil() {
  }

  // Altitude exaggeration

  /**
   * Applies the altitude exaggeration factor of the given context to the given world point.
   *
   * @param aContext the lightspeed context
   * @param aWorldPoint     the input point in world coordinates
   * @param aWorldPointSFCT the result point in world coordinates
   */
  public static void applyAltitudeExaggeration( TLspContext aContext, ILcdPoint aWorldPoint, ILcd3DEditablePoint aWorldPointSFCT ) {
    final double fac = TLinContextUtilities.getAltitudeExaggerationFactor( aContext );
    applyAltitudeScale( aContext, fac, aWorldPoint, aWorldPointSFCT );
  }

  /**
   * Moves a world point with exaggerated altitude to the real world location.
   *
   * @param aContext the lightspeed context
   * @param aWorldPoint     the input point in world coordinates
   * @param aWorldPointSFCT the result point in world coordinates
   */
  public static void cancelAltitudeExaggeration( TLspContext aContext, ILcdPoint aWorldPoint, ILcd3DEditablePoint aWorldPointSFCT ) {
    // The inverse factor undoes the exaggeration, e.g. a factor of 4 becomes 0.25; a factor of
    // zero yields infinity here.
    final double fac = 1 / TLinContextUtilities.getAltitudeExaggerationFactor( aContext );
    applyAltitudeScale( aContext, fac, aWorldPoint, aWorldPointSFCT );
  }

  /**
   * Returns a world point that is elevated with the elevations from the model to the zero elevation implied by the
   * given transformation object. In a cartesian environment this returns the original point but sets the z value to zero.
   * In a geocentric environment given geocentric model transformations this projects the model points on the ellipsoid.
   * It is also possible to give a model reference with different geodetic datum as view reference. The result is an
   * equivalent elevation on the ellipsoid of the view reference.
   * <p/>
   * <i>NOTE: In 2D mode, the given world point is returned unchanged.</i>
   *
   * @param aModelPoint The model point for which to compute the elevation.
   * @param aWorldPoint The corresponding world point.
   * @param aTransformation The model to world transformation.
   * @return The world point at zero elevation.
   */
  public static ILcdPoint projectModelPointToZeroElevationWorld( TLspContext aContext,
                                                                 ILcdPoint aModelPoint,
                                                                 ILcdPoint aWorldPoint,
                                                                 ILcdModelXYZWorldTransformation aTransformation ) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    // 2D views have no elevation axis, so the point is returned as the same instance, not a copy.
    if ( v2w instanceof TLspViewXYZWorldTransformation2D ) {
      return aWorldPoint;
    } else {
      // Move the world point to z=0
      ILcd3DEditablePoint result = aWorldPoint.cloneAs3DEditablePoint();
      if ( aContext.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
        if ( aTransformation.getModelReference() instanceof ILcdGeocentricReference ) {
          // Scaling the height by zero snaps the point onto the ellipsoid along the gradient ray.
          scaleGeocentricElevation( aContext, 0, aModelPoint, result );
        } else {
          // Rebuild the point from model lon/lat at height 0 and transform it again, so the result
          // sits on the view's ellipsoid even when the datums differ.
          result.move3D( aModelPoint.getX(), aModelPoint.getY(), 0 );
          // A model point already at height 0 maps onto the given world point, so the
          // transformation is skipped.
          if ( aModelPoint.getZ() == 0 ) {
            return aWorldPoint;
          }
          try {
            // If the transformation fails, the result keeps the model coordinates with z=0 and no
            // further handling is done.
            aTransformation.modelPoint2worldSFCT( result, result );
          } catch ( TLcdOutOfBoundsException ignore ) {
          }
        }
      } else {
        // Cartesian world: zero elevation is simply z=0.
        result.move3D( aWorldPoint.getX(), aWorldPoint.getY(), 0 );
      }
      return result;
    }
  }

  /**
   * Computes a normal that corresponds to the elevation of a model point.
   * <p/>
   * For geocentric projections, an additional test is performed:
   * If the point is not a geocentric point, and the elevation is the default 0, then a
   * "guess" is taken for the elevation. In the latter case, returns <code>true</code>, implying
   * that the normal portion of the returned point is actually the
   * 'lifted' model point, and that the z value of aWorldPoint should be discarded.
   * (That is, it was just a guess).
   *
   * @param aModelPoint     The model point for which a normal is required.
   * @param aWorldPoint     The corresponding world point.
   * @param aTransformation The model to world transformation.
   * @param result          The result point, The normal vector is relative to (0,0,0).
   */
  public static boolean computeZeroElevationNormal( TLspContext aContext, ILcdPoint aModelPoint, ILcdPoint aWorldPoint, ILcdModelReference aModelReference, ILcdModelXYZWorldTransformation aTransformation, ILcdHeightProvider aHeightProvider, ILcd3DEditablePoint result ) {
    return computeZeroElevationNormal( aModelPoint, aWorldPoint, aModelReference, aTransformation, aContext.getViewXYZWorldTransformation(), aContext.getXYZWorldReference(), aHeightProvider, result );
  }

  /**
   * Computes a normal that corresponds to the elevation of a model point.
   * <p/>
   * For geocentric projections, an additional test is performed:
   * If the point is not a geocentric point, and the elevation is the default 0, then a
   * "guess" is taken for the elevation. In the latter case, returns <code>true</code>, implying
   * that the normal portion of the returned point is actually the
   * 'lifted' model point, and that the z value of aWorldPoint should be discarded.
   * (That is, it was just a guess).
   *
   * @param aModelPoint     The model point for which a normal is required.
   * @param aWorldPoint     The corresponding world point.
   * @param aM2W            The model to world transformation.
   * @param result          The result point, The normal vector is relative to (0,0,0).
   */
  public static boolean computeZeroElevationNormal( ILcdPoint aModelPoint,
                                                      ILcdPoint aWorldPoint,
                                                      ILcdModelReference aModelReference,
                                                      ILcdModelXYZWorldTransformation aM2W,
                                                      ALspViewXYZWorldTransformation aV2W,
                                                      ILcdXYZWorldReference aWorldReference,
                                                      ILcdHeightProvider aHeightProvider,
                                                      ILcd3DEditablePoint result ) {
    // In 2D the normal is always +Z, and a point counts as on terrain only when its world z is
    // exactly 0.
    if ( aV2W instanceof TLspViewXYZWorldTransformation2D ) {
      result.move3D( 0, 0, 1 );
      return aWorldPoint.getZ() == 0;
    }
    boolean onTerrain;
    if ( aWorldReference instanceof ILcdGeocentricReference ) {
      if ( aModelReference instanceof ILcdGeocentricReference ) {
        final ILcdEllipsoid ellipsoid = ( (ILcdGeocentricReference) aWorldReference ).getGeodeticDatum().getEllipsoid();

        TLinVector3d gradient = new TLinVector3d();
        boolean success = projectOntoEllipsoid( aModelPoint, ellipsoid, result, gradient );
        double sqrDist = TLcdCartesian.squaredDistance3D( aModelPoint, result );
        // Points very close to the ellipsoid are considered to be on the terrain
        onTerrain = !success || sqrDist < 1. / 1000;
        if ( onTerrain ) {
          // We haven't have any information on this point, so we simply put the normal on the ellipsoid surface.
          final double fac = 20;
          gradient.normalize();
          gradient.scale( fac );
          result.move3D( gradient ); // Result has (0,0,0) as reference point
        } else {
          // The normal is the vector from the ellipsoid foot point up to the world point, so its
          // length equals the elevation.
          result.move3D(
              aWorldPoint.getX() - result.getX(),
              aWorldPoint.getY() - result.getY(),
              aWorldPoint.getZ() - result.getZ() );
        }
      } else {
        final ILcdEllipsoid ellipsoid = ( (ILcdGeocentricReference) aWorldReference ).getGeodeticDatum().getEllipsoid();
        // The height provider is consulted only when the model z is 0; a null provider counts as
        // flat terrain.
        if ( aModelPoint.getZ() == 0 && ( aHeightProvider == null || aHeightProvider.retrieveHeightAt( aModelPoint ) == 0 ) ) {
          // Since geocentric references don't have a cartesian elevation for flat models, a 'lift' model point is created.
          // Here, the lifting amount is more or less known, so we just create the result point in world coordinates.
          onTerrain = true;
          // Lifting the point 20 model units and transforming it gives a direction along the local
          // up vector.
          result.move3D( aModelPoint.getX(), aModelPoint.getY(), 20 );
          try {
            aM2W.modelPoint2worldSFCT( result, result );
          } catch ( TLcdOutOfBoundsException e ) {
            // Fallback when the transformation rejects the point: treat the model coordinates as
            // lon/lat/height on the world ellipsoid.
            ellipsoid.llh2geocSFCT( result, result );
          }
          // This subtraction is reversed relative to the else branch: lifted minus world, so the
          // vector still points upward.
          result.move3D(
              result.getX() - aWorldPoint.getX(),
              result.getY() - aWorldPoint.getY(),
              result.getZ() - aWorldPoint.getZ() );
        } else {
          onTerrain = false;
          // The normal is the world point minus its own height-0 counterpart, so its length
          // reflects the actual elevation.
          result.move3D( aModelPoint.getX(), aModelPoint.getY(), 0 );
          try {
            aM2W.modelPoint2worldSFCT( result, result );

          } catch ( TLcdOutOfBoundsException e ) {
            ellipsoid.llh2geocSFCT( result, result );
          }
          result.move3D(
              aWorldPoint.getX() - result.getX(),
              aWorldPoint.getY() - result.getY(),
              aWorldPoint.getZ() - result.getZ() );
        }
      }
    } else {
      // Exact comparison: only a z of exactly 0 gets the unit up vector; any other value, even a
      // tiny one, gives a normal of length |z|.
      if ( aWorldPoint.getZ() == 0 ) {
        // We haven't have any information on this point, so we simply put the normal upwards.
        result.move3D( 0, 0, 1.0 ); // Result has (0,0,0) as reference point
        onTerrain = true;
      } else {
        result.move3D( 0, 0, aWorldPoint.getZ() );
        onTerrain = false;
      }
    }
    return onTerrain;
  }

  /**
   * True when the offset from the zero-elevation point points against that point's position
   * vector, that is, inward toward the origin.
   */
  private static boolean isBelowZeroElevation( ILcdPoint aElevatedPoint, ILcdPoint aZeroElevationPoint ) {
    // aElevatedPoint should be elevated => aElevatedPoint - aZeroElevationPoint and aZeroElevationPoint should point in the same direction.
    // For cartesian environments, this results in the condition below too.
    double dx = aElevatedPoint.getX() - aZeroElevationPoint.getX();
    double dy = aElevatedPoint.getY() - aZeroElevationPoint.getY();
    double dz = aElevatedPoint.getZ() - aZeroElevationPoint.getZ();
    //noinspection NumericOverflow
    boolean isNegativeElevation = aZeroElevationPoint.getX() * dx + aZeroElevationPoint.getY() * dy + aZeroElevationPoint.getZ() * dz < 0;
    return isNegativeElevation;
  }

  /**
   * Returns the elevation  of a point in a geocentric environment relative to the ellipsoid.
   * This computation doesn't require the view to world transformation of the context.
   * <p/>
   * For very low altitudes, this is not an accurate guess for the altitude, since the normal vector
   * may cross the ellipsoid more than once. The surface that is closest to the given aWorldPoint is the
   * result, even if there are closer points on another surface.
   * In general, this so called 'ellipsoidal height' is a better approximation.
   *
   * @param aWorldPoint    The world coordinate in an ecef world reference
   * @param aGeocentricRef the geocentric reference
   * @return The elevation relative to the ellipsoid. Negative elevations are reported for points below the ellipsoid.
   */
  public static double getGeocentricElevation( ILcdPoint aWorldPoint, ILcdGeocentricReference aGeocentricRef ) {
    // Elevation along the ellipsoid gradient ray, computed without the context's view-to-world
    // transformation.
    double wx = aWorldPoint.getX();
    double wy = aWorldPoint.getY();
    double wz = aWorldPoint.getZ();

    ILcdEllipsoid ellipsoid = aGeocentricRef.getGeodeticDatum().getEllipsoid();
    return getGeocentricElevation( wx, wy, wz, ellipsoid );
  }

  /**
   * Solves a quadratic for the ray from the world point along the ellipsoid gradient in scaled
   * space; a point at the origin gives A=0 and NaN results.
   */
  public static double getGeocentricElevation( double aWx, double aWy, double aWz, ILcdEllipsoid aEllipsoid ) {
    // We solve the following equation:
    //
    // First compute the zero elevation point on the ray.
    // P2 -> Point on ray.
    // P0 -> Zero elevation point on the ellipsoid.
    // P2 = P1 + t * (P1 - P0)
    // A = (P1 - P0)
    //
    // So, we have to solve:
    //
    // (aWx + k Ax)^2 / a^2 + (aWy + k Ay)^2  / a^2 + (aWz + k Az)^2 / b^2 = 1
    //
    // or:
    //
    // k^2 (Ax^2 / a^2 + Ay^2 / a^2  + Az^2 / b^2 )
    //   + 2k (aWx Ax / a^2 + aWy Ay / a^2 + aWz Az / b^2)
    //   + (aWx^2 / a^2 + aWy^2 / a^2 + aWz^2 / b^2 - 1) = 0

    //
    // Solve with the well known method:
    //  t = [-B +- sqrt(B^2 - 4AC)] / 2A
    double semiMajor = aEllipsoid.getA();
    double semiMinor = aEllipsoid.getB();

    double inv_a = 1. / semiMajor;
    double inv_b = 1. / semiMinor;

    double inv_sqrA = 1. / ( semiMajor * semiMajor );
    double inv_sqrB = 1. / ( semiMinor * semiMinor );

    // Ellipsoid gradient at the point: (x/a², y/a², z/b²).
    double nx = aWx * inv_sqrA;
    double ny = aWy * inv_sqrA;
    double nz = aWz * inv_sqrB;

    // World point scaled so that the ellipsoid becomes the unit sphere.
    double wx_s = aWx * inv_a;
    double wy_s = aWy * inv_a;
    double wz_s = aWz * inv_b;

    // Gradient scaled into the same unit-sphere space.
    double dx_s = nx * inv_a;
    double dy_s = ny * inv_a;
    double dz_s = nz * inv_b;

    double A = dx_s * dx_s + dy_s * dy_s + dz_s * dz_s;
    double B = 2 * ( wx_s * dx_s + wy_s * dy_s + wz_s * dz_s );
    double C = wx_s * wx_s + wy_s * wy_s + wz_s * wz_s - 1;
    // No check is made on D; a negative discriminant makes sqrt return NaN, and the elevation
    // becomes NaN.
    double D = B * B - 4 * A * C;

    double inv_2A = 1. / ( 2 * A );
    double sqrt_D = Math.sqrt( D );
    // Picking the root with the same sign as B gives the larger-magnitude root, avoiding
    // cancellation in -B ± sqrt(D).
    double signB = B < 0 ? -1 : 1;

    // Two solutions; take the one whose sign follows the sign of B.
    double t = ( -B + sqrt_D * signB ) * inv_2A;

    // Transform back to ecef space
    double zeroElevX_s = wx_s + t * dx_s;
    double zeroElevY_s = wy_s + t * dy_s;
    double zeroElevZ_s = wz_s + t * dz_s;

    // Scale back from unit-sphere space to ECEF using the semi-axes.
    double zeroElevX = zeroElevX_s * semiMajor;
    double zeroElevY = zeroElevY_s * semiMajor;
    double zeroElevZ = zeroElevZ_s * semiMinor;

    // Finally calculate the sign of the distance.
    double dx = aWx - zeroElevX;
    double dy = aWy - zeroElevY;
    double dz = aWz - zeroElevZ;
    double dist = Math.sqrt( dx * dx + dy * dy + dz * dz );

    // The sign comes from the dot product with the foot point, as in isBelowZeroElevation.
    boolean elevationNegative = zeroElevX * dx + zeroElevY * dy + zeroElevZ * dz < 0;
    return elevationNegative ? -dist : dist;
  }

  /**
   * Goes through the context transformation to find the foot point, unlike the direct ellipsoid
   * computation above.
   */
  public static double getGeocentricElevationSlow( ILcdPoint aWorldPoint, TLspContext aContext ) {
    ILcdPoint zeroElevPtOld = projectToZeroElevation( aContext, aWorldPoint );
    return getGeocentricElevation( aWorldPoint, zeroElevPtOld );
  }

  /**
   * Returns the elevation  of a point in a geocentric environment relative to the zero elevation point. (see{@link #projectModelPointToZeroElevationWorld}).
   *
   * @param aWorldPoint         The world coordinate in an ecef world reference
   * @param aZeroElevationPoint The projection of aWorldPoint on the zero elevation ellipsoid.
   * @return The elevation relative to the ellipsoid. Negative elevations are reported for points below the ellipsoid.
   */
  public static double getGeocentricElevation( ILcdPoint aWorldPoint, ILcdPoint aZeroElevationPoint ) {
    if ( isBelowZeroElevation( aWorldPoint, aZeroElevationPoint ) ) {
      return -TLcdCartesian.distance3D( aWorldPoint, aZeroElevationPoint );
    } else {
      return TLcdCartesian.distance3D( aWorldPoint, aZeroElevationPoint );
    }
  }

  /**
   * Returns the elevation  of a point in the World coordinate reference to the zero elevation point. (see{@link #projectModelPointToZeroElevationWorld}).
   *
   * @param aWorldPoint         The world coordinate in an ecef world reference
   * @param aZeroElevationPoint The projection of aWorldPoint on the zero elevation ellipsoid.
   * @return The elevation relative to the ellipsoid. Negative elevations are reported for points below the ellipsoid.
   */
  public static double getElevation( ILcdPoint aWorldPoint, ILcdPoint aZeroElevationPoint, TLspContext aContext ) {
    if ( aContext.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
      return getGeocentricElevation( aWorldPoint, aZeroElevationPoint );
    } else {
      // Cartesian world: elevation is just the z difference.
      return aWorldPoint.getZ() - aZeroElevationPoint.getZ();
    }
  }

  /**
   * Projects a world point on the zero level in the world coordinate system
   * (Up for cartesian, ellipsoid surface for geocentric)
   *
   * @param aContext    the lightspeed context
   * @param aWorldPoint The world point to project.
   * @return The world coordinate on the zero level of the world ref.
   */
  public static ILcdPoint projectToZeroElevation( TLspContext aContext, ILcdPoint aWorldPoint ) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    if ( v2w instanceof TLspViewXYZWorldTransformation2D ) {
      // 2D views return the input instance itself.
      return aWorldPoint;
    } else {
      // Move the world point to z=0
      ILcd3DEditablePoint result = aWorldPoint.cloneAs3DEditablePoint();
      // A scale factor of 0 collapses the height, placing the point at zero elevation.
      TLinAltitudeExaggerationUtil.applyAltitudeScale( aContext, 0, aWorldPoint, result );
      return result;
    }
  }

  /**
   * Returns the elevation of the given world point above ground, depending on the given context.
   * <p/>
   * If the projection is geocentric, then the elevation is the distance to the geocentric ellipsoid in meters.
   * Negative values indicate that the point is below the ellipsoid.
   *
   * @param aContext    the context to be used
   * @param aWorldPoint the point for which the elevation should be determined
   * @return The elevation of the given point above ground, depending on the given context.
   * @see com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil#getGeocentricElevation(double, double, double, com.luciad.geodesy.ILcdEllipsoid)
   */
  public static double getElevation( TLspContext aContext, ILcdPoint aWorldPoint ) {
    ILcdXYZWorldReference ref = aContext.getXYZWorldReference();
    if ( ref instanceof ILcdGeocentricReference ) {
      return getGeocentricElevation( aWorldPoint, (ILcdGeocentricReference) ref );
    } else {
      //noinspection EnumSwitchStatementWhichMissesCases
      switch ( aContext.getView().getViewType() ) {
        case VIEW_3D:
          return aWorldPoint.getZ();
        default:
          return 0;
      }
    }
  }


  // End Altitude exaggeration

  private static void applyAltitudeScale( TLspContext aContext, double aScaleFactor, ILcdPoint aWorldPoint, ILcd3DEditablePoint aWorldPointSFCT ) {
    // A factor of 1 is a no-op; the copy is skipped when input and output are the same object.
    if ( aScaleFactor == 1 ) {
      if ( aWorldPointSFCT != aWorldPoint ) {
        aWorldPointSFCT.move3D( aWorldPoint );
      }
    } else {
      ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
      if ( v2w instanceof TLspViewXYZWorldTransformation2D ) {
        // 2D: the point is copied unchanged whatever the factor.
        aWorldPointSFCT.move3D( aWorldPoint );
      } else {
        // Scale the elevation of the world point
        if ( aContext.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
          scaleGeocentricElevation( aContext, aScaleFactor, aWorldPoint, aWorldPointSFCT );
        } else {
          // Cartesian: e.g. z=100 with factor 3 gives z=300.
          aWorldPointSFCT.move3D( aWorldPoint.getX(), aWorldPoint.getY(), aWorldPoint.getZ() * aScaleFactor );
        }
      }
    }
  }

  /**
   * Scales the geodetic height by converting to lon/lat/height and back; input and output may be
   * the same point.
   */
  private static void scaleEllipsoidalHeight( TLspContext aContext, double aScaleFactor, ILcdPoint aWorldPoint, ILcd3DEditablePoint aWorldPointSFCT ) {
    ILcdEllipsoid ellipsoid = ( (ILcdGeocentricReference) aContext.getXYZWorldReference() ).getGeodeticDatum().getEllipsoid();
    ellipsoid.geoc2llhSFCT( aWorldPoint, aWorldPointSFCT );
    aWorldPointSFCT.move3D( aWorldPointSFCT.getX(), aWorldPointSFCT.getY(), aWorldPointSFCT.getZ() * aScaleFactor );
    ellipsoid.llh2geocSFCT( aWorldPointSFCT, aWorldPointSFCT );
  }

  private static void scaleGeocentricElevation( TLspContext aContext, double aScaleFactor, ILcdPoint aWorldPoint, ILcd3DEditablePoint aWorldPointSFCT ) {
    ILcdEllipsoid ellipsoid = ( (ILcdGeocentricReference) aContext.getXYZWorldReference() ).getGeodeticDatum().getEllipsoid();
    // The coordinates are read before the projection, because aWorldPointSFCT may be aWorldPoint
    // and gets overwritten.
    double x = aWorldPoint.getX();
    double y = aWorldPoint.getY();
    double z = aWorldPoint.getZ();

    boolean success = TLinAltitudeExaggerationUtil.projectOntoEllipsoid( aWorldPoint, ellipsoid, aWorldPointSFCT );
    if ( !success ) {
      // If projection fails, the point is copied unscaled.
      aWorldPointSFCT.move3D( aWorldPoint );
    } else {
      // Foot point plus the scaled offset: factor 0 gives the foot point, factor 2 doubles the
      // height above it.
      aWorldPointSFCT.translate3D( aScaleFactor * ( x - aWorldPointSFCT.getX() ),
                                   aScaleFactor * ( y - aWorldPointSFCT.getY() ),
                                   aScaleFactor * ( z - aWorldPointSFCT.getZ() ) );
    }
  }

  /**
   * Lifts a point above an ellipsoid by one or more altitudes.
   * This is an optimized version of calling {@link #moveToAltitude(ILcdPoint, double, ILcdEllipsoid, ILcd3DEditablePoint)} for each altitude.
   *
   * @param aPoint      The point to lift, should be relative to (0,0,0).
   * @param aAltitude   The altitudes, one per result point.
   * @param aEllipsoid  The ellipsoid.
   * @param aResultSFCT The result points, lifted as requested, and relative to (0,0,0).
   * @return <code>true</code> if the point was, successfully, lifted.
   */
  public static boolean moveToAltitudes( ILcdPoint aPoint,
                                         double[] aAltitude,
                                         ILcdEllipsoid aEllipsoid,
                                         ILcd3DEditablePoint[] aResultSFCT ) {
    // One projection serves every altitude; aResultSFCT[0] holds the foot point until the loop has
    // used it.
    TLinVector3d gradient = new TLinVector3d();
    boolean success = TLinAltitudeExaggerationUtil.projectOntoEllipsoid( aPoint, aEllipsoid, aResultSFCT[0], gradient );
    if ( !success ) {
      return false;
    }
    gradient.normalize();

    // Entries 1..n are derived from the untouched foot point in element 0, so element 0 must be
    // lifted last.
    for ( int i = 1; i < aResultSFCT.length; i++ ) {
      aResultSFCT[i].move3D(
          aResultSFCT[0].getX() + aAltitude[i] * gradient.x,
          aResultSFCT[0].getY() + aAltitude[i] * gradient.y,
          aResultSFCT[0].getZ() + aAltitude[i] * gradient.getZ()
      );
    }
    // aAltitude must have at least as many entries as aResultSFCT, or an
    // ArrayIndexOutOfBoundsException follows.
    aResultSFCT[0].translate3D( aAltitude[0] * gradient.x, aAltitude[0] * gradient.y, aAltitude[0] * gradient.z );
    return true;
  }

  /**
   * Moves a point above an ellipsoid to aAltitude. The height ellipsoid is given by aEllipsoid.
   *
   * @param aPoint      The point to lift, should be relative to (0,0,0).
   * @param aAltitude   The altitude.
   * @param aEllipsoid  The ellipsoid.
   * @param aResultSFCT The result, lifted as requested, and relative to (0,0,0).
   * @return <code>true</code> if the point was, successfully, lifted.
   */
  public static boolean moveToAltitude( ILcdPoint aPoint,
                                        double aAltitude,
                                        ILcdEllipsoid aEllipsoid,
                                        ILcd3DEditablePoint aResultSFCT ) {
    // Perform the general lifting algorithm.
    TLinVector3d gradient = new TLinVector3d();
    boolean success = TLinAltitudeExaggerationUtil.projectOntoEllipsoid( aPoint, aEllipsoid, aResultSFCT, gradient );
    if ( !success ) {
      return false;
    }
    // Normalizing makes aAltitude a distance in world units along the ellipsoid normal.
    gradient.normalize();

    // From the projection of the vector on the ellipsoid;
    // derive a lifted result.
    aResultSFCT.translate3D( aAltitude * gradient.x, aAltitude * gradient.y, aAltitude * gradient.getZ() );
    return true;
  }


  /**
   * Projects a vertex on the zero level of an ellipsoid.
   *
   * @param aCurrentVertex The world vertex to project.
   * @param aEllipsoid     The ellipsoid to project on.
   * @param aResultSFCT    The result, relative to (0,0,0)
   * @return <code>true</code> if the math on the ellipsoid was successful.
   */
  public static boolean projectOntoEllipsoid( ILcdPoint aCurrentVertex,
                                              ILcdEllipsoid aEllipsoid,
                                              ILcd3DEditablePoint aResultSFCT ) {
    return projectOntoEllipsoid( aCurrentVertex, aEllipsoid, aResultSFCT, new TLinVector3d() );
  }

  /**
   * Projects a vertex on the zero level of an ellipsoid.
   * This method also returns the unnormalized gradient of the ellipsoid at the given vertex.
   *
   * @param aCurrentVertex               The world vertex to project.
   * @param aEllipsoid                   The ellipsoid to project on.
   * @param aResultSFCT                  The result, relative to (0,0,0).
   * @param aUnNormalizedGradientSFCT The unnormalized gradient of the ellipsoid, relative to (0,0,0).
   * @return <code>true</code> if the math on the ellipsoid was successful.
   */
  public static boolean projectOntoEllipsoid( ILcdPoint aCurrentVertex,
                                              ILcdEllipsoid aEllipsoid,
                                              ILcd3DEditablePoint aResultSFCT,
                                              ILcd3DEditablePoint aUnNormalizedGradientSFCT ) {
    // Cast a ray from the vertex along the ellipsoid gradient and intersect it with the ellipsoid.

    double semiMajor = aEllipsoid.getA();
    double semiMinor = aEllipsoid.getB();

    double inv_sqrA = 1 / ( semiMajor * semiMajor );
    double inv_sqrB = 1 / ( semiMinor * semiMinor );

    // Gradient of x²/a² + y²/a² + z²/b² (up to a factor of 2), i.e. the outward surface normal
    // direction.
    double gx = aCurrentVertex.getX() * inv_sqrA;
    double gy = aCurrentVertex.getY() * inv_sqrA;
    double gz = aCurrentVertex.getZ() * inv_sqrB;

    // Gradient == normal also works.
    aUnNormalizedGradientSFCT.move3D( gx, gy, gz );

    // The ray from the vertex along its own gradient meets the ellipsoid at the foot point.
    return intersectRayWithEllipsoid( aCurrentVertex, aUnNormalizedGradientSFCT, aEllipsoid, aResultSFCT );
  }

  /**
   * Intersects a ray with the given ellipsoid
   *
   * @param aR0                 The start of the ray.
   * @param aR1                 The direction of the ray, the vector is unnormalized
   * @param aEllipsoid          The ellipsoid to intersect with.
   * @param aIntersectionSFCT The intersectionSFCT point. The reference point is (0,0,0)
   * @return <code>true</code> if the ray intersects the ellipsoid.
   */
  private static boolean intersectRayWithEllipsoid( ILcdPoint aR0, ILcdPoint aR1, ILcdEllipsoid aEllipsoid, ILcd3DEditablePoint aIntersectionSFCT ) {
    // See intersectUnitSphere.
    double semiMajor = aEllipsoid.getA();
    double semiMinor = aEllipsoid.getB();

    // Solve an equation in the form of intersectUnitSphere, but in canonical form (using the ellipsoid coefficients).
    double inv_a = 1 / semiMajor;
    double inv_b = 1 / semiMinor;
    boolean hit = intersectUnitSphere(
        aR0.getX() * inv_a, aR0.getY() * inv_a, aR0.getZ() * inv_b,
        aR1.getX() * inv_a, aR1.getY() * inv_a, aR1.getZ() * inv_b,
        aIntersectionSFCT
    );

    // Set the right reference:
    if ( hit ) {
      // Undo the axis scaling so the intersection is in ellipsoid coordinates.
      aIntersectionSFCT.move3D(
          aIntersectionSFCT.getX() * semiMajor,
          aIntersectionSFCT.getY() * semiMajor,
          aIntersectionSFCT.getZ() * semiMinor );
    }
    return hit;
  }

  /**
   * Algorithm to intersect a ray with an unit sphere. The intersection is done, relative to (0,0,0).
   * <p/>
   * Note that solving the following equation is highly optimized and requires attention of the user.
   * In certain cases, the algorithm is not working because of rounding errors in the input, so check the input.
   *
   * @param aOriginX              The x value of the origin of the ray, relative to (0,0,0).
   * @param aOriginY              The y value of the origin of the ray, relative to (0,0,0).
   * @param aOriginZ              The z value of the origin of the ray, relative to (0,0,0).
   * @param aUnNormalizedRayDirX The x value of the unnormalized lifting ray.
   * @param aUnNormalizedRayDirY The y value of the unnormalized lifting ray.
   * @param aUnNormalizedRayDirZ The z value of the unnormalized lifting ray.
   * @param aIntersectionSFCT   The intersection. The result is only set when the return value is <code>true</code>.
   * @return <code>true</code> if the ray intersects the unit sphere.
   */
  private static boolean intersectUnitSphere( double aOriginX, double aOriginY, double aOriginZ,
                                              double aUnNormalizedRayDirX, double aUnNormalizedRayDirY, double aUnNormalizedRayDirZ,
                                              ILcd3DEditablePoint aIntersectionSFCT ) {
    // P2 -> Point on ray
    // P0 -> Origin of the ray
    // P1 -> Direction of the ray
    // P2 = P1 + t * (P1 - P0)
    // A = P1 - P0 (Direction of the ray).
    //
    // So, we have to solve:
    //
    // (aOriginX + t Ax)^2 + (aOriginY + t Ay)^2  + (aOriginZ + t Az)^2 = 1
    //
    // or:
    //
    // t^2 (Ax^2 + Ay^2  + Az^2) + 2t (aOriginX Ax + aOriginY Ay + aOriginZ Az) + (aOriginX^2 + aOriginY^2 + aOriginZ^2 - 1) = 0

    // Solve with the well known method:
    //     t = [-B +- sqrt(B^2 - 4AC)] / 2A

    double A = aUnNormalizedRayDirX * aUnNormalizedRayDirX + aUnNormalizedRayDirY * aUnNormalizedRayDirY + aUnNormalizedRayDirZ * aUnNormalizedRayDirZ;
    // B is twice the dot product of origin and direction; its sign tells whether the ray points
    // away from the center.
    double B = 2 * ( aOriginX * aUnNormalizedRayDirX + aOriginY * aUnNormalizedRayDirY + aOriginZ * aUnNormalizedRayDirZ );
    double C = aOriginX * aOriginX + aOriginY * aOriginY + aOriginZ * aOriginZ - 1;
    double D = B * B - 4 * A * C;
    // A tangent ray (D == 0) is reported as no hit, and the result point is left untouched.
    if ( D > 0 ) {
      double inv_2A = 1 / ( 2 * A );
      double sqrt_D = Math.sqrt( D );
      double t;
      // The root is chosen by the sign of B, so the root that is never the one near t=0 is taken;
      // the intersection is reached from either side of the surface.
      if ( B < 0 ) {
        t = ( -B - sqrt_D ) * inv_2A; // Closest intersection of the ray.
      } else {                        //  --> Avoids t near zero:
        t = ( -B + sqrt_D ) * inv_2A; // This assures there is no intersection in the origin (t_0 = 0)
      }

      // Result is in unit-sphere space; the caller rescales it.
      aIntersectionSFCT.move3D( aOriginX + t * aUnNormalizedRayDirX, aOriginY + t * aUnNormalizedRayDirY, aOriginZ + t * aUnNormalizedRayDirZ );
      return true;
    } else {
      return false;
    }
  }
}
