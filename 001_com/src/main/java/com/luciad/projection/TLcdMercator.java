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
 * <p>Implements the Mercator projection as a cylindrical projection.</p>
 *
 * <p>Two modes of operation are possible, depending on whether a sphere or an ellipsoid is used:
 * <ul>
 * <li>
 * In <em>spherical mode</em>, the eccentricity of the input model is ignored, and longitudes and latitudes are tied through:
 * <pre>
 * y = a * tanh<sup> -1</sup> ( sin(&phi;) ) * cos(+ts)
 * y = a * ( ln[ (1 + sin(&phi;) ) / ( 1 - sin(&phi;) )] ) * cos(+ts) / 2
 * x = a * (&lambda; - &lambda;<sub>0</sub>) * cos(+ts)
 * </pre>
 * where a = assumed sphere radius, &lambda; = longitude, &lambda;<sub>0</sub> = central longitude, &phi; = latitude, +ts = true scale parameter (see below).
 * </li>
 * <li>
 * In <em>ellipsoidal mode</em>, an isometric latitude is calculated, that takes into account the eccentricity of the input:
 * <pre>
 * y = a * k *  ln[ tan ( &pi; / 4 + &phi; / 2) * ( ( 1 - e * sin(&phi;)) / ( 1 + e * sin(&phi;) ) )<sup>e/2</sup> ]
 * x = a * (&lambda; - &lambda;<sub>0</sub>) * k
 * k = cos(+ts) / sqrt( 1 - e<sup>2</sup> * sin<sup>2</sup>(+ts) )
 * </pre>
 * where e = eccentricity of the ellipsoid.
 * </li>
 * </ul>
 * </p>
 */
public class TLcdMercator extends ALcdCylindrical {

  /**
   * The lower boundary of the instance, lon-lat coordinates
   * and therefore in degrees.
   * Has a default value of -89.5.
   */
  private double lowerLatitude = -89.5;
  /**
   * The upper boundary of the instance, lon-lat coordinates
   * and therefore in degrees.
   * Has a default value of 89.5.
   */
  private double upperLatitude = 89.5;

  /**
   * Only used in ellipsoidal mode.
   */
  private transient EllipsoidParams ellipsoidParamsCache = null;
  /**
   * Only used in spherical mode.
   */
  private transient SphereParams sphereParamsCache = null;

  /**
   * The latitude at which the scale is true.
   * This is the "+ts" parameter to the Mercator
   * projection.
   */
  private double trueScaleLatitude = 0;


  /**
   * Instantiates a new mercator projection with central meridian at 0 degrees.
   */
  public TLcdMercator() {
    this(0);
  }

  /**
   * Instantiates a new mercator projection with a given central meridian.
   *
   * @param aCentralMeridian The new central meridian in degrees.
   */
  public TLcdMercator(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  /**
   * Maps a lon-lat point to ellipsoidal Mercator x/y. Latitudes outside [lowerLatitude,
   * upperLatitude] are rejected, because y grows without bound towards the poles.
   */
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    double k;
    // A zero true scale latitude means the scale is true at the equator, so k is 1 and the cached
    // parameters are not needed.
    if (trueScaleLatitude == 0) {
      k = 1;
    } else {
      EllipsoidParams params = getEllipsoidParams(aEllipsoid);
      k = params.scaleFactor;
    }

    double x = ellipsoidalX(aLLHP.getX(), aEllipsoid, k);
    // Only the sine of the latitude is needed. The isometric latitude is ln(t * s)/2 with t =
    // (1+sin)/(1-sin), which equals ln(tan(pi/4 + lat/2)) for the spherical part.
    double y = ellipsoidalY(aLLHP.getSinY(), aEllipsoid, k);

    aXYPointSFCT.move2D(x, y);
  }

  /**
   * This is the spherical counterpart of the ellipsoidal method above, and it uses the sphere
   * scale factor cos(+ts).
   */
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    double k;
    if (trueScaleLatitude == 0) {
      k = 1;
    } else {
      SphereParams params = getSphereParams(aRadius);
      k = params.sphereScaleFactor;
    }

    double x = sphericalX(aLLHP.getX(), aRadius, k);
    double y = sphericalY(aLLHP.getSinY(), aRadius, k);

