/*
 * Models a reference ellipsoid and does geodetic calculations on it: radii of curvature, meridian
 * arc length, conversions between geocentric and geodetic coordinates, conformal latitude,
 * geodesic distance, azimuth and points, rhumb lines, intersections and buffers. An initialize
 * method sets the semi-major axis and either the semi-minor axis or the inverse flattening, then
 * updateDerivedConstants fills the shared fields that every calculation reads. Spherical cases go
 * to TLcdSphereUtil, and some area and intersection work goes to TLcdEllipsoidUtil. Non-spherical
 * geodesics use iterative inverse and direct series on an auxiliary sphere. Latitudes and
 * longitudes are in degrees; forwardAzimuth2D on a non-sphere returns radians, while the
 * rhumb-line azimuths return degrees.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>Provides a variety of functions for working with ellipsoids, among which
 * loxodrome (rhumb line) and geodesic related calculations.
 * </p>
 *
 * @see ILcdEllipsoid
 */
public class TLcdEllipsoid implements Ellipsoid {

  /**
   * Shared instance built by the no-argument constructor, so it holds the WGS 84 axes; the public
   * initialize methods change whichever instance they are called on, this one included.
   */
  public static final TLcdEllipsoid DEFAULT = new TLcdEllipsoid();
  private static final String EMPTY_STRING = "";

  // basic data
  private double semiMajorAxis;
  private double semiMinorAxis;
  private double inverseFlattening;
  /**
   * Squared first eccentricity (a²−b²)/a². Both initialize methods set it directly, and
   * updateDerivedConstants derives the eccentricity from it.
   */
  private double eSquared;
  /**
   * Explicit name; while it is null, getName derives a name from the axes.
   */
  private String fName;

  // derived data
  private double flattening;
  private double eccentricity;
  /**
   * Squared second eccentricity (a²−b²)/b², used in the geodesic series and in zCorrection.
   */
  private double eMinorSquared;
  private double thirdFlattening;

  /**
   * Coefficients of the meridian arc series, as polynomials in e². meridionalArcDistance
   * multiplies them by the latitude and by sin 2φ up to sin 10φ.
   */
  private double meridianArcTerm0;
  private double meridianArcTerm1;
  private double meridianArcTerm2;
  private double meridianArcTerm3;
  private double meridianArcTerm4;
  private double meridianArcTerm5;

  /**
   * Coefficients of a polynomial in sin²χ; inverseConformalSphericalLonLatPointSFCT evaluates it
   * to turn a conformal latitude χ back into a geodetic latitude.
   */
  private double conformalTerm1;
  private double conformalTerm2;
  private double conformalTerm3;
  private double conformalTerm4;

  /**
   * b·e'² and a·e²: the correction terms that geoc2llhSFCT applies to z and to the equatorial
   * distance p when it estimates latitude.
   */
  private double zCorrection;
  private double pCorrection;

  /**
   * Tolerance reused with different units: coordinate units in geoc2llhSFCT, radians in the
   * geodesic loops, and degrees in the pole tests.
   */
  private static final double EPSILON = 1.E-10;

  /**
   * Creates a new <code>TLcdEllipsoid</code> instance with the WGS84 ellipsoid as default.
   */
  public TLcdEllipsoid() {
    // Initialize a few basis and derived parameters.
    initializeA1OverF( TLcdConstant.WGS_1984_A, TLcdConstant.WGS_1984_1OverF ); // WGS84.
  }

  /**
   * Initializes the ellipsoid with the semi-major and semi-minor axes.
   *
   * @param aA The semi-major axis of the ellipsoid.
   * @param aB The semi-minor axis of the ellipsoid.
   */
  public void initializeAB( double aA, double aB ) {
    // Initialize a few basic parameters.
    semiMajorAxis = aA;
    semiMinorAxis = aB;

    // 1/f = a/(a−b). For example, a = 6378137 and b = 6356752.3142 give about 298.257. When a
    // equals b, the division gives infinity for positive a, and isSphere then reports a sphere.
    inverseFlattening = semiMajorAxis / ( semiMajorAxis - semiMinorAxis );   // 1 / f.
    // Since a·(1/f) = a²/(a−b), this ratio equals (a+b)(a−b)/a² = (a²−b²)/a², which is e².
    eSquared = ( semiMajorAxis + semiMinorAxis ) / ( semiMajorAxis * inverseFlattening ); // e^2 = (2-1/f)/f

    // Initialize derived parameters.
    updateDerivedConstants();
  }

  /**
   * Initializes the ellipsoid with the ellipsoid semi-major axis and the inverse flattening
   * factor.
   *
   * @param aA The semi-major axis of the ellipsoid.
   * @param a1OverF The inverse flattening factor of the ellipsoid.
   */
  public void initializeA1OverF( double aA, double a1OverF ) {

    // Initialize a few basic parameters.
    semiMajorAxis = aA;
    inverseFlattening = a1OverF;

    // b = a(1−f). With 1/f infinite, the result is b = a.
    semiMinorAxis = semiMajorAxis * ( 1.E0 - 1.E0 / inverseFlattening );
    // e² = (2−f)f. For WGS 84 (1/f ≈ 298.257) this is about 0.00669438; an infinite 1/f gives 0.
    eSquared = ( 2.E0 - 1.E0 / inverseFlattening ) / inverseFlattening;

    // Initialize derived parameters.
    updateDerivedConstants();
  }

  // Calculating a few derived parameters.
  private void updateDerivedConstants() {
    double a2;
    double b2;

    // Only valid after semiMajorAxis, semiMinorAxis, inverseFlattening and eSquared have all been
    // set, which is why both initialize methods call this last.
    flattening = 1.E0 / inverseFlattening;  // f.
    eccentricity = Math.sqrt( eSquared ); // e.

    a2 = semiMajorAxis * semiMajorAxis;
    b2 = semiMinorAxis * semiMinorAxis;

    // About 0.0067395 for WGS 84. It is zero for a sphere.
    eMinorSquared = ( a2 - b2 ) / b2;   // e'^2

    // Third flattening n, read through getN by getConformalRadius.
    thirdFlattening = ( semiMajorAxis - semiMinorAxis ) / ( semiMajorAxis + semiMinorAxis );   // n

    // These correction terms only depend on the axes, so they are computed once here rather than
    // in every geoc2llhSFCT call.
    zCorrection = semiMinorAxis * eMinorSquared;
    pCorrection = semiMajorAxis * eSquared;

    double e4 = eSquared * eSquared;
    double e6 = e4 * eSquared;
    double e8 = e4 * e4;

    // Powers of e² up to e¹² are nested in Horner form, so each term costs a handful of
    // multiplications.
    meridianArcTerm0 = 1. + eSquared * ( .75 + eSquared * ( .703125 + eSquared * ( .68359375 + eSquared * ( .67291259765625 + eSquared * .6661834716796875 ) ) ) );
    meridianArcTerm1 = eSquared * ( .375 + eSquared * ( .46875 + eSquared * ( .5126953125 + eSquared * ( .538330078125 + eSquared * .5551528930664062 ) ) ) );
    meridianArcTerm2 = e4 * ( .05859375 + eSquared * ( .1025390625 + eSquared * ( .13458251953125 + eSquared * .1586151123046875 ) ) );
    meridianArcTerm3 = e6 * ( .011393229166666666666666666666667 + eSquared * ( .025634765625 + eSquared * .039653778076171875 ) );
    meridianArcTerm4 = eSquared * e6 * ( .00240325927734375 + eSquared * .0066089630126953125 );
    meridianArcTerm5 = e4 * e6 * .000528717041015625;

    // Series coefficients in e² for the sin 2χ, sin 4χ, sin 6χ and sin 8χ terms of the latitude
    // series.
    double a = .5 * eSquared + 5. / 24. * e4 + 1. / 12. * e6 + 13. / 360. * e8;
    double b = 7. / 48. * e4 + 29. / 240. * e6 + 811. / 11520. * e8;
    double c = 7. / 120. * e6 + 81. / 1120. * e8;
    double d = 4279. / 161280. * e8;

    // Regroups a·sin2χ + b·sin4χ + c·sin6χ + d·sin8χ as sinχ·cosχ·(T1 + T2·s² + T3·s⁴ + T4·s⁶),
    // where s = sinχ. For example, sin4χ = sinχcosχ(4 − 8s²), which contributes 4b to T1 and −8b
    // to T2.
    conformalTerm1 = 2. * a + 4. * b + 6. * c + 8. * d;
    conformalTerm2 = -8. * b - 32. * c - 80. * d;
    conformalTerm3 = 32. * c + 192. * d;
    conformalTerm4 = -128. * d;
  }

  @Override
  public double getA() {
    return semiMajorAxis;
  }

  @Override
  public double getB() {
    return semiMinorAxis;
  }

  @Override
  public double get1OverF() {
    return inverseFlattening;
  }

  @Override
  public double getF() {
    return flattening;
  }

  @Override
  public double getE() {
    return eccentricity;
  }

  @Override
  public double getE2() {
    return eSquared;
  }

  @Override
  public double getEMinor2() {
    return eMinorSquared;
  }

  @Override
  public double getN() {
    return thirdFlattening;
  }

