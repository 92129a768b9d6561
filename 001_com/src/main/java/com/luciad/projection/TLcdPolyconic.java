/*
 * Maps lon/lat points to planar x/y and back for a polyconic projection around a settable origin,
 * either on a sphere of given radius or on an ellipsoid. The forward methods compute x and y in
 * closed form. The inverse methods first check world bounds, then solve for latitude by
 * Newton-Raphson and derive longitude from that latitude. The origin is held in degrees with
 * radian copies set by initialize. Ellipsoid series coefficients and the origin's meridian
 * distance live in one CachedValues, which is rebuilt when the ellipsoid's a or e changes and
 * dropped whenever the origin changes or the object is cloned.
 */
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
 * Implementation of a polyconic projection.
 * The forward transformation is computed directly, on both the sphere and the ellipsoid.
 * The inverse transformation from the world to lon/lat is solved iteratively
 * with Newton-Raphson.
 * The algorithm follows J.P. Snyder, Map Projections - A Working Manual.
 */
public class TLcdPolyconic extends ALcdProjection {

  /**
   * Origin in degrees, X being longitude and Y latitude; every method measures longitude
   * differences and meridian distances from it.
   */
  private ILcdPoint fOrigin;
  // origin in radians
  private double originLatRad;
  private double originLonRad;

  /**
   * Null until an ellipsoid method first needs it; its origin meridian distance depends on the
   * origin latitude, so it must be cleared whenever the origin changes.
   */
  private CachedValues cache = null;

  /**
   * Creates a polyconic projection with origin (0, 0).
   */
  public TLcdPolyconic() {
    this(0.0, 0.0);
  }

  /**
   * Creates a polyconic projection with origin (lon0, lat0).
   * @param aLongitude the origin longitude.
   * @param aLatitude the origin latitude.
   */
  public TLcdPolyconic( double aLongitude, double aLatitude ) {
    this( new TLcdLonLatPoint( aLongitude, aLatitude ) );
  }

  /**
   * Creates a polyconic projection with origin aOrigin.
   * @param aOrigin the origin point.
   */
  public TLcdPolyconic( ILcdPoint aOrigin ) {
    fOrigin = aOrigin;
    initialize();
  }

  /**
   * Must follow every assignment of fOrigin, because the radian fields and the cached ellipsoid
   * values are derived from it.
   */
  private void initialize() {
    originLatRad = Math.toRadians( fOrigin.getY() );
    originLonRad = Math.toRadians( fOrigin.getX() );
    clearCache();
  }

