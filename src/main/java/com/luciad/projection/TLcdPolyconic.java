package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * This class implements the Polyconic projection (or ordinary Polyconic ) for both
 * ellipsoidal and spherical models.
 * <P/>
 * The Polyconic projection is not continuous.
 * <P/>
 * A polyconic projection has the central meridian mapped as a straight line and meridians
 * of longitude other than the central meridian mapped as curves.
 */
public class TLcdPolyconic extends ALcdProjection {

  /**
   * Serves two purposes: the near-equator test on sine values and the Newton convergence threshold
   * in radians.
   */
  private static final double EPSILON = 1e-8;   // convergence precision
  /**
   * If the inverse Newton iteration has not converged after this many steps, a
   * TLcdOutOfBoundsException is thrown.
   */
  private static final int MAX_ITERATIONS = 10; // maximum iterations

  private ILcdPoint fOrigin;

  /**
   * These are radian copies of the origin. initialize() recomputes them whenever fOrigin is
   * assigned, so they must never be set on their own.
   */
  private double originLatRad;
  private double originLonRad;

  // A set of values that can be cached to speed up the projection.
  private CachedValues cachedValues = null;

  /**
   * Creates a new <code>TLcdPolyconic</code> instance with the
   * origin in (longitude 0, latitude 0).
   */
  public TLcdPolyconic() {
    this(0.0, 0.0);
  }

  /**
   * Creates a new <code>TLcdPolyconic</code>.
   *
   * @param aLongitude the longitude of the origin in degrees.
   * @param aLatitude the latitude of the origin in degrees.
   */
  public TLcdPolyconic(double aLongitude,
                       double aLatitude) {
    this(new TLcdLonLatPoint(aLongitude, aLatitude));
  }

  /**
   * Creates a new <code>TLcdPolyconic</code> instance.
   * @param aOrigin the origin of the projection in longitude and latitude (in degrees).
   */
  public TLcdPolyconic(ILcdPoint aOrigin) {
    fOrigin = aOrigin;
    initialize();
  }

  /**
   * Must run after every assignment of fOrigin. The cache is dropped here because
   * originMeridianArc depends on the origin latitude.
   */
  private void initialize() {
    // cache all computed values
    originLatRad = Math.toRadians(fOrigin.getY());
    originLonRad = Math.toRadians(fOrigin.getX());

    // lazily clear the cached values
    cachedValues = null;
  }