  @Override
  public boolean isSphere() {
    // True if the axes are exactly equal, or if 1/f is infinite, which initializeA1OverF accepts
    // to describe a sphere.
    return ( semiMajorAxis == semiMinorAxis ) ||
           ( inverseFlattening == Double.POSITIVE_INFINITY );
  }

  // Geodetic radii
  @Override
  public double radiusVertical( double aLatitude ) {
    // Computes the sine from the latitude in degrees, then uses the sine overload; only the sine
    // enters the formula.
    return radiusVertical( aLatitude, Math.sin( Math.toRadians( aLatitude ) ) );
  }

  @Override
  public double radiusVertical( double aLatitude /*in degrees*/
                              , double aSinLat ) {
    // Prime vertical radius N = a/√(1−e²sin²φ). It is a at the equator and a²/b at the poles,
    // about 6399593.6 m for WGS 84.
    return semiMajorAxis / Math.sqrt( 1. - eSquared * aSinLat * aSinLat ); // Radius of curvature.
  }

  @Override
  public double radiusMeridian( double aLatitude ) {
    return radiusMeridian( aLatitude, Math.sin( Math.toRadians( aLatitude ) ) );
  }

  @Override
  public double radiusMeridian( double aLatitude /*in degrees*/
                              , double aSinLat ) {
    // Meridian radius M = a(1−e²)/(1−e²sin²φ)^1.5. At the equator this is about 6335439.3 m for
    // WGS 84.
    return ( ( semiMajorAxis * ( 1. - eSquared ) ) / Math.pow( 1. - eSquared * aSinLat * aSinLat, 1.5 ) );
  }

  @Override
  public double meridionalArcDistance( double aLatitude ) {
    // Latitude zero returns exactly 0 without evaluating any trigonometric function.
    return aLatitude == 0 ? 0 : meridionalArcDistance( aLatitude, Math.cos( Math.toRadians( aLatitude ) ), Math.sin( Math.toRadians( aLatitude ) ) );
  }

  @Override
  public double meridionalArcDistance( double aLatitude /*degrees*/
                                     , double aCosLat, double aSinLat ) {
    if ( aLatitude == 0 ) {
      return 0;
    }
    double cos2lat;
    double sin2lat;
    double cos4lat;
    double sin4lat;
    double cos6lat;
    double sin6lat;
    double sin8lat;
    double sin10lat;
    double latrad;

    // The first series term needs the latitude in radians; the other terms need only the given
    // cosine and sine.
    latrad = Math.toRadians( aLatitude );

    // Double-angle and angle-sum identities build the multiple-angle sines from one cosine and
    // sine, so no further trigonometric calls are needed.
    cos2lat = aCosLat * aCosLat - aSinLat * aSinLat;
    sin2lat = 2. * aCosLat * aSinLat;

    cos4lat = cos2lat * cos2lat - sin2lat * sin2lat;
    sin4lat = 2. * cos2lat * sin2lat;

    cos6lat = cos4lat * cos2lat - sin4lat * sin2lat;
    sin6lat = sin4lat * cos2lat + cos4lat * sin2lat;

    // sin 8φ = 2·cos 4φ·sin 4φ.
    sin8lat = 2. * cos4lat * sin4lat;

    // sin 10φ = sin(6φ + 4φ).
    sin10lat = sin6lat * cos4lat + cos6lat * sin4lat;

    // Returns a signed distance from the equator. At 90°, every sine term vanishes, and the WGS 84
    // result is about 10001965.7 m, a quarter meridian.
    return
            semiMajorAxis * ( 1. - eSquared ) *
            ( meridianArcTerm0 * latrad -
              meridianArcTerm1 * sin2lat +
              meridianArcTerm2 * sin4lat -
              meridianArcTerm3 * sin6lat +
              meridianArcTerm4 * sin8lat -
              meridianArcTerm5 * sin10lat
            );
  }

  @Override
  public void conformalSphericalLonLatPointSFCT( ILcdPoint aLLP, ILcd2DEditablePoint aLLPSFCT ) {
    double conformal_lon;
    double conformal_lat;

    // Longitude passes through unchanged; only the latitude is mapped to the conformal sphere.
    conformal_lon = aLLP.getX();

    conformal_lat = TLcdEllipsoidUtil.conformalSphericalLatitudeMollweide( this, aLLP.getY() );

    aLLPSFCT.move2D( conformal_lon, conformal_lat );
  }

  @Override
  public void inverseConformalSphericalLonLatPointSFCT(
          ILcdPoint aLLP,
          ILcd2DEditablePoint aLLPSFCT ) {
    double lon;
    double lat;

    // The conformal latitude's cosine and sine are read from the point, so the series needs no
    // further trigonometric calls.
    double cos_y = aLLP.getCosY();
    double sin_y = aLLP.getSinY();
    double sin_y2 = sin_y * sin_y;
    double rad_y = Math.toRadians( aLLP.getY() );

    // Evaluates χ + sinχ·cosχ·(T1 + s²(T2 + s²(T3 + s²·T4))) in radians and then converts it to
    // degrees.
    lat = Math.toDegrees( rad_y + sin_y * cos_y * ( conformalTerm1 + sin_y2 * ( conformalTerm2 + sin_y2 * ( conformalTerm3 + sin_y2 * conformalTerm4 ) ) ) );
    lon = aLLP.getX();

    aLLPSFCT.move2D( lon, lat );
  }

  @Override
  public void geoc2llhSFCT( ILcdPoint aXYZPoint, ILcd3DEditablePoint aLLHPointSFCT ) {
    // Converts geocentric x, y and z to longitude, latitude and height in a single refinement
    // step. For example, (a, 0, 0) gives lon 0 and lat 0; then Rn = a, and the height is a − a =
    // 0.
    double x = aXYZPoint.getX();
    double y = aXYZPoint.getY();
    double z = aXYZPoint.getZ();

    double p2;
    double p;
    double x2, y2;
    double hypot;
    double cos_beta, sin_beta;
    double tan_beta;
    double a, b;
    double cos_lat, sin_lat, tan_lat;
    double lon, lat, h;
    double Rn;

    // Swiftly handle the special points.
    if ( Math.abs( x ) <= EPSILON ) {
      // When x is near zero, atan2 is avoided and the longitude follows from the sign of y alone.
      if ( y > 0. ) {
        lon = 90.;
      } else if ( y < 0. ) {
        lon = -90;
      } else {
        // On the z-axis.
        if ( z > 0. ) {
          // North pole axis: the latitude is 90, and the height is the distance above b.
          aLLHPointSFCT.move3D( 0., 90., z - semiMinorAxis );
        } else if ( z < 0. ) {
          // South pole axis: z is negative, so −(b+z) is the height below −b.
          aLLHPointSFCT.move3D( 0., -90., -( semiMinorAxis + z ) );
        } else {
          // At the origin the result is lat 90 with height −b, as if at the centre below the north
          // pole.
          aLLHPointSFCT.move3D( 0., 90., -semiMinorAxis );
        }

        return;
      }
    } else {
      // atan2 keeps the quadrant, so the longitude lies in (−180, 180].
      lon = Math.toDegrees( Math.atan2( y, x ) );
    }

    // p is the distance from the polar axis.
    p2 = x * x + y * y;
    p = Math.sqrt( p2 );

    // Starting parametric latitude, from tanβ = (a·z)/(b·p).
    x2 = p * semiMinorAxis;
    y2 = z * semiMajorAxis;

    // Initial estimate of the parametric latitude, normalized by the hypotenuse.
    hypot = Math.sqrt( x2 * x2 + y2 * y2 );
    // Guards against a zero denominator; a point that is almost at the centre starts from β = 0.
    if ( hypot > EPSILON ) {
      cos_beta = x2 / hypot;
      sin_beta = y2 / hypot;
    } else {
      cos_beta = 1.;
      sin_beta = 0.;
    }

    // Corrected numerator and denominator of tanφ: tanφ = (z + b·e'²·sin³β)/(p − a·e²·cos³β).
    a = ( z + zCorrection * sin_beta * sin_beta * sin_beta );
    b = ( p - pCorrection * cos_beta * cos_beta * cos_beta );

    // Refine the parametric latitude: tan_beta = (1-f)*a/b.
    tan_beta = ( 1 - flattening ) * ( a / b );
    // The cosine and sine of β are rebuilt from its tangent, so no angle is formed.
    cos_beta = 1. / Math.sqrt( tan_beta * tan_beta + 1. );
    sin_beta = tan_beta * cos_beta;

    // A second pass with the refined β gives the final latitude estimate.
    a = ( z + zCorrection * sin_beta * sin_beta * sin_beta );
    b = ( p - pCorrection * cos_beta * cos_beta * cos_beta );

    tan_lat = a / b;
    cos_lat = 1. / Math.sqrt( tan_lat * tan_lat + 1. );
    sin_lat = tan_lat * cos_lat;

    // atan2 instead of atan(tan_lat) keeps the southern hemisphere sign and handles b near zero.
    lat = Math.toDegrees( Math.atan2( a, b ) );
    // Prime vertical radius at the estimated latitude, the same formula as radiusVertical.
    Rn = semiMajorAxis / Math.sqrt( 1. - eSquared * sin_lat * sin_lat );
    // Use the better conditioned formula for the height.
    if ( Math.abs( cos_lat ) > Math.abs( sin_lat ) ) {
      // Near the equator, dividing by cosφ stays accurate because the cosine is large.
      h = p / cos_lat - Rn;
    } else {
      // Near the poles, this form avoids dividing by a small cosine; at the equator it would
      // divide by a sine near zero.
      h = z / sin_lat - Rn * ( 1. - eSquared );
    }

    aLLHPointSFCT.move3D( lon, lat, h );
  }

