package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Azimuthal and Equidistant projection.
 * <p>
 * This projection is an {@link ALcdAzimuthal azimuthal
 * projection}, projecting the earth surface onto a plane using two parameters: a
 * central latitude and a central longitude. The central point of this projection becomes the origin of the
 * projection. The projection is equidistant at least in the direction of meridians going away from the origin point.
 * The scale of this projection never varies along the meridian lines and is equal to one along them. Distances are
 * measured along great circles passing through the origin point.
 * </p>
 *
 */
public class TLcdAzimuthalEquidistant extends ALcdAzimuthal {

  private static final double DEG2RAD = Math.PI / 180.0;
  private static final double RAD2DEG = 180.0 / Math.PI;

  /** Origin Kind is not the north or south pole, nor lat=0 */
  private static final int GENERAL_ORIGIN = 0;

  /** Origin Kind lat=0. */
  private static final int EQUATORIAL_ORIGIN = 1;

  /** Origin Kind north pole. */
  private static final int NORTH_POLE = 2;

  /** Origin Kind south pole. */
  private static final int SOUTH_POLE = 3;

  /**
   * Cached constant, describing projection special or generic case
   */
  private int originKind = GENERAL_ORIGIN;

  // following cached values are mostly useful for the forward projection:

  /**
   * The cached sine of the origin latitude
   */
  private double sinOriginLat;

  /**
   * The cached sine of the origin longitude
   */
  private double sinOriginLon;

  /**
   * The cached cosine of the the origin latitude
   */
  private double cosOriginLat;

  /**
   * The cached cosine of the origin longitude
   */
  private double cosOriginLon;

  /**
   * Creates a new Azimuthal and Equidistant projection with (0,0) as (longitude, latitude) origin.
   */
  public TLcdAzimuthalEquidistant() {
    this(0.0, 0.0);
  }


  /**
   * Creates a new Azimuthal Equidistant projection, using the specified longitude and
   * latitude as origin.
   *
   * @param aLongitude the longitude for the origin
   * @param aLatitude  the latitude for the origin
   */
  public TLcdAzimuthalEquidistant(double aLongitude, double aLatitude) {
    setOriginLat(aLatitude);
    setOriginLon(aLongitude);
    calculateCachedValues();
  }

  /**
   * Creates a new Azimuthal and Equidistant projection, using the specified point (the
   * x-value of the point is used as the longitude, the y-value as the latitude).
   *
   * @param aOrigin the origin
   */
  public TLcdAzimuthalEquidistant(ILcdPoint aOrigin) {
    this(aOrigin.getX(), aOrigin.getY());
  }


  /**
   * Updates the cached values
   */
  @Override
  protected void calculateCachedValues() {
    double latrad = getOriginLat() * DEG2RAD;
    double lonrad = getOriginLon() * DEG2RAD;
    sinOriginLat = Math.sin(latrad);
    sinOriginLon = Math.sin(lonrad);
    cosOriginLat = Math.cos(latrad);
    cosOriginLon = Math.cos(lonrad);

    // This must run after the origin is set; each setter path relies on it to keep originKind and
    // the cached sines and cosines consistent.
    originKind = GENERAL_ORIGIN;
    // The checks are exact equality, so a latitude such as 89.9999999 uses the general formulas.
    // The special kinds only skip terms that are zero or one for these exact values.
    if (getOriginLat() == 0.0) {
      originKind = EQUATORIAL_ORIGIN; // lat = 0
    }
    if (getOriginLat() == 90.0) {
      originKind = NORTH_POLE; // north pole center
    }
    if (getOriginLat() == -90.0) {
      originKind = SOUTH_POLE; // south pole center
    }
  }

