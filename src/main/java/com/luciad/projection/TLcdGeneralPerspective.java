package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * General Perspective projection.
 * <p/>
 * The general perspective projection method allows you to specify an azimuth and
 * tilt angle independent of the origin coordinates. You can also specify the height
 * of the origin above the ellipsoid or the sphere.
 * <br/>
 * There are two parameters which can be left out, for which a default value is
 * assumed.<br/>
 * <br/>
 * <table border="1" cellpadding="2" cellspacing="0">
 * <tr>
 * <th align="left">Parameter</th>
 * <th align="left">Default</th>
 * <th align="left">Description</th>
 * </tr>
 * <tr>
 * <td>originLat</td>
 * <td>0</td>
 * <td>the latitude of the origin of the projection</td>
 * </tr>
 * <tr>
 * <td>originLon</td>
 * <td>0</td>
 * <td>the longitude of the origin of the projection</td>
 * </tr>
 * <tr>
 * <td>originHeight</td>
 * <td>0</td>
 * <td>the height of the origin of the projection</td>
 * </tr>
 * <tr>
 * <td>perspectiveDistance</td>
 * <td>2</td>
 * <td>the distance from the center of the ellipsoid expressed as a multiple of the equatorial radius</td>
 * </tr>
 * <tr>
 * <td>azimuth</td>
 * <td>0</td>
 * <td>a rotation angle which causes the view direction to rotate around the local vertical</td>
 * </tr>
 * <tr>
 * <td>tilt</td>
 * <td>0</td>
 * <td>the tilt of the direction from the eye to the origin with respect to the local vertical (0=nadir)</td>
 * </tr>
 * </table>
 *
 * @see ALcd2DProjection
 * @see ALcdGeneralPerspective
 */

public class TLcdGeneralPerspective extends ALcdGeneralPerspective {
  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;
  private double horizonRatio;
  private double cosAzimuth;
  private double sinAzimuth;
  private double tiltRadians;
  private double cosTilt;
  private double sinTilt;

  /**
   * Constructor, initializes the projection with defaults for all parameters.
   */
  public TLcdGeneralPerspective() {
    // The defaults are origin (0, 0), height 0, perspective distance 2, azimuth 0 and tilt 0.
    this( 0, 0, 0, 2, 0, 0 );
  }

  /**
   * Constructor with parameter values for all projection parameters.
   */
  public TLcdGeneralPerspective( double aOriginLon, double aOriginLat, double aOriginHeight,
                                 double aPerspDist, double aAzimuth, double aTilt ) {
    setOriginLat( aOriginLat );
    setOriginLon( aOriginLon );
    setOriginHeight( aOriginHeight );
    setPerspectiveDistance( aPerspDist );
    setAzimuth( aAzimuth );
    setTilt( aTilt );
    calculateCachedValues();
  }

  /**
   * Constructor with the origin passed in a point and the perspective distance;
   * azimuth and tilt default to 0.
   */
  public TLcdGeneralPerspective( ILcdPoint aOrigin, double aPerspDist ) {
    this( aOrigin.getX(), aOrigin.getY(), aOrigin.getZ(), aPerspDist, 0, 0 );
  }

  /**
   * Constructor with parameter values for all projection parameters,
   * the origin passed in a point.
   */
  public TLcdGeneralPerspective( ILcdPoint aOrigin, double aPerspDist, double aAzimuth, double aTilt ) {
    this( aOrigin.getX(), aOrigin.getY(), aOrigin.getZ(), aPerspDist, aAzimuth, aTilt );
  }