  @Override
  public void llh2geocSFCT( ILcdPoint aLLHPoint, ILcd3DEditablePoint aXYZGeocentricPointSFCT ) {
    double x, y, z;

    double n;
    double coslat, sinlat;
    double sinlon, coslon;
    double h;

    // Geodetic-to-geocentric conversion, the inverse of geoc2llhSFCT. The cosines and sines come
    // from the point, so no trigonometric calls are made here.
    h = aLLHPoint.getZ();

    coslat = aLLHPoint.getCosY();
    coslon = aLLHPoint.getCosX();
    sinlat = aLLHPoint.getSinY();
    sinlon = aLLHPoint.getSinX();

    // Passes the sine that is already known, so radiusVertical does not recompute it.
    n = radiusVertical( aLLHPoint.getY(), sinlat ); // Radius of curvature.

    // For example, lat 0, lon 0 and h 0 give x = N = a and y = 0.
    x = ( n + h ) * coslat * coslon;
    y = ( n + h ) * coslat * sinlon;
    // The polar coordinate uses N(1−e²), which is shorter than N; this is why z differs in form
    // from x and y.
    z = ( n * ( 1. - eSquared ) + h ) * sinlat;

    aXYZGeocentricPointSFCT.move3D( x, y, z );
  }

  @Override
  public double getAuxRadius() {
    // Returns a; the buffer methods divide by it to turn metres into arc degrees.
    return semiMajorAxis;
  }

  @Override
  public double getConformalRadius() {
    // a(1 + n²/4 + n⁴/64)/(1+n). With n = 0 this gives a. For WGS 84 (n ≈ 0.0016792) it is about
    // 6367449.1 m.
    double n = getN();
    double n2 = n * n;
    return semiMajorAxis * ( 1 + 0.25 * n2 + ( n2 * n2 ) / 64 ) / ( 1 + n );
  }
  // loxodrome and geodesic.

  @Override
  public double geodesicDistance( double aLon1, double aLat1, double aLon2, double aLat2 ) {
    // Computes the cosines here so that the shared computeGeodesicDistance gets the same inputs as
    // the point overload.
    double cos_lat1 = Math.cos( Math.toRadians( aLat1 ) );
    double cos_lat2 = Math.cos( Math.toRadians( aLat2 ) );
    return computeGeodesicDistance( aLon1, aLat1, cos_lat1, aLon2, aLat2, cos_lat2 );
  }

  /**
   * Zero-distance test; true when either helper test in TLcdEllipsoidUtil matches.
   */
  private boolean isCoincidentGeodesic( double aLon1, double aLat1, double aCosLat1, double aLon2, double aLat2, double aCosLat2 ) {
    return TLcdEllipsoidUtil.samePosition( aLon1, aLat1, aLon2, aLat2 ) || TLcdEllipsoidUtil.isSameLatitudeWithCos( aLat1, aCosLat1, aLat2, aCosLat2 );
  }

  /**
   * Same test as isCoincidentGeodesic, but it computes the cosines itself from degrees.
   */
  private boolean isCoincidentLonLat( double aLon1, double aLat1, double aLon2, double aLat2 ) {
    return TLcdEllipsoidUtil.samePosition( aLon1, aLat1, aLon2, aLat2 ) || TLcdEllipsoidUtil.isSameLatitudeWithCos( aLat1, Math.cos( Math.toRadians( aLat1 ) ), aLat2, Math.cos( Math.toRadians( aLat2 ) ) );
  }

  @Override
  public double geodesicDistance( ILcdPoint aP1, ILcdPoint aP2 ) {
    // Uses the cosines cached on the points.
    return computeGeodesicDistance( aP1.getX(), aP1.getY(), aP1.getCosY(), aP2.getX(), aP2.getY(), aP2.getCosY() );
  }

  private double computeGeodesicDistance( double aLon1, double aLat1, double aCosLat1, double aLon2, double aLat2, double aCosLat2 ) {
    // Coincident inputs return 0 before the iteration, which would otherwise divide by a zero sin
    // σ.
    if ( isCoincidentGeodesic( aLon1, aLat1, aCosLat1, aLon2, aLat2, aCosLat2 ) ) {
      return 0;
    }
    // At a pole, longitude has no meaning, so it is fixed at 0; two pole points with different
    // longitudes then compare alike.
    if ( TLcdEllipsoidUtil.isPoleCos( aCosLat1 ) ) {
      aLon1 = 0.;
    }
    if ( TLcdEllipsoidUtil.isPoleCos( aCosLat2 ) ) {
      aLon2 = 0.;
    }
    // geodesic distance for spherical ellipsoid.
    if ( isSphere() ) {
      // The great-circle angle is converted from degrees to radians and then scaled by a.
      return getA() * TLcdSphereUtil.greatCircleDistance( aLon1, aLat1, aCosLat1, aLon2, aLat2, aCosLat2 ) * TLcdConstant.DEG2RAD;
    }
    // geodesic distance for non-spherical ellipsoid.
    else {
      // The inverse series handles the non-spherical case.
      return vincentyDistance( aLon1, aLat1, aLon2, aLat2 );
    }
  }

  private double vincentyDistance( double aLon1, double aLat1, double aLon2, double aLat2 ) {
    // Vincenty's inverse formula for the geodesic distance between two points
    // on the ellipsoid, computed on the auxiliary sphere.

    int limit = 4; //max. number of iterations

    // Reduced latitudes: tanU = (b/a)·tanφ. Cosine and sine follow from the tangent.
    double tanu1 = getB() * Math.tan( Math.toRadians( aLat1 ) ) / getA();
    double tanu2 = getB() * Math.tan( Math.toRadians( aLat2 ) ) / getA();
    double cosu1 = 1. / Math.sqrt( 1. + tanu1 * tanu1 );
    double cosu2 = 1. / Math.sqrt( 1. + tanu2 * tanu2 );
    double sinu1 = tanu1 * cosu1;
    double sinu2 = tanu2 * cosu2;

    // f/16 is the common factor of the C term in each iteration.
    double f16 = getF() / 16.;

    // omega keeps the longitude difference on the ellipsoid; lambda is its counterpart on the
    // auxiliary sphere and starts equal to it.
    double lambda = ( aLon2 - aLon1 ) * TLcdConstant.DEG2RAD;
    double omega = lambda;

    double sinlambda = Math.sin( lambda );
    double coslambda = Math.cos( lambda );

    double cos2alpha; // compute cos^2(alpha)
    double tx, ty;
    double cossigma; // compute cos(sigma)
    double sigma; // compute sigma
    double sinsigma; // compute sin(sigma)
    double cos_twosigma_m; // compute cos(2*sigma_m)
    double lambda_old;
    double a, b, C, c1;

    int i = 0;
    // Runs at most four times; it stops early once lambda changes by less than EPSILON radians.
    do {
      sinlambda = Math.sin( lambda );
      coslambda = Math.cos( lambda );

      tx = cosu2 * sinlambda;
      ty = cosu1 * sinu2 - sinu1 * cosu2 * coslambda;

      // Spherical triangle on the auxiliary sphere: sinσ and cosσ, combined by atan2 to get σ in
      // [0, π].
      sinsigma = Math.sqrt( tx * tx + ty * ty );
      cossigma = sinu1 * sinu2 + cosu1 * cosu2 * coslambda;
      sigma = Math.atan2( sinsigma, cossigma );

      // sinα is the azimuth sine where the geodesic crosses the equator; it divides by sinσ, which
      // is nonzero because coincident points returned earlier.
      double sinalpha = cosu1 * cosu2 * sinlambda / sinsigma;
      cos2alpha = 1. - sinalpha * sinalpha;
      // On an equatorial geodesic, cos²α is 0 and the usual cos 2σm term would divide by zero, so
      // it is set to 0.
      if ( cos2alpha < 1e-14 ) { //fix for equatorial case
        cos_twosigma_m = 0.;
      } else {
        cos_twosigma_m = cossigma - 2. * sinu1 * sinu2 / cos2alpha;
      }

      // C = (f/16)cos²α(4 + f(4 − 3cos²α)).
      C = f16 * cos2alpha * ( 4. + getF() * ( 4. - 3. * cos2alpha ) );

      lambda_old = lambda; // track convergence
      c1 = cos_twosigma_m +
           C * cossigma * ( -1. + 2. * cos_twosigma_m * cos_twosigma_m );
      // Correction of lambda relative to omega. On the equator, sinα = ±1 and C = 0, so lambda
      // tends to omega/(1−f).
      a = ( 1. - C ) * getF() * sinalpha *
          ( sigma + C * sinsigma * c1 );
      lambda = omega + a;
    } while ( !( Math.abs( lambda - lambda_old ) < EPSILON ) && ++i < limit );

    // u² = cos²α·e'² feeds the series coefficients A and B of the distance formula.
    double up2 = cos2alpha * getEMinor2();
    a = 1. + ( up2 / 16384.0 ) * ( 4096. + up2 * ( -768. + up2 * ( 320. - 175. * up2 ) ) );
    b = ( up2 / 1024. ) * ( 256. + up2 * ( -128. + up2 * ( 74. - 47. * up2 ) ) );

    // Δσ corrects the auxiliary sphere angle before it is scaled to a distance.
    double delta_sigma = b * sinsigma * ( cos_twosigma_m + b / 4. *
                                                           ( cossigma * ( -1. + 2. * cos_twosigma_m * cos_twosigma_m ) -
                                                             b / 6. * ( cos_twosigma_m * ( -3. + 4. * sinsigma * sinsigma ) * ( -3. + 4. * cos_twosigma_m * cos_twosigma_m ) ) ) );

    // s = b·A(σ − Δσ). Example on the equator: A = 1, B = 0 and σ = omega/(1−f), so s = a·omega.
    return getB() * a * ( sigma - delta_sigma );
  }

