package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;
import java.util.Objects;
import java.util.Properties;

/**
 * Transforms shapes that lie on an ellipsoid,
 * and that are given in longitude, latitude, and height,
 * to shapes that lie on a plane,
 * and which are given in x and y.
 * <p/>
 * This class transforms "world" coordinates that are defined on a spherical surface
 * or on an ellipsoidal surface, to "view" coordinates that are defined on a plane,
 * using a transverse cylindrical projection.
 * The <code>CentralMeridian</code> and the <code>OriginLat</code>
 * parameters determine the origin of the projection.
 * On the ellipsoid, only longitudes within the longitude limit of the central meridian
 * can be projected.
 * <h3>Spherical surface</h3>
 * This projection also supports the spherical case.
 * In this case you can simply treat it like a {@link TLcdCassini}.
 * @see TLcdCassini
 * @see ALcdTransverseCylindrical
 */
public final class TLcdCassiniSoldner extends TLcdCassini {

  private double longitudeLimit = 5.0;
  /**
   * The cache is transient and rebuilt lazily for the ellipsoid last used; it is cleared on origin
   * change and on clone.
   */
  private transient CachedValues cachedValues;

  /**
   * Constructs a new <code>TLcdCassiniSoldner</code> projection.
   * The origin is at 0,0, which is the origin of the longitude/latitude system.
   */
  public TLcdCassiniSoldner() {
    this(0.0, 0.0);
  }

  /**
   * Constructs a new <code>TLcdCassiniSoldner</code> projection with an arbitrary origin.
   * @param aCentralMeridian the central meridian of the cylinder of the cylindrical projection.
   * @param aOriginLatitude the latitude of the base of the origin.
   */
  public TLcdCassiniSoldner(final double aCentralMeridian,
                            final double aOriginLatitude) {
    super(aCentralMeridian, aOriginLatitude);
  }

  /**
   * Returns the longitude limit of this projection.
   * The default value is 5 degrees.
   *
   * @return the longitude limit of this projection in degrees.
   * @see #setLongitudeLimit
   */
  public double getLongitudeLimit() {
    return longitudeLimit;
  }

  /**
   * Sets the longitude limit of this projection.
   * The limit is measured as an angle from the central meridian.
   * The default value is 5 degrees.
   *
   * @param aLongitudeLimit the longitude limit of this projection in degrees.
   * @see #getLongitudeLimit
   */
  public void setLongitudeLimit(double aLongitudeLimit) {
    // maxEasting is computed from this value when the cache is built, so the cache is reset here.
    longitudeLimit = aLongitudeLimit;
    resetCache();
  }

