package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Vertical perspective projection: the earth as seen from a point above the origin,
 * at the perspective distance {@code p} from the center of the earth, expressed in
 * earth radii. Only the part of the earth that is visible from that point,
 * i.e. where the cosine of the central angle to the origin is at least {@code 1/p},
 * can be projected.
 */

public class TLcdVerticalPerspective extends ALcdPerspective {

  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;

  // these fields are cached, but they can always be recalculated from the inherited parameters in the ALcdPerspective class
  private double horizonRatio;

  /*
  * Cached values that have ellipsoid as dependency
  */
  private transient EllipsoidParams cachedParams;

  /**
   * Creates a new TLcdVerticalPerspective projection with origin (0, 0, 0)
   * and perspective distance 2.
   */
  public TLcdVerticalPerspective() {
    this( 0, 0, 0, 2 );
  }

  /**
   * Creates a new TLcdVerticalPerspective projection with origin (aLongitude, aLatitude, aHeight)
   * and the given perspective distance.
   *
   * @param aLongitude the longitude of the location of the satellite projected on the reference sphere surface below.
   * @param aLatitude the latitude of the location of the satellite projected on the reference sphere surface below.
   * @param aHeight the height.
   * @param aPerspectiveDistance the distance of the perspective point from the center of the earth, in earth radii.
   */
  public TLcdVerticalPerspective( double aLongitude, double aLatitude, double aHeight, double aPerspectiveDistance ) {
    setOriginLat( aLatitude );
    setOriginLon( aLongitude );
    setOriginHeight( aHeight );
    setPerspectiveDistance( aPerspectiveDistance );
    calculateCachedValues();
  }

  /*
  * Calculates cached values whenever a field changes.
  */
  @Override
  protected void calculateCachedValues() {
    // The factor is pi/180, converting degrees to radians; these four values are reused by every
    // forward, inverse and bounds computation, so they must be refreshed whenever the origin
    // changes.
    sinOriginLat = Math.sin( getOriginLat() * 0.017453292519943295 );
    sinOriginLon = Math.sin( getOriginLon() * 0.017453292519943295 );
    cosOriginLat = Math.cos( getOriginLat() * 0.017453292519943295 );
    cosOriginLon = Math.cos( getOriginLon() * 0.017453292519943295 );

    //determines the boundaries of the imaged circle part of the globe
    // horizon distance is sqrt( ( perspectiveDistance - 1 ) / ( perspectiveDistance + 1 ) )
    double p = getPerspectiveDistance();
    // World radius of the visible disc as a fraction of the sphere radius. For p = 2 this is
    // sqrt(1/3), about 0.577, so on a unit sphere the horizon lies at about 0.577 world units from
    // the center.
    horizonRatio = Math.sqrt( ( p - 1 ) / ( p + 1 ) );

    // The ellipsoid parameters depend on the origin and perspective distance, so they are dropped
    // here and rebuilt lazily on the next ellipsoid call.
    clearCachedParams();
  }

  //Methods for map projection (compute World coordinates from Geographic)