  @Override
  public double distanceToGeodesic( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, double aAngle ) {
    // Even for an ellipsoid, the distance to the geodesic is computed on the sphere.
    return TLcdSphereUtil.distanceToGeodesic( aP1, aP2, aP3, aAngle );
  }

  public static double distanceToGeodesic( double aLon1, double aLat1, double aLon2, double aLat2, double aLon3, double aLat3, double aAngle ) {
    // Static form that takes coordinates in degrees; it needs no instance.
    return TLcdSphereUtil.distanceToGeodesic( aLon1, aLat1, aLon2, aLat2, aLon3, aLat3, aAngle );
  }

  @Override
  public double geodesicArea( ILcdPoint[] aPts, int aN ) {
    // The absolute value makes the area independent of the winding direction of the points.
    return Math.abs( TLcdEllipsoidUtil.geodesicArea( aPts, aN, this ) );
  }

  // Radii of curvature.
  @Override
  public double radiusGaussian( double aLat ) {
    return radiusGaussian( aLat, Math.sin( Math.toRadians( aLat ) ) );
  }

  @Override
  public double radiusGaussian( double aLat, double aSinLat ) {
    // Gaussian mean radius √(M·N), from the two radii at the same sine.
    return Math.sqrt( radiusVertical( aLat, aSinLat ) * radiusMeridian( aLat, aSinLat ) );
  }

  @Override
  public double radiusEuler( double aLatitude, double aAzimuth ) {
    // Here aAzimuth goes straight to Math.cos and Math.sin, so it is treated as radians.
    return radiusEuler( aLatitude, Math.sin( Math.toRadians( aLatitude ) ), aAzimuth, Math.cos( aAzimuth ), Math.sin( aAzimuth ) );
  }

  @Override
  public double radiusEuler( double aLatitude, double aSinLat, double aAzimuth, double aCosAzimuth, double aSinAzimuth ) {
    double rho = radiusMeridian( aLatitude, aSinLat );
    double nu = radiusVertical( aLatitude, aSinLat );
    // Euler's formula ρν/(ρsin²A + νcos²A). At azimuth 0 it returns ρ, the meridian radius; at π/2
    // it returns ν.
    return rho * nu / ( rho * aSinAzimuth * aSinAzimuth + nu * aCosAzimuth * aCosAzimuth );
  }

  // forward azimuth.
  @Override
  public double forwardAzimuth2D( ILcdPoint aP1, ILcdPoint aP2 ) {
    // azimuth of a geodesic for spherical ellipsoid.
    if ( isSphere() ) {
      // The sphere case delegates, so the units of the result are those of TLcdSphereUtil.
      return TLcdSphereUtil.forwardAzimuth2D( aP1, aP2 );
    }
    // azimuth of a geodesic for non-spherical ellipsoid.
    else {
      // For a non-sphere, the result is in radians in [0, 2π).
      return forwardAzimuthPoints( aP1, aP2 );
    }
  }

  @Override
  public double forwardAzimuth2D( double aLon1, double aLat1, double aLon2, double aLat2 ) {
    // azimuth of a geodesic for spherical ellipsoid.
    if ( isSphere() ) {
      // Same split between sphere and ellipsoid as the point overload.
      return TLcdSphereUtil.forwardAzimuth2D( aLon1, aLat1, aLon2, aLat2 );
    }
    // azimuth of a geodesic for non-spherical ellipsoid.
    return vincentyForwardAzimuth( aLon1, aLat1, aLon2, aLat2 );
  }

  private double forwardAzimuthPoints( ILcdPoint aP1, ILcdPoint aP2 ) {
    // Only longitude and latitude are read from the points.
    return vincentyForwardAzimuth( aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY() );
  }

  // Forward azimuth in radians, in the range [0, 2*PI).
  private double vincentyForwardAzimuth( double aLon1, double aLat1, double aLon2, double aLat2 ) {
    // Bounds the lambda iteration to four passes.
    int limit = 4; //max. number of iterations

    // Coincident points return azimuth 0 instead of risking a zero sinσ later.
    if ( isCoincidentLonLat( aLon1, aLat1, aLon2, aLat2 ) ) {
      return 0;
    }
    // Reduced latitudes, the same as in vincentyDistance.
    double tanu1 = getB() * Math.tan( Math.toRadians( aLat1 ) ) / getA();
    double tanu2 = getB() * Math.tan( Math.toRadians( aLat2 ) ) / getA();
    double cosu1 = 1. / Math.sqrt( 1. + tanu1 * tanu1 );
    double cosu2 = 1. / Math.sqrt( 1. + tanu2 * tanu2 );
    double sinu1 = tanu1 * cosu1;
    double sinu2 = tanu2 * cosu2;

    double f16 = getF() / 16.;

    double dlonrad = ( aLon2 - aLon1 ) * TLcdConstant.DEG2RAD;
    double lambda = dlonrad;
    double omega = dlonrad;

    // Initial value, overwritten in the first pass before being compared.
    double lambda_old = lambda * 2.;
    double cos2alpha; // computed cos^2(alpha)
    double tx, ty;
    double cossigma; // computed cos(sigma)
    double sigma; // computed sigma
    double sinalpha; // computed sin(alpha)
    double a;

    double sinlambda = Math.sin( lambda );
    double coslambda = Math.cos( lambda );

    // Same lambda iteration as vincentyDistance, but with a for loop that breaks on convergence.
    for ( int i = 0; i < limit; i++ ) {
      tx = cosu2 * sinlambda;
      ty = cosu1 * sinu2 - sinu1 * cosu2 * coslambda;
      double sinsigma = Math.sqrt( tx * tx + ty * ty );
      cossigma = sinu1 * sinu2 + cosu1 * cosu2 * coslambda;
      sigma = Math.atan2( sinsigma, cossigma );
      sinalpha = cosu1 * cosu2 * sinlambda / sinsigma;
      cos2alpha = 1. - sinalpha * sinalpha;

      double cos_twosigma_m; // cos of two times sigma_m
      if ( cos2alpha < 1e-14 ) { //fix for equatorial case
        cos_twosigma_m = 0.;
      } else {
        cos_twosigma_m = cossigma - 2. * sinu1 * sinu2 / cos2alpha;
      }

      double C = f16 * cos2alpha * ( 4. + getF() * ( 4. - 3. * cos2alpha ) );

      lambda_old = lambda; // track convergence

      double c1 = cos_twosigma_m + C * cossigma *
                                   ( -1. + 2. * cos_twosigma_m * cos_twosigma_m );
      a = ( 1. - C ) * getF() * sinalpha *
          ( sigma + C * sinsigma * c1 );
      lambda = omega + a;

      // The final sine and cosine of lambda are kept for the azimuth formula after the loop.
      sinlambda = Math.sin( lambda );
      coslambda = Math.cos( lambda );
      // check for convergence: if lambda converges, we have the point
      if ( Math.abs( lambda - lambda_old ) < EPSILON ) {
        break; // done
      }
    }

    // Example: from (0, 0) to (0, 10), lambda is 0, the first argument is 0 and the second is
    // positive, so the azimuth is 0; heading south gives π.
    double alpha12 = Math.atan2( cosu2 * sinlambda, cosu1 * sinu2 - sinu1 * cosu2 * coslambda );
    // set azimuth range 0-2PI
    if ( alpha12 < 0. ) {
      alpha12 += 2. * Math.PI;
    }

    return alpha12;
  }

  /**
   * forwardAzimuthPoints returns radians, which RAD2DEG turns into degrees for geodesicPointSFCT.
   * The distance is scaled by aK.
   */
  private void geodesicPointFromPoints( ILcdPoint aP1, ILcdPoint aP2, double aK, ILcd2DEditablePoint aGeodesicPointSFCT ) {
    // The point at fraction aK of the geodesic, from the distance and the forward azimuth.
    double distance = geodesicDistance( aP1, aP2 );
    double azimuth = TLcdConstant.RAD2DEG * forwardAzimuthPoints( aP1, aP2 );

    geodesicPointSFCT( aP1, aK * distance, azimuth, aGeodesicPointSFCT );
  }

