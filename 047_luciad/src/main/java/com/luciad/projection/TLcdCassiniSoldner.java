package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdLonLatCoord;

import java.text.NumberFormat;
import java.util.Objects;
import java.util.Properties;

/**
 * A variant of the regular Cassini projection.
 * The transformation for the Cassini-Soldner projection slightly differs from
 * the regular Cassini transformation.
 * The domain of this projection is restricted to a longitude limit on either
 * side of the central meridian.
 */
public final class TLcdCassiniSoldner extends TLcdCassini {

  private static final double DEFAULT_LONGITUDE_LIMIT = 5.0;

  private double longitudeLimit = DEFAULT_LONGITUDE_LIMIT;

  // Ellipsoid-dependent parameters, rebuilt when another ellipsoid is used.
  private transient FrameParameters cachedFrameParameters;

  /**
   * Creates a Cassini-Soldner projection with origin latitude and longitude
   * set to zero.
   */
  public TLcdCassiniSoldner() {
    this(0, 0);
  }

  /**
   * Creates a Cassini-Soldner projection with origin latitude set to zero, and
   * given origin longitude.
   *
   * @param aOriginLon the longitude of origin in degrees.
   */
  public TLcdCassiniSoldner(double aOriginLon) {
    this(aOriginLon, 0);
  }

  /**
   * Creates a Cassini-Soldner projection with given latitude and longitude of
   * origin.
   *
   * @param aOriginLon the longitude of origin in degrees.
   * @param aOriginLat the latitude of origin in degrees.
   */
  public TLcdCassiniSoldner(double aOriginLon, double aOriginLat) {
    super(aOriginLon, aOriginLat);
  }

  /**
   * Returns the longitude limit. The longitude limit is used to restrict the
   * domain of this projection to this distance from the central meridian.
   * By default, it is equal to <code>5.0</code> degrees.
   *
   * @return the longitude limit.
   */
  public double getLongitudeLimit() {
    return longitudeLimit;
  }

  /**
   * Sets the longitude limit. The longitude limit is used to restrict the
   * domain of this projection to this distance from the central meridian.
   * By default, it is equal to <code>5.0</code> degrees.
   *
   * @param aLongitudeLimit the longitude limit.
   */
  public void setLongitudeLimit(double aLongitudeLimit) {
    longitudeLimit = aLongitudeLimit;
    clearCache();
  }

  @Override
  protected void onParameterChanged() {
    // Parameters such as the origin latitude feed the cached frame values, so any change
    // invalidates the cache.
    clearCache();
  }