  /**
   * This must run after any parameter change, since the transforms read only these cached sines
   * and cosines. The constructor calls it after all setters.
   */
  protected void calculateCachedValues() {
    // The factor converts degrees to radians.
    sinOriginLat = Math.sin( getOriginLat() * TLcdConstant.DEG2RAD );
    sinOriginLon = Math.sin( getOriginLon() * TLcdConstant.DEG2RAD );
    cosOriginLat = Math.cos( getOriginLat() * TLcdConstant.DEG2RAD );
    cosOriginLon = Math.cos( getOriginLon() * TLcdConstant.DEG2RAD );

    // this parameter expresses the ratio between the horizon radius and the planet radius.
    double p = getPerspectiveDistance();
    // Example: p = 2 gives sqrt(1/3), about 0.577 times the radius.
    horizonRatio = Math.sqrt( ( p - 1 ) / ( p + 1 ) );
    // this gives us the horizon radius: horizonRadius = horizonRatio * Rs;

    sinAzimuth = Math.sin( getAzimuth() * TLcdConstant.DEG2RAD );
    cosAzimuth = Math.cos( getAzimuth() * TLcdConstant.DEG2RAD );

    tiltRadians = getTilt() * TLcdConstant.DEG2RAD;
    sinTilt = Math.sin( tiltRadians );
    cosTilt = Math.cos( tiltRadians );
  }

