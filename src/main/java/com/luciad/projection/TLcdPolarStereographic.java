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
 * This projection class implements the Polar Stereographic projection, centered on either the north or the south pole.
 */
public class TLcdPolarStereographic extends ALcdProjection implements Cloneable {

  private static final double RADS = 0.017453292519943295;
  private static final double DEGS = 57.29577951308232;

  /**
   * A static constant that represents the value for the north pole.
   */
  public static final int NORTH_POLE = 0;

  /**
   * A static constant that represents the value for the south pole.
   */
  public static final int SOUTH_POLE = 1;

  private int pole = -1;
  private TLcdLonLatPoint origin = new TLcdLonLatPoint();
  private double centralMeridian = 0.0;
  private double sinCentralMeridian = 0.0;
  private double cosCentralMeridian = 1.0;
  private double trueScaleLatitude;
  private double scaleFactor;
  /**
   * Depends on the true scale latitude, the pole and the last ellipsoid used. It is nulled
   * whenever the pole or the true scale latitude changes.
   */
  transient CachedValues cachedValues = null;

  /**
   * This field contains 1 for north pole, -1 for south pole.
   */
  private double hemisphereSign = 1;

  /**
   * Constructs a polar stereographic projection object for the north pole.
   */
  public TLcdPolarStereographic() {
    this( NORTH_POLE );
  }

  /**
   * Constructs a polar stereographic projection object with the given pole.
   *
   * @param aPole NORTH_POLE or SOUTH_POLE
   */
  public TLcdPolarStereographic( int aPole ) {
    // setPole comes first, because the default true scale latitude depends on the pole. The pole
    // is first set to the other pole, so that setPole always applies aPole, also -1.
    pole = aPole == NORTH_POLE ? SOUTH_POLE : NORTH_POLE;
    setPole( aPole );
    if ( pole == NORTH_POLE ) {
      setTrueScaleLatitude( 90.0 );
    } else {
      setTrueScaleLatitude( -90.0 );
    }
  }

  public ILcdPoint getOrigin() {
    return origin;
  }

  /**
   * NORTH_POLE or SOUTH_POLE
   */
  public void setPole( int aPole ) {
    // The constructor starts from the other pole, so its call always updates the origin and the
    // sign. Any value other than NORTH_POLE is treated as the south pole.
    if ( aPole != pole ) {
      pole = aPole;
      if ( pole == NORTH_POLE ) {
        origin.move2D( 0.0, 90.0 );
        hemisphereSign = 1;
      } else {
        origin.move2D( 0.0, -90.0 );
        hemisphereSign = -1;
      }
      setTrueScaleLatitude( hemisphereSign * Math.abs( trueScaleLatitude ) );
    }
  }

  /**
   * NORTH_POLE or SOUTH_POLE
   */
  public int getPole() {
    return pole;
  }

  /**
   * Returns the longitude of the central meridian.
   *
   * @return the longitude of the central meridian, in degrees
   */
  public double getCentralMeridian() {
    return centralMeridian;
  }

  /**
   * Sets the longitude of the central meridian.
   *
   * @param aCentralMeridian the longitude of the central meridian, in degrees
   */
  public void setCentralMeridian( double aCentralMeridian ) {
    // The meridian is not part of the cached ellipsoid values, so no cache invalidation is needed.
    // Sine and cosine are stored so relativeSin and relativeCos avoid trigonometric calls on every
    // point.
    centralMeridian = aCentralMeridian;
    sinCentralMeridian = Math.sin( centralMeridian * RADS );
    cosCentralMeridian = Math.cos( centralMeridian * RADS );
  }

  /**
   * Returns the latitude of true scale.
   */
  public double getTrueScaleLatitude() {
    return trueScaleLatitude;
  }