  @Override
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aWorldPoint ) throws TLcdOutOfBoundsException {
    //check inBounds
    if ( inLonLatBounds( aLLHP ) ) {
      //compute cosine and sine of distance from origin
      double cos_dlon = aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon;
      // Angle-difference identities give cos and sin of (lon - lon0) from the point's own trig
      // values, without calling Math.cos or Math.sin.
      double sin_dlon = aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon;

      double cos_c = sinOriginLat * aLLHP.getSinY() + cosOriginLat * aLLHP.getCosY() * cos_dlon;

      //perform the projection
      double p = getPerspectiveDistance();
      // Scale factor of the perspective. At the origin cos_c = 1 and kR equals the radius; it
      // grows toward the horizon, where cos_c = 1/p.
      double kR = aRadius * ( p - 1 ) / ( p - cos_c );

      double x = aLLHP.getCosY() * sin_dlon;
      double y = cosOriginLat * aLLHP.getSinY() - sinOriginLat * aLLHP.getCosY() * cos_dlon;

      x *= kR;
      y *= kR;

      aWorldPoint.move2D( x, y );
    }
    else {
      // A shared exception instance is thrown, so callers must not rely on its stack trace or
      // alter it.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aWorldPoint ) throws TLcdOutOfBoundsException {
    if ( inLonLatBounds( aLLHP ) ) {
      // Reused as long as the ellipsoid's A and E match the cached ones; a different ellipsoid
      // replaces the cache.
      EllipsoidParams params = getCachedParams( aEllipsoid );

      final double a1 = aEllipsoid.getA();
      final double e2 = aEllipsoid.getE2();

      final double cosPhi = aLLHP.getCosY();
      final double sinPhi = aLLHP.getSinY();

      final double deltaLonRad = ( aLLHP.getX() - getOriginLon() ) * 0.017453292519943295;
      final double cosDeltaLon = Math.cos( deltaLonRad );
      final double sinDeltaLon = Math.sin( deltaLonRad );

      final double pp = getPerspectiveDistance();
      // Prime vertical radius at the point's latitude; together with the height it gives the
      // point's geocentric coordinates scaled by the semi-major axis in cc and ss.
      final double nn = aEllipsoid.radiusVertical( aLLHP.getY(), aLLHP.getSinY() );

      final double cc = ( nn + aLLHP.getZ() ) / a1 * cosPhi;
      final double ss = ( nn * ( 1 - e2 ) + aLLHP.getZ() ) / a1 * sinPhi;

      // The denominator is positive only for points in front of the perspective point; this relies
      // on the inLonLatBounds check above, which uses the spherical visibility test.
      final double kk = params.offsetTerm / ( pp * params.cosTilt - ss * sinOriginLat - cc * cosOriginLat * cosDeltaLon );

      final double x = kk * cc * sinDeltaLon;
      final double y = kk * ( pp * params.tiltRatio + ss * cosOriginLat - cc * sinOriginLat * cosDeltaLon );

      aWorldPoint.move2D( x, y );
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  //Methods for inverse map projection (compute Geographic coordinates from World)

  @Override
  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT ) throws TLcdOutOfBoundsException {
    if ( inWorldBoundsOnSphere( aXYPoint, aRadius ) ) {
      try {
        //compute convenient intermediate restuls
        double x = aXYPoint.getX();
        double y = aXYPoint.getY();
        double p = getPerspectiveDistance();

        double rho2 = x * x + y * y;
        double rho = Math.sqrt( rho2 );
        double r2 = aRadius * aRadius;

        // Inverse of the forward scale factor. The square root argument stays non-negative because
        // the bounds check limits rho to the horizon radius, where it reaches zero.
        double nomin = p - Math.sqrt( 1 - rho2 * ( p + 1 ) / ( r2 * ( p - 1 ) ) );
        // Divides by rho, so at the exact center t is infinite and sinc becomes 0; the rho == 0
        // branch below returns the origin directly.
        double t = aRadius * ( p - 1 ) / rho;
        double denom = t + 1 / t;

        double sinc = nomin / denom;
        double c = Math.asin( sinc );
        double cosc = Math.cos( c );

        //for a negative perspective distance, points far enough from the center
        //use the supplementary central angle
        if ( p < 0 && ( rho > aRadius * ( p - 1 ) / p ) ) {
          c = Math.PI - c;
          sinc = Math.sin( c );
          cosc = Math.cos( c );
        }

        //perform inverse computation
        double lat;
        double lon;
        if ( rho != 0 ) {
          double sinlat = cosc * sinOriginLat + y * sinc * cosOriginLat / rho;
          // 57.29577951308232 is 180/pi, converting radians back to degrees.
          lat = Math.asin( sinlat ) * 57.29577951308232;

          double deltalonrad = Math.atan2( x * sinc, rho * cosOriginLat * cosc - y * sinOriginLat * sinc );
          double deltalon = deltalonrad * 57.29577951308232;

          lon = TLcdLonLatCoord.normalizeLon( getOriginLon() + deltalon );
        }
        else {
          lat = getOriginLat();
          lon = getOriginLon();
        }

        //store result
        aLLPSFCT.move2D( lon, lat );
      }
      catch ( ArithmeticException e ) {
        // Arithmetic failures map to (0, 0) rather than raising an out-of-bounds exception.
        aLLPSFCT.move2D( 0, 0 );
      }
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT ) throws TLcdOutOfBoundsException {
    if ( inWorldBoundsOnEllipsoid( aXYPoint, aEllipsoid ) == false ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    else {
      double a1 = aEllipsoid.getA();
      double e2 = aEllipsoid.getE2();
      final double pp = getPerspectiveDistance();
      final EllipsoidParams params = getCachedParams( aEllipsoid );
      final double bb = pp * params.cosTilt;
      final double dd = pp * params.tiltRatio;
      final double ll = 1 - e2 * cosOriginLat * cosOriginLat;
      final double gg = 1 - e2 * sinOriginLat * sinOriginLat;
      final double jj = 2 * e2 * sinOriginLat * cosOriginLat;

      final double x = aXYPoint.getX();
      final double y = aXYPoint.getY();
      // The height is read from the output point, so callers pass the desired height through
      // aLLPSFCT before the call.
      final double h = aLLPSFCT.getZ();

      double u = -2 * bb * ll * params.offsetTerm - 2 * dd * gg * y + bb * jj * y + dd * params.offsetTerm * jj;
      double v = ll * params.offsetTerm * params.offsetTerm + gg * y * y - params.offsetTerm * jj * y + ( 1 - e2 ) * x * x;
      double ee = 1;
      double t = pp * pp * ( 1 - e2 * params.cosAdjustedLat * params.cosAdjustedLat ) - ee * ( 1 - e2 );
      // Discriminant of the quadratic in kk; a negative value means the world point has no
      // intersection with the ellipsoid.
      double s2 = u * u - 4 * t * v;

      if ( s2 < 0 ) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
      else {
        double sqrt_s2 = Math.sqrt( s2 );
        double kk = ( -u + sqrt_s2 ) / ( 2 * t );
        double xx = a1 * ( ( bb - params.offsetTerm / kk ) * cosOriginLat - ( y / kk - dd ) * sinOriginLat );
        double yy = a1 * x / kk;
        double ss = ( y / kk - dd ) * cosOriginLat + ( bb - params.offsetTerm / kk ) * sinOriginLat;
        double latrad;

        // Heights up to 0.0001 are treated as zero and solved in closed form; higher points need
        // the iteration, because the height changes the quadratic coefficient ee.
        if ( h > 0.0001 ) {
          if ( Math.abs( ss ) <= 1 ) {
            latrad = Math.asin( ss );
          }
          else {
            // Clamps to the pole when rounding pushes ss outside the domain of asin.
            latrad = ( ss >= 0 ? Math.PI / 2 : -Math.PI / 2 );
          }

          //use iteration to get the inverse
          for ( int i = 0; i < 4; i++ ) {

            double latrad_old = latrad;
            double sinlat = Math.sin( latrad );
            double sin2lat = sinlat * sinlat;
            double esin = 1 - e2 * sin2lat;
            double esinroot = Math.sqrt( esin );
            double sin_lat = ss / ( ( 1 - e2 ) / esinroot + h / a1 );

            latrad = Math.asin( sin_lat );

            if ( Math.abs( latrad - latrad_old ) < 1e-10 ) {
              break;
            }

            double temp = 1 / esinroot + h / a1;
            ee = temp * temp - e2 * sin2lat * ( 1 / esin - h * h / ( a1 * a1 * ( 1 - e2 ) ) );
            t = pp * pp * ( 1 - e2 * params.cosAdjustedLat * params.cosAdjustedLat ) - ee * ( 1 - e2 );
            s2 = u * u - 4 * t * v;

            if ( s2 < 0 ) {
              throw TLcdOutOfBoundsException.getSharedInstance();
            }
            else {
              sqrt_s2 = Math.sqrt( s2 );
              kk = ( -u + sqrt_s2 ) / ( 2 * t );
              xx = a1 * ( ( bb - params.offsetTerm / kk ) * cosOriginLat - ( y / kk - dd ) * sinOriginLat );
              yy = a1 * x / kk;
              ss = ( y / kk - dd ) * cosOriginLat + ( bb - params.offsetTerm / kk ) * sinOriginLat;
            }
          }
        }
        else {
          // Clamped at 0 so that rounding near the poles cannot produce the square root of a
          // negative number.
          double cc2 = ( 1 - e2 ) * ( 1 - e2 - ss * ss );
          double cc = ( cc2 <= 0 ? 0 : Math.sqrt( cc2 ) );

          latrad = Math.atan2( ss, cc );
        }

        double lonrad = Math.atan2( yy, xx );
        double lon = TLcdLonLatCoord.normalizeLon( getOriginLon() + 57.29577951308232 * lonrad );
        double lat = 57.29577951308232 * latrad;

        //store result
        aLLPSFCT.move2D( lon, lat );
      }
    }
  }

  private boolean isInLonLatBoundsDeg( double aLon, double aLat ) {
    double lon_rad = aLon * 0.017453292519943295;
    double lat_rad = aLat * 0.017453292519943295;

    double cos_lon = Math.cos( lon_rad );
    double sin_lon = Math.sin( lon_rad );
    double cos_lat = Math.cos( lat_rad );
    double sin_lat = Math.sin( lat_rad );

    return isVisibleFromTrig( cos_lon, sin_lon, cos_lat, sin_lat );
  }

  /**
   * Returns whether the given (lon, lat) point is visible from the perspective point.
   */
  @Override
  public boolean inLonLatBounds( ILcdPoint aLLP ) {
    double cos_lon = aLLP.getCosX();
    double sin_lon = aLLP.getSinX();
    double cos_lat = aLLP.getCosY();
    double sin_lat = aLLP.getSinY();

    return isVisibleFromTrig( cos_lon, sin_lon, cos_lat, sin_lat );
  }

  /**
   * Returns whether the trigonometrical representation of a point (whose coordinates would be (lon, lat))
   * can be seen from the satellite position.
   *
   * @param aCosLon cosine( lon )
   * @param aSinLon sine( lon )
   * @param aCosLat cosine( lat )
   * @param aSinLat sine( lat )
   * @return <code>true</code> if the given (lon, lat) is in the part of the globe visible from the satellite.
   */
  private boolean isVisibleFromTrig( double aCosLon, double aSinLon, double aCosLat, double aSinLat ) {
    //compute cosine of distance from origin
    double cos_dlon = aCosLon * cosOriginLon + aSinLon * sinOriginLon;
    double cos_c = sinOriginLat * aSinLat + cosOriginLat * aCosLat * cos_dlon;

    //visible when cos_c >= 1/p, with a small tolerance
    return cos_c >= ( 1 / getPerspectiveDistance() - 1.e-14 );
  }

  /**
   * Returns the longitude interval that is visible at the given latitude,
   * or an empty array if none is.
   */
  @Override
  public double[][] boundaryLons( double aLat ) {
    //first check if the point on the origin meridian at this lat is visible.
    if ( !isInLonLatBoundsDeg( getOriginLon(), aLat ) ) {
      return new double[0][0];
    }
    else {
      //apply the formula
      double sinlat = Math.sin( 0.017453292519943295 * aLat );
      double coslat = Math.cos( 0.017453292519943295 * aLat );
      double cos_deltalon = ( 1 / getPerspectiveDistance() - sinOriginLat * sinlat ) / ( cosOriginLat * coslat );

      double[][] result;
      // |cos| >= 1 means the whole parallel is visible, for example a parallel near a pole that
      // lies entirely on the visible side.
      if ( Math.abs( cos_deltalon ) >= 1 ) {
        //the whole lon scale is covered.
        result = new double[][]{{-180, 180}};
      }
      else {
        //compute difference relative to origin,
        //shrunk by a fudge factor of 1e-5 degrees
        double deltalon = 57.29577951308232 * Math.acos( cos_deltalon ) - 1e-5;

        double lon1 = TLcdLonLatCoord.normalizeLon( getOriginLon() - deltalon );
        double lon2 = TLcdLonLatCoord.normalizeLon( getOriginLon() + deltalon );
        result = new double[][]{{lon1, lon2}};
      }

      return result;
    }
  }

  /**
   * Returns the latitude interval that is visible at the given longitude,
   * or an empty array if none is.
   */
  @Override
  public double[][] boundaryLats( double aLon ) {
    //a point is visible when a*sin(lat) + b*cos(lat) >= c
    //with a = sin(lat0), b = cos(lat0) * cos(lon - lon0) and c = 1/p
    double a = sinOriginLat;
    double b = cosOriginLat * Math.cos( ( aLon - getOriginLon() ) * 0.017453292519943295 );
    double c = 1 / getPerspectiveDistance();

    //a*sin(lat) + b*cos(lat) = sqrt( a^2 + b^2 ) * cos( lat - alpha ) with alpha = atan2( a, b )
    double a2b2 = Math.sqrt( a * a + b * b );
    // When c exceeds sqrt(a^2 + b^2), the value is clamped to 1; delta_lat then becomes negative
    // and the lat1 >= lat2 check below returns an empty result.
    double cos_delta_lat = Math.min( c / a2b2, 1 );

    //! add a slight fudge factor
    double delta_lat = 57.29577951308232 * Math.acos( cos_delta_lat ) - 1e-5;
    double alpha = 57.29577951308232 * Math.atan2( a, b );

    //clamp the result between [-90,90]
    double lat1 = Math.min( Math.max( alpha - delta_lat, -90 ), 90 );
    double lat2 = Math.min( Math.max( alpha + delta_lat, -90 ), 90 );

    //the given interval must be a correct interval with a non-zero length
    if ( lat1 >= lat2 ) {
      // Also covers the collapsed case in which the fudge factor makes the interval empty.
      return new double[0][0];
    }
    else {
      return new double[][]{{lat1, lat2}};
    }
  }

  //implementation of abstract methods of super

  /**
   *  Sets the given bounds to the square that encloses the visible disc on a sphere with radius aRadius.
   *  @param aRadius the sphere radius with this projection
   *  @param aWorldBound the set ( by reference ) of the world bounds for the given radius
   */
  @Override
  public void world2DEditableBoundsOnSphereSFCT( double aRadius, ILcd2DEditableBounds aWorldBound ) {
    // Square around the visible disc. For radius 1 and p = 2, lim is about 0.577, giving bounds
    // from -0.577 to 0.577.
    double lim = aRadius * horizonRatio;
    aWorldBound.move2D( -lim, -lim );
    aWorldBound.setWidth( 2 * lim );
    aWorldBound.setHeight( 2 * lim );
  }

  /**
   * Returns true if the given point lies inside the visible disc for a sphere of the given radius.
   * @param aXYPoint the 2D point to check
   * @param aRadius the size of the sphere
   * @return true if the given point is inside the visible disc
   */
  @Override
  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {
    double cr = aRadius * horizonRatio;
    double cr2 = cr * cr;

    double x = aXYPoint.getX();
    double y = aXYPoint.getY();

    //return the result of the formula; sqrt( x^2 + y^2 ) <= Cr
    //( or in multiplied form x^2+y^2 <= Cr^2 )
    return x * x + y * y <= cr2;
  }

  /**
   * Returns the perspective projection as a String.
   */
  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits( 5 );

    String s = "VerticalPerspective_" +
        nf.format( getOriginLat() ) + "_" + nf.format( getOriginLon() ) + "_" + nf.format( getOriginHeight() )
        + "_" + nf.format( getPerspectiveDistance() );
    return s;
  }

  @Override
  public Object clone() {
    TLcdVerticalPerspective clone = (TLcdVerticalPerspective) super.clone();
    // The clone gets its own cache, so later parameter changes on either object cannot leave the
    // other one with stale ellipsoid values.
    clone.clearCachedParams();
    return clone;
  }

  private EllipsoidParams getCachedParams( ILcdEllipsoid aEllipsoid ) {
    // Read into a local variable once, so a concurrent replacement cannot swap the object between
    // the check and its use.
    EllipsoidParams cachedValues = cachedParams;
    if ( ( cachedValues == null ) || !cachedValues.matchesEllipsoid( aEllipsoid ) ) {
      cachedValues = new EllipsoidParams( aEllipsoid );
      cachedParams = cachedValues;
    }
    return cachedValues;
  }

  private void clearCachedParams() {
    cachedParams = null;
  }


  /**
   * Values that depend on both the ellipsoid and the projection parameters. They are valid only
   * until calculateCachedValues clears them.
   */
  private class EllipsoidParams {
    private final double semiMajorAxis;
    private final double eccentricity;
    private final double offsetTerm;
    private final double tiltRatio;
    private final double cosTilt;
    private final double cosAdjustedLat;

    boolean matchesEllipsoid( ILcdEllipsoid aEllipsoid ) {
      // Exact double comparison: only an ellipsoid with the identical A and E reuses the cache.
      return semiMajorAxis == aEllipsoid.getA()
             && eccentricity == aEllipsoid.getE();
    }

    EllipsoidParams( ILcdEllipsoid aEllipsoid ) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      double e2 = aEllipsoid.getE2();
      double pp = getPerspectiveDistance();
      double nn1 = aEllipsoid.radiusVertical( getOriginLat(), getOrigin().getSinY() );
      // Sine of the small tilt between the geodetic vertical at the origin and the direction
      // toward the earth's center; it is 0 at the equator and at the poles, and for a sphere.
      tiltRatio = nn1 * e2 * sinOriginLat * cosOriginLat
                        / ( pp * semiMajorAxis );
      cosTilt = Math.cos( Math.asin( tiltRatio ) );
      double phiRadG = getOriginLat() * 0.017453292519943295 - Math.asin( tiltRatio );
      cosAdjustedLat = Math.cos( phiRadG );
      offsetTerm = pp * semiMajorAxis * cosAdjustedLat / cosOriginLat - nn1 - getOriginHeight();
    }
  }
}