  @Override
  public void lonLatToWorldEllipsoid(ILcdPoint Xy, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    FrameParameters frameParameters = getFrameParameters(aEllipsoid);
    double l = TLcdLonLatCoord.normalizeLon(Xy.getX() - getCentralMeridian());

    // Points beyond the longitude limit are rejected because the series expansion below is only
    // used near the central meridian.
    if (Math.abs(l) > longitudeLimit) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      double sinPhi = Xy.getSinY(), cosPhi = Xy.getCosY();
      // l becomes the longitude difference in radians times cos(lat), the small quantity the
      // series powers are built from.
      l = Math.toRadians(l) * cosPhi;
      double l2 = l*l;
      double l3 = l2*l;
      double l4 = l3*l;
      double l5 = l4*l;
      double tanPhi = sinPhi / cosPhi;
      double t = tanPhi*tanPhi;
      // etapon is the second eccentricity squared times cos^2(lat).
      double etapon = frameParameters.eccentricitySquared * cosPhi * cosPhi / (1.0 - frameParameters.eccentricitySquared);
      double N = frameParameters.semiMajorAxis / Math.sqrt(1 - frameParameters.eccentricitySquared * sinPhi * sinPhi);
      // x is an odd series in l and y is the meridional arc from the origin plus an even series in
      // l.
      aResult.move2D(N*(l - t*l3/6.0 - (8-t+8*etapon)*t*l5/120.0),
                     aEllipsoid.meridionalArc(Xy.getY(), cosPhi, sinPhi) - frameParameters.originMeridionalArc + N*tanPhi*(l2/2.0 +(5.0-t+6.0*etapon)*l4/24.0));
    }
  }

  @Override
  public void worldToLonLatEllipsoid(ILcdPoint aProjCoord, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    FrameParameters frameParameters = getFrameParameters(aEllipsoid);
    // The inverse starts from the footpoint latitude, the latitude on the central meridian whose
    // arc length matches y.
    double phi1 = frameParameters.footpointLatitude(aProjCoord.getY());
    double sinPhi = Math.sin(phi1), cosPhi = Math.cos(phi1);
    double tanPhi = sinPhi / cosPhi;
    double N = frameParameters.semiMajorAxis / Math.sqrt(1 - frameParameters.eccentricitySquared * sinPhi * sinPhi);
    double t = tanPhi*tanPhi;
    double x = aProjCoord.getX()/N, x2 = x*x, x3=x2*x, x4 =x3*x, x5 = x4*x;
    double denom = 1.0 - frameParameters.eccentricitySquared * sinPhi * sinPhi;
    // M1 is the meridional radius of curvature at the footpoint latitude.
    double M1 = frameParameters.semiMajorAxis * (1.0 - frameParameters.eccentricitySquared) / Math.sqrt(denom*denom*denom);
    double dphi = - N * tanPhi / M1 * (x2 * 0.5 - (1 + 3*t) * x4/24.0);
    double lat = Math.toDegrees(phi1 + dphi);
    double l = Math.toDegrees((x-t*x3/3.0+(1+3*t)*t*x5/15.0) / cosPhi);
    // A small tolerance lets points produced by the forward mapping at exactly the limit still
    // invert despite series rounding.
    if (Math.abs(l) > longitudeLimit + 1e-6) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    aResult.move2D(TLcdLonLatCoord.normalizeLon(getCentralMeridian() + l), lat);
  }

  @Override
  public void worldBoundsEllipsoid(Ellipsoid aEllipsoid, ILcd2DEditableBounds aXyBounds) {
    FrameParameters frameParameters = getFrameParameters(aEllipsoid);
    // Bounds are centred on the central meridian and shifted by the origin arc, the same offset
    // subtracted in the forward northing.
    aXyBounds.move2D(-frameParameters.halfWidth, -frameParameters.originMeridionalArc-frameParameters.halfHeight);
    aXyBounds.setWidth(frameParameters.halfWidth * 2.0);
    aXyBounds.setHeight(frameParameters.halfHeight * 2.0);
  }

  @Override
  public boolean isInRangeEllipsoid(ILcdPoint Xy, Ellipsoid aEllipsoid) {
    FrameParameters frameParameters = getFrameParameters(aEllipsoid);
    double y2 = Xy.getY() + frameParameters.originMeridionalArc;
    return y2 <= frameParameters.halfHeight && y2 >= -frameParameters.halfHeight &&
           Xy.getX() <= frameParameters.halfWidth && Xy.getX() >= -frameParameters.halfWidth;
  }

  @Override
  public boolean isInDomain(ILcdPoint aLonLat) {
    return isWithinLongitudeLimit(aLonLat.getX());
  }

  @Override
  public boolean hasExactInverse() {
    return false;
  }

  /**
   * Returns the domain as ranges per latitude.<br>
   * The full
   * <code>[{@link #getCentralMeridian()}-{@link #getLongitudeLimit()}, {@link #getCentralMeridian()} + {@link #getLongitudeLimit()}]</code>
   * range for longitude degrees for all given latitudes is returned.
   *
   * @param aY the latitude, in degrees.
   * @return <code>[{@link #getCentralMeridian()}-{@link #getLongitudeLimit()}, {@link #getCentralMeridian()} + {@link #getLongitudeLimit()}]</code>
   */
  @Override
  public double[][] lonRangesForLat(double aY) {
    return new double[][]{
        {
            TLcdLonLatCoord.normalizeLon(getCentralMeridian() - longitudeLimit),
            TLcdLonLatCoord.normalizeLon(getCentralMeridian() + longitudeLimit)
        }
    };
  }

  @Override
  public double[][] latRangesForLon(double aX) {
    if (isWithinLongitudeLimit(aX)) {
      return super.latRangesForLon(aX);
    } else {
      // Longitudes outside the limit have no valid latitudes, so an empty range array is returned.
      return new double[0][0];
    }
  }

  private boolean isWithinLongitudeLimit(double aLongitude) {
    return Math.abs(TLcdLonLatCoord.normalizeLon(getCentralMeridian() - aLongitude)) <= longitudeLimit;
  }

  @Override
  public Object clone() {
    TLcdCassiniSoldner clone = (TLcdCassiniSoldner) super.clone();
    // The clone starts with no cached frame so it never shares cached values with the original.
    clone.clearCache();
    return clone;
  }

  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "CassiniSoldner_" + nf.format(getCentralMeridian()) + "_" + nf.format(getOriginLat());
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), longitudeLimit);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null || getClass() != o.getClass()) {
      return false;
    } else if (!super.equals(o)) {
      return false;
    } else {
      // Double.compare is used so that NaN limits compare equal and -0.0 and 0.0 differ, matching
      // the hash of the boxed value.
      return Double.compare(((TLcdCassiniSoldner) o).longitudeLimit, longitudeLimit) == 0;
    }
  }


  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    super.loadProperties(aPrefix, aProperties);

    String key = null;
    try {
      String classname = getClass().getName();
      key = aPrefix;
      int index = classname.lastIndexOf(".");
      if (index > 0) {
        key += classname.substring(index + 1);
      }
      // The key is the prefix plus the simple class name plus ".longitudeLimit"; e.g. prefix "p."
      // gives "p.TLcdCassiniSoldner.longitudeLimit".
      key = key + ".longitudeLimit";
      String value = aProperties.getProperty(key);
      // A missing or blank value leaves the current limit unchanged; an unparseable one is
      // rethrown as IllegalArgumentException naming the key.
      if (value != null && value.trim().length() != 0) {
        setLongitudeLimit(Double.parseDouble(value));
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("TLcdCassiniSoldner.loadProperties: " + aProperties.toString() +
                                         " doesn't contain a correct value for [" + key + "]" +
                                         " (" + e.getMessage() + ")", e);
    }
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) {
    super.writePropertiesSFCT(aPrefix, aProperties);
    String classname = getClass().getName();
    String key = aPrefix;
    int index = classname.lastIndexOf(".");
    if (index > 0) {
      key += classname.substring(index + 1);
    }
    key = key + ".longitudeLimit";
    // The default limit is not written, so loading such properties keeps the default.
    if (getLongitudeLimit() != DEFAULT_LONGITUDE_LIMIT) {
      aProperties.put(key, Double.toString(getLongitudeLimit()));
    }
  }

  private FrameParameters getFrameParameters(Ellipsoid aEllipsoid) {
    FrameParameters frameParameters = cachedFrameParameters;
    // The cache holds one frame; switching ellipsoids rebuilds it. The field is read once into a
    // local so a concurrent clearCache cannot null it mid-use.
    if (frameParameters == null || !frameParameters.matches(aEllipsoid)) {
      frameParameters = new FrameParameters(this, aEllipsoid);
      cachedFrameParameters = frameParameters;
    }
    return frameParameters;
  }

  private void clearCache() {
    cachedFrameParameters = null;
  }

}