  /**
   * Sets the latitude of true scale.
   */
  public void setTrueScaleLatitude( double aLatitude ) {
    trueScaleLatitude = aLatitude;
    // Scale factor k0 = (1 + sin|φts|)/2, so it is 1 at the pole and 0.5 at the equator. Example:
    // φts = 70 gives (1 + 0.9397)/2 ≈ 0.970. It depends on hemisphereSign, so setPole moves the
    // latitude to the new pole's side and recomputes it.
    scaleFactor = ( 1 + hemisphereSign * Math.sin( trueScaleLatitude * RADS ) ) / 2.0;
    invalidateCache();
  }

  /**
   * Clears the cached values.
   */
  private void invalidateCache() {
    cachedValues = null;
  }

  /**
   * Return whether the projection is continuous.
   * In order to have a continuous path, it is useful to model the paths between two points in a projection
   * realized by an ILcdProjection interface
   *
   * @return <code>true</code> if the projection is continuous; <code>false</code> otherwise.
   */
  public boolean isContinuous() {
    return true;
  }

  /**
   * Returns whether each lon/lat point, transformed to a point in the projection's coordinate system,
   * can directly be represented by a single point in a view window.
   *
   * @return <code>true</code> all longitudes are each mapped to a single point in the given projection's coordinate system, <code>false</code> otherwise.
   */
  public boolean isAllInBounds() {
    return false;
  }

  /**
   * Utility function, to minimize calculation of functions sin() and cos() to determine the relative lat and lon
   * from a given lat and lon:
   * <br>cos(W-W0)=cos(W0)*cos(W)+sin(W0)*sin(W)
   * <br>sin(W-W0)=cos(W0)*sin(W)-sin(W0)*cos(W)
   */
  private double relativeCos( ILcdPoint aLLHP ) {
    // cos(λ-λ0) from the cached point trigonometry, avoiding a subtraction and a cos call per
    // point.
    return aLLHP.getCosX() * cosCentralMeridian + aLLHP.getSinX() * sinCentralMeridian;
  }

  /**
   * Utility function, to minimize calculation of functions sin() and cos() to determine the relative lat and lon
   * from a given lat and lon:
   * <br>cos(W-W0)=cos(W0)*cos(W)+sin(W0)*sin(W)
   * <br>sin(W-W0)=cos(W0)*sin(W)-sin(W0)*cos(W)
   */
  private double relativeSin( ILcdPoint aLLHP ) {
    return aLLHP.getSinX() * cosCentralMeridian - aLLHP.getCosX() * sinCentralMeridian;
  }