  private void vincentyDirectPoint(
          ILcdPoint aP1, ILcdPoint aP2, double aK,
          ILcd2DEditablePoint aGeodesicPointSFCT ) {
    // The point at fraction aK of the geodesic from aP1 to aP2: Vincenty's inverse
    // formula gives the distance and azimuth, the direct formula the point.

    int limit = 4; // max. number of iterations

    // Points at the same position give aP1 itself for any aK.
    if ( TLcdEllipsoidUtil.samePosition( aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY() ) ) {
      aGeodesicPointSFCT.move2D( aP1 );
      return;
    }

    // When TLcdEllipsoidUtil.isCoincident matches, the result is interpolated in longitude along
    // aP1's parallel.
    if ( TLcdEllipsoidUtil.isCoincident( aP1, aP2 ) ) {
      //Interpolate along the parallel
      double x = TLcdEllipsoidUtil.interpolateLon( aP1, aP2, aK );
      aGeodesicPointSFCT.move2D( x, aP1.getY() );
      return;
    }

    double f16 = getF() / 16.;
    double BoA = getB() / getA();
    // Uses the tangent cached on the points instead of recomputing it from degrees.
    double tanu1 = BoA * aP1.getTanY();
    double tanu2 = BoA * aP2.getTanY();
    double cosu1 = 1. / Math.sqrt( 1. + tanu1 * tanu1 );
    double cosu2 = 1. / Math.sqrt( 1. + tanu2 * tanu2 );
    double sinu1 = tanu1 * cosu1;
    double sinu2 = tanu2 * cosu2;

    double dlonrad = ( aP2.getX() - aP1.getX() ) * TLcdConstant.DEG2RAD;
    double lambda = dlonrad;
    double omega = dlonrad;

    double lambda_old = lambda * 2.;

    double sinlambda = Math.sin( lambda );
    double coslambda = Math.cos( lambda );
    // Relative tolerance. When both points share a meridian, lambda is 0, so the tolerance is 0
    // and the loop always makes all four passes.
    double stop_lambda = EPSILON * Math.abs( lambda );

    // computed sin(alpha) and sin^2(alpha)
    double sinalpha, sin2alpha;
    // computed cos^2(alpha)
    double cos2alpha;
    double tx, ty;
    double cossigma; // computed cos(sigma)
    double sigma; // computed sigma
    double sinsigma; // computed sin(sigma)
    double cos_twosigma_m; // computed cosine of two times sigma_m
    double C;
    double a, b, c1;

    int i = 0;
    // Inverse step: the same iteration as vincentyDistance, to get the full distance and the
    // azimuth at aP1.
    do {
      tx = cosu2 * sinlambda;
      ty = cosu1 * sinu2 - sinu1 * cosu2 * coslambda;
      sinsigma = Math.sqrt( tx * tx + ty * ty );
      cossigma = sinu1 * sinu2 + cosu1 * cosu2 * coslambda;
      sigma = Math.atan2( sinsigma, cossigma );
      sinalpha = cosu1 * cosu2 * sinlambda / sinsigma;
      sin2alpha = sinalpha * sinalpha;
      cos2alpha = 1. - sin2alpha;

      if ( cos2alpha < 1e-14 ) { //fix for equatorial case
        cos_twosigma_m = 0.;
      } else {
        cos_twosigma_m = cossigma - 2. * sinu1 * sinu2 / cos2alpha;
      }

      C = f16 * cos2alpha * ( 4. + getF() * ( 4. - 3. * cos2alpha ) );

      lambda_old = lambda; // track convergence
      c1 = cos_twosigma_m + C * cossigma *
                            ( -1. + 2. * cos_twosigma_m * cos_twosigma_m );
      a = ( 1. - C ) * getF() * sinalpha *
          ( sigma + C * sinsigma * c1 );
      lambda = omega + a;
      sinlambda = Math.sin( lambda );
      coslambda = Math.cos( lambda );
      // stop when lambda converges
    } while ( !( Math.abs( lambda - lambda_old ) < stop_lambda ) && ++i < limit );

    // A and B from the last pass's cos²α; they are reused by the direct step below, because α is
    // constant along one geodesic.
    double up2 = cos2alpha * getEMinor2();
    a = 1. + ( up2 / 16384. ) *
             ( 4096. + up2 * ( -768. + up2 * ( 320. - 175. * up2 ) ) );
    b = ( up2 / 1024. ) *
        ( 256. + up2 * ( -128. + up2 * ( 74. - 47. * up2 ) ) );

    double delta_sigma = b * sinsigma * ( cos_twosigma_m + b / 4. *
                                                           ( cossigma * ( -1. + 2. * cos_twosigma_m * cos_twosigma_m ) -
                                                             b / 6. * ( cos_twosigma_m * ( -3. + 4. * sinsigma * sinsigma ) * ( -3. + 4. * cos_twosigma_m * cos_twosigma_m ) ) ) );

    // The geodesic distance between aP1 and aP2.
    double s = getB() * a * ( sigma - delta_sigma );

    double phi2; // The latitude of the second point.
    double lambda2; // The longitude of the second point.

    // Forward azimuth at aP1.
    double alpha12 = Math.atan2( cosu2 * sinlambda,
                                 cosu1 * sinu2 - sinu1 * cosu2 * coslambda );

    // Distance from aP1 to the wanted point; aK = 0.5 gives the midpoint along the geodesic.
    double distance = aK * s;
    double cosalpha12 = Math.cos( alpha12 );
    double sinalpha12 = Math.sin( alpha12 );
    // σ1 is the angle on the auxiliary sphere from the equator crossing to aP1.
    double sigma1 = Math.atan2( tanu1, cosalpha12 );

    // First estimate of the angle for the partial distance, before the Δσ correction.
    double sigma12 = distance / ( getB() * a );

    sigma = sigma12;
    // Iterate the angular distance on the auxiliary sphere.

    cossigma = Math.cos( sigma );
    sinsigma = Math.sin( sigma );

    // Relative tolerance; a distance of zero makes it 0, which forces all four passes.
    double stop_sigma = EPSILON * Math.abs( sigma );

    int j = 0;
    double sigma_old;
    // Direct step: iterates σ = σ12 + Δσ(σ), with 2σm = 2σ1 + σ at each pass.
    do {
      double two_sigma_m = 2. * sigma1 + sigma;
      cos_twosigma_m = Math.cos( two_sigma_m );

      c1 = cossigma * ( -1. + 2. * cos_twosigma_m * cos_twosigma_m );

      double c2 = cos_twosigma_m * ( -3. + 4. * sinsigma * sinsigma ) *
                  ( -3. + 4. * cos_twosigma_m * cos_twosigma_m );
      delta_sigma = b * sinsigma * ( cos_twosigma_m + b / 4. *
                                                      ( c1 - b / 6. * c2 ) );

      sigma_old = sigma;
      // sigma12 stays fixed; only the correction changes between passes.
      sigma = sigma12 + delta_sigma;

      cossigma = Math.cos( sigma );
      sinsigma = Math.sin( sigma );
    } while ( !( Math.abs( sigma - sigma_old ) < stop_sigma ) && ++j < 4 );

    // Latitude of the resulting point.
    double c2 = sinu1 * cossigma + cosu1 * sinsigma * cosalpha12;
    // Together with sin²α from the inverse step, this gives the denominator term of the latitude
    // formula.
    a = sinu1 * sinsigma - cosu1 * cossigma * cosalpha12;

    b = ( 1. - getF() ) *
        Math.sqrt( sin2alpha + a * a );

    // atan2 of the latitude terms, scaled by (1−f), gives the geodetic latitude.
    phi2 = Math.atan2( c2, b );
    phi2 *= TLcdConstant.RAD2DEG;

    // Longitude difference on the auxiliary sphere.
    c1 = sinsigma * sinalpha12;
    // Longitude difference on the auxiliary sphere, from the spherical triangle.
    c2 = cosu1 * cossigma -
         sinu1 * sinsigma * cosalpha12;
    double lambdarad = Math.atan2( c1, c2 );

    // Longitude difference on the ellipsoid.
    C = f16 * cos2alpha * ( 4. + getF() * ( 4. - 3. * cos2alpha ) );
    // C is recomputed with the final cos 2σm, so the longitude correction matches the final σ.
    c1 = cos_twosigma_m + C * cossigma *
                          ( -1. + 2. * cos_twosigma_m * cos_twosigma_m );
    a = ( 1. - C ) * getF() * sinalpha *
        ( sigma + C * sinsigma * c1 );

    // Subtracting the correction turns the auxiliary sphere longitude difference into the
    // ellipsoid difference.
    double omegarad = lambdarad - a;

    lambda2 = aP1.getX() + ( omegarad * TLcdConstant.RAD2DEG );

    // Keeps the result within the normal longitude range after adding aP1's longitude.
    lambda2 = TLcdLonLatCoord.normalizeLon( lambda2 );

    aGeodesicPointSFCT.move2D( lambda2, phi2 );
  }