  /**
   * Keys are the prefix plus the simple class name, e.g. prefix "map." reads
   * "map.TLcdPolyconic.origin.lon" and "map.TLcdPolyconic.origin.lat". Any failure, such as a
   * missing key (Double.valueOf(null) throws) or an unparsable number, becomes an
   * IllegalArgumentException naming the key being read.
   */
  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    String s = null;
    try {
      String path = getClass().getName();
      String prefix = aPrefix;
      int idx = path.lastIndexOf( "." );
      if ( idx > 0 ) {
        prefix = prefix + path.substring( idx + 1 );
      }
      // s is updated before each read so the error message names the key that failed.
      s = prefix + ".origin.lon";
      final double lon = Double.valueOf( aProperties.getProperty( s ) );
      s = prefix + ".origin.lat";
      final double lat = Double.valueOf( aProperties.getProperty( s ) );

      setOrigin( new TLcdLonLatPoint( lon, lat ) );
    }
    catch ( Exception ex ) {
      throw new IllegalArgumentException( "TLcdPolyconic.loadProperties: " + aProperties.toString() +
                                          " doesn't contain a correct value for [" + s + "]" );
    }
  }

  @Override
  public ILcdPoint getOrigin() {
    return fOrigin;
  }

  /**
   * Sets the origin of this projection.
   * @param aOrigin  The origin of this projection.
   */
  public void setOrigin( ILcdPoint aOrigin ) {
    fOrigin = aOrigin;
    initialize();
  }

  // inherit javadoc
  @Override
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP,
                                              double aRadius,
                                              ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    if ( !inLonLatBounds( aLLHP ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // The longitude difference is normalized before conversion to radians, so the 80 degree check
    // and E both use the same wrapped value.
    final double dlon = Math.toRadians( TLcdLonLatCoord.normalizeLon( aLLHP.getX() - fOrigin.getX() ) );

    // On the equator cot(phi) is unbounded, so the limit form is used: x = R * dlon and y = -R *
    // lat0, a straight equator.
    if ( Math.abs( aLLHP.getSinY() ) < 1e-10 ) {
      // Correction according to Snyder
      aXYPointSFCT.move2D( aRadius * dlon, -aRadius * originLatRad );
      return;
    }
    // E is the angle along the parallel's cone, dlon * sin(phi); the parallel is then drawn as a
    // circle of radius R * cot(phi).
    final double E = dlon * aLLHP.getSinY();
    final double cot_phi = aLLHP.getCosY() / aLLHP.getSinY();
    final double dlat = Math.toRadians( aLLHP.getY() - fOrigin.getY() );
    final double x = aRadius * cot_phi * Math.sin( E );
    // y is the meridian arc from the origin latitude plus the bulge of the parallel's circle, R *
    // cot(phi) * (1 - cos E).
    final double y = aRadius * ( dlat + cot_phi * ( 1.0 - Math.cos( E ) ) );

    aXYPointSFCT.move2D( x, y );
  }

  // inherit javadoc
  @Override
  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint,
                                        double aRadius,
                                        ILcd2DEditablePoint aLLPointSFCT ) throws TLcdOutOfBoundsException {
    if ( !inWorldBoundsOnSphere( aXYPoint, aRadius ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // Solve A * (phi * tan(phi) + 1) - phi - tan(phi) * (phi^2 + B) / 2 == 0.
    final double A = originLatRad + aXYPoint.getY() / aRadius;
    // A is the latitude in radians at which the central meridian reaches y; near zero the point
    // lies on the equator, so longitude is simply x / R plus the origin longitude.
    if ( Math.abs( A ) < 1e-10 ) {
      // Equatorial aXYPoint.
      // Correction according to Snyder.
      aLLPointSFCT.move2D( Math.toDegrees( aXYPoint.getX() / aRadius + originLonRad ), 0 );
    }
    else {
      // B = (x/R)^2 + A^2, constant through the iteration.
      final double B = aXYPoint.getX() * aXYPoint.getX() / ( aRadius * aRadius ) + ( A * A );

      // Solve iteratively with Newton-Raphson, starting at A, see Snyder.
      double phi_crt;
      // A is the exact answer when x is 0, so it is a close start near the central meridian.
      double phi_nxt = A;
      // After the first iterations, a step larger than this limit means the iteration does not converge.
      final double DELTA_PHI_LIMIT = 0.0001;
      /**
       * maximum number of iterations. This maximum is chosen such that no exception is thrown
       * if the algorithm needs a lot of iterations to converge, but has started to converge within 8 iterations.
       */
      final int MAX_ITERATIONS = 20;
      double tan_phi = 0.0;
      int iteration;
      for ( iteration = 0; iteration < MAX_ITERATIONS; iteration++ ) {
        phi_crt = phi_nxt;
        tan_phi = Math.tan( phi_crt );
        // An infinite tangent would make the Newton step below meaningless, so the loop stops here
        // with the origin longitude.
        if ( Double.isInfinite( tan_phi ) ) {
          // Latitude at a pole: the longitude of the origin is taken.
          aLLPointSFCT.move2D( fOrigin.getX(), Math.toDegrees( phi_crt ) );
          return;
        }
        // One Newton correction of the equation stated above, written with its derivative divided
        // through so only tan(phi) appears.
        phi_nxt = phi_crt - ( A * ( phi_crt * tan_phi + 1 ) - phi_crt - .5 * ( phi_crt * phi_crt + B ) * tan_phi ) / ( ( phi_crt - A ) / tan_phi - 1 );
        // Converged once a step is below 1e-10 rad; the last phi_nxt and tan_phi are then used
        // below.
        if ( Math.abs( phi_nxt - phi_crt ) < 1e-10 ) {
          break;
        }
        // From the tenth step on (iteration index 9 and higher), a step still larger than 1e-4 rad
        // is treated as divergence and reported as out of bounds.
        if ( iteration > 8 ) { // see comment for MAX_ITERATIONS above
          if ( Math.abs( phi_nxt - phi_crt ) > DELTA_PHI_LIMIT ) {
            throw TLcdOutOfBoundsException.getSharedInstance();
          }
        }
      }
      // Reached only when all 20 steps ran without meeting the 1e-10 tolerance.
      if ( iteration >= MAX_ITERATIONS ) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }

      double sin_phi = Math.sin( phi_nxt );
      if ( Math.abs( sin_phi ) < 1e-10 ) {
        // Latitude on the equator: the longitude cannot be computed by dividing by sin(phi).
        aLLPointSFCT.move2D( Math.toDegrees( aXYPoint.getX() / aRadius ), Math.toDegrees( phi_nxt ) );
        return;
      }

      // Inverts x = R * cot(phi) * sin(E): E = asin(x * tan(phi) / R), then dlon = E / sin(phi).
      final double lon = Math.toDegrees( Math.asin( aXYPoint.getX() * tan_phi / aRadius ) / sin_phi + originLonRad );
      final double lat = Math.toDegrees( phi_nxt );

      aLLPointSFCT.move2D( lon, lat );
    }
  }

  // inherit javadoc
  @Override
  public boolean inLonLatBounds( ILcdPoint aLLHP ) {
    // Only longitudes up to 80 degrees from the origin are accepted.
    return Math.abs( TLcdLonLatCoord.normalizeLon( aLLHP.getX() - fOrigin.getX() ) ) <= 80;
  }

  // inherit javadoc
  @Override
  public double[][] boundaryLons( double aLatitude ) {
    // One interval of 80 degrees either side of the origin longitude, independent of the latitude
    // argument.
    double lon = getOrigin().getX();
    return new double[][]{
        {
            TLcdLonLatCoord.normalizeLon( lon - 80 ),
            TLcdLonLatCoord.normalizeLon( lon + 80 )
        }
    };
  }

  // inherit javadoc
  @Override
  public double[][] boundaryLats( double aLongitude ) {
    // The whole latitude range is valid inside the 80 degree band; outside it an empty array means
    // no valid latitudes.
    boolean inLonBounds = Math.abs( TLcdLonLatCoord.normalizeLon( aLongitude - fOrigin.getX() ) ) <= 80;
    return inLonBounds ?
           new double[][]{
               {
                   -90.0,
                   90.0
               }
           } :
           new double[][]{
           };
  }

  // Overridden methods from ALcdProjection ----------------------------------------------------------------------------

  @Override
  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {
    // Limits are widened by a relative 1e-15 so points computed exactly on the edge still pass
    // despite rounding.
    final double DELTA = 1 + 1e-15;
    // y limits are the arc lengths from the origin latitude to each pole, e.g. origin latitude 30
    // gives yMin = R * rad(-120) and yMax = R * rad(60).
    final double yMinInWorld = aRadius * Math.toRadians( -90.0 - getOrigin().getY() ) * DELTA;
    final double yMaxInWorld = aRadius * Math.toRadians( +90.0 - getOrigin().getY() ) * DELTA;
    final double xLimitInWorld = aRadius * ( Math.PI / 2.0 ) * DELTA;

    final double xInMeter = aXYPoint.getX();
    final double yInMeter = aXYPoint.getY();
    // x must be strictly inside R * pi/2, while y limits are inclusive.
    return ( Math.abs( xInMeter ) < xLimitInWorld && yInMeter >= yMinInWorld && yInMeter <= yMaxInWorld );
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT( double aRadius, ILcd2DEditableBounds aWorldBoundsSFCT ) {
    // Same limits as in inWorldBoundsOnSphere.
    final double DELTA = 1 + 1e-15;
    final double yMinInWorld = aRadius * Math.toRadians( -90.0 - getOrigin().getY() ) * DELTA;
    final double yMaxInWorld = aRadius * Math.toRadians( +90.0 - getOrigin().getY() ) * DELTA;
    final double xLimitInWorld = aRadius * ( Math.PI / 2.0 ) * DELTA;

    // The rectangle starts at its lower left corner, (-xLimit, yMin), and spans both limits.
    aWorldBoundsSFCT.move2D( -xLimitInWorld, yMinInWorld );
    aWorldBoundsSFCT.setWidth( 2 * xLimitInWorld );
    aWorldBoundsSFCT.setHeight( yMaxInWorld - yMinInWorld );
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid ) {
    // The y limits are the meridian distances of the poles, relative to the origin.
    final CachedValues params = cachedValuesFor( aEllipsoid );
    final double DELTA = 1 + 1e-15;
    final double marginInEllipsoidRad = Math.PI / 2.0;
    // The sine terms of the series vanish at pi/2, so a * meridianFactor * pi/2 is the pole's
    // meridian distance; subtracting the origin's distance puts the limits relative to the origin
    // as forward y values are.
    final double yMaxInWorld = params.semiMajorAxis * ( params.meridianFactor * marginInEllipsoidRad ) * DELTA - params.originMeridianDistance;
    final double yMinInWorld = -params.semiMajorAxis * ( params.meridianFactor * marginInEllipsoidRad ) * DELTA - params.originMeridianDistance;
    // The x limit uses a quarter circumference of the semi-major axis, the ellipsoid counterpart
    // of R * pi/2.
    final double xLimitInWorld = aEllipsoid.getA() * marginInEllipsoidRad * DELTA;

    final double xInMeter = aXYPoint.getX();
    final double yInMeter = aXYPoint.getY();
    return ( Math.abs( xInMeter ) < xLimitInWorld && yInMeter >= yMinInWorld && yInMeter <= yMaxInWorld );
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT( ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT ) {
    // Same limits as in inWorldBoundsOnEllipsoid.
    final CachedValues params = cachedValuesFor( aEllipsoid );
    final double DELTA = 1 + 1e-15;
    final double marginInEllipsoidRad = Math.PI / 2.0;
    double yMaxInWorld = params.semiMajorAxis * ( params.meridianFactor * marginInEllipsoidRad ) * DELTA - params.originMeridianDistance;
    double yMinInWorld = -params.semiMajorAxis * ( params.meridianFactor * marginInEllipsoidRad ) * DELTA - params.originMeridianDistance;
    final double xLimitInWorld = aEllipsoid.getA() * marginInEllipsoidRad * DELTA;

    aWorldBoundsSFCT.move2D( -xLimitInWorld, yMinInWorld );
    aWorldBoundsSFCT.setWidth( 2 * xLimitInWorld );
    aWorldBoundsSFCT.setHeight( yMaxInWorld - yMinInWorld );
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP,
                                                 ILcdEllipsoid aEllipsoid,
                                                 ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    if ( !inLonLatBounds( aLLHP ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    final double dlon = Math.toRadians( TLcdLonLatCoord.normalizeLon( aLLHP.getX() - fOrigin.getX() ) );

    CachedValues cached_values = cachedValuesFor( aEllipsoid );

    // On the equator the limit form gives x = a * dlon and y = -M0, the origin's meridian
    // distance.
    if ( Math.abs( aLLHP.getSinY() ) < 1e-10 ) {
      // Correction according to Snyder
      aXYPointSFCT.move2D( aEllipsoid.getA() * dlon, -cached_values.originMeridianDistance );
      return;
    }

    final double phi = Math.toRadians( aLLHP.getY() );
    final double sin_phi = aLLHP.getSinY();
    final double cos_phi = aLLHP.getCosY();
    // Double-angle values come from the point's own sine and cosine, which is the form meridianArc
    // expects.
    final double sin_2_phi = 2 * sin_phi * cos_phi;
    final double cos_2_phi = cos_phi * cos_phi - sin_phi * sin_phi;
    final double M = cached_values.meridianArc( phi, sin_2_phi, cos_2_phi );
    // N is the radius of curvature in the prime vertical, a / sqrt(1 - e^2 sin^2 phi), which
    // replaces R in the spherical formulas.
    final double N = cached_values.semiMajorAxis / Math.sqrt( 1.0 - cached_values.eccentricitySquared * sin_phi * sin_phi );
    final double E = dlon * sin_phi;
    final double cot_phi = cos_phi / sin_phi;
    final double x = N * cot_phi * Math.sin( E );
    // Same shape as the spherical y, with the arc R * dlat replaced by the meridian distance M
    // minus the origin's M0.
    final double y = M - cached_values.originMeridianDistance + N * cot_phi * ( 1.0 - Math.cos( E ) );

    aXYPointSFCT.move2D( x, y );
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint,
                                           ILcdEllipsoid aEllipsoid,
                                           ILcd2DEditablePoint aLLPointSFCT ) throws TLcdOutOfBoundsException {
    if ( !inWorldBoundsOnEllipsoid( aXYPoint, aEllipsoid ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    CachedValues cached_values = cachedValuesFor( aEllipsoid );
    final double x = aXYPoint.getX();
    final double y = aXYPoint.getY();

    // y = -M0 is the image of the equator, the only case handled without iteration.
    if ( Math.abs( y + cached_values.originMeridianDistance ) < 1e-10 ) {
      // Equatorial point.
      // Correction according to Snyder
      aLLPointSFCT.move2D( Math.toDegrees( x / cached_values.semiMajorAxis + originLonRad ), 0 );
    }
    else {
      // Newton-Raphson iteration on the latitude, using the meridian distance Ma = M(phi)/a
      // and its derivative M'.
      final double A = ( cached_values.originMeridianDistance + y ) / cached_values.semiMajorAxis;
      // A is the target meridian distance over a, and B = (x/a)^2 + A^2, both constant during the
      // iteration.
      final double B = ( x * x ) / ( cached_values.semiMajorAxis * cached_values.semiMajorAxis )
                       + ( A * A );
      // Initial guess: phi = A.
      double phi_crt;
      double phi_nxt = A;

      // calculate phi by Newton Raphson iteration
      double tan_phi = 0.0, C = tan_phi;

      // After the first iterations, a step larger than this limit means the iteration does not converge.
      final double DELTA_PHI_LIMIT = 0.0001;
      /**
       * maximum number of iterations. This maximum is chosen such that no exception is thrown
       * if the algorithm needs a lot of iterations to converge, but has started to converge within 8 iterations.
       */
      final int MAX_ITERATIONS = 20;
      int iteration;
      double M_prime, M, Ma, Ma2B, sin_phi, cos_phi, sin_2_phi, cos_2_phi;
      for ( iteration = 0; iteration < MAX_ITERATIONS; iteration++ ) {
        phi_crt = phi_nxt;

        sin_phi = Math.sin( phi_crt );
        cos_phi = Math.cos( phi_crt );
        sin_2_phi = 2 * sin_phi * cos_phi;
        cos_2_phi = cos_phi * cos_phi - sin_phi * sin_phi;
        tan_phi = sin_phi / cos_phi;
        // C = tan(phi) * sqrt(1 - e^2 sin^2 phi), which equals a * tan(phi) / N and plays the role
        // of tan(phi) in the spherical solver.
        C = tan_phi * Math.sqrt( 1 - cached_values.eccentricitySquared * sin_phi * sin_phi );
        // M_prime is d(M/a)/dphi, the meridian series derivative expressed as a cubic in cos 2phi
        // by Horner's rule.
        M_prime = cached_values.meridianConstant + cos_2_phi * ( cached_values.derivCoeffA + cos_2_phi * ( cached_values.derivCoeffB + cos_2_phi * cached_values.derivCoeffC ) );
        M = cached_values.meridianArc( phi_crt, sin_2_phi, cos_2_phi );
        Ma = M / cached_values.semiMajorAxis;
        Ma2B = Ma * Ma + B;
        // Newton step on f(phi) = A(1 + C*Ma) - Ma - C*(Ma^2 + B)/2, whose derivative is the
        // denominator.
        phi_nxt = phi_crt - ( A * ( 1.0 + C * Ma ) - Ma - 0.5 * C * Ma2B ) /
                            ( ( cached_values.eccentricitySquared * sin_2_phi * ( Ma2B - 2 * A * Ma ) / ( 4 * C ) +
                                ( A - Ma ) * ( C * M_prime - 2 / sin_2_phi ) - M_prime ) );

        // Convergence and divergence rules match the spherical solver: a step below 1e-10 stops,
        // and after index 8 a step above 1e-4 rad fails.
        if ( Math.abs( phi_nxt - phi_crt ) < 1e-10 ) {
          break;
        }
        if ( iteration > 8 ) { // see comment for MAX_ITERATIONS above
          if ( Math.abs( phi_nxt - phi_crt ) > DELTA_PHI_LIMIT ) {
            throw TLcdOutOfBoundsException.getSharedInstance();
          }
        }
      }

      if ( iteration >= MAX_ITERATIONS ) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }

      if ( Math.abs( Math.sin( phi_nxt ) ) < 1e-10 ) {
        // Latitude on the equator: the longitude of the origin is taken.
        aLLPointSFCT.move2D( fOrigin.getX(), Math.toDegrees( phi_nxt ) );
        return;
      }

      // Inverts x = N * cot(phi) * sin(E) using C: E = asin(x * C / a), then dlon = E / sin(phi).
      final double lon = Math.toDegrees( Math.asin( x * C / cached_values.semiMajorAxis )
                                         / Math.sin( phi_nxt ) + originLonRad );
      final double lat = Math.toDegrees( phi_nxt );

      aLLPointSFCT.move2D( lon, lat );
    }
  }

  @Override
  public Object clone() {
    try {
      // The origin point is copied so later changes to the original's point do not reach the
      // clone.
      TLcdPolyconic clone = ( TLcdPolyconic ) super.clone();
      clone.fOrigin = ( ILcdPoint ) fOrigin.clone();
      // The cache is cleared so the clone builds its own CachedValues, bound to itself, on first
      // use.
      clone.clearCache();
      return clone;
    }
    catch ( Throwable thrown ) {
      // Any failure, including CloneNotSupportedException, is rethrown unchanged and undeclared.
      throw sneakyThrow( thrown );
    }
  }

  @Override
  public int hashCode() {
    // Hash and equality depend only on the origin and the exact class, consistent with each other.
    return fOrigin != null ? fOrigin.hashCode() : 0;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    final TLcdPolyconic that = ( TLcdPolyconic ) o;
    return fOrigin != null ? fOrigin.equals( that.fOrigin ) : that.fOrigin == null;
  }

  /**
   * The field is read once into a local so the check and the return use the same object. There is
   * a single slot, so alternating between two ellipsoids rebuilds on every switch.
   */
  private CachedValues cachedValuesFor( ILcdEllipsoid aEllipsoid ) {
    CachedValues cachedValues = cache;
    if ( cachedValues == null || !cachedValues.matches( aEllipsoid ) ) {
      cachedValues = new CachedValues( aEllipsoid );
      cache = cachedValues;
    }
    return cachedValues;
  }

  private void clearCache() {
    cache = null;
  }

  // Rethrows any throwable unchanged, without declaring it.
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable aThrown ) throws T {
    throw ( T ) aThrown;
  }

  /**
   * A non-static inner class, because its constructor reads the enclosing projection's origin; its
   * values are tied to the origin at the time of construction.
   */
  private class CachedValues {
    final double semiMajorAxis;
    final double eccentricity;
    final double eccentricitySquared;
    final double eccentricityFourth;
    final double eccentricitySixth;
    final double meridianFactor;

    final double sin2PhiCoeff;
    final double sin4PhiCoeff;
    final double sin6PhiCoeff;

    final double meridianConstant;
    final double derivCoeffA;
    final double derivCoeffB;
    final double derivCoeffC;

    final double originMeridianDistance;

    boolean matches( ILcdEllipsoid aEllipsoid ) {
      // Exact double comparison of a and e; e^2 is assumed to follow from them.
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    public CachedValues( ILcdEllipsoid aEllipsoid ) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      eccentricitySquared = aEllipsoid.getE2();
      eccentricityFourth = eccentricitySquared * eccentricitySquared;
      eccentricitySixth = eccentricitySquared * eccentricityFourth;

      final double sin_phi_0 = fOrigin.getSinY();
      final double cos_phi_0 = fOrigin.getCosY();

      // meridianFactor = 1 - e^2/4 - 3e^4/64 - 5e^6/256, the coefficient of phi in the meridian
      // distance series divided by a.
      meridianFactor = 1.0
                       - eccentricitySquared / 4.0
                       - eccentricityFourth * 3.0 / 64.0
                       - eccentricitySixth * 5.0 / 256.0;
      final double A1 =
          -( eccentricitySquared * 3.0 / 8.0 + eccentricityFourth * 3.0 / 32.0 + eccentricitySixth * 45.0 / 1024.0 );
      final double B1 = eccentricityFourth * 15.0 / 256.0 + eccentricitySixth * 45.0 / 1024.0;
      final double C1 = -( eccentricitySixth * 35.0 / 3072.0 );
      // Uses sin 4phi = 2 sin 2phi cos 2phi and sin 6phi = sin 2phi (4 cos^2 2phi - 1), so
      // meridianArc needs only sin 2phi and a Horner polynomial in cos 2phi.
      sin2PhiCoeff = A1 - C1;
      sin4PhiCoeff = 2.0 * B1;
      sin6PhiCoeff = 4.0 * C1;

      // Differentiating the series and rewriting cos 4phi and cos 6phi in powers of cos 2phi gives
      // these four coefficients for M_prime.
      meridianConstant = meridianFactor - 4.0 * B1;
      derivCoeffA = 2.0 * A1 - 18.0 * C1;
      derivCoeffB = 8.0 * B1;
      derivCoeffC = 24.0 * C1;

      final double sin_2_phi_0 = 2.0 * sin_phi_0 * cos_phi_0;
      final double cos_2_phi_0 = cos_phi_0 * cos_phi_0 - sin_phi_0 * sin_phi_0;
      // Uses originLatRad, so it must be built after initialize has run for the current origin.
      originMeridianDistance = meridianArc( originLatRad, sin_2_phi_0, cos_2_phi_0 );
    }

    /**
     * Returns the meridian distance from the equator in the units of a; the caller supplies sin
     * 2phi and cos 2phi, already computed.
     */
    public final double meridianArc( final double aPhi, final double aSin_2_phi, final double aCos_2_phi ) {
      return semiMajorAxis * ( meridianFactor * aPhi +
                               aSin_2_phi * ( sin2PhiCoeff +
                                              aCos_2_phi * ( sin4PhiCoeff + aCos_2_phi * sin6PhiCoeff ) ) );
    }
  }

}
