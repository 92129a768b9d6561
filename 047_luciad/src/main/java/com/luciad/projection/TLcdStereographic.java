/*
 * Stereographic projection around an origin point, with a spherical path scaled by a radius and an
 * ellipsoidal path. onParameterChanged stores the sines and cosines of the origin taken from
 * getShape() and clears the per-ellipsoid StereographicCache. parametersFor rebuilds that cache
 * when the ellipsoid does not match, and the ellipsoidal forward, inverse, bounds and
 * inverse-domain checks read it. The domain is the hemisphere within 90 degrees of the origin, the
 * spherical image is a disc of radius 2·radius, and the ellipsoidal image is checked against an
 * ellipse between the cached southern and northern bounds.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

public class TLcdStereographic extends ALcdAzimuthal {

  private static final double[][] LATITUDE_RANGE = new double[][]{{-90, 90}};
  private static final double[][] LONGITUDE_RANGE = new double[][]{{-180, 180}};
  private static final double[][] EMPTY_RANGE = new double[0][0];
  /**
   * Trigonometric values of the origin. onParameterChanged refreshes them and the projection
   * formulas read them.
   */
  private double sinCenterLon;
  private double cosCenterLon;
  double sinCenterLat;
  private double cosCenterLat;
  /**
   * Null until the first ellipsoidal call, and reset to null by clearCache when parameters change
   * or the object is cloned.
   */
  private transient StereographicCache cachedParameters;


  /**
   * Creates a new TLcdStereographic with the following default parameters:
   * <ul>
   * <li>Origin longitude: 0 degrees E
   * <li>Origin latitude: 0 degrees N
   * </ul>
   */
  public TLcdStereographic() {
    this(0.0, 0.0);
  }

  /**
   * Creates a new TLcdStereographic with the given Coordinate Reference System parameters
   *
   * @param aOriginLongitude The origin longitude.
   * @param aOriginLatitude  The origin latitude.
   */
  public TLcdStereographic(double aOriginLongitude, double aOriginLatitude) {
    // The trig fields are refreshed only by onParameterChanged, which is called here after both
    // origin values are set.
    setOriginLat(aOriginLatitude);
    setOriginLon(aOriginLongitude);
    onParameterChanged();
  }

  /**
   * Creates a new TLcdStereographic with the given Coordinate Reference System parameters
   *
   * @param aPoint The 2D point containing the origin longitude and latitude.
   */
  public TLcdStereographic(ILcdPoint aPoint) {
    this(aPoint.getX(), aPoint.getY());
  }

  /**
   * Refreshes the sines and cosines of the origin, which are used for computations,
   * and clears the ellipsoid parameter cache.
   */
  @Override
  protected void onParameterChanged() {
    sinCenterLat = getShape().getSinY();
    sinCenterLon = getShape().getSinX();
    cosCenterLat = getShape().getCosY();
    cosCenterLon = getShape().getCosX();
    clearCache();
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public void toProjected(ILcdPoint aGeo, double aRadius, ILcd2DEditablePoint aProjectedContainer) throws TLcdOutOfBoundsException {
    if (!isInDomain(aGeo)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // t1 is cos(lat)·sin(lon − lon0) and t2 is the northing numerator. t3 = 2R/(1 + cos c), where
    // c is the angular distance to the origin. Example: the origin maps to (0, 0), and a point 90
    // degrees away has cos c = 0, so t3 = 2R.
    double t1 = aGeo.getCosY() * (aGeo.getSinX() * cosCenterLon -
                                  aGeo.getCosX() * sinCenterLon);
    double t2 = cosCenterLat * aGeo.getSinY() -
                sinCenterLat * aGeo.getCosY() * (aGeo.getCosX() *
                                                 cosCenterLon +
                                                 aGeo.getSinX() * sinCenterLon);
    double t3 = 2 * aRadius / (1 + sinCenterLat * aGeo.getSinY() +
                               cosCenterLat * aGeo.getCosY() * (aGeo.getCosX() * cosCenterLon +
                                                                aGeo.getSinX() * sinCenterLon));
    aProjectedContainer.move2D(t1 * t3, t2 * t3);
  }

  @Override
  public void toProjectedEllipsoid(ILcdPoint aGeo, Ellipsoid aEllipsoid, ILcd2DEditablePoint aProjectedContainer) throws TLcdOutOfBoundsException {
    if (isInDomain(aGeo)) {
      projectWithParameters(aGeo, aEllipsoid, aProjectedContainer, parametersFor(aEllipsoid));
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * The point is first moved onto a sphere with toSpherePoint, and its latitude is taken from
   * there. The longitude difference still comes from aGeo. Scale k uses the cached prime vertical
   * radius and the origin's sine and cosine on that sphere.
   */
  final void projectWithParameters(ILcdPoint aGeo, Ellipsoid aEllipsoid, ILcd2DEditablePoint aProjectedContainer, StereographicCache aParameters) throws TLcdOutOfBoundsException {
    ILcd2DEditablePoint temp = new GeodesicPoint();
    aEllipsoid.toSpherePoint(aGeo, temp);
    double cosLat = temp.getCosY();
    double sinLat = temp.getSinY();
    double cosDeltaLon = aGeo.getCosX() * cosCenterLon + aGeo.getSinX() * sinCenterLon;
    double sinDeltaLon = aGeo.getSinX() * cosCenterLon - aGeo.getCosX() * sinCenterLon;
    double k = aParameters.primeVerticalRadius * 2 * cosCenterLat
        / (aParameters.originCosine * (1 + aParameters.originSine * sinLat + aParameters.originCosine * cosLat * cosDeltaLon));
    aProjectedContainer.move2D(k * cosLat * sinDeltaLon, k * (aParameters.originCosine * sinLat - aParameters.originSine * cosLat * cosDeltaLon));
  }

  @Override
  public void toGeodetic(ILcdPoint aProjected, double aRadius, ILcd2DEditablePoint aGeodeticContainer) throws TLcdOutOfBoundsException {
    if (!isInverseDefined(aProjected, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = aProjected.getX();
    double y = aProjected.getY();
    double rho = Math.sqrt(x * x + y * y);

    // Within 1e-6 of the center, the origin is returned directly and the division by rho below is
    // skipped.
    if (rho < 0.000001) {
      aGeodeticContainer.move2D(getOriginLon(), getOriginLat());
    } else {
      // c2 is the angular distance from the origin, from rho = 2R·tan(c/2). Example: rho = 2R
      // gives c2 = 2·atan(1) = π/2, which is the edge of the hemisphere.
      double c2 = 2 * Math.atan2(rho, 2 * aRadius);
      double sinc2 = Math.sin(c2);
      double cosc2 = Math.cos(c2);
      double term = (cosc2 * sinCenterLat + y * sinc2 * cosCenterLat / rho);
      // Rounding can push term slightly past ±1, so it is clamped to ±90 instead of being passed
      // to asin, which would return NaN.
      double lat = Math.abs(term) <= 1 ? Math.asin(term) * 57.29577951308232 : (term >= 0 ? 90 : -90);
      double lon = Math.atan2(x * sinc2, rho * cosCenterLat * cosc2 - y * sinCenterLat * sinc2) * 57.29577951308232;
      aGeodeticContainer.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + lon), lat);
    }
  }

  @Override
  public void toGeodeticEllipsoid(ILcdPoint aProjected, Ellipsoid aEllipsoid, ILcd2DEditablePoint aGeodeticContainer) throws TLcdOutOfBoundsException {
    // Same inverse as toGeodetic, but it uses the cached origin sine and cosine with scale aM2 =
    // radius·cos(lat0)/cached cosine. The result is then mapped back onto the ellipsoid.
    StereographicCache cache = parametersFor(aEllipsoid);
    double cosLatS = cache.originCosine;
    double sinLatS = cache.originSine;
    double aa = cache.primeVerticalRadius;
    double aM2 = aa * cosCenterLat / cosLatS;

    if (!isInverseDefinedEllipsoid(aProjected, aEllipsoid)) throw TLcdOutOfBoundsException.getSharedInstance();

    double x = aProjected.getX();
    double y = aProjected.getY();
    double rho = Math.sqrt(x * x + y * y);

    if (rho < 0.000001) {
      aGeodeticContainer.move2D(getOriginLon(), getOriginLat());
    } else {
      double c2 = 2 * Math.atan2(rho, 2 * aM2);
      double sinc2 = Math.sin(c2);
      double cosc2 = Math.cos(c2);
      double term = (cosc2 * sinLatS + y * sinc2 * cosLatS / rho);
      double lat = Math.abs(term) <= 1 ? Math.asin(term) * 57.29577951308232 : (term >= 0 ? 90 : -90);
      double lon = Math.atan2(x * sinc2, rho * cosLatS * cosc2 - y * sinLatS * sinc2) * 57.29577951308232;
      aGeodeticContainer.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + lon), lat);
      // The same container is both the input and the output of fromSpherePoint.
      aEllipsoid.fromSpherePoint(aGeodeticContainer, aGeodeticContainer);
    }
  }

  @Override
  public boolean isInDomain(ILcdPoint aGeo) {
    // Points up to just over 90 degrees from the origin are accepted, so the edge of the facing
    // hemisphere is in the domain.
    double d = GeodesyUtil.angularDistance(getShape(), aGeo);
    return d < 90.0000001;
  }

  @Override
  public double[][] getXRange(double aLongitude) {
    // For a north-polar origin, every non-negative argument gets the full longitude range and
    // every negative one gets none. A south-polar origin is the mirror case.
    if ((getOriginLat() > 89.9999999 && aLongitude >= 0) || (getOriginLat() < -89.9999999 && aLongitude < 0))
      return LONGITUDE_RANGE;
    else if ((getOriginLat() > 89.9999999 && aLongitude < 0) || (getOriginLat() < -89.9999999 && aLongitude >= 0))
      return EMPTY_RANGE;
    else {
      // The hemisphere edge at this argument, used as a latitude, lies where cos(Δlon) =
      // −tan(lat)·tan(lat0). If |tana| is near or beyond 1 there is no crossing, and a test on the
      // origin's meridian decides between all and nothing.
      double tana = -Math.tan(aLongitude * 0.017453292519943295) * sinCenterLat / cosCenterLat;
      if (tana <= -0.9999999 || tana >= 0.9999999) {
        if (isInDomain(new GeodesicPoint(getOriginLon(), aLongitude))) return LONGITUDE_RANGE;
        else return EMPTY_RANGE;
      } else {
        // The edge longitudes are lon0 ± acos(tana). The midpoint test chooses the inner interval
        // or the wrapped one, and the wrapped one is returned with its start greater than its end.
        double a = Math.acos(tana) * 57.29577951308232;
        double b = TLcdLonLatCoord.normalizeLon(getOriginLon() + a);
        double c = TLcdLonLatCoord.normalizeLon(getOriginLon() - a);
        if (isInDomain(new GeodesicPoint((b + c) / 2.0, aLongitude)))
          return new double[][]{{Math.min(b, c), Math.max(b, c)}};
        else return new double[][]{{Math.max(b, c), Math.min(b, c)}};
      }
    }
  }

  @Override
  public double[][] getYRange(double aLatitude) {
    // The argument is used as a longitude here. With an equatorial origin a whole meridian is
    // either in or out, so testing its equator point decides it.
    if (getOriginLat() < 1e-07 && getOriginLat() > -1e-07) {
      if (isInDomain(new GeodesicPoint(aLatitude, 0))) return LATITUDE_RANGE;
      else return EMPTY_RANGE;
    } else {
      // Otherwise the edge latitude on this meridian solves tan(lat) =
      // −cos(Δlon)·cos(lat0)/sin(lat0). The interval runs from that latitude to the pole on the
      // origin's side.
      double m = -Math.cos((aLatitude - getOriginLon()) * 0.017453292519943295) * cosCenterLat / sinCenterLat;
      double a = Math.atan(m) * 57.29577951308232;
      return getOriginLat() > 0 ? new double[][]{{a, 90}} : new double[][]{{-90, a}};
    }
  }

  @Override
  public void fillSphereBounds(double aRadius, ILcd2DEditableBounds aContainer) {
    // The square of half-width 2·radius encloses the disc that isInverseDefined accepts, scaled up
    // slightly by the constant factor.
    double d = 2 * aRadius * 1.000000000000001;
    aContainer.move2D(-d, -d);
    aContainer.setWidth(2 * d);
    aContainer.setHeight(2 * d);
  }

  @Override
  public boolean isInverseDefined(ILcdPoint aProjected, double aRadius) {
    // Dividing by the radius reduces the test to x² + y² ≤ 4 plus a small tolerance, that is,
    // within 2R of the center.
    double x = aProjected.getX() / aRadius;
    double y = aProjected.getY() / aRadius;
    return (x * x + y * y) <= 4.00000000000004;
  }

  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aProjected, Ellipsoid aEllipsoid) {
    StereographicCache cache = parametersFor(aEllipsoid);

    // The ellipse is centred on x = 0 and halfway between the cached bounds. Its semi-axes are 2a
    // in x and half the bound span in y, and u is its normalised equation. Example: bounds −10 and
    // 30 give offset 10 and eB 20.
    double eOffset = (cache.northernBoundY + cache.southernBoundY) * 0.5;
    double eA = 2 * aEllipsoid.getA();
    double eB = (cache.northernBoundY - cache.southernBoundY) * 0.5;

    double aX = aProjected.getX();
    double aY = aProjected.getY() - eOffset;
    double t0 = eA * eA;
    double t1 = aX * aX / t0;
    double t2 = eB * eB;
    double t3 = aY * aY / t2;
    double u = t1 + t3;
    return u <= 1.00000001;
  }

  @Override
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aContainer) {
    StereographicCache cache = parametersFor(aEllipsoid);
    double d = 2 * aEllipsoid.getA();

    // Bounding box of the same ellipse: x from −2a to 2a, y from the southern to the northern
    // cached bound.
    aContainer.move2D(-d, cache.southernBoundY);
    aContainer.setWidth(2 * d);
    aContainer.setHeight(cache.northernBoundY - cache.southernBoundY);
  }

  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Stereographic_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }

  @Override
  public Object clone() {
    TLcdStereographic clone = (TLcdStereographic) super.clone();
    // The clone drops the cache and builds its own on first ellipsoidal use, instead of sharing
    // this instance's cache object.
    clone.clearCache();
    return clone;
  }

  /**
   * Reuses the stored parameters when matchesOrigin accepts the ellipsoid, and otherwise builds
   * and stores new ones. Reading the field into a local keeps the check and the return on the same
   * object.
   */
  private StereographicCache parametersFor(Ellipsoid aEllipsoid) {
    StereographicCache cache = cachedParameters;
    if (cache == null || !cache.matchesOrigin(aEllipsoid)) {
      cache = new StereographicCache(this, aEllipsoid);
      cachedParameters = cache;
    }
    return cache;
  }

  private void clearCache() {
    cachedParameters = null;
  }

}
