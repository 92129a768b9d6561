package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;
import java.util.Properties;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.tan;

/**
 * <p>
 * Oblique Mercator projection on the ellipsoid. Computations on the sphere are delegated to a
 * <code>TLcdSphericalObliqueMercator</code>.
 * </p>
 *
 * <p>
 * The following attributes of this projection can be modified:
 * <dl>
 * <dt>centralMeridian</dt>
 * <dd>double precision floating point value: the central meridian (lon in degrees) of the projection.</dd>
 * <dt>standardParallel</dt>
 * <dd>double precision floating point value: the standard parallel (lat in degrees) of the projection.</dd>
 * <dt>azimuth</dt>
 * <dd>double precision floating point value: rotation angle in degrees</dd>
 * <dt>variant</dt>
 * <dd>variant A or B of the projection; variant B shifts the northing by an offset.</dd>
 * </dl>
 * </p>
 *
 * @see TLcdSphericalObliqueMercator
 */
public class TLcdObliqueMercator
    extends ALcdObliqueCylindrical {

  public enum Variant {
    A, B
  }

  private TLcdSphericalObliqueMercator sphericalDelegate;
  private double scaleFactor = 1.0;
  private double sinOriginLat;
  private double sinOriginLatSq;
  private double cosOriginLat;
  private double cosOriginLatQuad;
  private double halfColatTan;
  private double sinAzimuth;
  private double cosAzimuth;
  private Variant variant;
  private transient EllipsoidParams cachedParams;

  /**
   * Create a new default <code>Oblique mercator</code> projection.<br>
   * The center of the projection is set to (0.0, 0.0) and the rotation angle is taken to 0 degrees.
   */
  public TLcdObliqueMercator() {
    this( 0, 0, 0 );
  }

  /**
   * Create a new <code>Oblique mercator</code> of variant A.
   *
   * @param aCentralMeridian the central meridian in degrees.
   * @param aStandardParallel the standard parallel in degrees.
   * @param aAzimuth the azimuth angle in degrees.
   */
  public TLcdObliqueMercator( double aCentralMeridian, double aStandardParallel, double aAzimuth ) {
    this( aCentralMeridian, aStandardParallel, aAzimuth, Variant.A );
  }

  /**
   * Create a new <code>Oblique mercator</code>.
   *
   * @param aCentralMeridian the central meridian in degrees.
   * @param aStandardParallel the standard parallel in degrees.
   * @param aAzimuth the azimuth angle in degrees.
   * @param aVariant the variant
   */
  public TLcdObliqueMercator( double aCentralMeridian, double aStandardParallel, double aAzimuth, Variant aVariant ) {
    // Must be assigned before the setters below, because the overridden setters dereference it.
    sphericalDelegate = new TLcdSphericalObliqueMercator();
    setCentralMeridian( aCentralMeridian );
    setStandardParallel( aStandardParallel );
    setAzimuth( aAzimuth );
    variant = aVariant;
  }

  @Override
  public void setStandardParallel( double aStandardParallel ) {
    // The delegate receives every parameter change so that the spherical methods agree with the
    // ellipsoidal ones.
    sphericalDelegate.setStandardParallel( aStandardParallel );
    super.setStandardParallel( aStandardParallel );
  }

  @Override
  public void setCentralMeridian( double aCentralMeridian ) {
    sphericalDelegate.setCentralMeridian( aCentralMeridian );
    super.setCentralMeridian( aCentralMeridian );
  }

  @Override
  public void setAzimuth( double aAzimuth ) {
    sphericalDelegate.setAzimuth( aAzimuth );
    super.setAzimuth( aAzimuth );
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    sphericalDelegate.lonlatheight2worldOnSphereSFCT( aLLHP, aRadius, aXYPointSFCT );
  }

  @Override
  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT ) throws TLcdOutOfBoundsException {
    sphericalDelegate.world2lonlatOnSphereSFCT( aXYPoint, aRadius, aLLPSFCT );
  }

  @Override
  public boolean inLonLatBounds( ILcdPoint aLLP ) {
    return true;
  }

  @Override
  public double[][] boundaryLons( double lat ) {
    return sphericalDelegate.boundaryLons( lat );
  }

  @Override
  public double[][] boundaryLats( double lon ) {
    return sphericalDelegate.boundaryLats( lon );
  }

  @Override
  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {
    return sphericalDelegate.inWorldBoundsOnSphere( aXYPoint, aRadius );
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT( double aRadius, ILcd2DEditableBounds aWorldBound ) {
    sphericalDelegate.world2DEditableBoundsOnSphereSFCT( aRadius, aWorldBound );
  }

  @Override
  protected void calculateCachedValues() {
    super.calculateCachedValues();
    sinOriginLat = getOrigin().getSinY();
    sinOriginLatSq = sinOriginLat * sinOriginLat;
    cosOriginLat = getOrigin().getCosY();
    double cos2Phi0 = cosOriginLat * cosOriginLat;
    cosOriginLatQuad = cos2Phi0 * cos2Phi0;
    sinAzimuth = Math.sin( getAzimuth() * 0.017453292519943295 );
    cosAzimuth = Math.cos( getAzimuth() * 0.017453292519943295 );
    halfColatTan = tan( Math.PI / 4 - getOrigin().getY() * 0.017453292519943295 / 2 );
    // The ellipsoid constants depend on origin and azimuth, so they must be recomputed after these
    // values change.
    clearCachedParams();
  }

  /**
   * <code>EllipsoidParams</code> contains cached calculations tied to ellipsoid.<br>
   * This way, when <code>ellipsoid</code> doesn't change those calculation are not done again.<br>
   */
  private class EllipsoidParams {
    /**
     * The -1.0 defaults are always overwritten by the constructor.
     */
    private double semiMajorAxis = -1.0;
    private double eccentricity = -1.0;
    private double eccentricitySq = -1.0;
    private double complementE2 = -1.0;
    private double sqrtComplementE2 = -1.0;

    private final double seriesA;
    private final double seriesB;
    private final double seriesC;
    private final double seriesD;

    private double radiusScale = -1.0;
    private double exponentB = -1.0;
    private double conformalC = -1.0;
    private double sinGamma0 = -1.0;
    private double gamma0 = -1.0;
    private double cosGamma0 = -1.0;
    private double lambda0 = -1.0;
    private double offsetU = 0.0;

    EllipsoidParams( ILcdEllipsoid aEllipsoid ) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      eccentricitySq = aEllipsoid.getE2();
      complementE2 = 1.0 - eccentricitySq;
      sqrtComplementE2 = Math.sqrt( complementE2 );
      double e2 = eccentricitySq;
      double e4 = e2 * e2;
      double e6 = e4 * e2;
      double e8 = e4 * e4;
      double coeffa = e2 / 2.0 + 5.0 / 24.0 * e4 + 1.0 / 12.0 * e6 + 13.0 / 360.0 * e8;
      double coeffb = 7.0 / 48.0 * e4 + 29.0 / 240.0 * e6 + 811.0 / 11520.0 * e8;
      double coeffc = 7.0 / 120.0 * e6 + 81.0 / 1120.0 * e8;
      double coeffd = 4279.0 / 161280.0 * e8;
      // Folds the series lat = chi + a·sin2chi + b·sin4chi + c·sin6chi + d·sin8chi into
      // sinchi·coschi·(A + B·s² + C·s⁴ + D·s⁶), with s = sinchi, so the inverse uses Horner form.
      // For example, sin4x = sc·(4 − 8s²), which gives the 4b and −8b terms.
      seriesA = 2.0 * coeffa + 4.0 * coeffb + 6.0 * coeffc + 8.0 * coeffd;
      seriesB = -8.0 * coeffb - 32.0 * coeffc - 80.0 * coeffd;
      seriesC = 32.0 * coeffc + 192.0 * coeffd;
      seriesD = -128.0 * coeffd;

      computeConstants();
    }

    /**
     * This is the cache key and uses exact double equality on A and E only. The constants also
     * depend on origin, azimuth and variant, which is why calculateCachedValues drops the cache
     * instead of relying on this check.
     */
    boolean matchesEllipsoid( ILcdEllipsoid aEllipsoid ) {
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    void computeConstants() {
      double zz_ephi = 1 - eccentricitySq * sinOriginLatSq;
      exponentB = Math.sqrt( 1 + eccentricitySq * cosOriginLatQuad / complementE2 );
      radiusScale = semiMajorAxis * scaleFactor * exponentB * sqrtComplementE2 / zz_ephi;
      double esin0 = eccentricity * sinOriginLat;
      // t0 is the conformal tangent term of the origin latitude, used to fix conformalC so that
      // the origin lies on the centre line.
      double t0 = halfColatTan / Math.pow( ( 1 - esin0 ) / ( 1 + esin0 ), eccentricity / 2 );
      double dd = exponentB * sqrtComplementE2 / ( cosOriginLat * Math.sqrt( zz_ephi ) );
      // dd below 1 in magnitude is raised to 1 so that sqrt(dd*dd - 1) stays real. Then ff = 1 and
      // gg = 0, and sinGamma0 = sinAzimuth stays within [-1, 1] for asin.
      if ( dd * dd < 1 ) {
        dd = 1;
      }
      double ff;
      // ff and 1/ff are the two roots. The sign of the standard parallel selects which one is
      // used.
      if ( getStandardParallel() >= 0.0 ) {
        ff = dd + Math.sqrt( dd * dd - 1 );
      } else {
        ff = dd - Math.sqrt( dd * dd - 1 );
      }
      conformalC = ff * Math.pow( t0, exponentB );
      double gg = ( ff - 1.0 / ff ) / 2.0;
      sinGamma0 = sinAzimuth / dd;
      gamma0 = Math.asin( sinGamma0 );
      cosGamma0 = Math.cos( gamma0 );
      double ggTanGamma0Rad = gg * Math.tan( gamma0 );
      // Clamps to [-1, 1] so that rounding cannot make asin return NaN.
      ggTanGamma0Rad = ggTanGamma0Rad <= -1d ? -1d : ggTanGamma0Rad > 1d ? 1d : ggTanGamma0Rad;
      // lambda0 is in radians and is derived from the central meridian in degrees.
      lambda0 = getCentralMeridian() * 0.017453292519943295 - Math.asin( ggTanGamma0Rad ) / exponentB;

      if ( variant == Variant.B ) {
        double alpha_c = getAzimuth() * 0.017453292519943295;
        // At azimuth 90 (within 1e-8), cos(alpha_c) is about 0 and the atan form would divide by
        // zero. The linear form radiusScale·(origin lon − lambda0) is used there instead.
        offsetU = Math.abs( getAzimuth() - 90d ) < 1e-8
                  ? radiusScale * ( Math.toRadians( getOrigin().getX() ) - lambda0 )
                  : radiusScale / exponentB * Math.atan( Math.sqrt( dd * dd - 1 ) / Math.cos( alpha_c ) ) * Math.signum( getOrigin().getY() );
      }
    }
  }

  private EllipsoidParams getCachedParams( ILcdEllipsoid aEllipsoid ) {
    // Reads the field once into a local, so a concurrent clearCachedParams between the check and
    // the return cannot make this method return null. The field is transient, so it is not
    // serialized and is rebuilt on first use.
    EllipsoidParams cachedValues = cachedParams;
    if ( cachedValues == null || !cachedValues.matchesEllipsoid( aEllipsoid ) ) {
      cachedValues = new EllipsoidParams( aEllipsoid );
      cachedParams = cachedValues;
    }
    return cachedValues;
  }

  private void clearCachedParams() {
    cachedParams = null;
  }

  /*************************************************************************
   * Methods for the ellipsoid
   *************************************************************************/
  /**
   * Converts coordinates of a point specified in longitude/latitude to the
   * corresponding world coordinates on the given ellipsoid.
   *
   * @param aLLP     the point to be transformed.
   * @param aEllipsoid the ellipsoid with respect to which this method must compute the
   *                 new coordinates.
   * @param aXYPointSFCT the object in which to return the resulting world coordinates.
   * @throws TLcdOutOfBoundsException if the resulting point is outside the world bounds.
   */
  @Override
  public void lonlatheight2worldOnEllipsoidSFCT( final ILcdPoint aLLP,
                                                 final ILcdEllipsoid aEllipsoid,
                                                 final ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    // In this class inLonLatBounds returns true, so only the world-bounds check at the end can
    // throw.
    if ( !inLonLatBounds( aLLP ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    EllipsoidParams params = getCachedParams( aEllipsoid );

    double u, v;
    double phi_rad = aLLP.getY() * 0.017453292519943295;
    // At ±90, tan(PI/4 − phi/2) is 0 or unbounded, so t and qq degenerate. The poles are handled
    // in the branches below.
    if ( abs( aLLP.getY() - 90 ) >= 1e-8 &&
         abs( aLLP.getY() + 90 ) >= 1e-8 ) {
      double esin = params.eccentricity * aLLP.getSinY();
      double t = tan( Math.PI / 4 - phi_rad / 2 ) / Math.pow( ( 1 - esin ) / ( 1 + esin ), params.eccentricity / 2 );
      // delta_lambda is wrapped with normalizeLon in degrees before conversion, so points across
      // the antimeridian from lambda0 stay continuous.
      double delta_lambda = 0.017453292519943295 * TLcdLonLatCoord.normalizeLon( aLLP.getX() - params.lambda0 * 57.29577951308232 );
      double qq = params.conformalC / Math.pow( t, params.exponentB );
      double ss = ( qq - 1 / qq ) / 2;
      double tt = ( qq + 1 / qq ) / 2;
      double vv = sin( params.exponentB * delta_lambda );
      double uu = ( -vv * params.cosGamma0 + ss * params.sinGamma0 ) / tt;
      // the easting
      v = params.radiusScale * Math.log( ( 1 - uu ) / ( 1 + uu ) ) / ( 2 * params.exponentB );
      double cos_bb_dl = cos( params.exponentB * delta_lambda );
      // the northing
      u = abs( cos_bb_dl ) > 1.0e-12 ? ( params.radiusScale *
                                         Math.atan2( ss * params.cosGamma0 + vv * params.sinGamma0, cos_bb_dl ) / params.exponentB ) :
          params.radiusScale * delta_lambda;

      if ( variant == Variant.B ) {
        // Where |cos(B·dl)| < 1e-8, the sign of the offset also follows the sign of delta_lambda.
        u -= Math.abs( params.offsetU ) * Math.signum( getOrigin().getY() ) * ( Math.abs( cos_bb_dl ) < 1e-8 ? Math.signum( delta_lambda ) : 1 );
      }
    } else if ( abs( aLLP.getY() - 90 ) >= 1e-8 ) {
      v = params.radiusScale / params.exponentB *
          Math.log( tan( Math.PI / 4 + params.gamma0 / 2 ) );
      u = params.radiusScale / params.exponentB * phi_rad;
    } else {
      v = params.radiusScale / params.exponentB *
          Math.log( tan( Math.PI / 4 - params.gamma0 / 2 ) );
      u = params.radiusScale / params.exponentB * phi_rad;
    }

    // Rotates (v, u) by the azimuth. The inverse at world2lonlat is the transpose. For example, at
    // azimuth 90, x = u and y = -v.
    double x = v * cosAzimuth + u * sinAzimuth;
    double y = u * cosAzimuth - v * sinAzimuth;
    aXYPointSFCT.move2D( x, y );

    // The output point is already moved when this throws, so on failure it holds the out-of-range
    // result.
    if ( !inWorldBoundsOnEllipsoid( aXYPointSFCT, aEllipsoid ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Converts world coordinates to their corresponding longitude/latitude
   * coordinates on the given ellipsoid.
   *
   * @param aXYPoint  the point to be transformed.
   * @param aEllipsoid   the ellipsoid with respect to which this method must compute the
   *               new coordinates.
   * @param aLLPSFCT   the object in which to return the resulting longitude/latitude
   *               coordinates.
   * @throws TLcdOutOfBoundsException if the point is outside the world bounds.
   */
  @Override
  public void world2lonlatOnEllipsoidSFCT( final ILcdPoint aXYPoint,
                                           final ILcdEllipsoid aEllipsoid,
                                           final ILcd2DEditablePoint aLLPSFCT ) throws TLcdOutOfBoundsException {
    if ( inWorldBoundsOnEllipsoid( aXYPoint, aEllipsoid ) ) {
      EllipsoidParams params = getCachedParams( aEllipsoid );

      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      // Inverse of the rotation in lonlatheight2world.
      double v = x * cosAzimuth - y * sinAzimuth;
      double u = y * cosAzimuth + x * sinAzimuth;

      if ( variant == Variant.B ) {
        // Undoes the variant B shift applied in the forward direction.
        u += Math.abs( params.offsetU ) * Math.signum( getOrigin().getY() );
      }

      double qq = Math.exp( -params.exponentB * v / params.radiusScale );
      double ss = ( qq - 1 / qq ) / 2;
      double tt = ( qq + 1 / qq ) / 2;
      double vv = sin( params.exponentB * u / params.radiusScale );
      double uu = ( vv * params.cosGamma0 + ss * params.sinGamma0 ) / tt;
      double lat, lon;
      // |uu| ≈ 1 maps to a pole. The longitude is then undefined, and lambda0 is reported.
      if ( abs( abs( uu ) - 1 ) < 1.0e-12 ) {
        lat = 90.0;
        lon = params.lambda0 * 57.29577951308232;
        if ( uu < 0 ) {
          lat = -lat;
        }
      } else {
        // Recovers the conformal latitude chi. It is then converted to geodetic latitude by the
        // series built in EllipsoidParams.
        double t = Math.pow( params.conformalC / Math.sqrt( ( 1 + uu ) / ( 1 - uu ) ), 1 / params.exponentB );
        double chi_rad = Math.PI / 2 - 2 * Math.atan( t );
        double cos_chi = cos( chi_rad );
        double sin_chi = sin( chi_rad );
        double sin_chi2 = sin_chi * sin_chi;
        lat = ( chi_rad + sin_chi * cos_chi * ( params.seriesA + sin_chi2 * ( params.seriesB +
                                                                              sin_chi2 * ( params.seriesC +
                                                                                           sin_chi2 * params.seriesD ) ) ) ) *
              57.29577951308232;

        double dlon =
            TLcdLonLatCoord.normalizeLon( 57.29577951308232 * Math.atan2( ss * params.cosGamma0 - vv * params.sinGamma0, cos( params.exponentB * u / params.radiusScale ) ) ) /
            params.exponentB;
        lon = TLcdLonLatCoord.normalizeLon( 57.29577951308232 * params.lambda0 - dlon );
      }

      aLLPSFCT.move2D( lon, lat );
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Returns whether a point in world coordinates lies within the bounds
   * of use of the projection.
   *
   * @param aXYPoint  the point to evaluate.
   * @param aEllipsoid the ellipsoid with respect to which this method must interpret the
   *               point.
   * @return true if point lies within this ellipsoid's use of bounds, false
   *         otherwise.
   */
  @Override
  public boolean inWorldBoundsOnEllipsoid( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid ) {
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();

    // The valid area is |u| ≤ π·b and |v| ≤ 2π·a in the unrotated frame. For variant B, u is
    // compared after re-adding the offset.
    double du = variant == Variant.B ? Math.abs( getCachedParams( aEllipsoid ).offsetU ) * Math.signum( getOrigin().getY() ) : 0.0;

    double v = x * cosAzimuth - y * sinAzimuth;
    double u = x * sinAzimuth + y * cosAzimuth + du;
    return u <= b * Math.PI && u >= -b * Math.PI && v <= a * 2 * Math.PI && v >= -a * 2 * Math.PI;
  }

  /**
   * Returns the bounds in world coordinates of the use of the projection, as
   * constrained by the specified ellipsoid, in <code>aWorldBoundsSFCT</code>.
   *
   * @param aEllipsoid     the ellipsoid with respect to which this method must interpret the
   *                     bounds.
   * @param aWorldBoundsSFCT the object in which to return the resulting bounds in
   *                     world coordinates as constrained by this ellipsoid's use of
   *                     bounds.
   */
  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT( ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT ) {
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    double u = b * Math.PI;
    double v = a * 2 * Math.PI;

    double du = variant == Variant.B ? Math.abs( getCachedParams( aEllipsoid ).offsetU ) * Math.signum( getOrigin().getY() ) : 0.0;

    // The four corners of the (v, u) rectangle are rotated into x/y. move2D resets the bounds to
    // the first corner, and setToIncludePoint2D grows them by the other three.
    double x = v * cosAzimuth + ( u - du ) * sinAzimuth;
    double y = ( u - du ) * cosAzimuth - v * sinAzimuth;
    aWorldBoundsSFCT.move2D( x, y );

    v = -v;
    x = v * cosAzimuth + ( u - du ) * sinAzimuth;
    y = ( u - du ) * cosAzimuth - v * sinAzimuth;
    aWorldBoundsSFCT.setToIncludePoint2D( x, y );

    u = -u;
    x = v * cosAzimuth + ( u - du ) * sinAzimuth;
    y = ( u - du ) * cosAzimuth - v * sinAzimuth;
    aWorldBoundsSFCT.setToIncludePoint2D( x, y );

    v = -v;
    x = v * cosAzimuth + ( u - du ) * sinAzimuth;
    y = ( u - du ) * cosAzimuth - v * sinAzimuth;
    aWorldBoundsSFCT.setToIncludePoint2D( x, y );
  }

  @Override
  public Object clone() {
    TLcdObliqueMercator clone = (TLcdObliqueMercator) super.clone();
    // The delegate is copied so that setters on the clone do not change the original's delegate.
    clone.sphericalDelegate = (TLcdSphericalObliqueMercator) clone.sphericalDelegate.clone();
    // EllipsoidParams is an inner class that reads the enclosing instance's fields. A copied
    // reference would keep using the original's values.
    clone.clearCachedParams();
    return clone;
  }

  /**
   * Returns a string representation of the projection. The format is
   * "Oblique_Mercator_centralMeridian_standardParallel_azimuth", with each
   * value formatted to at most 5 fraction digits.
   */
  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits( 5 );
    return "Oblique_Mercator_" +
           nf.format( getCentralMeridian() ) +
           "_" +
           nf.format( getStandardParallel() ) +
           "_" + nf.format( getAzimuth() );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }

    TLcdObliqueMercator that = (TLcdObliqueMercator) o;

    // Beyond super, equality covers scaleFactor and variant. hashCode combines the same fields.
    if ( Double.compare( that.scaleFactor, scaleFactor ) != 0 ) {
      return false;
    }
    if ( variant != that.variant ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits( scaleFactor );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + ( variant != null ? variant.hashCode() : 0 );
    return result;
  }

  @Override
  public void loadProperties( String aPrefix, Properties aProperty ) throws IllegalArgumentException {
    super.loadProperties( aPrefix, aProperty );

    String property = null;
    try {

      // Truncate the package from the class name
      String path = getClass().getName();
      String prefix = aPrefix;
      // The key is aPrefix plus the simple class name plus ".variant", for example
      // "p.TLcdObliqueMercator.variant".
      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        prefix += path.substring( dot_index + 1 );
      }

      // Read variant
      property = prefix + ".variant";
      // A missing key defaults to A. An unknown name makes valueOf throw, which is rethrown below
      // with the key in the message.
      String s_variant = aProperty.getProperty( property, Variant.A.name() );
      variant = Variant.valueOf( s_variant );
    } catch ( Exception ex ) {
      throw new IllegalArgumentException( "TLcdObliqueMercator.loadProperties: " + aProperty.toString() +
                                          " doesn't contain a correct value for [" + property + "]" +
                                          " (" + ex.getMessage() + ")", ex
      );
    }
  }
}