  /**
   * Chord approximation: it places aP1 on the zero meridian, interpolates the straight segment to
   * aP2 in 3D, and scales the result back to the surface.
   */
  private void geodesicPointApprox(
          ILcdPoint aP1, ILcdPoint aP2, double aK,
          ILcd2DEditablePoint aGeodesicPointSFCT ) {

    // Approximates the point at fraction aK by interpolating linearly between the
    // two points in 3D, after rotating aP1 onto the zero meridian, and projecting
    // the result back onto the ellipsoid.

    double dlonrad;
    double cosu1, cosu2, cosdlon;
    double sindlon;
    double sinu1, sinu2, tanu1;
    double tanu2, xa, za, dx, dy;

    double dz;
    double x0, y0, z0, fac;
    double y, z;
    double solurad, dlonsolrad;
    double lon, lat;

    // compute some constants
    dlonrad = ( aP2.getX() - aP1.getX() ) * TLcdConstant.DEG2RAD;
    cosdlon = Math.cos( dlonrad );
    sindlon = Math.sin( dlonrad );
    // Reduced latitudes from the cached sine and cosine; the tangent is not taken from degrees.
    tanu1 = getB() * ( aP1.getSinY() / aP1.getCosY() ) / getA();
    tanu2 = getB() * ( aP2.getSinY() / aP2.getCosY() ) / getA();
    cosu1 = 1. / Math.sqrt( 1. + tanu1 * tanu1 );
    cosu2 = 1. / Math.sqrt( 1. + tanu2 * tanu2 );
    sinu1 = tanu1 * cosu1;
    sinu2 = tanu2 * cosu2;
    // aP1 in 3D with longitude set to 0: (a·cosU1, 0, b·sinU1).
    xa = getA() * cosu1;
    za = getB() * sinu1;
    // Vector from aP1 to aP2, with aP2 rotated by the longitude difference.
    dx = getA() * ( cosdlon * cosu2 - cosu1 );
    dy = getA() * sindlon * cosu2;
    dz = getB() * ( sinu2 - sinu1 );

    // Evaluate points using parametric equations.

    x0 = xa + aK * dx;
    // A linear point on the chord; aK = 0 and aK = 1 give the endpoints.
    y0 = aK * dy;
    z0 = za + aK * dz;

    // Project onto spheroid.
    fac = getA() * getB() / Math.sqrt( getB() * getB() * ( x0 * x0 + y0 * y0 ) +
                                       getA() * getA() * z0 * z0 );

    // fac scales the chord point so that b²(x²+y²) + a²z² = a²b², putting it on the ellipsoid.
    y = fac * y0;
    z = fac * z0;

    // Parametric latitude and longitude difference of the projected point.
    solurad = Math.asin( z / getB() );
    // Parametric latitude u from z = b·sinu, and the longitude offset from y = a·cosu·sinΔλ.
    dlonsolrad = Math.asin( y / ( getA() * Math.cos( solurad ) ) );

    // asin covers only ±90°; x0 is not rescaled and fac is positive, so a negative x0 means the
    // point lies on the far side.
    if ( x0 < 0. ) {
      dlonsolrad = Math.PI - dlonsolrad;
    }

    lon = aP1.getX() + ( dlonsolrad * TLcdConstant.RAD2DEG );
    lon = TLcdLonLatCoord.normalizeLon( lon );
    // Geodetic latitude from tanφ = (a/b)·tanu. With aK = 0, u = U1 and the result is aP1's
    // latitude.
    lat = TLcdConstant.RAD2DEG * Math.atan( getA() * Math.tan( solurad ) / getB() );
    aGeodesicPointSFCT.move2D( lon, lat );
  }

  @Override
  public void geodesicPointSFCT(
          ILcdPoint aP1, ILcdPoint aP2, double aK,
          ILcd2DEditablePoint aGeodesicPointSFCT ) {
    // Sphere uses the great-circle interpolation; other shapes use the inverse and direct series.
    if ( isSphere() ) {
      TLcdSphereUtil.greatCirclePointSFCT( aP1, aP2, aK, aGeodesicPointSFCT );
    } else {
      vincentyDirectPoint( aP1, aP2, aK, aGeodesicPointSFCT );
    }
  }

  @Override
  public void geodesicPointSFCT(
          ILcdPoint aPoint, double aDistance, double aAzimuth,
          ILcd2DEditablePoint aGeodesicPointSFCT ) {
    // Distances below the threshold copy aPoint, which avoids a near-zero σ in the series.
    if ( aDistance < 1.e-4 ) { // if ellipsoid-distance is lower than 0.1 mm --> Return aPoint
      aGeodesicPointSFCT.move2D( aPoint );
      return;
    }
    // Vincenty's direct formula: the point at the given distance and azimuth from aPoint.

    // Reduced latitude of the start point.
    double tanu1 = getB() * ( aPoint.getSinY() / aPoint.getCosY() ) / getA();
    // Reduced latitude of the start point, from its cached sine and cosine.
    double cosu1 = 1. / Math.sqrt( 1. + tanu1 * tanu1 );
    double sinu1 = cosu1 * tanu1;

    // compute constants
    double alpha12 = aAzimuth * TLcdConstant.DEG2RAD;
    // The azimuth is in degrees, clockwise from north, and is converted to radians.
    double cosalpha12 = Math.cos( alpha12 );
    double sinalpha12 = Math.sin( alpha12 );
    double f16 = getF() / 16.;

    // σ1 is the angle from the equator crossing to the start point on the auxiliary sphere.
    double sigma1 = Math.atan2( tanu1, cosalpha12 );

    // Azimuth of the geodesic at the equator.
    double sinalpha = cosu1 * sinalpha12;

    // sinα = cosU1·sinα12 stays constant along the geodesic (Clairaut's relation on the auxiliary
    // sphere).
    double sin2alpha = sinalpha * sinalpha;
    double cos2alpha = 1. - sin2alpha;

    // A and B depend only on α, so unlike in the inverse method they are fixed before the loop.
    double up2 = cos2alpha * getEMinor2();
    double aa = 1. + up2 / 16384. *
                     ( 4096. + up2 * ( -768. + up2 * ( 320. - 175. * up2 ) ) );
    double bb = up2 / 1024. *
                ( 256. + up2 * ( -128. + up2 * ( 74. - 47. * up2 ) ) );

    // First approximation of the angular distance on the auxiliary sphere.
    double sbA = aDistance / ( getB() * aa );
    // σ12 = s/(bA) is the uncorrected angle; the loop adds Δσ to it.
    double sigma12 = sbA;
    double sigma = sigma12;

    double cossigma = Math.cos( sigma );
    double sinsigma = Math.sin( sigma );

    double two_sigma_m;
    double cos_twosigma_m;
    double a1, a2, a3;
    double delta_sigma;
    double sigma_old;

    int i = 0;
    // At most four passes, stopping when σ changes by less than EPSILON radians.
    do {
      two_sigma_m = 2. * sigma1 + sigma;
      cos_twosigma_m = Math.cos( two_sigma_m );

      a1 = cossigma * ( -1. + 2. * cos_twosigma_m * cos_twosigma_m );
      a2 = cos_twosigma_m * ( -3. + 4. * sinsigma * sinsigma ) *
           ( -3. + 4. * cos_twosigma_m * cos_twosigma_m );
      delta_sigma = bb * sinsigma * ( cos_twosigma_m + bb / 4. *
                                                       ( a1 - bb / 6. * a2 ) );
      // cycle through iteration with sigma2
      sigma_old = sigma;
      // Each pass recomputes σ from the fixed σ12, and the next 2σm follows from it.
      sigma = sigma12 + delta_sigma;
      cossigma = Math.cos( sigma );
      sinsigma = Math.sin( sigma );
    } while ( !( Math.abs( sigma - sigma_old ) < EPSILON ) && ++i < 4 );

    // Latitude of the resulting point.
    a1 = sinu1 * cossigma + cosu1 * sinsigma * cosalpha12;
    // a3 and sin²α give the horizontal component; (1−f) converts it from reduced to geodetic
    // latitude.
    a3 = sinu1 * sinsigma - cosu1 * cossigma * cosalpha12;
    a2 = ( 1. - getF() ) * Math.sqrt( sin2alpha + a3 * a3 );

    double phi2 = Math.atan2( a1, a2 );
    phi2 = TLcdConstant.RAD2DEG * phi2;

    // Longitude difference on the auxiliary sphere.
    a1 = sinsigma * sinalpha12;
    a2 = cosu1 * cossigma - sinu1 * sinsigma * cosalpha12;
    // atan2 keeps the quadrant of the longitude difference.
    double lambdarad = Math.atan2( a1, a2 );

    // Longitude difference on the ellipsoid.
    double C = f16 * cos2alpha * ( 4. + getF() * ( 4. - 3. * cos2alpha ) );
    // Same C term as the inverse loop, evaluated at the final σ.
    a1 = cos_twosigma_m + C * cossigma *
                          ( -1. + 2. * cos_twosigma_m * cos_twosigma_m );
    a2 = ( 1. - C ) * getF() * sinalpha * ( sigma + C * sinsigma * a1 );

    double omegarad = lambdarad - a2;
    // Adds the ellipsoid longitude difference to the start longitude, converted to degrees.
    double lambda2 = aPoint.getX() + ( omegarad * TLcdConstant.RAD2DEG );
    lambda2 = TLcdLonLatCoord.normalizeLon( lambda2 );

    // Example: azimuth 0 from the equator gives sinα12 = 0, so the longitude difference is 0 and
    // only the latitude moves north.
    aGeodesicPointSFCT.move2D( lambda2, phi2 );
  }

  // Loxodrome