  /**
   * Transform an ellipsoidal lon/lat coordinate to an <i>x</i>/<i>y</i> world coordinate using a spherical calculation only.
   *
   * @param aLLHP    a lon/lat point
   * @param aRadius  the perpendicular radius of curvature of the ellipsoid
   * @param aWorldPoint the resulting <i>x</i> and <i>y</i> coordinates are returned in this world point.
   */
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aWorldPoint ) throws TLcdOutOfBoundsException {
    if ( inLonLatBounds( aLLHP ) ) {
      // Spherical radius rho = 2·k0·R·tan(45° - |φ|/2). It is 0 at the pole and 2·k0·R at the
      // equator, which matches the circle tested in inWorldBoundsOnSphere.
      double p = 2 * scaleFactor * aRadius * Math.tan( Math.PI / 4 - hemisphereSign * aLLHP.getY() / 2 * RADS );
      double x = p * relativeSin( aLLHP );
      double y = -p * hemisphereSign * relativeCos( aLLHP );
      aWorldPoint.move2D( x, y );
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Transform an ellipsoidal lon/lat coordinate to an <i>x</i>/<i>y</i> world coordinate using the full ellipsoidal calculation.
   *
   * @param aLLHP      a lon/lat point on the given ellipsoid
   * @param aEllipsoid the ellipsoid used to compute the geodetic relation between a location on the ellipsoid and its projected location in the given projection's coordinate system
   * @param aWorldPoint   the resulting <i>x</i> and <i>y</i> coordinates are returned in this world point.
   */
  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aWorldPoint ) throws TLcdOutOfBoundsException {
    if ( inLonLatBounds( aLLHP ) ) {
      CachedValues params = getCachedValues( aEllipsoid );
      double e = params.eccentricity;

      double sin_phi = hemisphereSign * aLLHP.getSinY();
      double esin = e * sin_phi;

      // This is t·(1+sinφ)/cosφ folded into a single square root. At the pole (sin_phi = 1) it
      // gives 0, so rho = 0 and the pole maps to the world origin.
      double factor = Math.sqrt( ( 1 - sin_phi ) / ( 1 + sin_phi ) * Math.pow( ( 1 + esin ) / ( 1 - esin ), e ) );
      double rho;

      // True scale exactly at the pole uses polarRadius. Any other latitude uses polarScale, which
      // would divide by zero at ±90 because its cosine factor is 0 there. The comparison is exact,
      // so a value like 89.999999 takes the polarScale path.
      if ( ( trueScaleLatitude == 90.0 ) || ( trueScaleLatitude == -90.0 ) ) {
        rho = 2 * params.polarRadius * factor;
      } else {
        rho = params.semiMajorAxis * params.polarScale * factor;
      }
      double x = rho * relativeSin( aLLHP );
      double y = -hemisphereSign * rho * relativeCos( aLLHP );
      aWorldPoint.move2D( x, y );
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Transform a <i>x</i>/<i>y</i> world coordinate to a spherical lon/lat coordinate using a spherical calculation only.
   *
   * @param aXYPoint     an x, y point in this projection's world coordinate space
   * @param aRadius      the perpendicular radius of curvature of the ellipsoid
   * @param aLLPSFCT the resulting lon and lat coordinates are returned in this point
   */
  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT ) throws TLcdOutOfBoundsException {
    if ( inWorldBoundsOnSphere( aXYPoint, aRadius ) ) {
      // The sphere inverse divides by k0 before measuring rho, so it does not take the scaled
      // radius that the forward transform uses.
      double x = aXYPoint.getX() / scaleFactor;
      double y = aXYPoint.getY() / scaleFactor;
      double rho = Math.sqrt( x * x + y * y );
      double lat = hemisphereSign * DEGS * ( Math.PI / 2 - 2 * Math.atan2( rho, 2 * aRadius ) );

      // Longitude comes from the angle relative to the meridian pointing down (north pole) or up
      // (south pole). It is then normalized and offset by the central meridian, so the result can
      // lie outside ±180.
      double lon = getCentralMeridian() + TLcdLonLatCoord.normalizeLon( DEGS * Math.atan2( x, -hemisphereSign * y ) );
      aLLPSFCT.move2D( lon, lat );

    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Transform a <i>x</i>/<i>y</i> world coordinate to an ellipsoidal lon/lat coordinate using the full ellipsoidal calculation.
   *
   * @param aXYPoint      an x, y point in this projection's world coordinate space
   * @param aEllipsoid the ellipsoid used to compute the geodetic relation between a location on the ellipsoid and its projected location in the given projection's coordinate system
   * @param aLLPSFCT   the resulting longitude and latitude coordinates are returned in this point
   */
  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT ) throws TLcdOutOfBoundsException {
    double semiMajorAxis = aEllipsoid.getA();

    CachedValues params = getCachedValues( aEllipsoid );
    double radius = params.polarRadius;
    // Bounds are tested on a sphere of radius polarRadius, not with the ellipsoidal rho, so the
    // accepted area only approximates the equator circle.
    if ( inWorldBoundsOnSphere( aXYPoint, radius ) ) {
      // Flipping both axes for the south pole lets the north-pole inverse formula be reused. The
      // sign is applied again to the longitude and the latitude below.
      double x = hemisphereSign * aXYPoint.getX();
      double y = hemisphereSign * aXYPoint.getY();
      double rho = Math.sqrt( x * x + y * y );
      double t;
      // Uses the same branch as the forward ellipsoidal transform, so that the inverse matches it.
      if ( ( trueScaleLatitude == 90.0 ) || ( trueScaleLatitude == -90.0 ) ) {
        t = rho / ( 2 * radius );
      } else {
        t = rho / ( semiMajorAxis * params.polarScale );
      }
      double chi_rad = Math.PI / 2 - 2 * Math.atan( t );
      double cos_chi = Math.cos( chi_rad );
      double sin_chi = Math.sin( chi_rad );
      double sin_chi2 = sin_chi * sin_chi;
      // Inverts the conformal latitude chi to geodetic latitude with a series in sin²chi. It is
      // the standard sin(2chi), sin(4chi), ... series regrouped as sin·cos times a polynomial in
      // sin², so it needs only one sin and one cos.
      double phi = DEGS * ( chi_rad +
                            sin_chi * cos_chi * ( params.latCoeff1 +
                                                  sin_chi2 * ( params.latCoeff2 +
                                                               sin_chi2 * ( params.latCoeff3 +
                                                                            sin_chi2 * ( params.latCoeff4 ) ) ) ) );
      double lat = hemisphereSign * phi;
      double lon = getCentralMeridian() + TLcdLonLatCoord.normalizeLon( DEGS * hemisphereSign * Math.atan2( x, -y ) );
      aLLPSFCT.move2D( lon, lat );
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Return whether the given point in lon/lat space can be mapped to a point in the
   * <i>x</i> and <i>y</i> coordinate space of this projection (in other words, whether it's possible to realize
   * a forward projection for this point)
   *
   * @param aLLP the point to be checked
   * @return <code>true</code> if aLLP is in its validity range; <code>false</code> otherwise.
   */
  public boolean inLonLatBounds( ILcdPoint aLLP ) {
    double lat = aLLP.getY();
    // Only the hemisphere of the chosen pole projects. The equator (lat 0) is accepted for both
    // poles.
    return ( ( pole == NORTH_POLE ) && lat >= 0.0 ) || ( ( pole != NORTH_POLE ) && lat <= 0.0 );
  }

  /**
   * Return the ranges of longitude values which are valid for a particular latitude.
   *
   * @param lat the latitude of the parallel for which the valid longitude range is requested.
   * @return an array of valid longitude ranges; an empty array for a latitude that has no valid longitudes
   */
  public double[][] boundaryLons( double lat ) {
    if ( ( pole == NORTH_POLE ) && lat >= 0.0 || pole != NORTH_POLE && lat <= 0.0 ) {
      double[][] l = new double[1][2];
      l[0][0] = -180.0;
      l[0][1] = 180.0;
      return l;
    }
    return new double[0][0];
  }

  /**
   * Return the ranges of latitude values which are valid for a particular longitude.
   *
   * @param lon the longitude of the meridian for which the valid latitude range is requested.
   * @return array of valid latitude ranges
   */
  public double[][] boundaryLats( double lon ) {
    double[][] lats = new double[1][2];
    if ( pole == NORTH_POLE ) {
      lats[0][0] = 0.0;
      lats[0][1] = 90.0;
    } else {
      lats[0][0] = -90.0;
      lats[0][1] = 0.0;
    }
    return lats;
  }

  /**
   * Return whether the x and y world coordinates are within the world bounds as defined by this projection.
   *
   * @param aXYPoint a point in the world coordinate space
   * @param aRadius  the perpendicular radius of curvature of the ellipsoid
   * @return <code>true</code> if <i>x</i> and <i>y</i> coordinates of aXYPoint are in their validity range; <code>false</code> otherwise.
   */
  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {
    double radius = aRadius * scaleFactor;
    double x = aXYPoint.getX() / radius;
    double y = aXYPoint.getY() / radius;
    // The limit is the equator circle, where rho/(R·k0) = 2, so 2² = 4 is compared without a
    // square root.
    return x * x + y * y <= 4;
  }

  /**
   * Return a bounding box of the x and y bounds used by this projection as an ILcdBounds, based on the spherical earth model.
   *
   * @param aRadius  the perpendicular radius of curvature of the ellipsoid in meters
   * @param aWorldBound the world bounds, in meters;
   */
  public void world2DEditableBoundsOnSphereSFCT( double aRadius, ILcd2DEditableBounds aWorldBound ) {
    double radius = aRadius * scaleFactor;
    // The square is centered on the pole with half-size 2·R·k0, enclosing the whole equator
    // circle.
    aWorldBound.move2D( -2 * radius, -2 * radius );
    aWorldBound.setWidth( 4 * radius );
    aWorldBound.setHeight( 4 * radius );
  }

  /**
   * Return a descriptive string for the projection
   */
  public String toString() {
    return "PolarStereographic_" + getPole();
  }

  public boolean equals( Object aProjection ) {
    if ( aProjection instanceof TLcdPolarStereographic ) {
      TLcdPolarStereographic op = (TLcdPolarStereographic) aProjection;
      return getPole() == op.getPole() &&
             getCentralMeridian() == op.getCentralMeridian() &&
             getTrueScaleLatitude() == op.getTrueScaleLatitude();
    }
    return false;
  }

  public Object clone() {
    TLcdPolarStereographic clone = (TLcdPolarStereographic) super.clone();
    clone.origin = (TLcdLonLatPoint) clone.origin.clone();
    // The cache is shared by reference after super.clone, so it is dropped. The origin is copied
    // because setPole mutates it in place.
    clone.invalidateCache();
    return clone;
  }

  /**
   * Load the projection parameters from the given properties.
   *
   * @param aPrefix  a string prepended to each property key
   * @param aProperty the properties from which the pole, central meridian and true scale latitude are read
   * @throws IllegalArgumentException if Exception occurs
   */
  public void loadProperties( String aPrefix, java.util.Properties aProperty ) throws IllegalArgumentException {
    String property = null;
    try {
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        prefix = prefix + path.substring( dot_index + 1 );
      }

      property = prefix + ".pole";
      String s_pole = aProperty.getProperty( property );
      // A missing pole key makes new Integer(null) throw, and the exception is wrapped below. The
      // true scale latitude defaults follow the pole that was read.
      Integer pole = new Integer( s_pole );
      setPole( pole.intValue() );

      property = prefix + ".centralMeridian";
      setCentralMeridian( Double.parseDouble( aProperty.getProperty( property, "0" ) ) );

      property = prefix + ".trueScaleLatitude";
      setTrueScaleLatitude( Double.parseDouble( aProperty.getProperty( property, pole.intValue() == NORTH_POLE ? "90" : "-90" ) ) );

    } catch ( Exception ex ) {
      // The message names the last key attempted, so it identifies which property failed.
      throw new IllegalArgumentException( "TLcdPolarStereographic.loadProperties: " + aProperty.toString() + " doesn't contain a correct value for [" + property + "] (" + ex.getMessage() + ")", ex );
    }
  }

  /**
   * Write the projection parameters to the given properties.
   *
   * @param aPrefix  a string prepended to each property key
   * @param aPropertySFCT the property object to write to
   */
  public void writePropertiesSFCT( String aPrefix, java.util.Properties aPropertySFCT ) {
    String property = null;

    String path = getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf( "." );
    if ( dot_index > 0 ) {
      prefix = prefix + path.substring( dot_index + 1 );
    }

    property = prefix + ".pole";
    aPropertySFCT.put( property, Integer.toString( getPole() ) );

    property = prefix + ".centralMeridian";
    aPropertySFCT.put( property, Double.toString( getCentralMeridian() ) );

    property = prefix + ".trueScaleLatitude";
    aPropertySFCT.put( property, Double.toString( getTrueScaleLatitude() ) );
  }

  public int hashCode() {
    // Uses only the pole, which equals() also compares, so equal projections share a hash.
    return pole;
  }

  /**
   * Retrieves the cached values.
   *
   * @param aEllipsoid the ellipsoid for which to check whether the cached values are valid
   * @return the cached ellipsoidal values.
   */
  private CachedValues getCachedValues( ILcdEllipsoid aEllipsoid ) {
    // The cache is read into a local once, so a concurrent invalidation cannot null it between the
    // check and the use.
    CachedValues values = cachedValues;
    if ( values == null || !values.matches( aEllipsoid ) ) {
      values = new CachedValues( aEllipsoid );
      cachedValues = values;
    }
    return values;
  }

  /**
   * Class to save values that are dependent only on ellipsoidal parameters.
   */
  private class CachedValues {
    final double eccentricity;
    final double semiMajorAxis;
    double polarScale;
    double polarRadius;
    double latCoeff1;
    double latCoeff2;
    double latCoeff3;
    double latCoeff4;

    boolean matches( ILcdEllipsoid aEllipsoid ) {
      // Exact comparison of a and e. Any different ellipsoid rebuilds the cached values.
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    CachedValues( ILcdEllipsoid aEllipsoid ) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();

      // Compute polar scale and polar radius
      double trueScaleLatRad = trueScaleLatitude * RADS;
      double cosTrueScaleLat = Math.cos( trueScaleLatRad );
      double sinTrueScaleLat = Math.sin( trueScaleLatRad );

      double esin = eccentricity * sinTrueScaleLat;

      // Adjust sin and esin by the hemisphere sign
      double signedSinTrueScaleLat = sinTrueScaleLat * hemisphereSign;
      double signedESin = esin * hemisphereSign;

      // Do the actual computation
      double factor1 = cosTrueScaleLat / Math.sqrt( 1 - esin * esin );
      // factor2 is t² at the true scale latitude. The hemisphere sign folds the south pole onto
      // the north-pole formula, so the same expression serves both poles.
      double factor2 = ( 1 - signedSinTrueScaleLat ) / ( 1 + signedSinTrueScaleLat ) * Math.pow( ( 1 + signedESin ) / ( 1 - signedESin ), eccentricity );

      polarScale = factor1 / Math.sqrt( factor2 );

      double one_plus_e = 1 + eccentricity;
      double one_minus_e = 1 - eccentricity;
      // The factor (1+e)^(1+e)·(1-e)^(1-e) sets the pole-origin radius for true scale at the pole.
      // For e = 0 it is 1, so polarRadius equals the semi-major axis.
      double factor_3 = Math.pow( one_plus_e, one_plus_e ) * Math.pow( one_minus_e, one_minus_e );
      polarRadius = semiMajorAxis / Math.sqrt( factor_3 );

      // Compute the series coefficients used to convert the conformal latitude back to the geodetic latitude
      double e2 = aEllipsoid.getE2();
      double e4 = e2 * e2;
      double e6 = e4 * e2;
      double e8 = e4 * e4;

      double coeffa = e2 / 2 + 5.0 / 24.0 * e4 + 1.0 / 12.0 * e6 + 13.0 / 360.0 * e8;
      double coeffb = 7.0 / 48.0 * e4 + 29.0 / 240.0 * e6 + 811.0 / 11520.0 * e8;
      double coeffc = 7.0 / 120.0 * e6 + 81.0 / 1120.0 * e8;
      double coeffd = 4279.0 / 161280.0 * e8;

      // Each sin(2k·chi) term is expanded into sin·cos times powers of sin². That is why coeffb to
      // coeffd feed into several of latCoeff1 to latCoeff4 with these integer weights. Change
      // coeffa to coeffd and all four must be rederived.
      latCoeff1 = 2.0 * coeffa + 4.0 * coeffb + 6.0 * coeffc + 8.0 * coeffd;
      latCoeff2 = -8.0 * coeffb - 32.0 * coeffc - 80.0 * coeffd;
      latCoeff3 = 32.0 * coeffc + 192.0 * coeffd;
      latCoeff4 = -128.0 * coeffd;
    }
  }
}
