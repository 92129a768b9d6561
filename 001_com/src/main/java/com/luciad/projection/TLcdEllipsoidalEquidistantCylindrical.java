/*
 * Projects lon/lat points to a plate carrée grid on a sphere or an ellipsoid, and back again.
 * Sphere transforms, the lon/lat bounds and the chart boundaries go to a lazily built
 * TLcdEquidistantCylindrical that has the same central meridian and standard parallel. The
 * ellipsoid path instead evaluates fixed series: in powers of the squared eccentricity for the
 * forward transform and of getN() for the inverse. Those coefficients, plus the x scale at the
 * standard parallel, live in an EllipsoidCoefficients cache keyed by semi-major axis and
 * eccentricity. Setting the standard parallel drops both the cache and the delegate, while setting
 * the central meridian drops only the delegate.
 */
package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;
import java.util.Properties;

/**
 * Implementation of the ellipsoidal equidistant cylindrical projection, also
 * called the ellipsoidal plate carr&eacute;e projection.
 */
public class TLcdEllipsoidalEquidistantCylindrical extends ALcdCylindrical {

  private static final double DEG_TO_RAD = Math.PI / 180.0;
  private static final double RAD_TO_DEG = 180.0 / Math.PI;

  /**
   * Built on first use by getSphericalDelegate and nulled whenever the central meridian or
   * standard parallel changes, so each rebuild picks up the current values.
   */
  private ILcdProjection sphericalDelegate;
  private double standardParallel = 0;
  /**
   * Derived from the standard parallel by setStandardParallel: the cosine scales every ellipsoidal
   * x, and the sine enters scaleX when a coefficient set is built.
   */
  private double cosStandardParallel;
  private double sinStandardParallel;
  /**
   * Coefficients for the last ellipsoid used; null means they are rebuilt on the next ellipsoidal
   * call.
   */
  private transient EllipsoidCoefficients cachedCoefficients = null;

  /**
   * Creates a new ellipsoidal equidistant cylindrical projection.
   */
  public TLcdEllipsoidalEquidistantCylindrical() {
    this( 0.0, 0.0 );
  }

  /**
   * Creates a new ellipsoidal equidistant cylindrical projection with the specified central meridian and standard parallel.
   *
   * @param aCentralMeridian the central meridian in degrees.
   * @param aStandardParallel the standard parallels in degrees.
   */
  public TLcdEllipsoidalEquidistantCylindrical( double aCentralMeridian, double aStandardParallel ) {
    setCentralMeridian( aCentralMeridian );
    setStandardParallel( aStandardParallel );
  }

  /**
   * Returns the latitude, in degrees, of the standard parallels (north and south of the equator) where the scale of the projection is true.
   *
   * @return the latitude, in degrees, of the standard parallel (north and south of the Equator) where the scale of the projection is true.
   */
  public double getStandardParallel() {
    return standardParallel;
  }

  /**
   * Sets the latitude, in degrees, of the standard parallels (north and south of the equator) where the scale of the projection is true.
   *
   * @param aStandardParallel the latitude (north and south of the Equator) where the scale of the projection is true.
   */
  public void setStandardParallel( double aStandardParallel ) {
    standardParallel = aStandardParallel;
    cosStandardParallel = Math.cos( DEG_TO_RAD * aStandardParallel );
    sinStandardParallel = Math.sin( DEG_TO_RAD * aStandardParallel );
    // The cache must be dropped because EllipsoidCoefficients reads sinStandardParallel when
    // built, so a cached set would keep the old parallel's scaleX.
    resetCache();
  }

  @Override
  public void setCentralMeridian( double aLongitude ) {
    super.setCentralMeridian( aLongitude );
    // The delegate was built with the old meridian. The coefficient cache does not depend on the
    // meridian and is kept.
    resetSphericalDelegate();
  }