  // Mercator northing of a latitude, scaled by aA.
  private static double mercatorY( double aLat, double aSinLat, double aE, double aA ) {
    double t, esin, s;

    // Isometric latitude term tan(π/4 + φ/2), with the latitude in degrees (φ·π/360 = φ/2 in
    // radians). It is 1 at the equator and diverges at the poles.
    t = Math.tan( Math.PI / 4. + aLat * Math.PI / 360. );
    esin = aE * aSinLat;
    s = Math.pow( ( 1. - esin ) / ( 1. + esin ), aE / 2. );
    // a·ln(tan(π/4+φ/2)·((1−e·sinφ)/(1+e·sinφ))^(e/2)); at the equator both factors are 1, so the
    // result is 0.
    return aA * Math.log( t * s );
  }

  private double rhumbAzimuthRad(
          double aLon1, double aLat1, double aSinLat1,
          double aLon2, double aLat2, double aSinLat2 ) {

    // Mercator y is infinite at a pole, so pole cases return due north or due south straight away.
    if ( 90. - Math.abs( aLat1 ) < EPSILON ||
         90. - Math.abs( aLat2 ) < EPSILON ) { // On a pole.
      return ( aLat1 < aLat2 ) ? 0. : Math.PI;
    } else {
      double a, e;
      double x1, y1, x2, y2;
      double dlon;
      double az_rad;

      a = getA();
      e = getE();

      dlon = aLon2 - aLon1;

      // Picks the shorter way around. Example: lon1 = 170 and lon2 = −170 give dlon = −340, so
      // lon1 becomes −190 and the heading is east across 20°.
      if ( dlon > 180. ) {
        aLon1 += 360.;
      } else if ( dlon < -180. ) {
        aLon1 -= 360.;
      }

      x1 = a * aLon1 * TLcdConstant.DEG2RAD;
      y1 = mercatorY( aLat1, aSinLat1, e, a );
      x2 = a * aLon2 * TLcdConstant.DEG2RAD;
      y2 = mercatorY( aLat2, aSinLat2, e, a );

      // On the Mercator plane a rhumb line is straight, so atan2(Δx, Δy) gives the azimuth
      // clockwise from north, normalized below to [0, 2π).
      az_rad = Math.atan2( x2 - x1, y2 - y1 );

      if ( az_rad < 0. ) {
        return az_rad + 2. * Math.PI;
      } else {
        return az_rad;
      }
    }
  }

  double rhumblineAzimuthDeg( double aLon1, double aLat1, double aLon2, double aLat2 ) {
    double az_rad, sinlat;

    // Computes the sines from degrees for callers that have only raw coordinates.
    sinlat = Math.sin( Math.toRadians( aLat1 ) );
    az_rad = rhumbAzimuthRad( aLon1, aLat1, sinlat, aLon2, aLat2, Math.sin( Math.toRadians( aLat2 ) ) );
    return Math.toDegrees( az_rad ); // Clockwise from north.
  }

  @Override
  public double rhumblineAzimuth2D( ILcdPoint aP1, ILcdPoint aP2 ) {
    double az_rad;

    // Uses the sines cached on the points.
    az_rad = rhumbAzimuthRad( aP1.getX(), aP1.getY(), aP1.getSinY(), aP2.getX(), aP2.getY(), aP2.getSinY() );

    return Math.toDegrees( az_rad ); // Clockwise from north.
  }

  double rhumblineDistanceCalc( double aLon1, double aLat1, double aLon2, double aLat2 ) {
    // When the latitudes agree within 1e-8 degrees, Δy on Mercator is about 0 and dividing by
    // cos(az) would fail, so the arc along the parallel is used instead.
    if ( Math.abs( aLat2 - aLat1 ) < 1.e-8 ) {
      // Calculate the distance along a parallel.
      double dlon_rad;
      double phi_rad;
      double cos_phi;
      double sin_phi2;
      double den;

      //For East-West parallels, the rhumbline distance is the parallel arc.
      dlon_rad = Math.abs( TLcdLonLatCoord.normalizeLon( aLon2 - aLon1 ) ) * TLcdConstant.DEG2RAD;/* delta lambda in radians */
      phi_rad = Math.toRadians( aLat1 ); /* phi in radians          */
      cos_phi = Math.cos( phi_rad );
      sin_phi2 = 1. - cos_phi * cos_phi;
      // den·a⁻¹ inverts N: a·cosφ/den = N·cosφ, the radius of the parallel. At the equator, 1°
      // gives about 111319.5 m.
      den = Math.sqrt( 1.0 - eSquared * sin_phi2 );
      /*the distance along the parallel, distance = dlon * a * cos (phi) / (sqrt(1-e2*sin2(phi))*/
      return semiMajorAxis * dlon_rad * cos_phi / den;
    } else {
      // Distance along a rhumbline.
      double az_rad, m1, m2, cos_az;

      // Azimuth of the rhumb line, used only for its cosine.
      az_rad = rhumbAzimuthRad( aLon1, aLat1, Math.sin( Math.toRadians( aLat1 ) ), aLon2, aLat2, Math.sin( Math.toRadians( aLat2 ) ) ); // Azimuth in radians.

      // The rhumbline distance is the meridional arc length divided by the cosine of the azimuth.
      m1 = meridionalArcDistance( aLat1 );
      m2 = meridionalArcDistance( aLat2 );
      cos_az = Math.cos( az_rad );

      // Along a rhumb line, the northward component of the distance is the meridian arc
      // difference; its sign matches cos(az), so the quotient is positive.
      return ( m2 - m1 ) / cos_az;
    }
  }

  @Override
  public double rhumblineDistance( ILcdPoint aP1, ILcdPoint aP2 ) {
    // Only longitude and latitude are read from the points.
    return rhumblineDistanceCalc( aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY() );
  }

  @Override
  public void rhumblinePointSFCT(
          ILcdPoint aPoint, double aDistance, double aAzimuth,
          ILcd2DEditablePoint aRhumblinePointSFCT ) {
    // Azimuths within 0.1° of east or west are treated as running along the parallel.
    final double THRESHOLD = 0.1; //Tolerance of 0.1 degree.

    double lat, lon;
    int shift_count;
    double shift_lon;

    if ( ( Math.abs( aAzimuth - 90. ) < THRESHOLD ) || ( Math.abs( aAzimuth - 270. ) < THRESHOLD ) ||
       ( Math.abs( aAzimuth + 90. ) < THRESHOLD ) || ( Math.abs( aAzimuth + 270. ) < THRESHOLD ) ) {

      //Calculate the lonLat of a point p1 following a given parallel in a given direction
      //that is at a certain distance from a starting point p0.

      if ( ( Math.abs( aAzimuth - 270. ) < THRESHOLD ) || ( Math.abs( aAzimuth + 90 ) < THRESHOLD ) ) {
        // Westward headings negate the distance, so the formula below subtracts longitude.
        aDistance = -aDistance; //Switch to west direction for a negative distance.
      }

      { //Distance along parallel.
        double cos_phi;
        double sin_phi2;
        double dlon;

        cos_phi = aPoint.getCosY(); //Cosine of the latitude of p0.
        sin_phi2 = 1. - cos_phi * cos_phi;
        // Δλ = d/(N·cosφ), in radians, along the start parallel.
        dlon = aDistance * Math.sqrt( 1. - eSquared * sin_phi2 ) / ( cos_phi * ( semiMajorAxis ) );
        lon = Math.toDegrees( dlon ) + aPoint.getX();
        lon = TLcdLonLatCoord.normalizeLon( lon );
        lat = aPoint.getY(); //Same latitude.

        aRhumblinePointSFCT.move2D( lon, lat );
      }
      return;
    } else {
      //General case.

      double M;
      double tan_az;

      //mu, e1, e1^2, e1^3, e1^4, c1, c2, c3, c4 computation
      double a, e, e2, e4, e6, t, mu, e1;
      double e1_2, e1_3, e1_4, c1, c2, c3, c4;
      double cosmu, cos2mu, cos4mu, sinmu, sin2mu, sin4mu, sin6mu, sin8mu;

      // Target meridian arc: the northward part of the distance added to the start's arc from the
      // equator.
      M = aDistance * Math.cos( Math.toRadians( aAzimuth ) ) + meridionalArcDistance( aPoint.getY() );
      a = getA();
      e = getE();
      e2 = getE2();
      e4 = e2 * e2;
      e6 = e4 * e2;

      // Rectifying latitude μ: the target arc divided by the meridian scale series in e².
      mu = M / ( a * ( 1. - e2 / 4. - 3. * e4 / 64. - 5. * e6 / 256. ) );
      t = Math.sqrt( 1. - e2 );
      // e1 = (1−√(1−e²))/(1+√(1−e²)), the parameter of the footpoint latitude series.
      e1 = ( 1. - t ) / ( 1. + t );
      e1_2 = e1 * e1;
      e1_3 = e1 * e1_2;
      e1_4 = e1_2 * e1_2;

      // Footpoint latitude coefficients for sin 2μ, sin 4μ, sin 6μ and sin 8μ.
      c1 = 3. * e1 / 2. - 27. * e1_3 / 32.;
      c2 = 21. * e1_2 / 16. - 55 * e1_4 / 32.;
      c3 = 151. / 96. * e1_3;
      c4 = 1097. * e1_4 / 512;

      cosmu = Math.cos( mu );
      sinmu = Math.sin( mu );
      // Multiple-angle sines of μ from identities, as in meridionalArcDistance.
      cos2mu = cosmu * cosmu - sinmu * sinmu;
      sin2mu = 2 * cosmu * sinmu;
      cos4mu = cos2mu * cos2mu - sin2mu * sin2mu;
      sin4mu = 2. * cos2mu * sin2mu;
      sin6mu = sin4mu * cos2mu + cos4mu * sin2mu;
      sin8mu = 2. * cos4mu * sin4mu;

      double lat_rad;
      // Footpoint latitude; a long northward distance can carry it past ±90°.
      lat_rad = mu + c1 * sin2mu + c2 * sin4mu + c3 * sin6mu + c4 * sin8mu;
      lat = Math.toDegrees( lat_rad );

      // Folding past a pole adds a 180° longitude shift; a second fold cancels the shift.
      shift_lon = 0;
      shift_count = 0;

      // Fold latitudes beyond the poles back, shifting the longitude by 180 degrees.
      while ( lat > 90. || lat < -90. ) {

        if ( lat > 90. ) {
          // Example: a latitude of 95 becomes 85, and after one fold the longitude shifts by −180.
          lat = 180. - lat;
          ++shift_count;
          if ( shift_count % 2 == 1 ) {
            shift_lon = -180.;
          } else {
            shift_lon = 0.;
          }
        } else {
          if ( lat < -90. ) {
            lat = -180. - lat;
            ++shift_count;
            if ( shift_count % 2 == 1 ) {
              shift_lon = 180.;
            } else {
              shift_lon = 0.;
            }
          }
        }
      }

      // The tangent of the azimuth relates the longitude change to the Mercator y change.
      tan_az = Math.tan( Math.toRadians( aAzimuth ) );

      { //Get lon
        double y1, y2;
        double lon_rad;

        // The end latitude uses sin(lat_rad) from before folding; since sin(180°−x) = sin(−180°−x)
        // = sin x, this equals the sine of the folded latitude.
        y1 = mercatorY( aPoint.getY(), aPoint.getSinY(), e, a );
        y2 = mercatorY( lat, Math.sin( lat_rad ), e, a );
        // Δλ = tan(az)·(y2−y1)/a, since x = aλ on the Mercator plane.
        lon_rad = tan_az * ( y2 - y1 ) / a;
        lon = shift_lon + aPoint.getX() + Math.toDegrees( lon_rad );
      }

      if ( ( ( Math.abs( aPoint.getY() + 90. ) < EPSILON ) ) || ( ( Math.abs( aPoint.getY() - 90. ) ) < EPSILON ) ) {
        // A start at a pole has no defined longitude, so the start longitude is kept.
        lon = aPoint.getX();
      }
      aRhumblinePointSFCT.move2D( lon, lat );
    }
  }

