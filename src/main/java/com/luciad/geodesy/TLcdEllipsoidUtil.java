package com.luciad.geodesy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.GeodesicAreaCalculator;
import com.luciad.internal.geodesy.ILinRealFunction;
import com.luciad.internal.geodesy.TLinEllipsoidCircleUtil;
import com.luciad.internal.geodesy.TLinForwardAzimuthUtil;
import com.luciad.internal.geodesy.TLinRealFunctionUtil;
import com.luciad.internal.geometry.cartesian.TLinXYArcUtil;
import com.luciad.internal.util.TLinGeoBufferUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdPair;

public class TLcdEllipsoidUtil {

  private static final double TOLERANCE = 1.0e-10;
  private static final double ANGLE_TOLERANCE = 1.e-6; //In degrees

  /**
   * Computes the surface distance between two pairs at longitude/latitude coordinates on an ellipsoid,
   * using Vincenty's formulas.
   * In case a height component is present, this function ignores it (i.e. we compute the actual distance
   * between the surface).
   *
   * @param aLonLatPoint1
   *           The first point, a point instance of which x = longitude, y = latitude.
   * @param aLonLatPoint2
   *           The second point, a point instance of which x = longitude, y = latitude.
   * @param aEllipsoid
   *          The ellipsoid that we are working on
   * @param aResultSFCT
   *          An array containing as elements:
   *             [0] The computed distance between the two given points, measured in meters (surface distance, so without the height component)
   *             [1] The computed forward azimuth in radians (clockwise positive with north as 0) from <code>aLonLatPoint1</code> to <code>aLonLatPoint2</code>
   */
  public static void geodesicDistanceAndForwardAzimuth(ILcdPoint aLonLatPoint1, ILcdPoint aLonLatPoint2, ILcdEllipsoid aEllipsoid, double[] aResultSFCT) {
    // Coincident points, including any two points at the same pole, give distance 0 and azimuth 0,
    // and skip the iteration.
    if (TLcdEllipsoidUtil.isSamePoint(aLonLatPoint1, aLonLatPoint2)) {
      aResultSFCT[0] = 0.0;
      aResultSFCT[1] = 0.0;
      return;
    }
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    double f = aEllipsoid.getF();
    double a2minb2_div_b2 = aEllipsoid.getEMinor2();

    double tanu1 = b * aLonLatPoint1.getTanY() / a;
    double tanu2 = b * aLonLatPoint2.getTanY() / a;

    double cosu1 = 1 / Math.sqrt(1 + tanu1 * tanu1),
        sinu1 = tanu1 * cosu1;
    double cosu2 = 1 / Math.sqrt(1 + tanu2 * tanu2),
        sinu2 = tanu2 * cosu2;

    double lambda, sinlambda, coslambda, omega, sinalpha, sigma, cos2alpha, twosigma_m, C, sinsigma, cossigma, lambda_old, x, y;
    omega = lambda = (aLonLatPoint2.getX() - aLonLatPoint1.getX()) * (Math.PI / 180.0);

    // Vincenty iteration on lambda, the longitude difference on the auxiliary sphere. It stops
    // after at most 3 passes even if lambda has not converged to 1e-8, so near-antipodal pairs
    // return an approximate result rather than looping.
    for (int i = 0; ; ) {
      sinlambda = Math.sin(lambda);
      coslambda = Math.cos(lambda);
      x = (cosu1 * sinu2 - sinu1 * cosu2 * coslambda);
      y = cosu2 * sinlambda;
      sinsigma = Math.sqrt(y * y + x * x);
      cossigma = sinu1 * sinu2 + cosu1 * cosu2 * coslambda;

      sigma = Math.atan2(sinsigma, cossigma);
      sinalpha = (cosu1 * cosu2 * sinlambda) / sinsigma;
      cos2alpha = 1 - (sinalpha * sinalpha);
      // On an equatorial geodesic cos²α is 0 and the division below would blow up. In that case
      // the term is taken as 0.
      if (cos2alpha < 1.e-14) {
        twosigma_m = 0.0;
      } else {
        twosigma_m = cossigma - (2 * sinu1 * sinu2) / cos2alpha;
      }
      C = ((f / 16) * cos2alpha * (4 + f * (4 - 3 * cos2alpha)));
      lambda_old = lambda;
      lambda = omega + ((1 - C) * f * sinalpha * (sigma + C * sinsigma * (twosigma_m + C * cossigma * (-1 + 2 * twosigma_m * twosigma_m))));

      sinlambda = Math.sin(lambda);
      coslambda = Math.cos(lambda);

      // The pre-increment counts this pass, so at most three evaluations of lambda are made.
      if (++i < 3 && Math.abs(lambda - lambda_old) > 1.e-8) {
        continue;
      }
      break;
    }

    // u² = cos²α · e'², where getEMinor2 is taken to be (a²−b²)/b². aa and bb are Vincenty's A and
    // B series in u².
    double up2 = (cos2alpha * a2minb2_div_b2);
    double aa  = 1 + up2 / 16384 * (4096 + up2 * (-768 + up2 * (320 - 175 * up2)));
    double bb  = up2 / 1024 * (256 + up2 * (-128 + up2 * (74 - 47 * up2)));

    y = cossigma * (-1 + 2 * twosigma_m * twosigma_m);
    y -= (bb / 6) * (twosigma_m * (-3 + 4 * sinsigma * sinsigma) * (-3 + 4 * twosigma_m * twosigma_m));
    y *= bb / 4;
    x = twosigma_m + y;
    x *= bb * sinsigma;
    // sigma now holds σ − Δσ, and the distance below is b · A · (σ − Δσ).
    sigma -= x;

    x = b * aa * sigma;

    // The forward azimuth is atan2(cosU2·sinλ, cosU1·sinU2 − sinU1·cosU2·cosλ). It uses the sin
    // and cos of the final lambda computed inside the loop. sinsigma and sigma are reused here
    // only as scratch variables.
    y = cosu2 * sinlambda;
    sinsigma = cosu1 * sinu2 - sinu1 * cosu2 * coslambda;
    sigma = Math.atan2(y, sinsigma);

    // [0] is the distance in ellipsoid units. [1] is the azimuth in radians, in (−π, π].
    aResultSFCT[0] = x;
    aResultSFCT[1] = sigma;
  }

  /**
   * Tests whether <code>aPoint</code> is in the geodesic corridor
   * defined by <code>aP1</code> and <code>aP2</code>.
   * @param aEllipsoid the ellipsoid on which <code>aPoint</code> lies
   * @param aP1 the first point defining the line segment
   * @param aP2 the second point defining the line segment
   * @param aPoint the point to test
   * @return whether <code>aPoint</code> is in the geodesic corridor
   */
  public static boolean contains2D(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    return contains2DCoords(aEllipsoid, 
                            aP1.getX(), aP1.getY(), 
                            aP2.getX(), aP2.getY(), 
                            aPoint.getX(), aPoint.getY());
  }
  