  /**
   * Reads a projection from properties file.
   *
   * @param aPrefix contains the info on this projection
   * @param aProperty a Properties file
   * @throws IllegalArgumentException if a parsing error occurs
   */
  @Override
  public void loadProperties( String aPrefix, Properties aProperty )
      throws IllegalArgumentException {
    String property = null;
    try {
      // The key prefix is aPrefix followed by the simple class name. For example, "map." gives
      // "map.TLcdPolyconic.origin.lon".
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        prefix = prefix + path.substring( dot_index + 1 );
      }

      property = prefix + ".origin.lon";
      // A missing key makes getProperty return null, and Double.valueOf then throws. The catch
      // below reports the key held in property at that moment.
      double lon = Double.valueOf( aProperty.getProperty( property ) ).doubleValue();

      property = prefix + ".origin.lat";
      double lat = Double.valueOf( aProperty.getProperty( property ) ).doubleValue();

      setOrigin( new TLcdLonLatPoint( lon, lat ) );

    }
    catch ( Exception ex ) {
      // Any parse failure, including one raised inside setOrigin, is rethrown as
      // IllegalArgumentException without the original cause.
      throw new IllegalArgumentException( "TLcdPolyconic.loadProperties: " + aProperty.toString() + " doesn't contain a correct value for [" + property + "]" );
    }
  }

  /**
   * Writes the projection properties to SFCT properties format.
   *
   * @param aPrefix contains information on this projection
   * @param aPropertySFCT a Properties file in SFCT format
   * @see java.util.Properties
   */
  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aPropertySFCT ) {
    String path = getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf( "." );
    if ( dot_index > 0 ) {
      prefix = prefix + path.substring( dot_index + 1 );
    }

    // These keys match the ones loadProperties reads, so written values load back unchanged.
    String property = prefix + ".origin.lon";
    aPropertySFCT.put( property, Double.toString( fOrigin.getX() ) );

    property = prefix + ".origin.lat";
    aPropertySFCT.put( property, Double.toString( fOrigin.getY() ) );
  }

  /**
   * Always returns <code>true</code>. This projection is not continuous,
   * but since it cannot be inversed on the non-continuous side, it is allInBounds.
   */
  @Override
  public boolean isAllInBounds() {
    return true;
  }

  /**
   * Always returns <code>false</code>, since this projection is not continuous.
   */
  @Override
  public boolean isContinuous() {
    return false;
  }

  /**
   * Returns the origin of this projection.
   * @return The origin of this projection.
   */
  @Override
  public ILcdPoint getOrigin() {
    return fOrigin;
  }

  /**
   * Sets the origin of this projection.
   * @param aOrigin the origin of the projection in longitude and latitude (in degrees).
   */
  public void setOrigin( ILcdPoint aOrigin ) {
    fOrigin = aOrigin;
    initialize();
  }

  /**
   * Projects the lon-lat position given by <code>aLLHP</code> to the aXYPointSFCT.
   * Implements <code>ALcdProjection.toWorldOnSphere</code>
   * @param aLLHP (longitude, latitide, height) parameter in degrees, altitude is ignored
   * @param aRadius the radius of the sphere this projection uses
   * @param aXYPointSFCT will represent a (x,y) position on the projection
   * @throws TLcdOutOfBoundsException when lon-lat pair cannot be projected
   */
  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT) throws
      TLcdOutOfBoundsException {
    // The difference is normalized, so an origin at 170 and a point at -170 give 20 degrees, not
    // -340.
    double dlon = Math.toRadians( TLcdLonLatCoord.normalizeLon( aLLHP.getX() - fOrigin.getX() ) );
    // On the equator cot_phi would divide by zero. The limit case is linear instead: x = R*dlon,
    // and y = -R*originLat, because the equator lies originLat radians below the origin.
    if ( Math.abs( aLLHP.getSinY() ) < EPSILON ) {
      // if the zero parallel is singular, one can mimic equidistant cylindrical
      // as it is the limit, as eps = 0, of the ordinary Polyconic
      aXYPointSFCT.move2D( aRadius * dlon, -aRadius * originLatRad );
      return;
    }

    // E is the angle of the parallel's cone arc. For example, dlon = 0.5 rad at latitude 30 gives
    // E = 0.25.
    double E = dlon * aLLHP.getSinY();
    double cot_phi = aLLHP.getCosY() / aLLHP.getSinY();
    double dlat = Math.toRadians( aLLHP.getY() - fOrigin.getY() );
    // calculate result coordinates on sphere first
    double x = aRadius * cot_phi * Math.sin( E );
    // y is measured from the origin parallel: the meridian distance R*dlat plus the rise of the
    // parallel's circular arc, R*cot(phi)*(1-cos E).
    double y = aRadius * ( dlat + cot_phi * ( 1 - Math.cos( E ) ) );
    aXYPointSFCT.move2D( x, y );
  }

  /**
   * Projects the position given by <code>aXYPoint</code> back to lon-lat.
   * Implements <code>ALcdProjection.toLonLatHeightOnSphere</code>
   * @param aXYPoint this is the 2D Point representing the projection
   * @param aRadius the radius of the sphere this projection uses
   * @param aLLPointSFCT will represent a (u,v) pair on the input sphere. The altitude will be zero.
   * @throws TLcdOutOfBoundsException if the given x,y pair can not be projected
   */
  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius,
                                       ILcd2DEditablePoint aLLPointSFCT) throws
      TLcdOutOfBoundsException {
    // Points more than R*pi/2 from the origin in x or y are rejected before the iteration runs.
    if ( !inWorldBoundsOnSphere( aXYPoint, aRadius ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // A is the latitude, in radians, at which y meets the central meridian. y = 0 gives the origin
    // latitude.
    double A = originLatRad + aXYPoint.getY() / aRadius;

    // A near zero means y lands on the equator, which is the inverse of the forward equator case.
    // Longitude is then linear in x.
    if ( Math.abs( A ) < EPSILON ) {
      //mimic the equidistant cylindrical case
      aLLPointSFCT.move2D( Math.toDegrees( aXYPoint.getX() / aRadius + originLonRad ), 0 );
      return; // at the equator the longitude is given by the simple equidistant
    }

    // use Newton's method to determine phi_nxt
    // set an initial value and calculate the bracket, then figure out phi_nxt
    //
    double x = aXYPoint.getX();
    // B = (x/R)^2 + A^2 is constant across the Newton iterations.
    double B = x * x / ( aRadius * aRadius ) + A * A;
    // The starting guess A is exact when x = 0, which is a point on the central meridian.
    double phi_nxt = A;

    // find the solution using Newton's method
    // first you need a very good estimate for an initial point x_0
    // the estimate is phi_nxt = A calculated just above
    // the method then produces successive approximation with
    // phi_old over and over until the difference is small enough
    double phi_crt; // current guess or s_n
    int iteration;
    double tan_phi = 0.0;
    // The loop only ends before MAX_ITERATIONS through the convergence break. The check after the
    // loop relies on this.
    for ( iteration = 0; iteration < MAX_ITERATIONS; iteration++ ) {
      phi_crt = phi_nxt; // s_n+1 <- s_n
      tan_phi = Math.tan( phi_crt );

      // if phi_crt is near enough to a pole, the tangent will give an
      // infinite result
      if ( Double.isInfinite( tan_phi ) ) {
        aLLPointSFCT.move2D( fOrigin.getX(), Math.toDegrees( phi_crt ) );
        return;
      }

      // obtain the next iteration value if necessary
      phi_nxt = phi_crt -
          ( A * ( phi_crt * tan_phi + 1 ) -
            phi_crt - 0.5 * ( phi_crt * phi_crt + B ) * tan_phi ) /
          ( ( phi_crt - A ) / tan_phi - 1 );

      if ( Math.abs( phi_nxt - phi_crt ) < EPSILON ) {
        break; // check if the latest iteration is significantly different
               // from the previous - if so, continue
      }
    } // end for

    // Reaching this limit means no convergence. The shared exception instance is thrown rather
    // than a new one.
    if ( iteration >= MAX_ITERATIONS ) {
      throw TLcdOutOfBoundsException.getSharedInstance(); // non-converging iteration
    }

    double sin_phi = Math.sin( phi_nxt ); // avoid calculating this every time
    // A solution on the equator would make the division by sin_phi below undefined.
    if ( Math.abs( sin_phi ) < EPSILON ) {
      //mimic the equidistant cylindrical case
      aLLPointSFCT.move2D( Math.toDegrees( aXYPoint.getX() / aRadius ), Math.toDegrees( phi_nxt ) );
      return; // at the equator the longitude is given by the simple equidistant
    }

    // set the (D)eltaE and calculate the (l)ongitude and (p)hi
    double lon = Math.toDegrees( Math.asin( aXYPoint.getX() * tan_phi / aRadius ) / sin_phi + originLonRad );
    double lat = Math.toDegrees( phi_nxt );
    aLLPointSFCT.move2D( lon, lat );
  }

  /**
   * Returns true if the given lon/lat point is within bounds
   * for this ellipsoid projection. Implements <code>ALcdProjection.inLonLatBounds()</code>
   * @param aLLHP the lon/lat point
   * @return <code>true</code> if <code>aLLHP</code> is within bounds
   */
  @Override
  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    // Points 90 degrees or more from the central meridian count as out of bounds.
    return ( Math.abs( TLcdLonLatCoord.normalizeLon( aLLHP.getX() - fOrigin.getX() ) ) < 90.0 );
  }

  /**
   * Returns the parts of the parallel for which no ellipsoid world coordinate exists.
   * <P>If the return value has not returned empty array, than the projection doesn't have any world coordinates
   * for parts of the parallel. If the return value is an empty array, than the poles are OK to project to
   * the ellipsoid and the whole line is in the projection.
   * @param aLat a parallel [deg]
   * @return the parts of the parallel that are out of the bounds of the world coordinates.
   * The return value is a two dimensional array of doubles ((-180, 180) is included in the value).
   */
  @Override
  public double[][] boundaryLons(double aLat) {
    // The whole parallel, from -180 to 180, is always reported.
    return new double[][]{{-180, 180}};
  }

  /**
   * Returns the parts of the meridian for which no ellipsoid world coordinate exists.
   * <P>If the return value has not returned empty array, than the projection doesn't have any world coordinates
   * for parts of the meridian. If the return value is an empty array, than the poles are OK to project to
   * the ellipsoid and the whole line is in the projection.
   * @param aLon a meridian [deg]
   * @return the parts of the parallel that are out of the bounds of the world coordinates.
   * The return value is a two dimensional array of doubles ((-90, 90) is included in the value).
   */
  @Override
  public double[][] boundaryLats(double aLon) {
    return new double[][]{{-90, 90}};
  }

  /**
   * Returns true if the given x,y pair is within bounds
   * for this polyconic projection.
   *
   * @param aXYPoint the point in projection coordinates
   * @param aRadius the radius of the sphere this projection uses
   * @return <code>true</code> if <code>aXYPoint</code> is within bounds
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    // The valid world area on the sphere is a square with half-width R*pi/2 around the origin. It
    // matches world2DEditableBoundsOnSphereSFCT.
    final double half_pi = Math.PI / 2;
    return Math.abs( aXYPoint.getX() ) < aRadius * half_pi &&
        Math.abs( aXYPoint.getY() ) < aRadius * half_pi;
  }

  /**
   * Calculate the world bounds in projection coordinates for this map projection
   *
   * @param aRadius the radius of the sphere this projection uses
   * @param aWorldBoundsSFCT the resulting bounds
   */
  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBoundsSFCT) {
    // The bounds are a square of side pi*R centred on the origin. For R = 1 this spans -pi/2 to
    // pi/2.
    final double size = Math.PI * aRadius;
    aWorldBoundsSFCT.move2D( -size / 2.0, -size / 2.0 );
    aWorldBoundsSFCT.setWidth( size );
    aWorldBoundsSFCT.setHeight( size );
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid ) {
    final double HALF_PI = Math.PI / 2;
    // On the ellipsoid, x is limited by the semi-major axis a and y by the semi-minor axis b.
    return Math.abs( aXYPoint.getX() ) < aEllipsoid.getA() * HALF_PI &&
           Math.abs( aXYPoint.getY() ) < aEllipsoid.getB() * HALF_PI;
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT( ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT ) {
    final double width = Math.PI * aEllipsoid.getA();
    final double height = Math.PI * aEllipsoid.getB();
    aWorldBoundsSFCT.move2D( -width / 2.0, -height / 2.0 );
    aWorldBoundsSFCT.setWidth( width );
    aWorldBoundsSFCT.setHeight( height );
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    double dlon = Math.toRadians( TLcdLonLatCoord.normalizeLon( aLLHP.getX() - fOrigin.getX() ) );

    // The cache is fetched before the equator test because that branch needs originMeridianArc.
    CachedValues cached_values = getCachedValues( aEllipsoid );

    // On the equator the meridian arc M is 0, so y = -M0.
    if ( Math.abs( aLLHP.getSinY() ) < EPSILON ) {
      // if the zero parallel is singular, one can mimic equidistant cylindrical
      // as it is the limit, as eps = 0, of the ordinary Polyconic
      aXYPointSFCT.move2D( cached_values.semiMajorAxis * dlon, -cached_values.originMeridianArc );
      return;
    }

    double phi = Math.toRadians( aLLHP.getY() );
    double sin_phi = aLLHP.getSinY();
    double cos_phi = aLLHP.getCosY();
    double sin_2_phi = 2 * sin_phi * cos_phi;
    double cos_2_phi = cos_phi * cos_phi - sin_phi * sin_phi;

    // primary meridian arc length
    double M = cached_values.semiMajorAxis * ( cached_values.meridianCoefficient * phi +
                                               sin_2_phi * ( cached_values.sin2Coefficient +
                                                             cos_2_phi * ( cached_values.sin4Coefficient +
                                                                           cos_2_phi * cached_values.sin6Coefficient ) ) );
    // prime vertical radius of curvature
    double N = cached_values.semiMajorAxis / Math.sqrt( 1 - cached_values.eccentricitySquared * sin_phi * sin_phi );

    // Calculate projection coordinates.
    double E = dlon * sin_phi;
    double cot_phi = cos_phi / sin_phi;
    double x = N * cot_phi * Math.sin( E );
    // Same shape as the sphere case, with R replaced by N and R*dlat replaced by M - M0.
    double y = ( M - cached_values.originMeridianArc ) + ( N * cot_phi * ( 1 - Math.cos( E ) ) );

    aXYPointSFCT.move2D( x, y );
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT ) throws TLcdOutOfBoundsException {
    // This uses the ellipsoid bounds (a for x, b for y), not the sphere bounds.
    if ( !inWorldBoundsOnEllipsoid( aXYPoint, aEllipsoid ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    CachedValues cached_values = getCachedValues( aEllipsoid );

    double x = aXYPoint.getX();
    double y = aXYPoint.getY();

    // y = -M0 is exactly the equator, where longitude is linear in x.
    if ( Math.abs( y + cached_values.originMeridianArc ) < EPSILON ) {
      //mimic the equidistant cylindrical case
      aLLPointSFCT.move2D( Math.toDegrees( x / cached_values.semiMajorAxis + originLonRad ), 0 );
      return; // at the equator the longitude is given by the simple equidistant
    }

    // +M0 is a substitute for the standard value P_0
    double A = ( cached_values.originMeridianArc + y ) / cached_values.semiMajorAxis;
    double B = x * x / ( cached_values.semiMajorAxis * cached_values.semiMajorAxis ) + A * A;
    double phi_nxt = A;

    // find the solution using Newton's method
    // first you need a very good estimate for an initial point x_0
    // the estimate is phi_nxt = A calculated just above
    // the method then produces successive approximation with
    // phi_old over and over until the difference is small enough
    double phi_crt; // current guess or s_n
    int iteration;
    double C = 0, Ma;
    for ( iteration = 0; iteration < MAX_ITERATIONS; iteration++ ) {
      phi_crt = phi_nxt; // s_n+1 <- s_n
      double sin_phi = Math.sin( phi_crt );
      double cos_phi = Math.cos( phi_crt );
      double sin_2_phi = 2 * sin_phi * cos_phi;
      double cos_2_phi = cos_phi * cos_phi - sin_phi * sin_phi;

      double tan_phi = sin_phi / cos_phi;
      // C = tan(phi)*sqrt(1 - e^2*sin^2(phi)) replaces tan(phi) from the sphere case. The final
      // longitude also uses it.
      C = tan_phi *
          Math.sqrt( 1 - cached_values.eccentricitySquared * sin_phi * sin_phi );
      // Derivative of the normalized meridian arc with respect to phi.
      double M_prime = cached_values.meridianCoefficientAdjusted +
                       cos_2_phi * ( cached_values.cos2Coefficient +
                                     cos_2_phi * ( cached_values.cos4Coefficient +
                                                   cos_2_phi * cached_values.cos6Coefficient ) );
      // This is the same series as the forward M, evaluated at the current guess.
      double Mn = cached_values.semiMajorAxis * ( cached_values.meridianCoefficient * phi_crt +
                                                  sin_2_phi * ( cached_values.sin2Coefficient +
                                                                cos_2_phi * ( cached_values.sin4Coefficient +
                                                                              cos_2_phi * cached_values.sin6Coefficient ) ) );
      Ma = Mn / cached_values.semiMajorAxis;
      double Ma2B = Ma * Ma + B;

      // obtain the next iteration value if necessary
      phi_nxt = phi_crt - ( A * ( C * Ma + 1 ) - Ma - 0.5 * Ma2B * C ) /
                ( cached_values.eccentricitySquared * sin_2_phi * ( Ma2B - 2 * A * Ma ) / ( 4 * C ) +
                  ( A - Ma ) * ( C * M_prime - 2 / sin_2_phi ) - M_prime );

      if ( Math.abs( phi_nxt - phi_crt ) < EPSILON ) {
        break;
      }
    } // end for

    if ( iteration >= MAX_ITERATIONS ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // On the equator the division by sin(phi) below is undefined, so the origin longitude is
    // returned.
    if ( Math.abs( Math.sin( phi_nxt ) ) < EPSILON ) {
      aLLPointSFCT.move2D( fOrigin.getX(), Math.toDegrees( phi_nxt ) );
      return; // at the equator the longitude is given by the simple equidistant
    }

    // set the (D)eltaE and calculate the (l)ongitude and (p)hi
    double lon = Math.toDegrees( Math.asin( x * C / cached_values.semiMajorAxis ) /
                                 Math.sin( phi_nxt ) + originLonRad );
    double lat = Math.toDegrees( phi_nxt );
    aLLPointSFCT.move2D( lon, lat );
  }

  /**
   * Forces the clone to rebuild its cache on first use.
   */
  private void clearCache() {
    cachedValues = null;
  }

  /**
   * The cached values that are used to make the projection functions faster.
   */
  private class CachedValues {
    final double semiMajorAxis;
    final double eccentricity;
    final double eccentricitySquared;
    final double eccentricityFourth;
    final double eccentricitySixth;
    final double meridianCoefficient;
    final double sin2Coefficient;
    final double sin4Coefficient;
    final double sin6Coefficient;
    final double meridianCoefficientAdjusted;
    final double cos2Coefficient;
    final double cos4Coefficient;
    final double cos6Coefficient;
    /**
     * M0, the meridian arc at the origin latitude. It is valid only for the fOrigin current when
     * the object was built.
     */
    final double originMeridianArc;

    /**
     * Returns whether the cached values fit to the given ellipsoid.
     *
     * @param aEllipsoid an ellipsoid
     * @return <code>true</code> if the cached values are computed for the given ellipsoid,
     *         <code>false</code> otherwise.
     */
    boolean matches(ILcdEllipsoid aEllipsoid) {
      // Only a and e are compared. An origin change is handled separately, because initialize
      // discards the whole object.
      return semiMajorAxis == aEllipsoid.getA() &&
             eccentricity == aEllipsoid.getE();
    }

    /**
     * Reads fOrigin and originLatRad from the enclosing instance, so it must be built after
     * initialize has run.
     */
    public CachedValues(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      eccentricitySquared = aEllipsoid.getE2();
      eccentricityFourth = eccentricitySquared * eccentricitySquared;
      eccentricitySixth = eccentricitySquared * eccentricityFourth;

      double sin_phi_0 = fOrigin.getSinY();
      double cos_phi_0 = fOrigin.getCosY();

      // The series coefficients are stored pre-combined so that M and dM/dphi can each be
      // evaluated as a short nested polynomial in cos(2phi).
      meridianCoefficient = 1 - (eccentricitySquared / 4) - (3 * eccentricityFourth / 64) - (5 * eccentricitySixth / 256);

      double A1 = -((3 * eccentricitySquared / 8) + (3 * eccentricityFourth / 32) + (45 * eccentricitySixth / 1024));
      double B1 = (15 * eccentricityFourth / 256) + (45 * eccentricitySixth / 1024);
      double C1 = -(35 * eccentricitySixth / 3072);
      sin2Coefficient = A1 - C1;
      sin4Coefficient = 2 * B1;
      sin6Coefficient = 4 * C1;
      meridianCoefficientAdjusted = meridianCoefficient - 4 * B1;
      cos2Coefficient = 2 * A1 - 18 * C1;
      cos4Coefficient = 8 * B1;
      cos6Coefficient = 24 * C1;

      double sin_2_phi_0 = 2 * sin_phi_0 * cos_phi_0;
      double cos_2_phi_0 = cos_phi_0 * cos_phi_0 - sin_phi_0 * sin_phi_0;

      // Precalculate the value of M_0, i.e. M(phi_0), to save calculating it every time it's needed.
      originMeridianArc = semiMajorAxis * (meridianCoefficient * originLatRad + sin_2_phi_0 *
                                                                                (sin2Coefficient + cos_2_phi_0 *
                                                                                                   (sin4Coefficient + cos_2_phi_0 * sin6Coefficient)));
    }
  }

  @Override
  public Object clone() {
    try {
      final TLcdPolyconic clone = (TLcdPolyconic) super.clone();
      clone.originLonRad = originLonRad;
      clone.originLatRad = originLatRad;
      // The origin is cloned so the copy does not share the point. The cache is cleared so it is
      // rebuilt for the copy.
      clone.fOrigin = (ILcdPoint) fOrigin.clone();
      clone.clearCache();
      return clone;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public int hashCode() {
    // Combines the superclass hash and the origin hash with a bitwise AND.
    return super.hashCode() & fOrigin.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TLcdPolyconic)) {
      return false;
    }
    TLcdPolyconic polyconic = (TLcdPolyconic) obj;
    // Equality depends on the origin alone. Any TLcdPolyconic subclass instance can compare equal.
    return fOrigin.equals(polyconic.getOrigin());
  }

  /**
   * Returns a cached object with precomputed values for the given ellipsoid
   * The same object is returned several times. If the given ellipsoid differs
   * from the one for which the cache was computed, a new cache will be computed.
   *
   * @param aEllipsoid the ellipsoid for which the cache should be returned
   * @return a cache object
   */
  private CachedValues getCachedValues(ILcdEllipsoid aEllipsoid) {
    // The field is read once into a local, so a concurrent reset to null between the check and the
    // return cannot leak null.
    CachedValues cachedValues = this.cachedValues;
    if (cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      // lazily compute cache
      cachedValues = new CachedValues(aEllipsoid);
      this.cachedValues = cachedValues;
    }
    return cachedValues;
  }

  // Rethrows the given throwable unchanged, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    // The unchecked cast lets a checked exception escape clone() without being declared. The
    // return type only lets callers write "throw".
    throw (T) aThrown;
  }
}