  @Override
  public boolean intersects2DLS(
          ILcdPoint aP1,
          ILcdPoint aP2,
          ILcdPoint aP3,
          ILcdPoint aP4 ) {
    // The test is delegated, with this ellipsoid passed along.
    return TLcdEllipsoidUtil.intersects2DLS( this, aP1, aP2, aP3, aP4 );
  }

  @Override
  public boolean intersects2DLS(
          double aLon1,
          double aLat1,
          double aLon2,
          double aLat2,
          double aLon3,
          double aLat3,
          double aLon4,
          double aLat4 ) {
    // Coordinate form, delegated to the coordinate variant of the helper.
    return TLcdEllipsoidUtil.intersectsLS( this, aLon1, aLat1, aLon2, aLat2, aLon3, aLat3, aLon4, aLat4 );
  }

  @Override
  public void intersection2DLSSFCT(
          ILcdPoint aP1,
          ILcdPoint aP2,
          ILcdPoint aP3,
          ILcdPoint aP4,
          ILcd2DEditablePoint aLLPSFCT ) {
    // Second output slot for the helper; it is needed because the helper can report more than one
    // intersection.
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    int n = TLcdEllipsoidUtil.intersection2DLineSegments(
            aP1, aP2, aP3, aP4,
            this, 0.01,
            aLLPSFCT, point
    );

    // Anything other than one intersection throws, including zero and two.
    if ( n != 1 ) {
      throw new RuntimeException( "Number of intersection points should be 1." );
    }
  }

  @Override
  public void intersection2DLSSFCT(
          double aLon1,
          double aLat1,
          double aLon2,
          double aLat2,
          double aLon3,
          double aLat3,
          double aLon4,
          double aLat4,
          ILcd2DEditablePoint aLLPSFCT ) {
    // Wraps the coordinates as points so the point overload does the work.
    TLcdLonLatPoint p1 = new TLcdLonLatPoint( aLon1, aLat1 );
    TLcdLonLatPoint p2 = new TLcdLonLatPoint( aLon2, aLat2 );
    TLcdLonLatPoint p3 = new TLcdLonLatPoint( aLon3, aLat3 );
    TLcdLonLatPoint p4 = new TLcdLonLatPoint( aLon4, aLat4 );

    intersection2DLSSFCT( p1, p2, p3, p4, aLLPSFCT );
  }

  @Override
  public void bufferContour2DOfSegmentSFCT(
          ILcdPoint aStartPoint,
          ILcdPoint aEndPoint,
          double aWidth,
          ILcd2DEditablePoint[] a2DEditablePointArraySFCT ) {

    // Converts metres to arc degrees on a sphere of radius a. Example: 1000 m on WGS 84 is about
    // 0.008983°.
    double width_in_arc_degrees = aWidth * TLcdConstant.RAD2DEG / getAuxRadius();
    TLcdSphereUtil.bufferContour2DOfSegmentSFCT( aStartPoint, // In degrees.
                                                 aEndPoint,   // In degrees.
                                                 width_in_arc_degrees,
                                                 a2DEditablePointArraySFCT
    );
  }

  @Override
  public void bufferContour2DOf2DPolylineSFCT(
          ILcdPointList aPointList, // In degrees.
          double aWidth,
          ILcd2DEditablePoint[] a2DEditablePointArraySFCT ) {

    // Same metre-to-degree conversion as the segment buffer.
    double width_in_arc_degrees = aWidth * TLcdConstant.RAD2DEG / getAuxRadius();
    TLcdSphereUtil.bufferContour2DOf2DPolyline(
            aPointList, // In degrees.
            width_in_arc_degrees,
            a2DEditablePointArraySFCT
    );
  }

  @Override
  public String getName() {
    // A name set through setName wins; null falls back to derivation on each call.
    String name = fName;
    if ( name == null ) { // derive default name here
      // Recognizes the WGS 84 values only within EPSILON of both a and 1/f; any other axes yield
      // EMPTY_STRING.
      if ( EPSILON >= Math.abs( semiMajorAxis - TLcdConstant.WGS_1984_A ) &&
           EPSILON >= Math.abs( inverseFlattening - TLcdConstant.WGS_1984_1OverF ) ) {
        name = "WGS_1984";
      } else {
        name = EMPTY_STRING;
      }
    }
    return name;
  }

  /**
   * Sets the name of this ellipsoid to the given name.
   * @param aName the new name.
   */
  public void setName( String aName ) {
    // Passing null restores the derived name.
    fName = aName;
  }

  /**
   * Checks if two ellipsoids are equal: they are equal if they have exactly the same 'a' value,
   * and exactly the same 'b' or '1 over f' value.
   * @param aEllipsoid the ellipsoid to be compared with.
   * @return true if aEllipsoid is equal to this ellipsoid.
   */
  @Override
  public boolean equals( Object aEllipsoid ) {
    // The same instance is equal without comparing fields.
    if ( aEllipsoid == this ) {
      return true;
    } else if ( aEllipsoid instanceof ILcdEllipsoid ) {
      ILcdEllipsoid ell = ( ILcdEllipsoid ) aEllipsoid;
      // Compares exact a, then either exact b or exact 1/f, against any ILcdEllipsoid.
      return semiMajorAxis == ell.getA() && ( semiMinorAxis == ell.getB() || inverseFlattening == ell.get1OverF() );
    } else {
      return false;
    }
  }

  /**
   * Calculates the hashcode for this ellipsoid.
   * @return a hashcode.
   */
  @Override
  public int hashCode() {
    // Combines the hashes of a and e².
    return hashDouble( semiMajorAxis ) ^ hashDouble( eSquared );
  }

  /**
   * Method which returns a hash value for a double.
   * @param aDouble the double for which to generate a hashcode
   * @return an hash value for a double.
   */
  private static int hashDouble( double aDouble ) {
    long bits = Double.doubleToLongBits( aDouble );
    // Folds the 64-bit pattern into 32 bits by XOR of the upper and lower halves, as
    // Double.hashCode does.
    return ( ( int ) ( bits ^ ( bits >>> 32 ) ) );
  }


  @Override
  public String toString() {
    // Lists the basic and derived parameters through their getters, separated by spaces.
    return "a = " + getA() + " " +
           "b = " + getB() + " " +
           "1 over f = " + get1OverF() + " " +
           "f = " + getF() + " " +
           "e = " + getE() + " " +
           "e^2 = " + getE2() + " " +
           "e'^2 = " + getEMinor2();
  }
}