  /**
   * This method returns <code>false</code>: transforming points that lie within given
   * source bounds may result in world points that fall outside the corresponding result bounds.
   *
   * @return <code>false</code>
   */
  @Override
  public boolean isAllInBounds() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {

    // checks bounds...
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = 0;
    double y = 0;

    // computes the projection:

    double sin_dlon = aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon;
    double cos_dlon = aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon;

    switch (originKind) {
    case GENERAL_ORIGIN: // general case
    {
      double cos_c = sinOriginLat * aLLHP.getSinY() + cosOriginLat * aLLHP.getCosY() * cos_dlon;
      // cos_c of 1 means the angular distance c is 0, where c / sin(c) becomes 0/0; the
      // world point then stays at (0,0), which is the origin.
      if (cos_c >= 1.0) // the point coincides with the origin
      {
        break;
      }
      double c = Math.acos(cos_c);
      // c / sin(c) grows without bound as c nears pi, which is why the antipode is excluded in
      // inLonLatBounds. For example, c = pi/2 gives kR = aRadius * pi/2.
      double kR = aRadius * c / Math.sin(c);
      x = kR * aLLHP.getCosY() * sin_dlon;
      y = kR * (cosOriginLat * aLLHP.getSinY() - sinOriginLat * aLLHP.getCosY() * cos_dlon);
      break;
    }

    case EQUATORIAL_ORIGIN: // origin on the equator
    {
      double cos_c = aLLHP.getCosY() * cos_dlon;
      if (cos_c >= 1.0) // the point coincides with the origin
      {
        break;
      }
      double c = Math.acos(cos_c);
      double kR = aRadius * c / Math.sin(c);
      x = kR * aLLHP.getCosY() * sin_dlon;
      y = kR * aLLHP.getSinY();
      break;
    }

    case NORTH_POLE: // north pole
      // On a north pole origin, the distance from the origin is the colatitude, so lat 90 maps to
      // 0 and lat 0 maps to aRadius * pi/2.
      double factor_north = aRadius * (Math.PI / 2 - aLLHP.getY() * DEG2RAD);
      x = factor_north * sin_dlon;
      // The sign is negative so that longitudes at dlon 0 lie below the pole; at the south pole
      // (next case) the sign flips.
      y = -factor_north * cos_dlon;
      break;

    case SOUTH_POLE: // south pole
      double factor_south = aRadius * (Math.PI / 2 + aLLHP.getY() * DEG2RAD);
      x = factor_south * sin_dlon;
      y = factor_south * cos_dlon;
      break;

    default:
      break;
    }

    // set world coordinates in the result
    aWorldPoint.move2D(x, y);
  }

  /**
   * Transforms a lon-lat coordinate to a world coordinate, using the geodesic distance and
   * forward azimuth from the origin on the given ellipsoid.
   *
   * @param aLLHP  the lon-lat coord
   * @param aEllipsoid the ellipsoid on which distance and azimuth are computed
   * @param aWorldPoint the resulting world point
   */
  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(final ILcdPoint aLLHP, final ILcdEllipsoid aEllipsoid, final ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The ellipsoid forward and inverse both measure from getOrigin(), so x and y are distance
    // times sin and cos of azimuth, with north along +y.
    double distance = aEllipsoid.geodesicDistance(getOrigin(), aLLHP);
    double azimuth = aEllipsoid.forwardAzimuth2D(getOrigin(), aLLHP);

    // set world coordinates in the result
    double x = distance * Math.sin(azimuth);
    double y = distance * Math.cos(azimuth);
    aWorldPoint.move2D(x, y);
  }

  /**
   * Transforms a world coordinate to a lon-lat coordinate on a sphere with the given radius.
   *
   * @param aXYPoint  the world point to transform
   * @param aRadius         the equatorial radius.
   * @param aLLPSFCT The output.
   */
  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius,
                                       ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {

    // checks bounds
    if (!inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // computes and sets the lon-lat coordinates
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    double rho = Math.sqrt(x * x + y * y);
    // At rho 0 the direction is undefined and atan2 would return an arbitrary longitude, so the
    // origin itself is returned.
    if (rho < 1.E-10) {
      aLLPSFCT.move2D(getOriginLon(), getOriginLat());
      return;
    }

    // c is the angular distance from the origin in radians, so rho = pi * R reaches the antipode.
    double c = rho / aRadius;
    double sinc = Math.sin(c);
    double cosc = Math.cos(c);
    double sinlat = cosc * sinOriginLat + y * sinc * cosOriginLat / rho;

    double lat = Math.asin(sinlat) * RAD2DEG;
    double deltalonrad;
    switch (originKind) {
    case GENERAL_ORIGIN: // General case
    case EQUATORIAL_ORIGIN: // - Case origin on the equatorial line
      deltalonrad = Math.atan2(x * sinc, rho * cosOriginLat * cosc - y * sinOriginLat * sinc);
      break;
    case NORTH_POLE: // - North Pole
      deltalonrad = Math.atan2(x, -y);
      break;
    case SOUTH_POLE: // - South Pole
      deltalonrad = Math.atan2(x, y);
      break;
    default: // treated as the general case
      deltalonrad = Math.atan2(x * sinc, rho * cosOriginLat * cosc - y * sinOriginLat * sinc);
    }

    double deltalon = deltalonrad * RAD2DEG;
    double lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);

    // sets the resulting lon-lat coordinate
    aLLPSFCT.move2D(lon, lat);
  }