  /**
   * A point lies in the corridor when it is within dist12 of P1 and leaves P1 in the same
   * direction as P2, within ANGLE_TOLERANCE degrees. A point within TOLERANCE of P1 always counts
   * as contained.
   */
  private static boolean contains2DCoords(ILcdEllipsoid aEllipsoid, double aLon1, double aLat1, double aLon2, double aLat2, double aLon, double aLat) {
    // First check minimum distance
    double dist1P = aEllipsoid.geodesicDistance(aLon1, aLat1, aLon, aLat);
    if (dist1P < TOLERANCE) {
      return true;
    }
    double dist12 = aEllipsoid.geodesicDistance(aLon1, aLat1, aLon2, aLat2);
    // The check is cheap, and it rejects points beyond P2 before any azimuth is computed.
    if (dist1P > dist12+TOLERANCE) {
      return false;
    }
    // now check if the two azimuths are the same
    double azim1P = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aLon1, aLat1, aLon, aLat));
    double azim12 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aLon1, aLat1, aLon2, aLat2));
    return isSameAzimuth(azim1P, azim12);
  }
  
  /**
   * Both end points of segment P3-P4 must lie in the P1-P2 corridor.
   */
  public static boolean contains2DLS(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return contains2D(aEllipsoid, aP1, aP2, aP3) && 
           contains2D(aEllipsoid, aP1, aP2, aP4);
  }
  
  public static boolean intersects2DLS(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    double lon1 = aP1.getX();
    double lat1 = aP1.getY();
    double lon2 = aP2.getX();
    double lat2 = aP2.getY();
    double lon3 = aP3.getX();
    double lat3 = aP3.getY();
    double lon4 = aP4.getX();
    double lat4 = aP4.getY();
    return intersectsLS(aEllipsoid, lon1, lat1, lon2, lat2, lon3, lat3, lon4, lat4);
  }
  
  /**
   * A shared end point is reported as an intersection without any further geometry.
   */
  static boolean intersectsLS(ILcdEllipsoid aEllipsoid, 
                             double aLon1, double aLat1, 
                             double aLon2, double aLat2, 
                             double aLon3, double aLat3, 
                             double aLon4, double aLat4 ) {
    // Check special cases first
    if (isCoincident(aLon1, aLat1, aLon3, aLat3) || 
        isCoincident(aLon1, aLat1, aLon4, aLat4) ||
        isCoincident(aLon2, aLat2, aLon3, aLat3) || 
        isCoincident(aLon2, aLat2, aLon4, aLat4)) {
      return true;
    } else if (isCoincident(aLon1, aLat1, aLon2, aLat2)) {
      // A degenerate first segment reduces to a point-in-corridor test against P3-P4.
      return contains2DCoords(aEllipsoid, aLon3, aLat3, aLon4, aLat4, aLon1, aLat1);
    }
    // Fast check : compare circular segment corridors...
    // compute azimuths
    double azim12 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aLon1, aLat1, aLon2, aLat2));
    double azim13 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aLon1, aLat1, aLon3, aLat3));
    double azim14 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aLon1, aLat1, aLon4, aLat4));
    // angle is the signed sweep from azim13 to azim14, in the normalizeAngle range. Exactly 180
    // means P1 lies between P3 and P4 on their geodesic, so the arc test below would be ambiguous.
    double angle = TLcdCartesian.normalizeAngle(azim14-azim13);
    if (angle==180.0) {
      return true;
    } else if (!TLinXYArcUtil.containsAngle(azim13, angle, azim12, ANGLE_TOLERANCE, 0.0)) {
      return false;
    } else {
      double azim23 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aLon2, aLat2, aLon3, aLat3));
      double azim24 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aLon2, aLat2, aLon4, aLat4));
      double azim21 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aLon2, aLat2, aLon1, aLat1));
      angle = TLcdCartesian.normalizeAngle(azim24-azim23);
      return (angle==180.0) ? true : TLinXYArcUtil.containsAngle(azim23, angle, azim21, ANGLE_TOLERANCE, 0.0);
    }
  }

  /**
   * Computes the Mollweide conformal latitude for a given latitude on a given ellipsoid.
   *
   * @param aEllipsoid The ellipsoid
   * @param aLatitude a latitude in degrees
   * @return the Mollweide conformal latitude corresponding to <code>aLatitude</code>, in degrees
   */
  public static double conformalSphericalLatitudeMollweide(ILcdEllipsoid aEllipsoid, double aLatitude) {
    double latrad = Math.toRadians(aLatitude);
    return conformalSphericalLatitudeMollweide(aEllipsoid, aLatitude, Math.cos(latrad), Math.sin(latrad));
  }

  /**
   * Computes the Mollweide conformal latitude for a given latitude on a given ellipsoid.
   *
   * @param aEllipsoid The ellipsoid
   * @param aLatitude a latitude in degrees
   * @param aCosLat the cosine of the latitude
   * @param aSinLat the sine of the latitude
   * @return the Mollweide conformal latitude corresponding to <code>aLatitude</code>, in degrees
   */
  public static double conformalSphericalLatitudeMollweide(ILcdEllipsoid aEllipsoid, double aLatitude, double aCosLat, double aSinLat) {
    double latrad = Math.toRadians(aLatitude);    
    // Double-angle identities derive sin and cos of 2φ, 4φ and 6φ from the given cos and sin, so
    // no further trig calls are made. For example, φ=30° gives sin2φ = 2·0.866·0.5 = 0.866.
    double cos2lat = (aCosLat*aCosLat) - (aSinLat*aSinLat);
    double sin2lat = 2*aCosLat*aSinLat;
    double cos4lat = (cos2lat*cos2lat) - (sin2lat*sin2lat);
    double sin4lat = 2*cos2lat*sin2lat;
    double sin6lat = sin4lat*cos2lat + cos4lat * sin2lat;
    double e2 = aEllipsoid.getE2();
    double e4 = e2 * e2;
    // These are series coefficients in e² up to e⁶. The same a, b and c must be used in
    // inverseConformalSphericalLatitudeMollweide for the two functions to stay inverses.
    double a = e2 * (1./2 + e2 * (5. / 24 + e2 * 3. / 32));
    double b = e4 * (5. / 48 + e2 * 7. / 80);
    double c = e2 * e4 * 13. / 480;
    return (latrad - a * sin2lat + b * sin4lat - c * sin6lat)*(180.0 / Math.PI);
  }

  /**
   * Inverse of <code>conformalSphericalLatitudeMollweide</code>.
   *
   * @param aEllipsoid The ellipsoid
   * @param aLatitude a Mollweide conformal latitude in degrees, like returned by <code>conformalSphericalLatitudeMollweide</code>
   * @return the inverse Mollweide conformal latitude corresponding to <code>aLatitude</code>, in degrees
   */
  public static double inverseConformalSphericalLatitudeMollweide(ILcdEllipsoid aEllipsoid, double aLatitude) {
    double latrad = Math.toRadians(aLatitude);
    double e2 = aEllipsoid.getE2();
    double e4 = e2 * e2;
    double a = e2 * (1. / 2 + e2 * (5. / 24 + e2 * 3. / 32));
    double b = e4 * (5. / 48 + e2 * 7. / 80);
    double c = e2 * e4 * 13. / 480;
    double sin2phi;
    double sin4phi;
    double sin6phi;
    double phi = latrad;
    // Fixed-point iteration φ = χ + a·sin2φ − b·sin4φ + c·sin6φ. It uses 4 fixed passes with no
    // convergence check; because the terms are of order e², each pass gains roughly that factor in
    // accuracy.
    for (int i = 0; i < 4; ++i) {
      sin2phi = Math.sin(2*phi);
      sin4phi = Math.sin(4*phi);
      sin6phi = Math.sin(6*phi);
      phi = (latrad + a * sin2phi - b * sin4phi + c * sin6phi);
    }
    return phi*(180.0 / Math.PI);
  }
  
  /**
   * Computes the inverse Mollweide conformal latitude for a given latitude on a given ellipsoid,
   * using a direct series instead of an iteration.
   *
   * @param aEllipsoid The ellipsoid
   * @param aLatitude a latitude in degrees
   * @return the inverse Mollweide conformal latitude corresponding to <code>aLatitude</code>, in degrees
   */
  public static double inverseConformalSphericalLatitudeMollweideDirect(ILcdEllipsoid aEllipsoid, double aLatitude) {
    double latrad = Math.toRadians(aLatitude);
    return inverseConformalSphericalLatitudeMollweideDirect(aEllipsoid, aLatitude, Math.cos(latrad), Math.sin(latrad));
  }
  
  /**
   * Computes the inverse Mollweide conformal latitude for a given latitude on a given ellipsoid,
   * using a direct series instead of an iteration.
   *
   * @param aEllipsoid The ellipsoid
   * @param aLatitude a latitude in degrees
   * @param aCosLat the cosine of the latitude
   * @param aSinLat the sine of the latitude
   * @return the inverse Mollweide conformal latitude corresponding to <code>aLatitude</code>, in degrees
   */
  public static double inverseConformalSphericalLatitudeMollweideDirect(ILcdEllipsoid aEllipsoid, double aLatitude, double aCosLat, double aSinLat) {
    double cos2lat = (aCosLat*aCosLat) - (aSinLat*aSinLat);
    double sin2lat = 2*aCosLat*aSinLat;
    double e2 = aEllipsoid.getE2();
    double e4 = e2 * e2;
    // These are the coefficients of the direct inverse series. They differ from the forward ones
    // and must not be copied from them.
    double a = e2 * (1./2 + e2 * (5. / 24 + e2 / 12));
    double b = e4 * (7. / 48 + e2 * 29. / 240);
    double c = e2 * e4 * 7. / 120;
    // The sin4φ and sin6φ terms are folded into sin2φ·(…cos2φ…) form. The series result is in
    // radians and is converted to degrees before being added to aLatitude.
    return aLatitude + sin2lat * (a - c + 2*cos2lat*(b + 2*cos2lat*c))*(180.0 / Math.PI);
  }

  
  /**
   * Computes the closest point on the geodesic between two given points to the given point P.
   *
   * @param aP1  The first point of the geodesic. Should be in longitude, latitude, height format.
   * @param aP2  The second point of the geodesic.. Should be in longitude, latitude, height format.
   * @param aP3  The point to which the closest point is sought.. Should be in longitude, latitude, height format.
   * @param aEllipsoid the ellipsoid to use
   * @param aRelativeTolerance the tolerance relative to the length of the geodesic
   * @param aAbsoluteTolerance the absolute tolerance; the larger of both tolerances is used
   * @param aResultSFCT  On return, contains the closest point found. Will be in longitude, latitude, height format.
   * @return The geodesic distance from <code>aP3</code> to the closest point found.
   */
  public static double closestPointOnGeodesic(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aResultSFCT) {
    // Golden section search combined with parabolic interpolation
    double dist12 = aEllipsoid.geodesicDistance(aP1, aP2);
    // The larger of the absolute tolerance and the relative tolerance × length is used.
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance * dist12);
    if (tolerance == 0.0) {
      // When no tolerance is given, a/EARTH_RADIUS is used, about 1 for Earth-sized ellipsoids in
      // metres. Anything between 0.9 and 1.1 is snapped to exactly 1.
      tolerance = aEllipsoid.getA() / TLcdConstant.EARTH_RADIUS;
      if (tolerance <= 1.1 && tolerance >= 0.9) {
        tolerance = 1;
      }
    }
    // If AP ~= AB, then just return AP.
    if (dist12 <= tolerance) {
      aResultSFCT.move2D(aP1);
      return aEllipsoid.geodesicDistance(aP3, aP1);
    }
    double azim12 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP1, aP2));
    // From here on the search runs on the fraction t in [0,1] along the geodesic, so the tolerance
    // is made relative. For example, 1 m over 10 km gives 1e-4.
    tolerance = tolerance / dist12;
    double a = 0.0, b = 1.0; // The ranges between which to search the minimum
    // r ≈ 0.381966 is the golden-section ratio. MAXSTEPS is twice the number of golden steps
    // needed to shrink [0,1] to the tolerance, plus 1. For a tolerance of 1e-4 that is
    // 2·ceil(9.57)+1 = 21.
    double r = (3.0 - Math.sqrt(5.0)) / 2.0;
    int MAXSTEPS = 2 * (int) Math.ceil(Math.abs(Math.log(tolerance) / Math.log(r))) + 1;

    // This is Brent's minimisation. x is the best point so far, w the second best, and v the
    // previous w. All three start at the first golden point.
    double v = r; // The previous value of w
    aEllipsoid.geodesicPointSFCT(aP1, v * dist12, azim12, aResultSFCT);
    double fv = aEllipsoid.geodesicDistance(aP3, aResultSFCT); // The distance (closest distance) corresponding to v

    double x,w,fx,fw; // The value closest to the minimum, to the minimum of those and its corresponding function value
    x = w = v;
    fx = fw = fv;

    double new_step; // The step to take from x
    double p,q,t,ft; // Parabolic interpolation terms, the trial point and its function value
    double middle_range, cross_tolerance, range, tol_act;
    for (int i = 0; i < MAXSTEPS; ++i) {
      range = b - a;
      middle_range = (a + b) / 2.0;
      tol_act = 1e-12 * Math.abs(x) + tolerance / 3.0;
      cross_tolerance = 2.0 * tol_act;
      // Stop once the bracket [a,b] around x is within twice the current tolerance.
      if (Math.abs(x - middle_range) + range / 2.0 <= cross_tolerance) {
        break; // Found it!
      }

      // Golden section step, possibly replaced by an inverse parabolic step
      new_step = r * (Math.abs(x) < middle_range ? b - x : a - x);

      // Try a parabola through v, w and x. It is accepted only if the step is smaller than the
      // golden step and lands strictly inside [a,b] with margin.
      if (Math.abs(x - w) >= tol_act) {
        t = (x - w) * (fx - fv);
        q = (x - v) * (fx - fw);
        p = (x - v) * q - (x - w) * t;
        q = 2.0 * (q - t);
        if (q > 0.0) {
          p = -p;
        } else {
          q = -q;
        }

        if (Math.abs(p) < Math.abs(new_step * q) && p > q * (a - x + cross_tolerance) && p < q * (b - x - cross_tolerance)) {
          new_step = p / q;
        }
      }

      // Steps smaller than tol_act are widened to it, so that each new evaluation differs
      // measurably from x.
      if (Math.abs(new_step) < tol_act) {
        if (new_step > 0) {
          new_step = tol_act;
        } else {
          new_step = -tol_act;
        }
      }

      t = x + new_step;
      aEllipsoid.geodesicPointSFCT(aP1, t * dist12, azim12, aResultSFCT);
      ft = aEllipsoid.geodesicDistance(aP3, aResultSFCT);
      // A better point narrows the bracket on the side of the old x and shifts the history along.
      if (ft <= fx) {
        if (t < x) {
          b = x;
        } else {
          a = x;
        }
        v = w;
        w = x;
        x = t;
        fv = fw;
        fw = fx;
        fx = ft;
      } else {
        if (t < x) {
          a = t;
        } else {
          b = t;
        }
        // A worse point only narrows the bracket. It replaces w or v when it beats them or when
        // they equal x.
        if (ft <= fw || w == x) {
          v = w;
          w = t;
          fv = fw;
          fw = ft;
        } else if (ft <= fw || v == x || v == w) {
          v = t;
          fv = ft;
        }
      }
    }

    // The return value is the distance at the best fraction. aResultSFCT holds the point of the
    // most recent evaluation, which need not be the one at x.
    return fx;
  }
  
  /**
   * Calculates the intersection point of two line segments on an ellipsoid.  Based on the provided parameters
   * there may be no, one or two intersection points.
   *
   * When there is one intersection point, it reflects the position where both line segments intersect.
   *
   * When there are two intersection points, they represent the collinear overlap of both line segments.
   *
   * @param aP1
   *           The first point which specifies the first line segment. Should be in longitude, latitude, height format.
   * @param aP2
   *           The second point which specifies the first line segment. Should be in longitude, latitude, height format.
   * @param aP3
   *           The first point which specifies the second line segment. Should be in longitude, latitude, height format.
   * @param aP4
   *           The second point which specifies the second line segment. Should be in longitude, latitude, height format.
   * @param aEllipsoid
   *          The ellipsoid we're working on.
   * @param aAbsoluteTolerance
   *          The tolerance used when locating a single intersection point.
   * @param aResult1SFCT
   *          The intersection point between the line segments. Will be in longitude, latitude, height format.
   * @param aResult2SFCT
   *          The second point of a collinear overlap, see above; may also be modified in other cases. Will be in longitude, latitude, height format.
   * @return
   *          <br>An integer indicating the result of the intersection calculation</br>
   *    <ul><li>0 : no intersection</li>
   *    <li>1 : single intersection</li>
   *    <li>-1 : collinear overlap intersection</li>
   *    </ul>
   */
  public static int intersection2DLineSegments(ILcdPoint aP1,
                                ILcdPoint aP2,
                                ILcdPoint aP3,
                                ILcdPoint aP4,
                                ILcdEllipsoid aEllipsoid,
                                double aAbsoluteTolerance,
                                final ILcd2DEditablePoint aResult1SFCT,
                                ILcd2DEditablePoint aResult2SFCT) {
    // Degenerate segments are handled first, so that the azimuths below are well defined.
    if (isSamePoint(aP1, aP2)) {
      if (contains2D(aEllipsoid, aP3, aP4, aP1)) {
        aResult1SFCT.move2D(aP1);
        return 1;
      } else {
        return 0;
      } // The first line segment is in fact a single point
    } else if (isSamePoint(aP3, aP4)) {
      if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
        aResult1SFCT.move2D(aP3);
        return 1;
      } else {
        return 0;
      } // The second line segment is in fact a single point
    } else if (isSamePoint(aP1, aP3)) {
      // A shared end point becomes the first result. The second result depends on whether the
      // segments continue in the same direction from there. The averaged longitude equals the
      // shared longitude except at a pole.
      aResult1SFCT.move2D((aP1.getX() + aP3.getX()) * 0.5, aP1.getY());
      return resolveCollinearIntersection(aP1, aP2, aP4, aEllipsoid, aResult2SFCT);
    } else if (isSamePoint(aP1, aP4)) {
      aResult1SFCT.move2D((aP1.getX() + aP4.getX()) * 0.5, aP1.getY());
      return resolveCollinearIntersection(aP1, aP2, aP3, aEllipsoid, aResult2SFCT);
    } else if (isSamePoint(aP2, aP3)) {
      aResult1SFCT.move2D((aP2.getX() + aP3.getX()) * 0.5, aP2.getY());
      return resolveCollinearIntersection(aP2, aP1, aP4, aEllipsoid, aResult2SFCT);
    } else if (isSamePoint(aP2, aP4)) {
      aResult1SFCT.move2D((aP2.getX() + aP4.getX()) * 0.5, aP2.getY());
      return resolveCollinearIntersection(aP2, aP1, aP3, aEllipsoid, aResult2SFCT);
    }

    // All points are different. Check whether each segment lies within the azimuth range spanned by the other one
    double azim12 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP1, aP2));

    double azim13 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP1, aP3));
    double azim14 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP1, aP4));
    // Each segment must lie within the angle spanned by the other, as seen from each end point. If
    // either check fails there is no intersection.
    double angle = normalizeAngle(azim14-azim13);
    if (!TLinXYArcUtil.containsAngle(azim13, angle, azim12, ANGLE_TOLERANCE, 0.0)) {
      return 0;
    } else {
      double azim23 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP2, aP3));
      double azim24 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP2, aP4));
      double azim21 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP2, aP1));
      angle = normalizeAngle(azim24-azim23);
      if (!TLinXYArcUtil.containsAngle(azim23,angle, azim21, ANGLE_TOLERANCE, 0.0)) {
        return 0;
      }
    }
    // Here we know that the two line segments on the two geodesics intersect

    if (contains2D(aEllipsoid, aP3, aP4, aP1)) {
      aResult1SFCT.move2D(aP1);
      if (contains2D(aEllipsoid, aP3, aP4, aP2)) {
        aResult2SFCT.move2D(aP2);
        return -1;
      } else if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
        aResult2SFCT.move2D(aP3);
        return -1;
      } else if (contains2D(aEllipsoid, aP1, aP2, aP4)) {
        aResult2SFCT.move2D(aP4);
        return -1;
      } else {
        return 1;
      }
    } else if (contains2D(aEllipsoid, aP3, aP4, aP2)) {
      aResult1SFCT.move2D(aP2);
      if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
        aResult2SFCT.move2D(aP3);
        return -1;
      } else if (contains2D(aEllipsoid, aP1, aP2, aP4)) {
        aResult2SFCT.move2D(aP4);
        return -1;
      } else {
        return 1;
      }
    } else if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
      aResult1SFCT.move2D(aP3);
      if (contains2D(aEllipsoid, aP1, aP2, aP4)) {
        aResult2SFCT.move2D(aP4);
        return -1;
      } else {
        return 1;
      }
    } else if (contains2D(aEllipsoid, aP1, aP2, aP4)) {
      aResult1SFCT.move2D(aP4);
      return 1;
    }

    // The only thing remaining now is... a single intersection point!
    // A single intersection point - the only question missing is WHERE.
    // This will be solved by bisection
    // Something to keep in mind:
    // 1) we are calculating lon-lat-h-coordinates here
    // 2) however, this method only calculates the 2D case between *surface points*.
    // Hence, we must not take into account height additions to the points
    double distToA = 0.0;
    final ILcd2DEditablePoint pA;
    final ILcd2DEditablePoint pB;

    // The result points double as the bisection bracket. aResult2SFCT is therefore overwritten
    // even for a single intersection.
    pA = aResult1SFCT;
    pB = aResult2SFCT;

    ILcd2DEditablePoint pT = new TLcdLonLatPoint();

    double dist12 = aEllipsoid.geodesicDistance(aP1, aP2);
    double dist34 = aEllipsoid.geodesicDistance(aP3, aP4);

    // Run the distance bisection along the shorter of the two line segments
    double distAB;
    // Default tolerance is about one unit for Earth-sized ellipsoids; explicit tolerances are at least 0.001
    double tolerance = aAbsoluteTolerance;
      
    // A non-positive tolerance defaults to a/EARTH_RADIUS, snapped to 1 for Earth-sized ellipsoids. An
    // explicit tolerance is clamped to at least 0.001.
    if (tolerance <= 0.0) {
      tolerance = aEllipsoid.getA() / TLcdConstant.EARTH_RADIUS;
      if (tolerance <= 1.1 && tolerance >= 0.9) {
        tolerance = 1;
      }
    } else {
      if (tolerance < 0.001) {
        tolerance = 0.001;
      }
    }

    // The step count halves dist34 down to the tolerance. It is based on dist34 even when the
    // shorter first segment is bisected, so it is never too small. For example, 100 km with 1 m
    // gives ceil(16.6) = 17 steps.
    int maxSteps = (int) Math.ceil(Math.log(dist34 / tolerance) / Math.log(2));
    int i;
    if (dist12 < dist34) {
      distAB = dist12;
      pA.move2D(aP1);
      pB.move2D(aP2);

      // For each trial point T on the first segment, the azimuth from P3 to T
      // tells on which side of the second geodesic T lies, and hence whether
      // the intersection lies before or after T
      double azim31 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP3, aP1));
      double azim34 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP3, aP4));

      for (i = 0; i < maxSteps; ++i) {
        distAB /= 2.0;
        aEllipsoid.geodesicPointSFCT(aP1, distToA + distAB, azim12, pT);
        double azim3T = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP3, pT));
        angle = normalizeAngle(azim3T-azim31);
        // If T lies on P4's side of P1, as seen from P3, the crossing is between A and T, so T
        // becomes B. Otherwise T becomes the new A.
        if (TLinXYArcUtil.containsAngle(azim31, angle, azim34, 0, 0)) {
          pB.move2D(pT);
        } else {
          pA.move2D(pT);
          distToA += distAB;
        }
      }
      // The result is the midpoint of the final bracket.
      aEllipsoid.geodesicPointSFCT(aP1, distToA + distAB / 2.0, azim12, aResult1SFCT);

    } else {
      distAB = dist34;
      pA.move2D(aP3);
      pB.move2D(aP4);

      double azim34 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP3, aP4));
      for (i = 0; i < maxSteps; ++i) {
        distAB /= 2.0;
        aEllipsoid.geodesicPointSFCT(aP3, distToA + distAB, azim34, pT);
        double azim1T = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP1, pT));
        // Same side test mirrored: the trial point lies on P3-P4, and the side is measured from P1
        // against P2.
        angle = normalizeAngle(azim1T-azim13);
        if (TLinXYArcUtil.containsAngle(azim13, angle, azim12, 0, 0)) {
          pB.move2D(pT);
        } else {
          pA.move2D(pT);
          distToA += distAB;
        }
      }
      aEllipsoid.geodesicPointSFCT(aP3, distToA + distAB / 2.0, azim34, aResult1SFCT);
    }
    return 1;
  }

  /**
   * This folds the angle into [-180,180] with a single wrap. Inputs must already lie within (-540,
   * 540), which differences of two normalised azimuths do.
   */
  private static double normalizeAngle(double aAngle) {
    if (aAngle<-180.0) {
      return aAngle+360.0;
    } else if (aAngle>180.0) {
      return aAngle-360.0;
    } else {
      return aAngle;
    }
  }

  /**
   * Given a, b longitudes in degrees and a value k between 0 and 1,
   * this calculates the longitude of the intermediate point c such that c = a + k(b - a) in a
   * smart way for degrees, respecting the anti-meridian and normalizing to [-180, 180].
   */
  static double interpolateLon(ILcdPoint aP1, ILcdPoint aP2, double aK) {
    double p1x = TLcdLonLatCoord.normalizeLon(aP1.getX());
    double p2x = TLcdLonLatCoord.normalizeLon(aP2.getX());
    double dx = p2x - p1x;
    // Shift one end by 360 so the interpolation takes the short way across the antimeridian. For
    // example, 170 and -170 become 170 and 190, and k = 0.5 gives 180.
    if (dx > 180) {
      p1x += 360;
    } else if (dx < -180) {
      p2x += 360;
    }
    return TLcdLonLatCoord.normalizeLon(p1x + (p2x - p1x) * aK);
  }

  /**
   * Intersect two line segments on the ellipsoid.
   * Each line segment is given by a line defined by two points.
   *
   * @param aP1   the start point of the first line segment
   * @param aP2   the end point of the first line segment
   * @param aP3   the start point of the second line segment
   * @param aP4   the end point of the second line segment
   * @param aEllipsoid the ellipsoid on which we're working
   * @param aLLResultSFCT on return, contains the intersection point in case of a single intersection point
   * @throws IllegalArgumentException when the number of intersection points is not 1
   */
  public static void intersection2DLSSFCT(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4,
                                      ILcdEllipsoid aEllipsoid,
                                      ILcd2DEditablePoint aLLResultSFCT)
          throws IllegalArgumentException {

    // Infinite geodesics are intersected, reduced to the one candidate nearest the input points.
    // Two equidistant candidates, or none, raise the exception.
    int n = computeIntersection(aP1, aP2, aP3, aP4, aEllipsoid, false, true, aLLResultSFCT, null, null);
    if (n != 1) {
      throw new IllegalArgumentException("Number of intersection points should be 1 instead of " + n);
    }
  }

  /**
   * Computes the intersection of the geodesics through <code>aP1</code>, <code>aP2</code> and
   * through <code>aP3</code>, <code>aP4</code>.
   */
  private static int computeIntersection(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4,
                                         ILcdEllipsoid aEllipsoid,
                                         boolean aOnLineSegment, boolean aReduce,
                                         ILcd2DEditablePoint aLLResultSFCT1, ILcd2DEditablePoint aLLResultSFCT2,
                                         double[] aFraction) {

    double lon1 = aP1.getX();
    double lat1 = aP1.getY();
    double lon2 = aP2.getX();
    double lat2 = aP2.getY();
    double lon3 = aP3.getX();
    double lat3 = aP3.getY();
    double lon4 = aP4.getX();
    double lat4 = aP4.getY();

    // first, convert the four points to their respective xyz coordinates on the ellipsoid
    final ILcd3DEditablePoint xyzPoint = new TLcdXYZPoint();
    aEllipsoid.llh2geocSFCT(aP1, xyzPoint);
    double x1 = xyzPoint.getX();
    double y1 = xyzPoint.getY();
    double z1 = xyzPoint.getZ();

    aEllipsoid.llh2geocSFCT(aP2, xyzPoint);
    double x2 = xyzPoint.getX();
    double y2 = xyzPoint.getY();
    double z2 = xyzPoint.getZ();

    aEllipsoid.llh2geocSFCT(aP3, xyzPoint);
    double x3 = xyzPoint.getX();
    double y3 = xyzPoint.getY();
    double z3 = xyzPoint.getZ();

    aEllipsoid.llh2geocSFCT(aP4, xyzPoint);
    double x4 = xyzPoint.getX();
    double y4 = xyzPoint.getY();
    double z4 = xyzPoint.getZ();

    // Normals of the planes through the center and p1, p2 and through the center and p3, p4
    double a1 = y1 * z2 - y2 * z1;
    double b1 = -(x1 * z2 - x2 * z1);
    double c1 = -(y1 * x2 - x1 * y2);

    double a2 = y3 * z4 - y4 * z3;
    double b2 = -(x3 * z4 - x4 * z3);
    double c2 = -(y3 * x4 - x3 * y4);

    // The inverse lengths of the normals
    double f1 = 1 / Math.sqrt(a1 * a1 + b1 * b1 + c1 * c1);
    double f2 = 1 / Math.sqrt(a2 * a2 + b2 * b2 + c2 * c2);

    // Normalize
    a1 *= f1;
    b1 *= f1;
    c1 *= f1;
    a2 *= f2;
    b2 *= f2;
    c2 *= f2;

    // Flip if needed
    if (a1 * a2 < 0 || b1 * b2 < 0 || c1 * c2 < 0) {
      a2 = -a2;
      b2 = -b2;
      c2 = -c2;
    }
    // we are now ready to compute the intersection of the planes defined by the normals
    double dist12 = aEllipsoid.geodesicDistance(aP1, aP2);
    double dist34 = aEllipsoid.geodesicDistance(aP3, aP4);

    double tolerance = 1.0e-8;

    // Equator, a shared meridian, or coplanar geodesics: the planes do not define a unique line,
    // so the overlap is resolved from end-point containment instead.
    if (allLatitudesZero(lat1, lat2, lat3, lat4) ||
        allLongitudesEqual(lon1, lon2, lon3, lon4) ||
        (Math.abs(a2 - a1) < tolerance &&
         Math.abs(b2 - b1) < tolerance &&
         Math.abs(c2 - c1) < tolerance)) {

      // All points lie on the equator or on a single meridian, or the two planes are parallel to each other.
      // We now check if the segments overlap - and if they do, then we compute the overlapping points.

      if (!aOnLineSegment && !aReduce) {
        return -1;
      }

      double EPSILON = 1e-13;
      double azim12 = aEllipsoid.forwardAzimuth2D(aP1, aP2);
      double azim13 = aEllipsoid.forwardAzimuth2D(aP1, aP3);
      double dist13 = aEllipsoid.geodesicDistance(aP1, aP3);
      // A point lies on 1-2 when its azimuth from P1 equals azim12 in radians and it is no farther
      // than P2. The point-on tests are combined in a fixed order so the first matching pair
      // defines the overlap.
      boolean p3_on12 = Math.abs(azim13 - azim12) < tolerance && dist13 < dist12 + EPSILON;
      double azim14 = aEllipsoid.forwardAzimuth2D(aP1, aP4);
      double dist14 = aEllipsoid.geodesicDistance(aP1, aP4);
      boolean p4_on12 = Math.abs(azim14 - azim12) < tolerance && dist14 < dist12 + EPSILON;
      if (p3_on12 && p4_on12) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon3, lat3);
        }
        if (aLLResultSFCT2 != null) {
          aLLResultSFCT2.move2D(lon4, lat4);
        }
        // An overlap that collapses to one point is reported as a single intersection.
        if (isCoincident(lon3, lat3, lon4, lat4)) {
          return 1;
        } else {
          return -1;
        }
      }

      double azim34 = aEllipsoid.forwardAzimuth2D(aP3, aP4);
      double azim31 = aEllipsoid.forwardAzimuth2D(aP3, aP1);
      double dist31 = dist13;
      boolean p1_on34 = Math.abs(azim31 - azim34) < tolerance && dist31 < dist34 + EPSILON;
      if (p3_on12 && p1_on34) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon1, lat1);
        }
        if (aLLResultSFCT2 != null) {
          aLLResultSFCT2.move2D(lon3, lat3);
        }
        if (isCoincident(lon1, lat1, lon3, lat3)) {
          return 1;
        } else {
          return -1;
        }
      }

      if (p4_on12 && p1_on34) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon1, lat1);
        }
        if (aLLResultSFCT2 != null) {
          aLLResultSFCT2.move2D(lon4, lat4);
        }
        if (isCoincident(lon1, lat1, lon4, lat4)) {
          return 1;
        } else {
          return -1;
        }
      }

      double azim32 = aEllipsoid.forwardAzimuth2D(aP3, aP2);
      double dist32 = aEllipsoid.geodesicDistance(aP3, aP2);
      boolean p2_on34 = Math.abs(azim32 - azim34) < tolerance && dist32 < dist34 + EPSILON;
      if (p2_on34 && p1_on34) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon1, lat1);
        }
        if (aLLResultSFCT2 != null) {
          aLLResultSFCT2.move2D(lon2, lat2);
        }
        if (isCoincident(lon1, lat1, lon2, lat2)) {
          return 1;
        } else {
          return -1;
        }
      }

      if (p2_on34 && p3_on12) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon2, lat2);
        }
        if (aLLResultSFCT2 != null) {
          aLLResultSFCT2.move2D(lon3, lat3);
        }
        if (isCoincident(lon2, lat2, lon3, lat3)) {
          return 1;
        } else {
          return -1;
        }
      }

      if (p2_on34 && p4_on12) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon2, lat2);
        }
        if (aLLResultSFCT2 != null) {
          aLLResultSFCT2.move2D(lon4, lat4);
        }
        if (isCoincident(lon2, lat2, lon4, lat4)) {
          return 1;
        } else {
          return -1;
        }
      }

      if (p1_on34) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon1, lat1);
        }
        return 1;
      }

      if (p2_on34) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon2, lat2);
        }
        return 1;
      }

      if (p3_on12) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon3, lat3);
        }
        return 1;
      }
      if (p4_on12) {
        if (aLLResultSFCT1 != null) {
          aLLResultSFCT1.move2D(lon4, lat4);
        }
        return 1;
      }
      return 0;

    } else {
      // k is the direction of the planes' intersection line, the cross product of the two normals,
      // with signs arranged as x=k0, y=−k1, z=−k2.
      double k0 = c1 * b2 - b1 * c2;
      double k1 = c1 * a2 - a1 * c2;
      double k2 = a1 * b2 - b1 * a2;

      double f = 1.0 / Math.sqrt(k0 * k0 + k1 * k1 + k2 * k2);

      double a = aEllipsoid.getA();
      double b = aEllipsoid.getB();

      double x = k0 * f;
      double y = -k1 * f;
      double z = -k2 * f;

      // This scales the unit direction to the ellipsoid surface, using x²/a² + y²/a² + z²/b² = 1.
      double t = a * b / Math.sqrt(b * b * (x * x + y * y) + a * a * z * z);

      x *= t;
      y *= t;
      z *= t;

      // First candidate: the point where the intersection line of the planes meets the ellipsoid surface
      xyzPoint.move3D(x, y, z);
      ILcd3DEditablePoint res1 = new TLcdLonLatHeightPoint();

      aEllipsoid.geoc2llhSFCT(xyzPoint, res1);

      double res_lon1 = res1.getX();
      double res_lat1 = res1.getY();

      // check whether the candidate lies on the line segments
      double distp1r1 = aEllipsoid.geodesicDistance(aP1, res1);
      double distp2r1 = aEllipsoid.geodesicDistance(aP2, res1);
      double distp3r1 = aEllipsoid.geodesicDistance(aP3, res1);
      double distp4r1 = aEllipsoid.geodesicDistance(aP4, res1);
      double EPSILON = 1e-8;
      // A candidate is on a segment when going through it adds less than EPSILON to the segment
      // length, by the triangle inequality.
      boolean r1_on12 = (distp1r1 + distp2r1) < (dist12 + EPSILON);
      boolean r1_on34 = (distp3r1 + distp4r1) < (dist34 + EPSILON);
      if (aOnLineSegment && r1_on12 && r1_on34) {
        // Candidates that coincide with an input end point return that exact input point, which
        // avoids round-off. The fraction is then set to exactly 0 or 1 for P1 and P2.
        if (isCoincident(lon1, lat1, res_lon1, res_lat1)) {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(aP1);
          }
          distp1r1 = 0.0;
        } else if (isCoincident(lon2, lat2, res_lon1, res_lat1)) {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(aP2);
          }
          distp1r1 = dist12;
        } else if (isCoincident(lon3, lat3, res_lon1, res_lat1)) {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(aP3);
          }
        } else if (isCoincident(lon4, lat4, res_lon1, res_lat1)) {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(aP4);
          }
        } else {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(res1);
          }
        }
        if (aFraction != null) {
          aFraction[0] = distp1r1 / dist12;
        }
        return 1;
      }

      // by symmetry, the opposite point will be to the other side of the planes. Compute this opposite point
      xyzPoint.move3D(-x, -y, -z);
      ILcd3DEditablePoint res2 = new TLcdLonLatHeightPoint();
      aEllipsoid.geoc2llhSFCT(xyzPoint, res2);

      double res_lon2 = res2.getX();
      double res_lat2 = res2.getY();

      // check whether the opposite candidate lies on the line segments
      double distp1r2 = aEllipsoid.geodesicDistance(aP1, res2);
      double distp2r2 = aEllipsoid.geodesicDistance(aP2, res2);
      double distp3r2 = aEllipsoid.geodesicDistance(aP3, res2);
      double distp4r2 = aEllipsoid.geodesicDistance(aP4, res2);

      boolean r2_on12 = (distp1r2 + distp2r2) < (dist12 + EPSILON);
      boolean r2_on34 = (distp3r2 + distp4r2) < (dist34 + EPSILON);
      if (aOnLineSegment && r2_on12 && r2_on34) {
        if (isCoincident(lon1, lat1, res_lon2, res_lat2)) {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(aP1);
          }
          distp1r2 = 0.0;
        } else if (isCoincident(lon2, lat2, res_lon2, res_lat2)) {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(aP2);
          }
          distp1r2 = dist12;
        } else if (isCoincident(lon3, lat3, res_lon2, res_lat2)) {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(aP3);
          }
        } else if (isCoincident(lon4, lat4, res_lon2, res_lat2)) {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(aP4);
          }
        } else {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(res2);
          }
        }
        if (aFraction != null) {
          aFraction[0] = distp1r2 / dist12;
        }
        return 1;
      }
      if (!aOnLineSegment) {
        if (aReduce) {
          if (r1_on12 || r1_on34) {
            if (aLLResultSFCT1 != null) {
              aLLResultSFCT1.move2D(res1);
            }
            return 1;
          } else if (r2_on12 || r2_on34) {
            if (aLLResultSFCT1 != null) {
              aLLResultSFCT1.move2D(res2);
            }
            return 1;
          } else {
            // When neither candidate is on either segment, the one nearest any input end point
            // wins. Ties within 1e-8 return both. The negated comparison also treats NaN as a tie.
            double sd1 = Math.min(distp1r1, distp3r1);
            double sd2 = Math.min(distp1r2, distp3r2);
            sd1 = Math.min(sd1, aEllipsoid.geodesicDistance(aP2, res1));
            sd1 = Math.min(sd1, aEllipsoid.geodesicDistance(aP4, res1));
            sd2 = Math.min(sd2, aEllipsoid.geodesicDistance(aP2, res2));
            sd2 = Math.min(sd2, aEllipsoid.geodesicDistance(aP4, res2));
            if (!(Math.abs(sd2 - sd1) > 1e-8)) {
              // Both candidates are equally close: return both.
              if (aLLResultSFCT1 != null) {
                aLLResultSFCT1.move2D(res1);
              }
              if (aLLResultSFCT2 != null) {
                aLLResultSFCT2.move2D(res2);
              }
              return 2;
            }
            if (sd1 < sd2) {
              if (aLLResultSFCT1 != null) {
                aLLResultSFCT1.move2D(res1);
              }
              return 1;
            } else {
              if (aLLResultSFCT1 != null) {
                aLLResultSFCT1.move2D(res2);
              }
              return 1;
            }
          }
        } else {
          if (aLLResultSFCT1 != null) {
            aLLResultSFCT1.move2D(res1);
          }
          if (aLLResultSFCT2 != null) {
            aLLResultSFCT2.move2D(res2);
          }
          return 2;
        }
      }
      return 0;
    }
  }

  private static boolean allLatitudesZero(double aLat1, double aLat2, double aLat3, double aLat4) {
    final double TOLERANCE = 1.0e-10;
    return Math.abs(aLat1) < TOLERANCE &&
           Math.abs(aLat2) < TOLERANCE &&
           Math.abs(aLat3) < TOLERANCE &&
           Math.abs(aLat4) < TOLERANCE;
  }

  private static boolean allLongitudesEqual(double aLon1, double aLon2, double aLon3, double aLon4) {
    final double TOLERANCE = 1.0e-10;
    double d12 = Math.abs(aLon1 - aLon2);
    double d34 = Math.abs(aLon3 - aLon4);
    double d23 = Math.abs(aLon2 - aLon3);
    double d14 = Math.abs(aLon1 - aLon4);
    return d12 < TOLERANCE && d34 < TOLERANCE && d23 < TOLERANCE && d14 < TOLERANCE;
  }

  private static int resolveCollinearIntersection(final ILcdPoint aP,
                                                  final ILcdPoint aP1,
                                                  final ILcdPoint aP2,
                                                  final ILcdEllipsoid aEllipsoid,
                                                  final ILcd2DEditablePoint aResult2SFCT) {
    double azimTo1 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP, aP1));
    double azimTo2 = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aP, aP2));
    // The segments leave P in the same direction, so they overlap up to the nearer of the two far
    // ends.
    if (isSameAzimuth(azimTo1, azimTo2)) { // The lines overlap from P on in the same direction
      // Every azimuth from a pole is degenerate, so at a pole the overlap also requires the two
      // far points to share a longitude.
      if (isAtPole(aP)) {
        if (sameLongitudePoints(aP1, aP2)) {
          double distTo1 = aEllipsoid.geodesicDistance(aP, aP1);
          double distTo2 = aEllipsoid.geodesicDistance(aP, aP2);
          if (distTo1 < distTo2) {
            aResult2SFCT.move2D(aP1);
          } else {
            aResult2SFCT.move2D(aP2);
          }
          return -1;
        } else {
          return 1;
        }
      } else {
        double distTo1 = aEllipsoid.geodesicDistance(aP, aP1);
        double distTo2 = aEllipsoid.geodesicDistance(aP, aP2);
        if (distTo1 < distTo2) {
          aResult2SFCT.move2D(aP1);
        } else {
          aResult2SFCT.move2D(aP2);
        }
        return -1;
      }
    } else {
      // The segments only share point aP
      return 1;
    }
  }

  /**
   * Tells whether two points are the same position: both at one pole, or at the same longitude
   * and latitude.
   */
  static boolean isCoincident(ILcdPoint aP1, ILcdPoint aP2) {
    return isCoincident(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
  }

  private static boolean isCoincident(double aLon1, double aLat1, double aLon2, double aLat2) {
    // Two points at the same pole are coincident whatever their longitudes. Longitudes are
    // compared after normalisation, so -180 and 180 match.
    return bothAtPole(aLat1, aLat2) || (sameLongitude(aLon1, aLon2) && sameLatitude(aLat1, aLat2));
  }

  private static boolean bothAtPole(double aLat1, double aLat2) {
    return isPoleLatitude(aLat1) && isPoleLatitude(aLat2) && sameLatitude(aLat1, aLat2);
  }

  static boolean samePosition(double aLon1, double aLat1, double aLon2, double aLat2) {
    return Math.abs(aLon2-aLon1) < TOLERANCE && Math.abs(aLat2-aLat1) < TOLERANCE;
  }

  private static boolean isPoleLatitude(double aLat) {
    return Math.abs(Math.abs(aLat) - 90) < TOLERANCE;
  }

  private static boolean sameLatitude(double aLat1, double aLat2) {
    return Math.abs(aLat1 - aLat2) < TOLERANCE;
  }

  private static boolean sameLongitude(double aLon1, double aLon2) {
    return Math.abs(TLcdLonLatCoord.normalizeLon(aLon1 - aLon2)) < TOLERANCE;
  }

  static boolean isSamePoint(ILcdPoint aP1, ILcdPoint aP2) {
    return isSameLatitudeAtPole(aP1, aP2) || (sameLongitudePoints(aP1, aP2) && sameLatitudePoints(aP1, aP2));
  }

  static boolean isSameLatitudeAtPole(ILcdPoint aP1, ILcdPoint aP2) {
    return isAtPole(aP1) && isAtPole(aP2) && Math.abs(aP1.getY() - aP2.getY()) < TOLERANCE;
  }

  private static boolean isAtPole(ILcdPoint aP1) {
    // The pole is detected by cos(lat) rather than the latitude value, as the point supplies it.
    return Math.abs(aP1.getCosY()) < TOLERANCE;
  }

  static boolean isSameLatitudeWithCos(double aLat1, double aCosLat1, double aLat2, double aCosLat2) {
    return isPoleCos(aCosLat1) && isPoleCos(aCosLat2) && Math.abs(aLat1 - aLat2) < TOLERANCE;
  }

  static boolean isPoleCos(double aCosLat) {
    return Math.abs(aCosLat) < TOLERANCE;
  }
  
  private static boolean sameLongitudePoints(ILcdPoint aP1, ILcdPoint aP2) {
    return Math.abs(TLcdLonLatCoord.normalizeLon(aP1.getX() - aP2.getX())) < TOLERANCE;
  }

  private static boolean sameLatitudePoints(ILcdPoint aP1, ILcdPoint aP2) {
    return Math.abs(aP1.getY() - aP2.getY()) < TOLERANCE;
  }

  private static boolean isSameAzimuth(double azim1, double azim2) {
    // The difference is wrapped before comparison, so 359.9999999 and 0 match within 1e-6 degrees.
    return Math.abs(TLcdCartesian.normalizeAngle(azim1 - azim2)) < ANGLE_TOLERANCE;
  }

  /**
   * Computes the contour of a geoBuffer.
   * @param aBuffer the buffer
   * @param aEllipsoid the ellipsoid on which the buffer should be expressed
   * @return an ellipsoidal buffer contour
   */
  public static ILcdComplexPolygon computeBufferContour2D(ILcdGeoBuffer aBuffer, ILcdEllipsoid aEllipsoid) {
    if (aBuffer instanceof ILcdCache) {
      // Cache the buffer contour per ellipsoid
      ILcdCache cache = (ILcdCache) aBuffer;
      // The cache is keyed per ellipsoid, so the same buffer can hold contours for several
      // ellipsoids.
      TLcdPair<String, ILcdEllipsoid> key = new TLcdPair<>("CONTOUR", aEllipsoid);
      ILcdComplexPolygon result = (ILcdComplexPolygon) cache.getCachedObject(key);
      if (result != null) {
        return result;
      } else {
        result = TLinGeoBufferUtil.getEllipsoidalBufferContour2D(aBuffer, aEllipsoid, 0);
        cache.insertIntoCache(key, result);
        return result;
      }
    } else {
      return TLinGeoBufferUtil.getEllipsoidalBufferContour2D(aBuffer, aEllipsoid, 0);
    }
  }
  
  /**
    * Computes the surface area of a polygon defined by the given points on an ellipsoid. The computed area
    * is scaled with the vertical and meridian radii of curvature at the mean latitude of the points.
    *
    * @param aPts The polygon points, in longitude, latitude, height format. Only the first two coordinates are taken into account
    * @param aN The number of points
    * @param aEllipsoid the ellipsoid to use
    *
    * @return The area computed in square units of the linear units of the ellipsoid
    */
  public static double geodesicArea(final ILcdPoint[] aPts, final int aN, ILcdEllipsoid aEllipsoid) {

    ILcdPointList point_list = new ILcdPointList() {
      @Override
      public int getPointCount() {
        return aN;
      }
      @Override
      public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
        return aPts[aIndex];
      }
    };

    double sum_latitudes = 0.0;
    int sum_count = 0;
    for (int i = 0; i < aN; i++) {
      // Consecutive duplicate vertices, including a closing point repeated at the start, are left
      // out of the mean latitude. If all are duplicates, the divisor becomes 1 and the mean is 0.
      if (!isSameCoordinates(aPts[i], aPts[(i + 1) % aN])) {
        sum_latitudes += aPts[i].getY();
        sum_count ++;
      }
    }
    sum_latitudes /= (sum_count == 0 ? 1 : sum_count);
    double sin_sum_latitudes = Math.sin(sum_latitudes * (Math.PI / 180.0));
    // computeArea works on a normalised surface. Scaling by the vertical and meridian radii of
    // curvature at the mean latitude converts it to square ellipsoid units.
    return aEllipsoid.radiusVertical(sum_latitudes, sin_sum_latitudes) *
           aEllipsoid.radiusMeridian(sum_latitudes, sin_sum_latitudes) *
           GeodesicAreaCalculator.computeArea(point_list, aEllipsoid);
  }

  private static boolean isSameCoordinates(ILcdPoint aP1, ILcdPoint aP2) {
    return aP1.getX() == aP2.getX() && aP1.getY() == aP2.getY();
  }

  /**
   * Computes the orientation of a polygon.
   *
   * @param aPoints the points of a polygon. The Z values are ignored
   * @param aNumberOfPoints the number of polygon points
   * @param aEllipsoid the ellipsoid to use in the computation of the normal orientation
   *
   * @return a flag indicating the orientation: 1 if the signed area of the polygon is positive, 0 otherwise
   */
  public static int orientation2D(final ILcdPoint[] aPoints, final int aNumberOfPoints, final ILcdEllipsoid aEllipsoid) {

    ILcdPointList point_list = new ILcdPointList() {
      @Override
      public int getPointCount() {
        return aNumberOfPoints;
      }
      @Override
      public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
        return aPoints[aIndex];
      }
    };

    return orientation2D(point_list, aEllipsoid);
  }

  /**
   * Computes the orientation of a polygon.
   *
   * @param aPointList the points of a polygon. The Z values are ignored
   * @param aEllipsoid the ellipsoid to use in the computation of the normal orientation
   *
   * @return a flag indicating the orientation: 1 if the signed area of the polygon is positive, 0 otherwise
   */
  public static int orientation2D(ILcdPointList aPointList, ILcdEllipsoid aEllipsoid) {
    double area = GeodesicAreaCalculator.computeArea(aPointList, aEllipsoid);
    // Zero or negative area, including degenerate polygons, gives 0.
    return (area > 0.0) ? 1 : 0;
  }

  /**
   * Computes the intersection points between two circles defined by their centers and radii.
   *
   * A circle is defined by its center and radius,
   * where the radius is computed as the geodesic distance between the center and a point on the circle.
   *
   * @param aC1      the First point the define the center of the first circle. Must be in longitude, latitude format
   * @param aRadius1 the radius of the first circle (arc distance from the center)
   * @param aC2      the Second point the define the center of the second circle. Must be in longitude, latitude format
   * @param aRadius2 the radius of the second circle (arc distance from the center)
   * @param aEllipsoid the ellipsoid we're working on
   * @param aResult1SFCT  will be filled with the first intersection point, if present.  Must be in longitude, latitude format
   * @param aResult2SFCT  will be filled with the second intersection point, if present.  Must be in longitude, latitude format
   * @return int indicating the number of intersection points:
   *          <ul>
   *          <li>0 : no intersection
   *          <li>1 : single intersection
   *          <li>2 : two intersection points
   *          </ul>
   */
  public static int intersectionCircleCircle(ILcdPoint aC1, double aRadius1, ILcdPoint aC2, double aRadius2, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult1SFCT, ILcd2DEditablePoint aResult2SFCT) {
    return TLinEllipsoidCircleUtil.intersectionCircleCircle(aC1, aRadius1, aC2, aRadius2, aEllipsoid, aResult1SFCT, aResult2SFCT);
  }

  /**
   * Computes the point on a circle where a geodesic through a given point touches the circle.
   *
   * @param aPoint     the point from where to compute the tangent
   * @param aCenter    the center of the circle
   * @param aRadius    the radius of the circle
   * @param aClockwise if true, then the circle is approached clockwise . If false, then the circle is approached counter-clockwise
   * @param aEllipsoid the ellipsoid to use in the computations
   * @param aAbsoluteTolerance the absolute precision of the computation
   * @param aTangentialPointSFCT on return, contains the tangential point in longitude, latitude format.
   * @throws IllegalArgumentException When the given point lies inside the given circle, or when no tangential point is found
   */
  public static void calculateCircleTangentLine(ILcdPoint aPoint, 
                                                ILcdPoint aCenter,
                                                double aRadius,
                                                boolean aClockwise,
                                                ILcdEllipsoid aEllipsoid,
                                                double aAbsoluteTolerance,
                                                ILcd2DEditablePoint aTangentialPointSFCT) throws IllegalArgumentException {

    double distance = aEllipsoid.geodesicDistance(aCenter, aPoint);
    // A point on the circle is its own tangent point.
    if (Math.abs(distance - aRadius) < 1e-15) {
      aTangentialPointSFCT.move2D(aPoint);
      return;
    }
    if (distance < aRadius) {
      throw new IllegalArgumentException("Cannot find tangential through point inside circle!");
    }
    TangentSearchFunction centerFunctionTangential = new TangentSearchFunction();
    centerFunctionTangential.fEllipsoid = aEllipsoid;
    centerFunctionTangential.center = aCenter;
    centerFunctionTangential.radius = aRadius;
    centerFunctionTangential.fPoint = aPoint;
    double startAzimuth = aEllipsoid.forwardAzimuth2D(aCenter,aPoint)*(180.0 / Math.PI);
    double root;
    double clampedTolerance = Math.max(aAbsoluteTolerance, TOLERANCE);
    if (aClockwise) {
      // The root is bracketed between the centre-to-point azimuth and a quarter turn to one side.
      // The side is chosen by the aClockwise flag.
      root = TLinRealFunctionUtil.findZeroIn(centerFunctionTangential, startAzimuth, startAzimuth + 90, clampedTolerance);
    } else {
      root = TLinRealFunctionUtil.findZeroIn(centerFunctionTangential, startAzimuth, startAzimuth - 90, clampedTolerance);
    }
    // We potentially need to evaluate the function once more
    if (root != centerFunctionTangential.lastAzimuth) {
      centerFunctionTangential.eval(root);
    }
    // The residual is in degrees away from a right angle. A non-positive tolerance accepts up to 1
    // degree.
    double tolerance = aAbsoluteTolerance > 0 ? aAbsoluteTolerance : 1.0;
    if (Math.abs(centerFunctionTangential.lastValue) > tolerance) {
      // Should have found a root!
      throw new IllegalArgumentException("Could not find tangential point.");
    }
    aTangentialPointSFCT.move2D(centerFunctionTangential.tangentPoint);
  }

  /**
   * Maps an azimuth (in degrees) from the circle center to the deviation from a right angle between the
   * directions from the corresponding circle point to the center and to the point (0 implies a tangential point).
   */
  private static class TangentSearchFunction implements ILinRealFunction {
    private TLcdLonLatPoint tangentPoint = new TLcdLonLatPoint();
    private double lastAzimuth = Double.NaN;
    private double lastValue = Double.NaN;
    private ILcdEllipsoid fEllipsoid;
    private ILcdPoint center;
    private double radius;
    private ILcdPoint fPoint;

    @Override
    public double eval(double aAzimuth) {
      fEllipsoid.geodesicPointSFCT(center, radius, TLinForwardAzimuthUtil.normalizeForwardAzimuth(aAzimuth), tangentPoint);
      double azimuthToCenter = fEllipsoid.forwardAzimuth2D(tangentPoint, center) * (180.0 / Math.PI);
      double azimuthToPoint = fEllipsoid.forwardAzimuth2D(tangentPoint, fPoint) * (180.0 / Math.PI);
      // diff is the angle between the directions to the centre and to the point, in [0,180]. At
      // the tangent point it is 90, so the value is 0 there.
      double diff = Math.abs(TLinForwardAzimuthUtil.normalizeForwardAzimuth(azimuthToCenter - azimuthToPoint) - 180);
      double value = diff - 90;
      lastAzimuth = aAzimuth;
      lastValue = value;
      return value;
    }
  }


}
