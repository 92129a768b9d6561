package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * The Transverse Mercator projection.
 *
 * Ellipsoidal points close to the central meridian are projected with a series expansion; other points are
 * converted to a unit sphere, projected there and corrected with a series in the projected coordinates.
 */

public class TLcdTransverseMercator extends ALcdTransverseCylindrical {

  private static final double MIN_LONGITUDE = -84.0;
  private static final double MAX_LONGITUDE = 84.0;

  /**
   * Longitude offset, in degrees, within which the near-meridian series is used instead of the
   * sphere-based path.
   */
  private static final double NEAR_MERIDIAN_DEGREES = 5;

  // Series data for using the near meridian fast series
  private static final double[] seriesMaxLongitude;
  private static final double[] seriesMaxLatitude;


  static {
    // Half-degree steps give 181 entries covering latitudes 0 to 90 inclusive.
    double step = .5;
    GeodesicPoint topPoint = new GeodesicPoint(); // Point on the NEAR_MERIDIAN_DEGREES meridian, for each latitude step
    GeodesicPoint geoPoint = new GeodesicPoint();
    MutablePoint2D projectedPoint = new MutablePoint2D();
    Ellipsoid ellipsoid = new TLcdEllipsoid();

    int count = (int) Math.round(90 / step);
    seriesMaxLongitude = new double[count + 1];
    seriesMaxLatitude = new double[count + 1];

    for (int i = 0; i <= count; i++) {
      // Each entry is the projected position of the point 5 degrees off the meridian. Together
      // they form the outline of the area where the series is used, later tested in reverse in
      // isWithinSeriesRange.
      topPoint.move2D(NEAR_MERIDIAN_DEGREES, i * step);
      // A central meridian and origin of 0 with null params makes the origin arc come from the
      // ellipsoid directly. The table is therefore built on the default CustomEllipsoid and reused
      // for every ellipsoid.
      projectNearMeridian(topPoint, ellipsoid, projectedPoint, 0, 0, geoPoint, null);
      seriesMaxLongitude[i] = projectedPoint.getX();
      seriesMaxLatitude[i] = projectedPoint.getY();
    }
  }

  private static final double EPSILON = 1.0e-10; // Tolerance in degrees for detecting that a point is at a pole

  // The spherical bounds are calculated lazily
  private boolean boundsDirty = true;

  // Fields for storing the spherical bounds
  private double sphereMinX;
  private double sphereMaxX;
  private double sphereMinY;
  private double sphereMaxY;

  // Parameters derived from the last used ellipsoid
  private transient TransverseMercatorParams cachedParams;

  /**
   * Default constructor, defaults lambda_0 and phi_0 to 0.
   */
  public TLcdTransverseMercator() {
    this(0, 0);
  }

  /**
   * Constructor that defaults phi_0 to 0.
   *
   * @param aCentralMeridian the central meridian in degrees
   */
  public TLcdTransverseMercator( double aCentralMeridian ) {
    this(aCentralMeridian, 0);
  }

  /**
   * Constructor allowing initialization of lambda_0 and phi_0.
   *
   * @param aCentralMeridian the central meridian in degrees
   * @param aCentralLatitude the central latitude in degrees
   */
  public TLcdTransverseMercator( double aCentralMeridian, double aCentralLatitude ) {
    setCentralLongitude(aCentralMeridian);
    setOriginLatitude(aCentralLatitude);
  }

  @Override
  protected void onParametersChanged() {
    clearCache();
  }