  /**
   * Transforms a world coordinate to a lon-lat coordinate, using the geodesic point at the
   * corresponding distance and azimuth from the origin on the given ellipsoid.
   *
   * @param aXYPoint the world point to transform
   * @param aLLPSFCT The output.
   * @param aEllipsoid the ellipsoid on which the geodesic point is computed
   */
  @Override
  public void world2lonlatOnEllipsoidSFCT(final ILcdPoint aXYPoint, final ILcdEllipsoid aEllipsoid, final ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    // The ellipsoid bound check uses a sphere of the auxiliary radius, so it is only an
    // approximation of the ellipsoidal rim.
    if(!inWorldBoundsOnSphere(aXYPoint, aEllipsoid.getAuxRadius())){
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    double distance = Math.sqrt(x*x + y*y);
    if (distance < 1.E-10) {
      aLLPSFCT.move2D(getOriginLon(), getOriginLat());
      return;
    }
    // atan2(x, y) measures azimuth clockwise from north (+y), matching the forward mapping x = d
    // sin(az), y = d cos(az).
    double azimuth = Math.atan2(x, y) * RAD2DEG;

    aEllipsoid.geodesicPointSFCT(getOrigin(), distance, azimuth, aLLPSFCT);
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    // the antipode of the origin cannot be projected
    double dlon = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getOriginLon());
    // Only the exact antipode (lat = -originLat and dlon = +-180) is rejected; points arbitrarily
    // close to it pass and project near the rim of radius pi * R.
    return aLLHP.getY() != -getOriginLat() || dlon != 180.0 && dlon != -180.0;
  }

  @Override
  public double[][] boundaryLons(double lat) {
    // The 1e-5 inset keeps the boundary longitudes just off +-180, where the antipode of an
    // equatorial origin lies.
    return new double[][]{{-180 + 1.E-5, 180 - 1.E-5}};
  }

  @Override
  public double[][] boundaryLats(double lon) {
    final double deltalon = (lon - getOriginLon()) * DEG2RAD;
    final double cos_deltalon = Math.cos(deltalon);
    final double a1 = sinOriginLat;
    final double b1 = cosOriginLat * cos_deltalon;
    // A cos_c of -1 marks the antipode; this solves a1*sin(lat) + b1*cos(lat) = -1 for lat around
    // alpha = atan2(a1, b1).
    final double anti_cos_arg = -1;
    final double a2b2 = Math.sqrt(a1 * a1 + b1 * b1);
    final double cos_deltalat = anti_cos_arg / a2b2;

    // When |cos_deltalat| >= 1 this meridian never reaches the antipode, so the whole latitude
    // range is valid.
    if (Math.abs(cos_deltalat) < 1.0)
    {
      // The 1e-5 degree margin pulls the limits off the antipode, where the forward projection
      // diverges.
      final double deltalat = 180d / Math.PI * Math.acos(cos_deltalat) - 1.E-5;
      final double alpha = 180d / Math.PI * Math.atan2(a1, b1);

      // clipping to the valid latitude range
      double lat1 = Math.max(alpha - deltalat, -90.);
      double lat2 = Math.min(alpha + deltalat, 90.);

      return new double[][]{{lat1, lat2}};
    } else {
      return new double[][]{{-90, 90}};
    }
  }

  /**
   * Sets the given bounds to the world bounds of the projection, for a planet with the given radius.
   *
   * @param aRadius a radius, if needed in this projection
   * @param aWorldBound the bounds that are set to the world bounds of the projection.
   */
  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    // This gives a square of side 2 * pi * R that encloses the disk of radius pi * R used by
    // inWorldBoundsOnSphere.
    final double pi_radius = Math.PI * aRadius;
    aWorldBound.move2D(-pi_radius, -pi_radius);
    aWorldBound.setWidth(2 * pi_radius);
    aWorldBound.setHeight(2 * pi_radius);
  }

  /**
   * Checks whether the given world point lies within the valid area of this projection.
   *
   * @param aXYPoint the world point to check
   * @param aRadius the equatorial radius.
   * @return true if the world point is located within the valid areas of this projection for
   * the given radius, or false if it lies in areas where no forward or reverse projection can be calculated.
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    final double ox = aXYPoint.getX() / aRadius;
    final double oy = aXYPoint.getY() / aRadius;
    // The comparison is strict, so the rim rho = pi * R, the antipode, is outside.
    return ox * ox + oy * oy < Math.PI * Math.PI;
  }

  /**
   * Provides a String representation of this projection that makes it easier to
   * identify and debug this projection. The String starts with
   * "AzimuthalEquidistant_" and then appends the latitude and longitude of the origin.
   * @return a String representation of this projection
   */
  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "AzimuthalEquidistant_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }

}