    aXYPointSFCT.move2D(x, y);
  }

  private double sphericalX(double aLon, double aRadius, double aScaleFactor) {
    // The longitude offset is normalized before conversion to radians, so x stays within +-k*R*pi.
    // For example, lon 190 with central meridian 0 gives -170 degrees.
    return aScaleFactor * aRadius * TLcdLonLatCoord.normalizeLon(aLon - getCentralMeridian()) * 0.017453292519943295;
  }

  private double sphericalY(double aSinLat, double aRadius, double aScaleFactor) {
    // This is R * atanh(sin lat). At lat 0 it gives 0, and at sin lat = 1 it divides by zero. The
    // latitude bounds keep callers away from the poles.
    return aScaleFactor * aRadius * Math.log((1 + aSinLat) / (1 - aSinLat)) / 2;
  }

  private double ellipsoidalX(double aLon, ILcdEllipsoid aEllipsoid, double aScaleFactor) {
    return aScaleFactor * aEllipsoid.getA() * TLcdLonLatCoord.normalizeLon(aLon - getCentralMeridian()) * 0.017453292519943295;
  }

  private double ellipsoidalY(double aSinLat, ILcdEllipsoid aEllipsoid, double aScaleFactor) {
    double t = (1 + aSinLat) / (1 - aSinLat);
    double esin = aEllipsoid.getE() * aSinLat;
    // The exponent is e rather than e/2 because the result is halved by the final /2 together with
    // the log of t.
    double s = Math.pow((1 - esin) / (1 + esin), aEllipsoid.getE());
    return aScaleFactor * aEllipsoid.getA() * Math.log(t * s) / 2;
  }

  /**
   * Both caches depend on trueScaleLatitude and the latitude limits, so they must be dropped
   * whenever those change on an instance.
   */
  private void clearCache() {
    sphereParamsCache = null;
    ellipsoidParamsCache = null;
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (!inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    double tmp;
    // This must match the scale used in the forward method, or the round trip will drift by a
    // factor k.
    if (trueScaleLatitude == 0) {
      tmp = aRadius;
    } else {
      SphereParams params = getSphereParams(aRadius);
      tmp = params.sphereScaleFactor * aRadius;
    }
    double lon = TLcdLonLatCoord.normalizeLon(aXYPoint.getX() / tmp * 57.29577951308232 + getCentralMeridian());
    // This is the inverse of the spherical y. It uses 2*atan(exp(y/R)) - 90 degrees, so y = 0
    // gives latitude 0.
    double lat = 2 * Math.atan(Math.exp(aXYPoint.getY() / tmp)) * 57.29577951308232 - 90;

    aLLPSFCT.move2D(lon, lat);
  }

  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (!inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    double tmp;
    if (trueScaleLatitude == 0) {
      tmp = aEllipsoid.getA();
    } else {
      EllipsoidParams params = getEllipsoidParams(aEllipsoid);
      tmp = params.scaleFactor * params.semiMajorAxis;
    }
    double lon = TLcdLonLatCoord.normalizeLon(aXYPoint.getX() / tmp * 57.29577951308232 + getCentralMeridian());
    // exp(-y/a) yields the conformal latitude chi = pi/2 - 2*atan(t). The series that follows
    // converts chi back to the geodetic latitude.
    double t = Math.exp(-aXYPoint.getY() / tmp);
    double two_atan_t = 2 * Math.atan(t);
    double chi_rad = Math.PI / 2 - two_atan_t;
    double sin_chi = Math.sin(chi_rad);
    double cos_chi = Math.cos(chi_rad);
    double sin_chi2 = sin_chi * sin_chi;
    // The series coefficients depend only on e, so they are fetched here even when
    // trueScaleLatitude is 0 and the earlier branch skipped the cache.
    EllipsoidParams params = getEllipsoidParams(aEllipsoid);
    // Horner form of chi + sin(chi)cos(chi)(A + B sin^2 + C sin^4 + D sin^6). It uses only sine
    // and cosine of chi instead of sin(2chi) through sin(8chi).
    double lat = (chi_rad + sin_chi * cos_chi * (params.seriesCoeffA + sin_chi2 * (params.seriesCoeffB + sin_chi2 * (params.seriesCoeffC + sin_chi2 * params.seriesCoeffD)))) * 57.29577951308232;

    aLLPSFCT.move2D(lon, lat);
  }


  /**
   * Only latitude is checked. Any longitude is accepted because x normalizes it.
   */
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return aLLP.getY() >= lowerLatitude &&
           aLLP.getY() <= upperLatitude;
  }


  public double[][] boundaryLons(double lat) {
    if (lat <= upperLatitude && lat >= lowerLatitude) {
      // The edge sits 0.00001 degrees inside the antimeridian of the central meridian, so the left
      // and right edges do not normalize to the same longitude.
      return new double[][]{{
        TLcdLonLatCoord.normalizeLon(-180 + getCentralMeridian() + 0.00001),
        TLcdLonLatCoord.normalizeLon(180 + getCentralMeridian() - 0.00001)
      }};
    } else {
      return new double[0][0];
    }
  }


  public double[][] boundaryLats(double lon) {
    return new double[][]{{lowerLatitude, upperLatitude}};
  }


  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    // The world limits come from the cached parameters, so they follow upperLatitude and the true
    // scale factor. The south limit follows lowerLatitude.
    SphereParams params = getSphereParams(aRadius);
    double northYLimit = params.sphereNorthYLimit;
    double eastXLimit = params.sphereEastXLimit;
    return !(aXYPoint.getX() > eastXLimit ||
             aXYPoint.getX() < -eastXLimit ||
             aXYPoint.getY() > northYLimit ||
             aXYPoint.getY() < params.sphereSouthYLimit);
  }


  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    EllipsoidParams params = getEllipsoidParams(aEllipsoid);
    double northYLimit = params.ellipsoidNorthYLimit;
    double eastXLimit = params.ellipsoidEastXLimit;
    return !(aXYPoint.getX() > eastXLimit ||
             aXYPoint.getX() < -eastXLimit ||
             aXYPoint.getY() > northYLimit ||
             aXYPoint.getY() < params.ellipsoidSouthYLimit);
  }


  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    SphereParams params = getSphereParams(aRadius);
    double northYLimit = params.sphereNorthYLimit;
    double eastXLimit = params.sphereEastXLimit;
    aWorldBound.move2D(-eastXLimit, params.sphereSouthYLimit);
    aWorldBound.setWidth(2 * eastXLimit);
    aWorldBound.setHeight(northYLimit - params.sphereSouthYLimit);
  }

  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBound) {
    EllipsoidParams params = getEllipsoidParams(aEllipsoid);
    double northYLimit = params.ellipsoidNorthYLimit;
    double eastXLimit = params.ellipsoidEastXLimit;
    aWorldBound.move2D(-eastXLimit, params.ellipsoidSouthYLimit);
    aWorldBound.setWidth(2 * eastXLimit);
    aWorldBound.setHeight(northYLimit - params.ellipsoidSouthYLimit);
  }


  /**
   * Loads the true scale latitude and the lower and upper latitude properties,
   * each listed on a properties separate line, in proj4-like format:
   * <pre>
   *   "prefix.trueScaleLatitude=truescalelatitude"
   *   "prefix.lowerLatitude=lowerlatitude"
   *   "prefix.upperLatitude=upperlatitude"
   * </pre>
   */
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    // The base class loads its own keys, such as the central meridian, before this class's keys
    // are appended.
    super.loadProperties(aPrefix, aProperty);

    // The simple class name is appended to the prefix.
    String path = getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf(".");
    if (dot_index > 0) {
      // The keys use prefix + simple class name. For example, the prefix "p." on this class gives
      // "p.TLcdMercator.lowerLatitude".
      prefix += path.substring(dot_index + 1);
    }

    String trueScaleLatitudeKey = prefix + ".trueScaleLatitude";
    // A missing key resets the value to its default rather than keeping the current one. A
    // non-numeric value throws NumberFormatException.
    trueScaleLatitude = aProperty.containsKey(trueScaleLatitudeKey) ? Double.parseDouble((String) aProperty.get(trueScaleLatitudeKey)) : 0;

    String lowerKey = prefix + ".lowerLatitude";
    lowerLatitude = aProperty.containsKey(lowerKey) ? Double.parseDouble((String) aProperty.get(lowerKey)) : -89.5;

    String upperKey = prefix + ".upperLatitude";
    // The cached parameters are cleared here, so limits cached before loading are recomputed
    // from the new latitudes.
    upperLatitude = aProperty.containsKey(upperKey) ? Double.parseDouble((String) aProperty.get(upperKey)) : 89.5;
    clearCache();
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Mercator_" + nf.format(getCentralMeridian());
  }

  @Override
  public Object clone() {
    TLcdMercator clone = (TLcdMercator) super.clone();
    clone.trueScaleLatitude = this.trueScaleLatitude;
    // Inner-class caches are bound to the outer instance. A clone must rebuild its own caches
    // instead of sharing the original's.
    clone.clearCache();
    return clone;
  }

  /**
   * Computes and caches various parameters related to the given <code>ILcdEllipsoid</code>.
   *
   * @param aEllipsoid The new ellipsoid for this projection.
   * @return Resultant cached parameters
   */
  private EllipsoidParams getEllipsoidParams(ILcdEllipsoid aEllipsoid) {
    EllipsoidParams cachedValues = ellipsoidParamsCache;
    // The cache holds one entry. Alternating between two ellipsoids recomputes the parameters on
    // every call.
    if (cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      cachedValues = new EllipsoidParams(aEllipsoid);
      ellipsoidParamsCache = cachedValues;
    }
    return cachedValues;
  }

  /**
   * Computes and caches various parameters related to the given <code>aRadius</code>.
   *
   * @param aRadius The new radius for this projection.
   * @return Resultant cached parameters.
   */
  private SphereParams getSphereParams(double aRadius) {
    SphereParams cachedValues = sphereParamsCache;
    if (cachedValues == null || !cachedValues.matchesRadius(aRadius)) {
      cachedValues = new SphereParams(aRadius);
      sphereParamsCache = cachedValues;
    }
    return cachedValues;
  }

  private class EllipsoidParams {
    final double eccentricity;
    final double semiMajorAxis;
    double ellipsoidNorthYLimit;
    double ellipsoidSouthYLimit;
    double ellipsoidEastXLimit;
    double scaleFactor;
    double seriesCoeffA;
    double seriesCoeffB;
    double seriesCoeffC;
    double seriesCoeffD;

    boolean matches(ILcdEllipsoid aEllipsoid) {
      return semiMajorAxis == aEllipsoid.getA() &&
             eccentricity == aEllipsoid.getE();
    }

    EllipsoidParams(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      if (trueScaleLatitude == 0) {
        scaleFactor = 1;
      } else {
        double trueScaleLatRad = trueScaleLatitude * 0.017453292519943295;
        double sinTrueScaleLat = Math.sin(trueScaleLatRad);
        // The ellipsoidal scale factor is cos(ts)/sqrt(1 - e^2 sin^2 ts). For ts = 0 it is 1, and
        // it reduces to cos(ts) when e = 0.
        scaleFactor = Math.cos(trueScaleLatRad) /
                      Math.sqrt(1.0 - eccentricity * eccentricity * sinTrueScaleLat * sinTrueScaleLat);
      }
      // The north limit is the y of upperLatitude. With the default 89.5 degrees, the map stays
      // finite.
      ellipsoidNorthYLimit = ellipsoidalY(Math.sin(upperLatitude * 0.017453292519943295), aEllipsoid, scaleFactor);
      ellipsoidSouthYLimit = ellipsoidalY(Math.sin(lowerLatitude * 0.017453292519943295), aEllipsoid, scaleFactor);
      // The east limit is half the circumference scaled by k, which matches x at a longitude
      // offset of 180 degrees.
      ellipsoidEastXLimit = scaleFactor * semiMajorAxis * Math.PI;
      // Coefficients for the isometric latitude series expansion.
      double e2 = aEllipsoid.getE2();
      double e4 = e2 * e2;
      double e6 = e4 * e2;
      double e8 = e4 * e4;
      double coeffa = e2 / 2.0 + 5.0 / 24.0 * e4 + 1.0 / 12.0 * e6 + 13.0 / 360.0 * e8;
      double coeffb = 7.0 / 48.0 * e4 + 29.0 / 240.0 * e6 + 811.0 / 11520.0 * e8;
      double coeffc = 7.0 / 120.0 * e6 + 81.0 / 1120.0 * e8;
      double coeffd = 4279.0 / 161280.0 * e8;
      // The sin(2chi) through sin(8chi) series coefficients are rewritten as a polynomial in
      // sin^2(chi) for the Horner evaluation in the inverse.
      seriesCoeffA = 2.0 * coeffa + 4.0 * coeffb + 6.0 * coeffc + 8.0 * coeffd;
      seriesCoeffB = -8.0 * coeffb - 32.0 * coeffc - 80.0 * coeffd;
      seriesCoeffC = 32.0 * coeffc + 192.0 * coeffd;
      seriesCoeffD = -128.0 * coeffd;
    }
  }

  private class SphereParams {
    final double radius;
    final double sphereNorthYLimit;
    final double sphereSouthYLimit;
    final double sphereEastXLimit;
    final double sphereScaleFactor;

    boolean matchesRadius(double aRadius) {
      return radius == aRadius;
    }

    SphereParams(double aRadius) {
      radius = aRadius;
      if (trueScaleLatitude == 0) {
        sphereScaleFactor = 1;
      } else {
        double trueScaleLatRad = trueScaleLatitude * 0.017453292519943295;
        sphereScaleFactor = Math.cos(trueScaleLatRad);
      }
      sphereNorthYLimit = sphericalY(Math.sin(upperLatitude * 0.017453292519943295), radius, sphereScaleFactor);
      sphereSouthYLimit = sphericalY(Math.sin(lowerLatitude * 0.017453292519943295), radius, sphereScaleFactor);
      sphereEastXLimit = sphereScaleFactor * radius * Math.PI;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o))
      return false;

    TLcdMercator that = (TLcdMercator) o;

    return Double.compare(that.upperLatitude, upperLatitude) == 0 && Double.compare(that.lowerLatitude, lowerLatitude) == 0 && Double.compare(that.trueScaleLatitude, trueScaleLatitude) == 0;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp = Double.doubleToLongBits(lowerLatitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(upperLatitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(trueScaleLatitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

}