  @Override
  protected void calculateCachedValues() {
    // The cache is cleared rather than recomputed, because the ellipsoid values depend on which
    // ellipsoid the next call uses.
    resetCache();
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {

    // The ellipsoid dependent values are stored in the cache
    final CachedValues cachedValues = cachedValuesFor(aEllipsoid);

    // Longitude difference from the central meridian, in degrees
    double dlon = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getCentralMeridian());

    // Check the bounds
    if (Math.abs(dlon) > longitudeLimit) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Calculate sine and cosine of the given latitude
    double sinPhi = aLLHP.getSinY();
    double cosPhi = aLLHP.getCosY();
    // Compute intermediate values
    double A = Math.toRadians(dlon) * cosPhi;
    double A2 = A * A;
    double A3 = A2 * A;
    double A4 = A3 * A;
    double A5 = A4 * A;
    // Tangent is taken from sine and cosine, so at a pole cosPhi is 0 and T becomes infinite.
    double tanPhi = sinPhi / cosPhi;
    double T = tanPhi * tanPhi;
    double C = cachedValues.eccentricitySquared * cosPhi * cosPhi / (1 - cachedValues.eccentricitySquared);
    double v = cachedValues.semiMajorAxis / Math.sqrt(1 - cachedValues.eccentricitySquared * sinPhi * sinPhi);
    double M = aEllipsoid.meridionalArcDistance(aLLHP.getY(), cosPhi, sinPhi);
    // Compute easting and northing
    double easting = v * (A - T * A3 / 6.0 - (8.0 - T + 8.0 * C) * T * A5 / 120.0);
    double northing =
        M - cachedValues.originMeridionalArc + v * tanPhi * (A2 / 2 + (5.0 - T + 6.0 * C) * A4 / 24.0);
    // store the results
    aXYPointSFCT.move2D(easting, northing);
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT)
      throws TLcdOutOfBoundsException {

    // The ellipsoid dependent values are stored in the cache
    final CachedValues cachedValues = cachedValuesFor(aEllipsoid);

    // Compute footpoint latitude
    double phi1 = cachedValues.footpointLatitude(aXYPoint.getY());
    // Compute intermediate values
    double sinPhi1 = Math.sin(phi1);
    double cosPhi1 = Math.cos(phi1);
    double tanPhi1 = sinPhi1 / cosPhi1;
    double v1 = cachedValues.semiMajorAxis / Math.sqrt(1.0 - cachedValues.eccentricitySquared * sinPhi1 * sinPhi1) ;
    double T1 = tanPhi1 * tanPhi1;
    double D = aXYPoint.getX() / v1;
    double D2 = D * D;
    double D3 = D2 * D;
    double D4 = D3 * D;
    double D5 = D4 * D;
    double tRho1 = (1.0 - cachedValues.eccentricitySquared * sinPhi1 * sinPhi1);
    double rho1 = cachedValues.semiMajorAxis * (1 - cachedValues.eccentricitySquared) / Math.sqrt(tRho1 * tRho1 * tRho1);
    // Compute longitude and latitude
    double lat = Math.toDegrees(phi1 - (v1 * tanPhi1 / rho1) * (D2 * 0.5 - (1 + 3 * T1) * D4 / 24.0));
    double dlon = Math.toDegrees((D - T1 * D3 / 3.0 + (1 + 3 * T1) * T1 * D5 / 15.0) / cosPhi1);
    // Check the bounds
    if (Math.abs(dlon) > longitudeLimit + 1e-6) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double lon = TLcdLonLatCoord.normalizeLon(getCentralMeridian() + dlon);
    // store the results
    aLLPointSFCT.move2D(lon, lat);
  }

  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return inLongitudeLimit(aLLP.getX());
  }

  public double[][] boundaryLons(double aLat) {
    return new double[][]{
        {TLcdLonLatCoord.normalizeLon(getCentralMeridian() - longitudeLimit),
            TLcdLonLatCoord.normalizeLon(getCentralMeridian() + longitudeLimit)}
    };
  }

  public double[][] boundaryLats(double aLon) {
    if (inLongitudeLimit(aLon)) {
      return super.boundaryLats(aLon);
    }
    return new double[0][0];
  }

  private boolean inLongitudeLimit(double aLon) {
    // The sign is the reverse of the forward transform, but only the absolute value is used.
    double dlon = TLcdLonLatCoord.normalizeLon(getCentralMeridian() - aLon);
    return Math.abs(dlon) <= longitudeLimit;
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT) {
    CachedValues cachedValues = cachedValuesFor(aEllipsoid);
    // y spans the pole-to-pole arc shifted by the origin northing; x uses the limit times a at the
    // equator, which bounds the limited easting.
    aWorldBoundsSFCT.move2D(-cachedValues.maxEasting, -cachedValues.originMeridionalArc - cachedValues.polarMeridianDistance);
    aWorldBoundsSFCT.setWidth(cachedValues.maxEasting * 2);
    aWorldBoundsSFCT.setHeight(cachedValues.polarMeridianDistance * 2);
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    CachedValues cachedValues = cachedValuesFor(aEllipsoid);
    double y = aXYPoint.getY() + cachedValues.originMeridionalArc;
    return y <= cachedValues.polarMeridianDistance &&
           y >= -cachedValues.polarMeridianDistance &&
           aXYPoint.getX() <= cachedValues.maxEasting &&
           aXYPoint.getX() >= -cachedValues.maxEasting;
  }

  @Override
  public Object clone() {
    // The clone gets its own empty cache and never shares one with the original.
    TLcdCassiniSoldner clone = (TLcdCassiniSoldner) super.clone();
    clone.resetCache();
    return clone;
  }

  /**
   * Returns a string representation for this projection.
   * @return a <code>String</code> representation.
   */
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);

    return "CassiniSoldner" + "_" +
           nf.format(getCentralMeridian()) + "_" +
           nf.format(getOriginLat());
  }

  @Override
  public int hashCode() {
    // The longitude limit takes part in equality, so two projections differing only in their limit
    // are unequal.
    return Objects.hash(super.hashCode(), longitudeLimit);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    if (!super.equals(aO)) {
      return false;
    }
    TLcdCassiniSoldner that = (TLcdCassiniSoldner) aO;
    return Double.compare(that.longitudeLimit, longitudeLimit) == 0;
  }

  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    super.loadProperties(aPrefix, aProperty);

    String property = null;
    try {

      String path = getClass().getName();

      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      // The key is aPrefix plus the simple class name plus ".longitudeLimit"; a blank or missing
      // value leaves the current limit unchanged.
      if (dot_index > 0) {
        prefix = prefix + path.substring(dot_index + 1);
      }
      property = prefix + ".longitudeLimit";
      String sLongitudeLimit = aProperty.getProperty(property);
      if (sLongitudeLimit != null && sLongitudeLimit.trim().length() != 0) {
        double longitudeLimit = Double.parseDouble(sLongitudeLimit);
        setLongitudeLimit(longitudeLimit);
      }

    } catch (Exception ex) {
      throw new IllegalArgumentException("TLcdCassiniSoldner.loadProperties: " + aProperty.toString() +
                                         " doesn't contain a correct value for [" + property + "] (" + ex.getMessage() + ")", ex);
    }
  }

  private CachedValues cachedValuesFor(ILcdEllipsoid aEllipsoid) {
    CachedValues cachedValues = this.cachedValues;
    // The cache is reused only when a and e match exactly; the cache field is read once into a
    // local, so a concurrent reset cannot make it null mid-call.
    if (cachedValues == null || !cachedValues.matchesEllipsoid(aEllipsoid)) {
      cachedValues = new CachedValues(aEllipsoid);
      this.cachedValues = cachedValues;
    }
    return cachedValues;
  }

  private void resetCache() {
    cachedValues = null;
  }

  /**
   * Stores a number of ellipsoid dependent values that can be cached for performance, and are reused
   * in the ellipsoidal transformation and bounds methods.
   */
  private final class CachedValues {

    final private double semiMajorAxis;
    final private double eccentricity;
    final private double eccentricitySquared;
    final private double originMeridionalArc;
    final private double meridianArcScale;
    final private double footpointCoeff1;
    final private double footpointCoeff2;
    final private double footpointCoeff3;
    final private double footpointCoeff4;
    final private double polarMeridianDistance;
    final private double maxEasting;

    boolean matchesEllipsoid(ILcdEllipsoid aEllipsoid) {
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    CachedValues(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      eccentricitySquared = aEllipsoid.getE2();
      // This depends on the origin latitude, so an origin change has to invalidate the cache
      // through calculateCachedValues.
      originMeridionalArc = aEllipsoid.meridionalArcDistance(getOriginLat(), getOrigin().getCosY(), getOrigin().getSinY());
      double e4 = eccentricitySquared * eccentricitySquared;
      double e6 = e4 * eccentricitySquared;
      meridianArcScale = semiMajorAxis *
                         (1 - eccentricitySquared / 4.0 - 3 * e4 / 64 - 5 * e6 / 256);
      double t = Math.sqrt(1.0 - eccentricitySquared);
      // e1 = (1 - sqrt(1 - e²)) / (1 + sqrt(1 - e²)); the coefficients below are the series terms
      // in e1 for the footpoint latitude.
      double e1 = (1.0 - t) / (1.0 + t);
      double e1_2 = e1 * e1;
      double e1_3 = e1 * e1_2;
      double e1_4 = e1_2 * e1_2;
      footpointCoeff1 = 3.0 * e1 / 2.0 - 27.0 * e1_3 / 32.0;
      footpointCoeff2 = 21.0 * e1_2 / 16.0 - 55.0 * e1_4 / 32.0;
      footpointCoeff3 = 151.0 * e1_3 / 96.0;
      footpointCoeff4 = 1097.0 * e1_4 / 512.0;
      // The meridian arc from the equator to 90 degrees, with cos 0 and sin 1, is the largest
      // possible northing.
      polarMeridianDistance = aEllipsoid.meridionalArcDistance(90.0, 0.0, 1.0);
      maxEasting = semiMajorAxis * Math.toRadians(getLongitudeLimit());
    }

    private double footpointLatitude(double aMeridionalArcDistance) {
      double M1 = originMeridionalArc + aMeridionalArcDistance;
      // mu1 is the rectifying latitude; dividing by meridianArcScale turns the arc length into an
      // angle in radians.
      double mu1 = M1 / meridianArcScale;
      return mu1
             + footpointCoeff1 * Math.sin(2.0 * mu1)
             + footpointCoeff2 * Math.sin(4.0 * mu1)
             + footpointCoeff3 * Math.sin(6.0 * mu1)
             + footpointCoeff4 * Math.sin(8.0 * mu1);
    }

  }

}
// end of file