  // Geographic/world transformations
  // On sphere methods
  @Override
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    // The algorithm for the ellipsoidal projection reduces to the spherical one for a zero eccentricity.
    getSphericalDelegate().lonlatheight2worldOnSphereSFCT( aLLHP, aRadius, aXYPointSFCT );
  }

  // On ellipsoid methods
  @Override
  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    // Normalizing the offset keeps x within one turn: with central meridian 170, longitude -170
    // gives an offset of 20 rather than -340.
    double dlon = TLcdLonLatCoord.normalizeLon( aLLHP.getX() - getCentralMeridian() );
    double phi = aLLHP.getY() * DEG_TO_RAD;
    double sinPhi = aLLHP.getSinY();
    double cosPhi = aLLHP.getCosY();
    // The sines and cosines of 2φ up to 14φ come from the point's sine and cosine by double-angle
    // and sum formulas instead of further trig calls, e.g. sin 6φ = sin 2φ cos 4φ + cos 2φ sin 4φ.
    double sin2Phi = 2.0 * sinPhi * cosPhi;
    double cos2Phi = cosPhi * cosPhi - sinPhi * sinPhi;
    double sin4Phi = 2.0 * sin2Phi * cos2Phi;
    double cos4Phi = cos2Phi * cos2Phi - sin2Phi * sin2Phi;
    double sin6Phi = sin2Phi * cos4Phi + cos2Phi * sin4Phi;
    double cos6Phi = cos2Phi * cos4Phi - sin2Phi * sin4Phi;
    double sin8Phi = 2.0 * sin4Phi * cos4Phi;
    double cos8Phi = cos4Phi * cos4Phi - sin4Phi * sin4Phi;
    double sin10Phi = sin4Phi * cos6Phi + cos4Phi * sin6Phi;
    double sin12Phi = 2.0 * sin6Phi * cos6Phi;
    double sin14Phi = sin6Phi * cos8Phi + cos6Phi * sin8Phi;

    EllipsoidCoefficients params = getCoefficients( aEllipsoid );

    // Meridian arc length in units of the semi-major axis: φ times the constant term, plus sine
    // terms of even multiples of φ. With eccentricity zero only meridianArc0 = 1 is non-zero, so y
    // = a·φ, as on a sphere.
    double m1 = phi * params.meridianArc0;
    double m2 = sin2Phi * params.meridianArc2;
    double m3 = sin4Phi * params.meridianArc4;
    double m4 = sin6Phi * params.meridianArc6;
    double m5 = sin8Phi * params.meridianArc8;
    double m6 = sin10Phi * params.meridianArc10;
    double m7 = sin12Phi * params.meridianArc12;
    double m8 = sin14Phi * params.meridianArc14;

    // Example: a = 6378137, eccentricity 0 and standard parallel 0 give scaleX = a and a cosine of
    // 1, so an offset of 90 degrees maps to x = a·π/2 ≈ 10018754.
    double x = params.scaleX * cosStandardParallel * dlon * DEG_TO_RAD;
    double y = params.semiMajorAxis * ( m1 + m2 + m3 + m4 + m5 + m6 + m7 + m8 );
    aXYPointSFCT.move2D( x, y );
  }

  @Override
  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT ) throws TLcdOutOfBoundsException {
    // The algorithm for the ellipsoidal projection reduces to the spherical one for a zero eccentricity.
    getSphericalDelegate().world2lonlatOnSphereSFCT( aXYPoint, aRadius, aLLPointSFCT );
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT ) throws TLcdOutOfBoundsException {
    EllipsoidCoefficients params = getCoefficients( aEllipsoid );
    // The point is tested against the same rectangle as world2DEditableBoundsOnEllipsoidSFCT,
    // slightly widened. Points outside throw the shared out-of-bounds exception and leave
    // aLLPointSFCT untouched.
    if ( inWorldBoundsOnEllipsoid( aXYPoint, aEllipsoid ) ) {
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      // rectifying latitude
      double mu = y / ( params.semiMajorAxis * params.polarMeridianLength );
      // The sines of even multiples of mu use the same double-angle scheme as the forward path and
      // are then weighted by the inverseArc coefficients.
      double sinMu = Math.sin( mu );
      double cosMu = Math.cos( mu );
      double sin2Mu = 2.0 * sinMu * cosMu;
      double cos2Mu = cosMu * cosMu - sinMu * sinMu;
      double sin4Mu = 2.0 * sin2Mu * cos2Mu;
      double cos4Mu = cos2Mu * cos2Mu - sin2Mu * sin2Mu;
      double sin6Mu = sin2Mu * cos4Mu + cos2Mu * sin4Mu;
      double cos6Mu = cos2Mu * cos4Mu - sin2Mu * sin4Mu;
      double sin8Mu = 2.0 * sin4Mu * cos4Mu;
      double cos8Mu = cos4Mu * cos4Mu - sin4Mu * sin4Mu;
      double sin10Mu = sin4Mu * cos6Mu + cos4Mu * sin6Mu;
      double sin12Mu = 2.0 * sin6Mu * cos6Mu;
      double sin14Mu = sin6Mu * cos8Mu + cos6Mu * sin8Mu;

      double mu1 = sin2Mu * params.inverseArc2;
      double mu2 = sin4Mu * params.inverseArc4;
      double mu3 = sin6Mu * params.inverseArc6;
      double mu4 = sin8Mu * params.inverseArc8;
      double mu5 = sin10Mu * params.inverseArc10;
      double mu6 = sin12Mu * params.inverseArc12;
      double mu7 = sin14Mu * params.inverseArc14;

      // Undoes the forward x formula. Normalizing keeps the result in -180..180 even when the
      // offset reaches the edges.
      double lon = TLcdLonLatCoord.normalizeLon( getCentralMeridian() + ( (x / ( params.scaleX * cosStandardParallel )) * RAD_TO_DEG ) );
      double lat = ( mu + mu1 + mu2 + mu3 + mu4 + mu5 + mu6 + mu7 ) * RAD_TO_DEG;
      aLLPointSFCT.move2D( lon, lat );
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  // System bounds methods
  @Override
  public boolean inLonLatBounds( ILcdPoint aLLHP ) {
    // Lon/lat bounds, sphere bounds and chart boundaries all come from the spherical delegate.
    return getSphericalDelegate().inLonLatBounds( aLLHP );
  }

  // On sphere methods
  @Override
  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {
    return getSphericalDelegate().inWorldBoundsOnSphere( aXYPoint, aRadius );
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT( ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT ) {
    EllipsoidCoefficients params = getCoefficients( aEllipsoid );
    // The half width is x at an offset of π (180 degrees). The half height is y at φ = π/2, where
    // every sine term vanishes and only meridianArc0 remains.
    double x = params.scaleX * cosStandardParallel * Math.PI;
    double y = params.semiMajorAxis * params.meridianArc0 * 0.5 * Math.PI;
    aWorldBoundsSFCT.move2D( -x, -y );
    aWorldBoundsSFCT.setWidth( 2 * x );
    aWorldBoundsSFCT.setHeight( 2 * y );
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid ) {
    // Uses the same rectangle as the bounds above, widened by a relative 1e-15.
    return isWithinEllipsoidBounds( aXYPoint, getCoefficients( aEllipsoid ) );
  }

  /*
   * Chart methods
   */
  @Override
  public double[][] boundaryLons( double aLatitude ) {
    // the boundaries are normally at -180 and 180, or at the extreme left and right
    // assumes a spherical shape to determine these borders, but they are unaffected
    // by the refinement to the ellipsoid
    return getSphericalDelegate().boundaryLons( aLatitude );
  }

  @Override
  public double[][] boundaryLats( double aLongitude ) {
    // the boundaries are unaffected by the refinement to the ellipsoid
    return getSphericalDelegate().boundaryLats( aLongitude );
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT( double aRadius, ILcd2DEditableBounds aWorldBounds ) {
    getSphericalDelegate().world2DEditableBoundsOnSphereSFCT( aRadius, aWorldBounds );
  }

  // Private inner class with projection parameters.

  private final class EllipsoidCoefficients {
    /**
     * Together with semiMajorAxis, the key that matchesEllipsoid compares to decide whether this
     * set can be reused.
     */
    private final double eccentricity;
    private final double semiMajorAxis;
    /**
     * Radius of curvature in the prime vertical at the standard parallel, a / sqrt(1 - e² sin²φ0).
     * It is taken from the enclosing projection's standard parallel at construction.
     */
    private final double scaleX;
    /**
     * Forward series coefficients in powers of e². Each one multiplies the sine of the matching
     * even multiple of φ, while meridianArc0 multiplies φ itself.
     */
    private final double meridianArc0;
    private final double meridianArc2;
    private final double meridianArc4;
    private final double meridianArc6;
    private final double meridianArc8;
    private final double meridianArc10;
    private final double meridianArc12;
    private final double meridianArc14;
    /**
     * Divides y, after scaling by the semi-major axis, to give mu in the inverse transform.
     */
    private final double polarMeridianLength;
    /**
     * Inverse series coefficients in powers of getN(). Each one multiplies the sine of the
     * matching even multiple of mu.
     */
    private final double inverseArc2;
    private final double inverseArc4;
    private final double inverseArc6;
    private final double inverseArc8;
    private final double inverseArc10;
    private final double inverseArc12;
    private final double inverseArc14;

    boolean matchesEllipsoid( ILcdEllipsoid aEllipsoid ) {
      // The comparison is exact. An ellipsoid with identical a and e reuses the set, and any other
      // value triggers a rebuild, so alternating between two ellipsoids rebuilds on every call.
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    EllipsoidCoefficients( ILcdEllipsoid aEllipsoid ) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      // e2 and its powers feed all meridianArc series and polarMeridianLength.
      double e2 = aEllipsoid.getE2();
      double e4 = e2 * e2;
      double e6 = e4 * e2;
      double e8 = e6 * e2;
      double e10 = e8 * e2;
      double e12 = e10 * e2;
      double e14 = e10 * e2;

      // at the standard latitude
      scaleX = semiMajorAxis / Math.sqrt( 1 - e2 * sinStandardParallel * sinStandardParallel );

      // meridian arc series
      meridianArc0 = 1.0 - ( 1.0 / 4.0 ) * e2 - ( 3.0 / 64.0 ) * e4 - ( 5.0 / 256.0 ) * e6 - ( 175.0 / 16384.0 ) * e8 - ( 441.0 / 1048576.0 ) * e10 -
                     ( 4851.0 / 1048576.0 ) * e12 - ( 14157.0 / 4194304.0 ) * e14;
      meridianArc2 = -( 3.0 / 8.0 ) * e2 - ( 3.0 / 32.0 ) * e4 - ( 45.0 / 1024.0 ) * e6 - ( 105.0 / 4096.0 ) * e8 - ( 2205.0 / 131072.0 ) * e10 -
                     ( 6237.0 / 524288.0 ) * e12 - ( 297297.0 / 33554432.0 ) * e14;
      meridianArc4 = ( 15.0 / 256.0 ) * e4 + ( 45.0 / 1024.0 ) * e6 + ( 525.0 / 16384.0 ) * e8 + ( 1575.0 / 65536.0 ) * e10 + ( 155925.0 / 8388608.0 ) * e12 +
                     ( 495495.0 / 33554432.0 ) * e14;
      meridianArc6 = -( 35.0 / 3072.0 ) * e6 - ( 175.0 / 12288.0 ) * e8 - ( 3675.0 / 262144.0 ) * e10 - ( 13475.0 / 1048576.0 ) * e12 -
                     ( 385385.0 / 33554432.0 ) * e14;
      meridianArc8 = ( 315.0 / 131072.0 ) * e8 + ( 2205.0 / 524288.0 ) * e10 + ( 43659.0 / 8388608.0 ) * e12 + ( 189189.0 / 33554432.0 ) * e14;
      meridianArc10 = -( 693.0 / 1310720.0 ) * e10 - ( 6237.0 / 5242880.0 ) * e12 - ( 297297.0 / 167772160.0 ) * e14;
      meridianArc12 = ( 1001.0 / 8388608.0 ) * e12 + ( 11011.0 / 33554432.0 ) * e14;
      meridianArc14 = -( 6435.0 / 234881024.0 ) * e14;

      // length of the polar meridian quadrant
      polarMeridianLength = 1.0 - ( 1.0 / 4.0 ) * e2 - ( 3.0 / 64.0 ) * e4 - ( 5.0 / 256.0 ) * e6 - ( 175.0 / 16384.0 ) * e8 - ( 441.0 / 65536.0 ) * e10 -
                            ( 4851.0 / 1048576.0 ) * e12 - ( 14157.0 / 4194304.0 ) * e14;

      // n and its powers feed only the inverseArc series.
      double n = aEllipsoid.getN();
      double n2 = n * n;
      double n3 = n2 * n;
      double n4 = n3 * n;
      double n5 = n4 * n;
      double n6 = n5 * n;
      double n7 = n6 * n;
      inverseArc2 = ( 3.0 / 2.0 ) * n - ( 27.0 / 32.0 ) * n3 + ( 269.0 / 512.0 ) * n5 - ( 6607.0 / 24576.0 ) * n7;
      inverseArc4 = ( 21.0 / 16.0 ) * n2 - ( 55.0 / 32.0 ) * n4 + ( 6759.0 / 4096.0 ) * n6;
      inverseArc6 = ( 151.0 / 96.0 ) * n3 - ( 417.0 / 128.0 ) * n5 + ( 87963.0 / 20480.0 ) * n7;
      inverseArc8 = ( 1097.0 / 512.0 ) * n4 - ( 15543.0 / 2560.0 ) * n6;
      inverseArc10 = ( 8011.0 / 2560.0 ) * n5 - ( 69119.0 / 6144.0 ) * n7;
      inverseArc12 = ( 293393.0 / 61440.0 ) * n6;
      inverseArc14 = 7.958636765252976 * n7;
    }
  }

  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    // The class must match exactly, so an instance of a subclass is never equal to this one.
    // Beyond super.equals, only the standard parallel is compared.
    if ( !super.equals( o ) ) return false;

    TLcdEllipsoidalEquidistantCylindrical that = (TLcdEllipsoidalEquidistantCylindrical) o;

    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which matches
    // doubleToLongBits in hashCode.
    return Double.compare( that.standardParallel, standardParallel ) == 0;

  }

  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits( standardParallel );
    // Folds the standard parallel's bits into the superclass hash the same way Double.hashCode
    // does.
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    return result;
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    // Uses the default locale with at most five decimals; in an English locale, meridian 4.123456
    // and parallel 0 give "EllipsoidalEquidistantCylindrical_4.12346_0".
    nf.setMaximumFractionDigits( 5 );
    return "EllipsoidalEquidistantCylindrical_" + nf.format(getCentralMeridian()) + "_" + nf.format( getStandardParallel() );
  }

  public Object clone() {
    TLcdEllipsoidalEquidistantCylindrical clone = (TLcdEllipsoidalEquidistantCylindrical) super.clone();
    // The copy drops the delegate and coefficients so it builds its own on first use instead of
    // reusing objects built for this instance.
    clone.resetCache();
    return clone;
  }

  private EllipsoidCoefficients getCoefficients( ILcdEllipsoid aEllipsoid ) {
    // avoids reallocating invariant data unless the ellipsoid changes
    EllipsoidCoefficients cachedValues = cachedCoefficients;
    // Reads the field once into a local, so a concurrent resetCache between the test and the
    // return cannot make this method return null.
    if ( cachedValues == null || !cachedValues.matchesEllipsoid( aEllipsoid ) ) {
      cachedValues = new EllipsoidCoefficients( aEllipsoid );
      cachedCoefficients = cachedValues;
    }
    return cachedValues;
  }

  private void resetCache() {
    cachedCoefficients = null;
    // The delegate was built with the old standard parallel, so it is dropped together with the
    // coefficients.
    resetSphericalDelegate();
  }

  private void resetSphericalDelegate() {
    sphericalDelegate = null;
  }

  private ILcdProjection getSphericalDelegate() {
    ILcdProjection sphericalProjection = sphericalDelegate;
    if ( sphericalProjection == null ) {
      // Gets the central meridian and standard parallel that hold at the moment it is built.
      sphericalProjection = new TLcdEquidistantCylindrical( getCentralMeridian(), getStandardParallel() );
      sphericalDelegate = sphericalProjection;
    }
    return sphericalProjection;
  }

  private boolean isWithinEllipsoidBounds( ILcdPoint aXYPoint, EllipsoidCoefficients aParams ) {
    double x = aParams.scaleX * cosStandardParallel * Math.PI;
    // Both limits are widened by a relative 1e-15, so points computed exactly on the edge, such as
    // longitude 180, are not rejected because of rounding.
    x *= 1 + 1e-15;
    double y = aParams.semiMajorAxis * aParams.meridianArc0 * 0.5 * Math.PI;
    y *= 1 + 1e-15;

    return ( aXYPoint.getX() >= -x ) && ( aXYPoint.getX() <= x ) &&
           ( aXYPoint.getY() >= -y ) && ( aXYPoint.getY() <= y );
  }

  public void loadProperties( String aPrefix, Properties aProperty ) throws IllegalArgumentException {
    String property = null;
    try {
      // Generate full key prefix
      String path = getClass().getName();
      String prefix = aPrefix;
      // The key prefix is aPrefix followed by the simple class name; e.g. prefix "map." gives
      // "map.TLcdEllipsoidalEquidistantCylindrical.centralMeridian".
      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        prefix = prefix + path.substring( dot_index + 1 );
      }

      // Extract parameters, or use defaults when not found.
      property = prefix + ".centralMeridian";
      String centralMeridianString = aProperty.getProperty( property );
      // A missing key defaults to 0.0, and a malformed one makes parseDouble throw.
      double centralMeridian = centralMeridianString != null ? Double.parseDouble( centralMeridianString ) : 0.0;

      // Both values are parsed before either setter runs, so a malformed standard parallel leaves
      // the projection unchanged.
      property = prefix + ".standardParallel";
      String standardParallelString = aProperty.getProperty( property );
      double standardParallel = standardParallelString != null ? Double.parseDouble( standardParallelString ) : 0.0;

      // Initialize
      setCentralMeridian( centralMeridian );
      setStandardParallel( standardParallel );
    }
    catch ( Exception ex ) {
      // property holds the key being read when the failure happened, so the message names that
      // entry, and the original exception is kept as the cause.
      throw ( new IllegalArgumentException( "TLcdEllipsoidalEquidistantCylindrical.loadProperties: " + aProperty.toString() + " doesn't contain a correct value for [" + property + "] (" + ex.getMessage() + ")", ex ) );
    }
  }
}