  private void initSphericalBounds() {
    if (!boundsDirty) {
      return;
    }
    try {
      // Cleared before projecting, so a failure is not retried on the next call. The bounds stay
      // as they were before the failure.
      boundsDirty = false;
      MutablePoint2D point = new MutablePoint2D();
      // Bounds come from projecting the range edges on the equator and the two poles on the unit
      // sphere. getSphericalBounds scales them by the radius.
      projectSpherical(new GeodesicPoint(getCentralLongitude() + MIN_LONGITUDE, 0), 1, point);
      sphereMinX = point.getX();
      projectSpherical(new GeodesicPoint(getCentralLongitude() + MAX_LONGITUDE, 0), 1, point);
      sphereMaxX = point.getX();
      projectSpherical(new GeodesicPoint(getCentralLongitude(), -90), 1, point);
      sphereMinY = point.getY();
      projectSpherical(new GeodesicPoint(getCentralLongitude(), +90), 1, point);
      sphereMaxY = point.getY();
    } catch (TLcdOutOfBoundsException e) {
      // All four points are inside the valid longitude range, so a conversion failure here is
      // treated as unexpected.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void projectSpherical( ILcdPoint aSrcPoint, double aRadius, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    projectSphericalAt(aSrcPoint, aRadius, getOriginLatitude(), aDstPoint);
  }

  private void projectSphericalAt( ILcdPoint aSrcPoint, double aRadius, double aOriginLatitude, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    if (!isWithinLongitudeRange(aSrcPoint)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Spherical Cartesian from original point
    double lambdaF = Math.abs(Math.abs(aSrcPoint.getY()) - 90) < EPSILON ?
        // source point is at a pole -> lambdaF = 0
        0 :
        // Projection formulas apply
        aSrcPoint.getX() - getCentralLongitude();
    double s = Math.sin(lambdaF * 0.017453292519943295);
    double c = Math.cos(lambdaF * 0.017453292519943295);
    double cosY = aSrcPoint.getCosY();
    // This is the sine of the angle from the central meridian (the transverse latitude), not the
    // sine of the source latitude.
    double sinY = s * cosY;
    double y = aRadius * Math.log((1 + sinY) / (1 - sinY)) / 2;
    // Using atan rather than atan2 means the sign of c matters: longitudes more than 90 degrees
    // from the meridian flip to the opposite side.
    double x = aRadius * (Math.atan(aSrcPoint.getTanY() / c) - aOriginLatitude * 0.017453292519943295);

    // Axes are swapped on purpose: the transverse northing becomes the output x and the meridian
    // distance becomes y.
    aDstPoint.move2D(y, x);
  }


  @Override
  public void project( ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    projectSeries(aSrcPoint, aEllipsoid, aDstPoint, getParams(aEllipsoid));
  }

  private void projectSeries( ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint, TransverseMercatorParams params ) throws TLcdOutOfBoundsException {
    // optimization: use simple series for points near meridian
    if (Math.abs(aSrcPoint.getX() - getCentralLongitude()) <= NEAR_MERIDIAN_DEGREES) {
      projectNearMeridian(aSrcPoint, aEllipsoid, aDstPoint, getCentralLongitude(), getOriginLatitude(), getOrigin(), params);
    } else {
      projectFar(aSrcPoint, aEllipsoid, params, aDstPoint);
    }
  }

  private static void projectNearMeridian( ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint, double aCentralLongitude, double aLatitudeOrigin, ILcdPoint aOrigin, TransverseMercatorParams aParams ) {
    // Change longitude to be in range -180 - +180 degrees with origin over central meridian
    double dY = aSrcPoint.getX() - aCentralLongitude;
    // Wraps the offset into -180..180, for example 350 - 0 becomes -10.
    if (dY > 180) {
      dY -= 360;
    } else if (dY < -180) {
      dY += 360;
    }

    double e_2 = aEllipsoid.getEccentricitySquared();
    double m = aEllipsoid.getMeridianArc(aSrcPoint.getY(), aSrcPoint.getCosY(), aSrcPoint.getSinY());
    double nu;

    // At a pole the easting is 0 and the meridian arc needs no correction, which also avoids
    // tan(phi) overflowing.
    if (Math.abs(aSrcPoint.getCosY()) < 1.0e-10) {
      /* phi = +/- 90 */
      nu = 0;
    } else {
      double l = dY * aSrcPoint.getCosY() * 0.017453292519943295;
      double l_2 = l * l;
      double tan_phi_2 = aSrcPoint.getTanY() * aSrcPoint.getTanY();
      double esquare = e_2 / (1 - e_2);
      double eta = esquare * aSrcPoint.getCosY() * aSrcPoint.getCosY();

      nu = aEllipsoid.getPrimeVerticalRadius(aSrcPoint.getY(), aSrcPoint.getSinY());

      nu = nu * l * (1 + l_2 * ((1 - tan_phi_2 + eta) / 6 + l_2 * ((5 - tan_phi_2 * (18 - tan_phi_2) + 72 * eta - 58 * esquare) / 120)));

      m += aEllipsoid.getPrimeVerticalRadius(aSrcPoint.getY(), aSrcPoint.getSinY()) * aSrcPoint.getTanY() * l_2 * (0.5 + l_2 * ((5 - tan_phi_2 + eta * (9 + 4 * eta)) / 24 + l_2 * ((61 - tan_phi_2 * (58 - tan_phi_2) + 600 * eta - 330 * esquare) / 720)));
    }

    // With no params, as in the static table, the origin arc is computed each time from the given
    // origin point.
    m -= aParams != null ? aParams.originMeridianArc : aEllipsoid.getMeridianArc(aLatitudeOrigin, aOrigin.getCosY(), aOrigin.getSinY());
    aDstPoint.move2D(nu, m);
  }

  private void projectFar( ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, TransverseMercatorParams aParams, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    ILcd2DEditablePoint geoPoint = new GeodesicPoint();
    ILcd2DEditablePoint projectedPoint = new MutablePoint2D();

    //convert to a sphere with unit radius
    aEllipsoid.toSphere(aSrcPoint, geoPoint);

    // A latitude origin of 0 here; the origin offset is applied at the end by subtracting
    // originMeridianArc.
    projectSphericalAt(geoPoint, 1, 0, projectedPoint);

    double X0 = projectedPoint.getX();
    double Y0 = projectedPoint.getY();

    double cos2_Y0 = Math.cos(2 * Y0);
    double cos4_Y0 = Math.cos(4 * Y0);
    double sin2_Y0 = Math.sin(2 * Y0);
    double sin4_Y0 = Math.sin(4 * Y0);

    double cos_lat = Math.cos(geoPoint.getY() * 0.017453292519943295);
    double sin_lon = Math.sin((geoPoint.getX() - getCentralLongitude()) * 0.017453292519943295);

    double w = cos_lat * sin_lon;
    double  w2 = w * w;
    // w is the sine of the transverse latitude. It is 1 only on the transverse equator, which is
    // 90 degrees from the meridian and so outside the 84-degree limit; that keeps the divisions
    // finite.
    double one_w2 = 1 - w2;
    double two_w_one_w2 = 2 * w / one_w2;
    double one_w2_one_w2 = (1 + w2) / one_w2;

    double x = aParams.scale * (X0 + aParams.coef2 * cos2_Y0 * two_w_one_w2 +
                                aParams.coef4 * cos4_Y0 * (2 * two_w_one_w2 * one_w2_one_w2));
    double y = aParams.scale * (Y0 + aParams.coef2 * sin2_Y0 * one_w2_one_w2 +
                                aParams.coef4 * sin4_Y0 * (1 + 2 * two_w_one_w2 * two_w_one_w2)) - aParams.originMeridianArc;

    aDstPoint.move2D(x, y);
  }

  @Override
  public void unprojectSpherical( ILcdPoint aSrcPoint, double aRadius, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    if (!isWithinSphericalBounds(aSrcPoint, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    unprojectSphericalAt(aSrcPoint, aRadius, getOriginLatitude(), aDstPoint);
  }

  private void unprojectSphericalAt( ILcdPoint aSrcPoint, double aRadius, double aOriginLatitude, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    GeodesicPoint result = new GeodesicPoint();
    // calculate inverse projection
    inverseSpherical(aSrcPoint, aRadius, aOriginLatitude, result);

    // check if transverse cylindrical y-coordinate is valid on sphere
    if (!isWithinLongitudeRange(result)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    aDstPoint.move2D(result);
  }

  private void inverseSpherical( ILcdPoint aSrcPoint, double aRadius, double aOriginLatitude, ILcd2DEditablePoint aDstPoint ) {
    double y = aRadius * aOriginLatitude * 0.017453292519943295;
    double Qx = Math.exp(2 * aSrcPoint.getX() / aRadius);
    double Qy = Math.tan((aSrcPoint.getY() + y) / aRadius);
    double Qx2 = Qx * Qx;
    double Qy2 = Qy * Qy;
    double denLat = Math.sqrt((1 + Qy2) * (1 + Qx) * (1 + Qx)); // denominator of latitude
    double denLon = Math.sqrt((1 + Qy2) * (1 + Qx2) - 2 * Qx * (Qy2 - 1)); // denominator of longitude

    //phi (latitude)
    double denLat2 = (1 + Qy2) * (Qx2 - 1); // numerator of the longitude ratio
    double ratLon = denLon / denLat; // quadrant 1
    // The numerators and denominators are named after the other coordinate. ratLon gives the
    // absolute latitude, and ratLat gives the longitude offset. Values past plus or minus 1 from
    // rounding are clamped.
    double lon_abs = Math.abs(ratLon) < 1 ? Math.acos(ratLon) * 57.29577951308232 : ratLon >= 0 ? 0 : 180.0;

    //lambda (longitude)
    double ratLat = denLat2 / (denLat * denLon);
    double lat = Math.abs(ratLat) < 1 ? Math.asin(ratLat) * 57.29577951308232 : ratLat >= 0 ? 90 : -90;
    // acos loses the sign, so it is taken from the shifted northing, which is negative in the
    // southern hemisphere.
    if (aSrcPoint.getY() + y < 0) {
      lon_abs = -lon_abs; // quadrant 4
    }

    // bring it back into the required format.
    aDstPoint.move2D(TLcdLonLatCoord.normalizeLon(lat + getCentralLongitude()), lon_abs);
  }

  @Override
  public void unproject( ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    TransverseMercatorParams params = getParams(aEllipsoid);

    if (!isWithinParamBounds(aSrcPoint, params)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The series table is relative to the equator, so the origin arc is added back before the
    // lookup.
    if (isWithinSeriesRange(aSrcPoint.getX(), aSrcPoint.getY() + params.originMeridianArc)) {
      unprojectSeries(aSrcPoint, aEllipsoid, params, aDstPoint, params.originMeridianArc);
    } else {
      unprojectFar(aSrcPoint, aEllipsoid, params, aDstPoint);
    }

    // Both inverse paths can return longitudes outside plus or minus 84 degrees of the meridian,
    // so the result is checked after unprojecting.
    if (!isWithinLongitudeRange(aDstPoint)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  private boolean isWithinSeriesRange( double aX, double aY ) {
    aX = Math.abs(aX);
    aY = Math.abs(aY);

    // The last entry, at 90 degrees latitude, bounds the whole table.
    if (aY > seriesMaxLatitude[seriesMaxLatitude.length - 1]) {
      // latitude range for series exceeded
      return false;
    }

    // Index 0 is skipped. The first match accepts the point, so this assumes the northing grows
    // with the index.
    for (int i = 1; i < seriesMaxLatitude.length; i++) {
      if (aY <= seriesMaxLatitude[i] &&
          aX <= seriesMaxLongitude[i]) {
        return true;
      }
    }

    return false;
  }

  private void unprojectSeries( ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, TransverseMercatorParams aParams, ILcd2DEditablePoint aDstPoint, double aOriginMeridianArc ) {
    double a = aEllipsoid.getA();
    double e_2 = aEllipsoid.getEccentricitySquared();

    double x = aSrcPoint.getX();
    double y = aSrcPoint.getY();
    y += aOriginMeridianArc;

    // calculate footpoint latitude
    double mu = (0 + y) / (a * aParams.rectifyingFactor);

    // double angle formula to calculate beta.
    double cosMu = Math.cos(mu);
    double sinMu = Math.sin(mu);
    double cos2Mu = cosMu * cosMu - sinMu * sinMu;
    double sin2Mu = 2 * cosMu * sinMu;
    double cos4Mu = cos2Mu * cos2Mu - sin2Mu * sin2Mu;
    double sin4Mu = 2 * cos2Mu * sin2Mu;
    double beta = mu
                  + aParams.alpha2 * sin2Mu
                  + aParams.alpha4 * sin4Mu
                  + aParams.alpha6 * (sin4Mu * cos2Mu + cos4Mu * sin2Mu)
                  + aParams.alpha8 * (2 * cos4Mu * sin4Mu);

    // Precalculated sines and cosines
    double cosBeta = Math.cos(beta);
    double sinBeta = Math.sin(beta);
    double tanBeta = sinBeta / cosBeta;

    // Once again precalculated powers
    double sinBeta_2 = sinBeta * sinBeta;
    double tanBeta_2 = tanBeta * tanBeta;
    double eta2 = aParams.secondEccSq;
    double C1 = eta2 * cosBeta * cosBeta;

    // Radii of curvature at the footpoint latitude
    double t = sinBeta_2;
    double N1 = a / Math.sqrt(1 - e_2 * t);
    double R1 = N1 * (1 - e_2) / (1 - e_2 * t);
    double D = x / N1;
    double D_2 = D * D;
    // calculate longitude and latitude
    double lambda = D / cosBeta * (1 + D_2 * ((1 + 2 * tanBeta_2 + C1) / -6 + D_2 * ((5 - C1 * (2 + 3 * C1) + tanBeta_2 * (28 + 24 * tanBeta_2) + 8 * eta2) / 120)));
    double phi    = beta - N1 * tanBeta / R1 * D_2 * (0.5 + D_2 * ((5 + 3 * tanBeta_2 + C1 * (10 - 4 * C1) - 9 * eta2) / -24 + D_2 * ((61 + tanBeta_2 * (90 + 45 * tanBeta_2) + C1 * (298 - 3 * C1) - 252 * eta2) / 720)));

    lambda *= 57.29577951308232;
    lambda += getCentralLongitude();

    aDstPoint.move2D(TLcdLonLatCoord.normalizeLon(lambda), phi * 57.29577951308232);
  }

  private void unprojectFar( ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, TransverseMercatorParams aParams, ILcd2DEditablePoint aDstPoint ) throws TLcdOutOfBoundsException {
    // Convert projected coordinate to (N,E)
    double scale = aParams.scale;
    double N = aSrcPoint.getX() / scale;
    // Unlike project, this recomputes the origin arc instead of using the cached params value.
    double E = (aSrcPoint.getY() + aEllipsoid.getMeridianArc(getOriginLatitude(), getOrigin().getCosY(), getOrigin().getSinY())) / scale;

    // double angle formula to calculate shifts in (N,E) from (n,e).
    double coef2 = aParams.coef2;
    double coef4 = aParams.coef4;

    // Calculate n & e using (N,E) and iterating to a first order
    double n = N;
    double e = E;
    // Four fixed passes of a fixed-point iteration remove the series terms added by projectFar.
    // There is no convergence test.
    for (int i = 0; i < 4; i++) {
      double cos2e = Math.cos(2 * e);
      double sin2e = Math.sin(2 * e);
      double cos4e = cos2e * cos2e - sin2e * sin2e;
      double sin4e = 2 * cos2e * sin2e;
      double expn = Math.exp(2 * n);
      double sinh2n = (expn - 1 / expn) / 2;
      double cosh2n = (expn + 1 / expn) / 2;
      double sinh4n = 2 * sinh2n * cosh2n;
      double cosh4n = 2 * sinh2n * sinh2n + 1;

      n = N - (coef2 * cos2e * sinh2n + coef4 * cos4e * sinh4n);
      e = E - (coef2 * sin2e * cosh2n + coef4 * sin4e * cosh4n);
    }

    // Convert (n,e) to spherical coordinates
    GeodesicPoint geoPoint = new GeodesicPoint();
    MutablePoint2D sphericalPoint = new MutablePoint2D();
    sphericalPoint.move2D(n, e);
    // A point whose latitude ends up outside plus or minus pi/2 is rejected before the spherical
    // inverse.
    if (!isValidLatitude(sphericalPoint)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    unprojectSphericalAt(sphericalPoint, 1, 0, geoPoint);

    aEllipsoid.fromSphere(geoPoint, aDstPoint);
  }

  @Override
  public boolean isSpherical() {
    return false;
  }

  @Override
  public boolean supportsEllipsoid() {
    return true;
  }

  @Override
  public boolean isWithinLongitudeRange( ILcdPoint aPoint ) {
    // At the poles the longitude is meaningless, so any longitude is accepted.
    if (Math.abs(Math.abs(aPoint.getY()) - 90) < EPSILON) {
      // project whole latitude range if we are at the pole
      return true;
    }
    // normalize longitude value
    double y = TLcdLonLatCoord.normalizeLon(aPoint.getX() - getCentralLongitude());
    // check if transverse cylindrical y-coordinate is within latitude range
    return y >= MIN_LONGITUDE - 1e-10 && y <= MAX_LONGITUDE + 1e-10;
  }

  @Override
  public double[][] getLongitudeRange( double aX ) {
    //do not include poles with limiting coordinates as this may result in
    //invalid bounds when converting back to tranverse mercator
    return new double[][]{ { TLcdLonLatCoord.normalizeLon(MIN_LONGITUDE + getCentralLongitude() + 1e-5), TLcdLonLatCoord.normalizeLon(MAX_LONGITUDE + getCentralLongitude() - 1e-5) } };
  }

  @Override
  public double[][] getLatitudeRange( double aY ) {
    // convert to transverse mercator longitude range
    aY = TLcdLonLatCoord.normalizeLon(aY - getCentralLongitude());

    // check if transverse cylindrical Y-coordinate is within longitude range
    if (aY >= MIN_LONGITUDE && aY <= MAX_LONGITUDE) {
      //do not include poles with limiting coordinates as this may result in
      //invalid bounds when converting back to tranverse mercator
      return new double[][]{ { -89.99999, 89.99999 } };
    } else {
      return new double[0][0];
    }
  }

  /**
   * Returns the projection bounds on the spherical globe, for the given radius.
   */
  @Override
  public void getSphericalBounds( double aRadius, ILcd2DEditableBounds aBounds2D ) {
    initSphericalBounds();
    aBounds2D.move2D(sphereMinX * aRadius, sphereMinY * aRadius);
    aBounds2D.setWidth((sphereMaxX - sphereMinX) * aRadius);
    aBounds2D.setHeight((sphereMaxY - sphereMinY) * aRadius);
  }

  @Override
  public boolean isSphericalValid( ILcdPoint aPoint, double aRadius ) {
    return isWithinSphericalBounds(aPoint, aRadius);
  }

  @Override
  public void getEllipsoidalBounds( Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds2D ) {
    TransverseMercatorParams params = getParams(aEllipsoid);

    aBounds2D.move2D(params.minX, params.minY);
    aBounds2D.setWidth(params.maxX - params.minX);
    aBounds2D.setHeight(params.maxY - params.minY);
  }

  @Override
  public boolean isWithinBounds( ILcdPoint aPoint, Ellipsoid aEllipsoid ) {
    return isWithinParamBounds(aPoint, getParams(aEllipsoid));
  }

  private boolean isValidLatitude( ILcdPoint aPoint ) {
    double x = aPoint.getY();
    return x >= -Math.PI / 2 && x <= Math.PI / 2;
  }

  private boolean isWithinSphericalBounds( ILcdPoint aPoint, double aRadius ) {
    initSphericalBounds();
    double x = aPoint.getX();
    double y = aPoint.getY();
    return x >= sphereMinX * aRadius && x <= sphereMaxX * aRadius &&
           y >= sphereMinY * aRadius && y <= sphereMaxY * aRadius;
  }

  private boolean isWithinParamBounds( ILcdPoint aPoint, TransverseMercatorParams aParams ) {
    double x = aPoint.getX();
    double y = aPoint.getY();
    return x >= aParams.minX && x <= aParams.maxX &&
           y >= aParams.minY && y <= aParams.maxY;
  }

  @Override
  public String toString() {
    NumberFormat f = NumberFormat.getInstance();
    f.setMaximumFractionDigits(5);
    return "Transverse_Mercator_" + f.format(getCentralLongitude());
  }

  @Override
  public Object clone() {
    TLcdTransverseMercator clone = (TLcdTransverseMercator) super.clone();
    clone.clearCache();
    return clone;
  }


  // This method returns a set of parameters using the given ellipsoid for the calculations,
  // reusing the cached set as long as it matches the ellipsoid.
  private TransverseMercatorParams getParams( Ellipsoid aEllipsoid ) {
    TransverseMercatorParams params = cachedParams;
    if (params == null || !params.matches(aEllipsoid)) {
      params = new TransverseMercatorParams(this, aEllipsoid);
      cachedParams = params;
    }
    return params;
  }

  private void clearCache() {
    cachedParams = null;
    boundsDirty = true;
  }
}