  /**
   * At most the hemisphere-like cap with cos(c) >= 1/p is visible, so some longitude/latitude
   * points are always outside.
   */
  public boolean isAllInBounds() {
    return false;
  }

  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP, double aR, ILcd2DEditablePoint aWorldPoint ) throws TLcdOutOfBoundsException {
    // Invisible points throw instead of projecting onto the back side.
    if ( inLonLatBounds( aLLHP ) ) {
      double cos_dlon = aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon;
      double sin_dlon = aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon;

      double cos_c = ( sinOriginLat * aLLHP.getSinY() +
                       cosOriginLat * aLLHP.getCosY() * cos_dlon );
      // The equation above is based on
      // $$ \cos(c) = \sin(\phi_1) * \sin(\phi) +
      //               \cos(\phi_1) * \cos(\phi) * \cos(\delta\,\lambda)$$
      // where
      // $$ \cos(\delta\,\lambda) = \cos(\lambda)*\cos(\lambda_1) + \sin(\lambda)*\sin(\lambda_1)$$

      double p = getPerspectiveDistance();

      // The scale factor depends on distance from the origin. At the origin cos_c is 1 and kR
      // equals aR; it grows toward the horizon.
      double kR = aR * ( p - 1 ) / ( p - cos_c );

      double x = aLLHP.getCosY() * sin_dlon;
      double y = cosOriginLat * aLLHP.getSinY() - sinOriginLat * aLLHP.getCosY() * cos_dlon;
      x *= kR;
      y *= kR;

      double big_h = aR * ( p - 1 );

      // big_a applies the tilt. With tilt 0, sin is 0 and cos is 1, so big_a is 1 and only the
      // azimuth rotation remains.
      double big_a = ( y * cosAzimuth + x * sinAzimuth ) * Math.sin( tiltRadians ) / big_h + cosTilt;

      // Only x is scaled by cos(tilt), because tilt foreshortens the axis along which the view is
      // tilted.
      double xt = ( x * cosAzimuth - y * sinAzimuth ) * Math.cos( tiltRadians ) / big_a;
      double yt = ( x * sinAzimuth + y * cosAzimuth ) / big_a;
      aWorldPoint.move2D( xt, yt );
    }
    else {
      // A single shared exception instance is thrown, so no per-call state should be expected from
      // it.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aWorldPoint ) throws TLcdOutOfBoundsException {
    if ( inLonLatBounds( aLLHP ) ) {
      double a = aEllipsoid.getA();
      double e2 = aEllipsoid.getE2();
      double P = getPerspectiveDistance();

      // N1 is the radius of curvature in the prime vertical at the origin latitude. Both ellipsoid
      // transforms derive the same K coefficients from it.
      double N1 = aEllipsoid.radiusVertical( getOriginLat(), getOrigin().getSinY() );
      double sin_deltaphi1g = N1 * e2 * sinOriginLat * cosOriginLat / ( P * a );
      double cos_deltaphi1g = Math.cos( Math.asin( sin_deltaphi1g ) );
      double phi_g_rad = getOriginLat() * TLcdConstant.DEG2RAD - Math.asin( sin_deltaphi1g );
      double cosphi_g = Math.cos( phi_g_rad );
      // H is the eye's distance along the viewing direction, reduced by the origin height.
      double H = P * a * cosphi_g / cosOriginLat - N1 - getOriginHeight();
      // U divides every coefficient below, so a U of zero makes them infinite.
      double U = P * ( sin_deltaphi1g * cosAzimuth * sinTilt + cos_deltaphi1g * cosTilt );
      double F = ( sinOriginLat * sinOriginLon * cosAzimuth - cosOriginLon * sinAzimuth ) / U;
      double V = ( sinOriginLat * sinOriginLon * sinAzimuth + cosOriginLon * cosAzimuth ) * cosTilt / U;
      double M = ( sinOriginLat * cosOriginLon * sinAzimuth - sinOriginLon * cosAzimuth ) * cosTilt / U;
      double N = ( sinOriginLat * cosOriginLon * cosAzimuth + sinOriginLon * sinAzimuth ) / U;
      double W = -sinAzimuth * cosTilt / U;
      double T = cosAzimuth / U;
      double K5 = -N * sinTilt - cosOriginLat * cosOriginLon * cosTilt / U;
      double K6 = -F * sinTilt - cosOriginLat * sinOriginLon * cosTilt / U;
      double K7 = ( cosOriginLat * cosAzimuth * sinTilt - sinOriginLat * cosTilt ) / U;

      double K1 = H * M;
      double K2 = H * V;
      double K3 = H * W * cosOriginLat;
      double K4 = H * W * P * sin_deltaphi1g;
      double K8 = -H * N;
      double K9 = -H * F;
      double K10 = H * T * cosOriginLat;
      double K11 = H * T * P * sin_deltaphi1g;

      double nn = aEllipsoid.radiusVertical( aLLHP.getY(), aLLHP.getSinY() );
      // C and S are geocentric coordinates scaled by the semi-major axis a, including the point's
      // height Z.
      double C = ( nn + aLLHP.getZ() ) / a * aLLHP.getCosY();
      double S = ( nn * ( 1 - e2 ) + aLLHP.getZ() ) / a * aLLHP.getSinY();
      double X = C * aLLHP.getCosX();
      double Y = C * aLLHP.getSinX();

      // xt and yt share one denominator. It reaches zero for points in the eye's own plane.
      double xt = ( K1 * X + K2 * Y + K3 * S + K4 ) / ( K5 * X + K6 * Y + K7 * S + 1 );
      double yt = ( K8 * X + K9 * Y + K10 * S + K11 ) / ( K5 * X + K6 * Y + K7 * S + 1 );
      aWorldPoint.move2D( xt, yt );
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint, double aR, ILcd2DEditablePoint aLLPSFCT ) throws TLcdOutOfBoundsException {
    if ( inWorldBoundsOnSphere( aXYPoint, aR ) ) {

      try {
        double xt = aXYPoint.getX();
        double yt = aXYPoint.getY();
        double p = getPerspectiveDistance();
        double big_h = aR * ( p - 1 );
        double divisor = big_h - yt * sinTilt;
        // This is the inverse of the tilt step in lonlatheight2worldOnSphereSFCT, followed by
        // undoing the azimuth rotation.
        double big_m = big_h * xt / divisor;
        double big_q = big_h * yt * cosTilt / divisor;
        double x = big_m * cosAzimuth + big_q * sinAzimuth;
        double y = big_q * cosAzimuth - big_m * sinAzimuth;

        double rho2 = x * x + y * y;
        double rho = Math.sqrt( rho2 );

        double r2 = aR * aR;
        // Example with p = 2, aR = 1, rho = 0: the root is 1, so nomin is 1.
        double nomin = p - Math.sqrt( 1 - rho2 * ( p + 1 ) / ( r2 * ( p - 1 ) ) );
        double t = aR * ( p - 1 ) / rho;
        double denom = t + 1 / t;
        double sinc = nomin / denom;
        double c = Math.asin( sinc );
        double cosc = Math.cos( c );

        // For a negative perspective distance, the asin result is mirrored to the far side of the
        // sphere beyond this radius.
        if ( p < 0 && rho > aR * ( p - 1 ) / p ) {
          c = Math.PI - c;
          sinc = Math.sin( c );
          cosc = Math.cos( c );
        }

        double lat, lon;

        // At the projection center rho is zero. The formulas divide by rho, so the origin is
        // returned directly.
        if ( rho != 0 ) {
          double sinlat = cosc * sinOriginLat + y * sinc * cosOriginLat / rho;
          lat = Math.asin( sinlat ) * TLcdConstant.RAD2DEG;

          double deltalonrad = Math.atan2( x * sinc, ( rho * cosOriginLat * cosc - y * sinOriginLat * sinc ) );
          double deltalon = deltalonrad * TLcdConstant.RAD2DEG;
          lon = TLcdLonLatCoord.normalizeLon( getOriginLon() + deltalon );
        }
        else {
          lat = getOriginLat();
          lon = getOriginLon();
        }

        aLLPSFCT.move2D( lon, lat );
      }
      catch ( ArithmeticException e ) {
        aLLPSFCT.move2D( 0, 0 );
      }
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT ) throws TLcdOutOfBoundsException {
    if ( inWorldBoundsOnEllipsoid( aXYPoint, aEllipsoid ) ) {
      double a = aEllipsoid.getA();
      double e2 = aEllipsoid.getE2();
      double P = getPerspectiveDistance();
      double N1 = aEllipsoid.radiusVertical( getOriginLat(), getOrigin().getSinY() );
      double sin_deltaphi1g = N1 * e2 * sinOriginLat * cosOriginLat / ( P * a );
      double cos_deltaphi1g = Math.cos( Math.asin( sin_deltaphi1g ) );
      double phi_g_rad = getOriginLat() * TLcdConstant.DEG2RAD - Math.asin( sin_deltaphi1g );
      double cosphi_g = Math.cos( phi_g_rad );
      double H = P * a * cosphi_g / cosOriginLat - N1 - getOriginHeight();
      double U = P * ( sin_deltaphi1g * cosAzimuth * sinTilt + cos_deltaphi1g * cosTilt );
      double F = ( sinOriginLat * sinOriginLon * cosAzimuth - cosOriginLon * sinAzimuth ) / U;
      double V = ( sinOriginLat * sinOriginLon * sinAzimuth + cosOriginLon * cosAzimuth ) * cosTilt / U;
      double M = ( sinOriginLat * cosOriginLon * sinAzimuth - sinOriginLon * cosAzimuth ) * cosTilt / U;
      double N = ( sinOriginLat * cosOriginLon * cosAzimuth + sinOriginLon * sinAzimuth ) / U;
      double W = -sinAzimuth * cosTilt / U;
      double T = cosAzimuth / U;
      double K5 = -N * sinTilt - cosOriginLat * cosOriginLon * cosTilt / U;
      double K6 = -F * sinTilt - cosOriginLat * sinOriginLon * cosTilt / U;
      double K7 = ( cosOriginLat * cosAzimuth * sinTilt - sinOriginLat * cosTilt ) / U;
      double K1 = H * M;
      double K2 = H * V;
      double K3 = H * W * cosOriginLat;
      double K4 = H * W * P * sin_deltaphi1g;
      double K8 = -H * N;
      double K9 = -H * F;
      double K10 = H * T * cosOriginLat;
      double K11 = H * T * P * sin_deltaphi1g;

      double xt = aXYPoint.getX();
      double yt = aXYPoint.getY();
      // The height is read from the output point's current Z, so callers must set it before
      // calling. The result only overwrites lon and lat.
      double h = aLLPSFCT.getZ();
      double A1 = xt * K5 - K1;
      double A2 = xt * K6 - K2;
      double A3 = xt * K7 - K3;
      double A4 = K4 - xt;
      double A5 = yt * K5 - K8;
      double A6 = yt * K6 - K9;
      double A7 = yt * K7 - K10;
      double A8 = K11 - yt;

      double A9 = A1 * A8 - A4 * A5;
      double A10 = A1 * A7 - A3 * A5;
      double A11 = A2 * A5 - A1 * A6;
      double A12 = A2 * A7 - A3 * A6;
      double A13 = A2 * A8 - A4 * A6;
      double arg_root;
      double latrad;
      double A14 = A10 * A10 + A11 * A11 / ( 1 - e2 ) + A12 * A12;
      double A15 = A9 * A10 + A12 * A13;
      double E = ( 1 );
      double A16 = A9 * A9 - E * A11 * A11 + A13 * A13;

      double A15oA14 = A15 / A14;
      double A16oA14 = A16 / A14;

      arg_root = A15oA14 * A15oA14 - A16oA14;

      // A negative discriminant means the line of sight meets no point of the ellipsoid, so the
      // point is reported out of bounds.
      if ( arg_root < 0 ) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }

      // -1 picks the first root of the quadratic in S. It is flipped further down when that root
      // falls beyond the horizon.
      double sign = -1;

      double S = A15oA14 + sign * Math.sqrt( arg_root );

      // Above 1e-4 the latitude is refined by iteration, because the height term makes the
      // relation between S and latitude implicit. At or near sea height the closed form in the
      // else branch is used.
      if ( h > 1e-4 ) {
        latrad = Math.asin( S );
        // At most four refinement passes. The loop stops early once latitude changes by less than
        // 1e-10 radians.
        for ( int i = 0; i < 4; i++ ) {
          double latrad_old = latrad;
          double sinlat = Math.sin( latrad );
          double sin2lat = sinlat * sinlat;
          double esin = ( 1 - e2 * sin2lat );
          double esinroot = Math.sqrt( esin );
          // Dividing S by the height-corrected radius term turns the ellipsoidal value back into a
          // sine of latitude.
          latrad = Math.asin( S / ( ( 1 - e2 ) / esinroot + h / a ) );

          if ( Math.abs( latrad - latrad_old ) < 1e-10 ) {
            break;
          }

          double temp = 1 / esinroot + h / a;

          // E replaces the constant 1 used on the first pass, so A16 and the root are recomputed
          // for the current latitude estimate.
          E = ( temp * temp - e2 * sin2lat * ( 1 / esin - h * h / ( a * a * ( 1 - e2 ) ) ) );

          A16 = ( A9 * A9 - E * A11 * A11 + A13 * A13 );

          A15oA14 = A15 / A14;
          A16oA14 = A16 / A14;

          arg_root = A15oA14 * A15oA14 - A16oA14;

          if ( arg_root < 0 ) {
            throw TLcdOutOfBoundsException.getSharedInstance();
          }

          S = A15oA14 + sign * Math.sqrt( arg_root );
        }
      }
      else {  // explicit formulas for sea height
        latrad = Math.atan( S / Math.sqrt( ( 1 - e2 ) * ( 1 - e2 - S * S ) ) );
      }

      double denom = A12 * S - A13;

      double lonrad = Math.atan( ( A9 - A10 * S ) / denom );

      // NaN arises only when numerator and denominator are both zero, which leaves longitude
      // undetermined.
      if ( Double.isNaN( lonrad ) ) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
      // atan only yields (-pi/2, pi/2). The sign of A11 * denom decides whether the result belongs
      // in the opposite half-turn.
      if ( ( A11 * denom ) >= 0 ) {
        lonrad += Math.PI;
      }

      double cos_lon = Math.cos( lonrad );
      double sin_lon = Math.sin( lonrad );

      double cos_lat = Math.cos( latrad );
      double sin_lat = Math.sin( latrad );

      double cos_dlon = cos_lon * cosOriginLon + sin_lon * sinOriginLon;
      double cos_c = ( sinOriginLat * sin_lat + cosOriginLat * cos_lat * cos_dlon );

      // The first root lies beyond the horizon: retry with the other root.
      if ( cos_c < 1 / P ) {
        // Use the other root. E is reset to 1 so the quadratic starts from the same sea-level form
        // as the first attempt.
        sign *= -1;
        E = ( 1 );
        A16 = ( A9 * A9 - E * A11 * A11 + A13 * A13 );
        A15oA14 = A15 / A14;
        A16oA14 = A16 / A14;

        arg_root = A15oA14 * A15oA14 - A16oA14;

        if ( arg_root < 0 ) {
          throw TLcdOutOfBoundsException.getSharedInstance();
        }

        S = A15oA14 + sign * Math.sqrt( arg_root );
        if ( h > 1e-4 ) {
          latrad = Math.asin( S );
          for ( int i = 0; i < 4; i++ ) {
            double latrad_old = latrad;
            double sinlat = Math.sin( latrad );
            double sin2lat = sinlat * sinlat;
            double esin = ( 1 - e2 * sin2lat );
            double esinroot = Math.sqrt( esin );
            latrad = Math.asin( S / ( ( 1 - e2 ) / esinroot + h / a ) );

            if ( Math.abs( latrad - latrad_old ) < 1e-10 ) {
              break;
            }

            double temp = 1 / esinroot + h / a;

            E = ( temp * temp - e2 * sin2lat * ( 1 / esin - h * h / ( a * a * ( 1 - e2 ) ) ) );

            A16 = ( A9 * A9 - E * A11 * A11 + A13 * A13 );

            A15oA14 = A15 / A14;
            A16oA14 = A16 / A14;

            arg_root = A15oA14 * A15oA14 - A16oA14;

            if ( arg_root < 0 ) {
              throw TLcdOutOfBoundsException.getSharedInstance();
            }

            S = A15oA14 + sign * Math.sqrt( arg_root );
          }
        }
        else {  // explicit formulas for sea height
          latrad = Math.atan( S / Math.sqrt( ( 1 - e2 ) * ( 1 - e2 - S * S ) ) );
        }
      }

      // Longitude is recomputed from the final S, which may differ from the first root's S.
      denom = A12 * S - A13;

      lonrad = Math.atan( ( A9 - A10 * S ) / denom );

      if ( Double.isNaN( lonrad ) ) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
      if ( ( A11 * denom ) >= 0 ) {
        lonrad += Math.PI;
      }

      // Longitude is normalized after the possible +pi shift. Latitude needs no normalization
      // since it comes from asin or atan.
      double lon = TLcdLonLatCoord.normalizeLon( lonrad * TLcdConstant.RAD2DEG );
      double lat = latrad * TLcdConstant.RAD2DEG;
      aLLPSFCT.move2D( lon, lat );
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  private boolean isVisibleDegrees( double aLon, double aLat ) {
    double lon_rad = TLcdConstant.DEG2RAD * aLon;
    double lat_rad = TLcdConstant.DEG2RAD * aLat;

    double cos_lon = Math.cos( lon_rad );
    double sin_lon = Math.sin( lon_rad );
    double cos_lat = Math.cos( lat_rad );
    double sin_lat = Math.sin( lat_rad );
    return isVisible( cos_lon, sin_lon, cos_lat, sin_lat );
  }

  public boolean inLonLatBounds( ILcdPoint aLLP ) {
    double cos_lon = aLLP.getCosX();
    double sin_lon = aLLP.getSinX();
    double sin_lat = aLLP.getSinY();
    double cos_lat = aLLP.getCosY();
    return isVisible( cos_lon, sin_lon, cos_lat, sin_lat );
  }

  // A point is visible when the angular distance c to the origin satisfies cos(c) >= 1 / perspectiveDistance.
  private boolean isVisible( double aCosLon, double aSinLon, double aCosLat, double aSinLat ) {
    double cos_dlon = aCosLon * cosOriginLon + aSinLon * sinOriginLon;

    double cos_c = sinOriginLat * aSinLat + cosOriginLat * aCosLat * cos_dlon;

    return cos_c >= 1. / getPerspectiveDistance();
  }

  public double[][] boundaryLons( double lat ) {
    if ( isVisibleDegrees( getOriginLon(), lat ) ) {
      double sinlat = Math.sin( TLcdConstant.DEG2RAD * lat );
      double coslat = Math.cos( TLcdConstant.DEG2RAD * lat );
      // This solves cos(c) = 1/p for the longitude difference along this parallel.
      double cos_deltalon = ( 1. / getPerspectiveDistance() - sinOriginLat * sinlat ) / ( cosOriginLat * coslat );

      double lon1;
      double lon2;
      // A value of magnitude 1 or more means the horizon does not cross this parallel, so the
      // whole parallel is returned.
      if ( Math.abs( cos_deltalon ) < 1 ) {
        // Subtracting 1e-5 degrees keeps the returned limits just inside the visible region.
        double deltalon = TLcdConstant.RAD2DEG * Math.acos( cos_deltalon ) - .00001;
        lon1 = TLcdLonLatCoord.normalizeLon( getOriginLon() - deltalon );
        lon2 = TLcdLonLatCoord.normalizeLon( getOriginLon() + deltalon );
      }
      else {
        lon1 = -180;
        lon2 = 180;
      }
      double[][] lons = new double[1][2];
      lons[ 0 ][ 0 ] = lon1;
      lons[ 0 ][ 1 ] = lon2;
      return lons;
    }
    else {
      // An empty array means no part of this parallel is visible.
      return new double[ 0 ][ 0 ];
    }
  }

  public double[][] boundaryLats( double lon ) {
    // * a = sin(orgLat), b = cos(orgLat)*cos(lon-orgLon), c = 1/perspectiveDistance;
    //   d = Math.sqrt( a*a + b*b );
    // * for all visible ll: c <= d*cos(ll.lat-atan2(a,b));
    // * Thus solving for ll.lat yields:
    //   angleDif = RAD2DEG*Math.acos(c/d));
    //   lat1 = RAD2DEG*Math.atan2(a,b)-angleDif;
    //   lat2 = RAD2DEG*Math.atan2(a,b)+angleDif;

    double a = sinOriginLat;
    double b = cosOriginLat * Math.cos( TLcdConstant.DEG2RAD * ( lon - getOriginLon() ) );
    double c = 1. / getPerspectiveDistance();

    double a2b2 = Math.sqrt( a * a + b * b );
    // Clamped to 1 so acos stays defined. When c exceeds a2b2, delta_lat becomes slightly negative
    // and the empty result follows.
    double cos_delta_lat = Math.min( c / a2b2, 1 );

    double delta_lat = TLcdConstant.RAD2DEG * Math.acos( cos_delta_lat ) - .00001;
    double alpha = TLcdConstant.RAD2DEG * Math.atan2( a, b );

    // Limits are clamped to the valid latitude range, which can make lat1 >= lat2.
    double lat1 = Math.min( Math.max( alpha - delta_lat, -90 ), 90 );
    double lat2 = Math.min( Math.max( alpha + delta_lat, -90 ), 90 );

    // An empty array means no part of this meridian is visible.
    if ( lat1 >= lat2 ) {
      //the viewing cone does not intersect the lon
      return new double[ 0 ][ 0 ];
    }
    else {
      return new double[][]{
          {
              lat1, lat2
          }
      };
    }
  }

  /**
   * Initializer for a world bounds, on a sphere of a specific radius.
   * This implementation sets the bounds of the spherical cap which
   * can be seen from the eye.
   *
   * @param aR        the radius of the sphere, with the same units as aWorldBound.
   * @param aWorldBound the object describing the outer dimensions of the projection space.
   */
  public void world2DEditableBoundsOnSphereSFCT( double aR, ILcd2DEditableBounds aWorldBound ) {
    // The bounds form a square of half-width aR * horizonRatio centred on the origin.
    double lim = aR * horizonRatio;
    aWorldBound.move2D( -lim, -lim );
    aWorldBound.setWidth( 2 * lim );
    aWorldBound.setHeight( 2 * lim );
  }

  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aR ) {
    // this parameter expresses the ratio between the horizon radius and the planet radius.
    double cr = aR * horizonRatio;
    double cr2 = cr * cr;

    double xt = aXYPoint.getX();
    double yt = aXYPoint.getY();
    final double big_h = aR * ( getPerspectiveDistance() - 1 );
    double denom = ( big_h - yt * sinTilt );

    double big_m = big_h * xt / denom;
    double big_q = big_h * yt * cosTilt / denom;

    double x = big_m * cosAzimuth + big_q * sinAzimuth;
    double y = big_q * cosAzimuth - big_m * sinAzimuth;

    // A point is inside when it lies within the horizon circle of radius aR * horizonRatio.
    return x * x + y * y <= cr2;
  }

  /**
   * Returns a name, describing this projection and its projection parameters.
   *
   * @return the name of this projection.
   */
  public String toString() {
    // NumberFormat.getInstance uses the default locale, so separators in the name vary with the
    // locale.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits( 5 );
    return "GeneralPerspective_"
        + nf.format( getOriginLat() ) + "_" + nf.format( getOriginLon() ) + "_" + nf.format( getOriginHeight() ) + "_" + nf.format( getPerspectiveDistance() ) + "_"
        + nf.format( getAzimuth() ) + "_" + nf.format( getTilt() );
  }
}
