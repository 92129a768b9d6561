package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Projection used by combining three coaxial transformations, as formulated for the Swiss triangulation system.
 * <p/>
 * The Swiss Oblique Mercator projects ellipsoidal coordinates using three coaxial transformations:
 * <ol>
 * <li>Projection of ellipsoidal coordinates onto a sphere which closely approximates the ellipsoid at the standard
 * parallel with center coincident with the center of the ellipsoid.</li>
 * <li>Transformation of these spherical coordinates onto another sphere using an oblique projection.</li>
 * <li>Projection of these spherical coordinates with a Double Mercator.</li>
 * </ol>
 * <p/>
 * Inversion progresses from the double mercator through the oblique transformation, after which the ellipsoidal
 * latitude is found iteratively.
 */
public class TLcdSwissObliqueMercator extends ALcdObliqueCylindrical {

  /**
   * A spherical delegate, used for the transformations on a sphere and for the bounds.
   */
  private TLcdSphericalObliqueMercator sphericalProjection = new TLcdSphericalObliqueMercator();
  /**
   * Contains frequently used cached values which allow some calculations to be avoided. When calling {@link #getCachedParams(com.luciad.geodesy.ILcdEllipsoid)}
   * the parameters will be recomputed when needed.
   */
  private transient CachedParams cachedParams;

  /**
   * Creates an instance of a Swiss Oblique Mercator projection with central meridian 0 and standard parallel 0.
   */
  public TLcdSwissObliqueMercator() {
    // The delegated constructor sets azimuth 90, the only value setAzimuth accepts.
    this(0, 0, 90);
  }


  /**
   * Creates an instance of a Swiss Oblique Mercator projection with given center meridian and standard parallel
   */
  // The azimuth is not a parameter, since it is determined by the projection type itself.
  public TLcdSwissObliqueMercator(double aCentralMeridian, double aStandardParallel) {
    this(aCentralMeridian, aStandardParallel, 90.);
  }

  /**
   * Private so callers cannot pass an azimuth; setAzimuth still rejects anything other than 90.
   */
  private TLcdSwissObliqueMercator(double aCentralMeridian, double aStandardParallel, double aAzimuth) {
    setCentralMeridian(aCentralMeridian);
    setStandardParallel(aStandardParallel);
    setAzimuth(aAzimuth);
  }

  /**
   * Sets standard parallel apparent in this transformation.
   * @param aStandardParallel the new value of the standard parallel, in degrees
   */
  public void setStandardParallel(double aStandardParallel) {
    // Spherical delegate is updated first so both projections always share the same parameters.
    sphericalProjection.setStandardParallel(aStandardParallel);
    super.setStandardParallel(aStandardParallel);
  }

  /**
   * Sets the central meridian direction to be used in this transformation.
   * @param aCentralMeridian the new value of the central meridian, in degrees
   */
  public void setCentralMeridian(double aCentralMeridian) {
    sphericalProjection.setCentralMeridian(aCentralMeridian);
    super.setCentralMeridian(aCentralMeridian);
  }

  /**
   * Sets the azimuth apparent in this transformation.
   * @param aAzimuth the new value of the azimuth, in degrees
   * @throws IllegalArgumentException if the azimuth isn't 90 degrees.
   */
  public void setAzimuth(double aAzimuth) {
    // Exact comparison: any other azimuth, even one very close to 90, throws, and neither this
    // projection nor the delegate changes.
    if (aAzimuth == 90.) {
      sphericalProjection.setAzimuth(aAzimuth);
      super.setAzimuth(aAzimuth);
    } else {
      throw new IllegalArgumentException("It doesn't make sense to change this value to anything different than 90 degrees!");
    }
  }

  protected void calculateCachedValues() {
    super.calculateCachedValues();
    // Dropping the cache forces CachedParams to be rebuilt from the new standard parallel on the
    // next ellipsoid transform.
    cachedParams = null;
  }

  /**
   * Delegates to the spherical projection.
   */
  public boolean isAllInBounds() {
    return sphericalProjection.isAllInBounds();
  }

  /**
   * Projects from longitude/latitude coordinates to cartesian plane coordinates on a sphere, by delegating to the
   * spherical projection.
   */
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    sphericalProjection.lonlatheight2worldOnSphereSFCT(aLLHP, aRadius, aXYPointSFCT);
  }

  /**
   * Inverts from cartesian coordinates to longitude/latitude coordinates on a sphere, by delegating to the
   * spherical projection.
   */
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    sphericalProjection.world2lonlatOnSphereSFCT(aXYPoint, aRadius, aLLPSFCT);
  }

  /**
   * Returns true if the objectpoint can be transformed to world coordinates.
   * @return true if the objectpoint can be successfully transformed.
   */
  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    return sphericalProjection.inLonLatBounds(aLLHP);
  }

  /**
   * Returns true if the worldpoint can be transformed to lonlat coordinates.
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    return sphericalProjection.inWorldBoundsOnSphere(aXYPoint, aRadius);
  }

  /**
   * Sets aWorldBounds to the world bounds of the projection on a sphere.
   */
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    sphericalProjection.world2DEditableBoundsOnSphereSFCT(aRadius, aWorldBounds);
  }

  /**
   * Returns the visible longitude range of the given latitude.
   * @param aLatitude the given latitude
   * @return array of longitude subintervals which are visible for the specified latitude
   */
  public double[][] boundaryLons(double aLatitude) {
    return sphericalProjection.boundaryLons(aLatitude);
  }

  /**
   * Returns the visible latitude range of the given longitude.
   * @param aLongitude the given longitude
   * @return array of latitude subintervals which are visible for the specified longitude
   */
  public double[][] boundaryLats(double aLongitude) {
    return sphericalProjection.boundaryLats(aLongitude);
  }

  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {
    // Ellipsoidal input is checked with the spherical delegate's lon/lat bounds.
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double e = aEllipsoid.getE();

    final CachedParams params = getCachedParams(aEllipsoid);

    double phi_rad = aLLHP.getY() * TLcdConstant.DEG2RAD;
    double sin_phi = aLLHP.getSinY();
    double e_sin_phi = e * sin_phi;

    // Compute double mercator S
    double S = -params.scaleConstant *
               Math.log(Math.tan(Math.PI / 4 - phi_rad / 2))
               - params.scaleConstant * e * Math.log((1 + e_sin_phi) / (1 - e_sin_phi)) / 2
               + params.logOffset;
    // Compute double mercator b
    double b = 2 * (Math.atan(Math.exp(S)) - Math.PI / 4);

    // Longitude offset from the central meridian in radians, multiplied by the scale constant
    // (alpha) of the conformal sphere.
    double l = params.scaleConstant * (aLLHP.getX() - getCentralMeridian()) * TLcdConstant.DEG2RAD;
    double sin_l = Math.sin(l);
    double cos_l = Math.cos(l);
    double sin_b = Math.sin(b);
    double cos_b = Math.cos(b);

    // Compute double mercator l,b
    double ll = Math.atan2(sin_l, params.sinConformalOrigin * Math.tan(b) + params.cosConformalOrigin * cos_l);
    // Rotates the conformal-sphere point into the oblique system whose equator passes through the
    // conformal origin.
    double bb = Math.asin(params.cosConformalOrigin * sin_b - params.sinConformalOrigin * cos_b * cos_l);

    double sin_bb = Math.sin(bb);

    // Compute double Mercator x and y
    double y = params.radiusOfCurvature * ll;
    // Mercator northing from the oblique latitude: R * atanh(sin bb).
    double x = params.radiusOfCurvature * Math.log((1 + sin_bb) / (1 - sin_bb)) / 2;

    // Coordinates are swapped on output: easting comes from ll and northing from bb, matching the
    // swap in the inverse.
    aXYPointSFCT.move2D(y, x);
  }

  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid,
                                          ILcd2DEditablePoint aLLPointSFCT)
      throws TLcdOutOfBoundsException {
    // Undoes the swap made by the forward transform on output.
    if (!inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    final CachedParams params = getCachedParams(aEllipsoid);

    // y and x of esri
    double x = aXYPoint.getY();
    double y = aXYPoint.getX();

    // Compute double Mercator l, b
    double ll = y / params.radiusOfCurvature;
    // Inverse Mercator: bb = 2 atan(exp(x/R)) - pi/2.
    double bb = 2 * (Math.atan(Math.exp(x / params.radiusOfCurvature)) - Math.PI / 4);

    double sin_bb = Math.sin(bb);
    double cos_bb = Math.cos(bb);
    double cos_ll = Math.cos(ll);
    double sin_ll = Math.sin(ll);

    double b = Math.asin(params.cosConformalOrigin * sin_bb + params.sinConformalOrigin * cos_bb * cos_ll);
    // Rotates back from the oblique system to the conformal sphere.
    double l = Math.atan2(sin_ll, params.cosConformalOrigin * cos_ll - params.sinConformalOrigin * sin_bb / cos_bb);

    // Compute ellipsoidal coordinates, iterating on the latitude
    double dphi ;
    double phi = b;
    int i = 0;
    // Constant part of the isometric-latitude equation, so the loop only recomputes the
    // eccentricity term.
    double con = (Math.log(Math.tan((Math.PI / 4 + b / 2))) - params.logOffset) / params.scaleConstant;

    // Fixed-point iteration for the geodetic latitude, starting from the conformal latitude. It
    // stops when the step is at most 1e-12 rad or after 11 passes, keeping the last estimate
    // without an error.
    do {
      double e_sin_phi = params.eccentricity * Math.sin(phi);
      double S = con + params.eccentricity * Math.log(Math.tan((Math.PI / 4 + Math.asin(e_sin_phi) / 2)));
      double phi1 = 2 * Math.atan(Math.exp(S)) - Math.PI / 2;
      dphi = phi1 - phi;
      phi = phi1;
      i++;
    } while (Math.abs(dphi) > 1.0E-12 && i <= 10);

    // Divides by the scale constant to turn the conformal-sphere longitude back into an ellipsoid
    // longitude offset.
    double lon = TLcdLonLatCoord.normalizeLon(getCentralMeridian() + (l / params.scaleConstant * TLcdConstant.RAD2DEG));
    double lat = phi * TLcdConstant.RAD2DEG;

    aLLPointSFCT.move2D(lon, lat);
  }

  /* javadoc from java.lang.Object */
  public Object clone() {
    // The cached parameters are immutable and can be shared with the clone.
    TLcdSwissObliqueMercator clone = (TLcdSwissObliqueMercator) super.clone();
    // Deep-copies the delegate so setters on the clone do not change the original's spherical
    // projection.
    clone.sphericalProjection = (TLcdSphericalObliqueMercator) clone.sphericalProjection.clone();
    return clone;
  }

  /* javadoc from java.lang.Object */
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Swiss_Oblique_Mercator_" + nf.format(getCentralMeridian()) + "_" + nf.format(getStandardParallel()) + "_" + nf.format(getAzimuth());
  }

  /**
   * Returns the cached parameters for the given ellipsoid, recomputing them when the cache
   * is empty or was made for another ellipsoid.
   */
  private CachedParams getCachedParams(ILcdEllipsoid aEllipsoid) {
    // Reads the field once into a local, so a concurrent reset to null cannot be seen between the
    // check and the return.
    CachedParams cachedValues = cachedParams;
    // Cache is keyed on semi-major axis and eccentricity only; a standard parallel change clears
    // it through calculateCachedValues.
    if (cachedValues == null || !cachedValues.matchesEllipsoid(aEllipsoid)) {
      cachedValues = new CachedParams(aEllipsoid);
      cachedParams = cachedValues;
    }
    return cachedValues;
  }

  /**
   * The initial values for calculation of the forward and inverse transformation, derived from
   * an ellipsoid and the standard parallel.
   */
  private class CachedParams {
    private final double semiMajorAxis;
    private final double eccentricity;

    private final double radiusOfCurvature;
    private final double scaleConstant;
    /**
     * The latitude of the standard parallel on the conformal sphere, in radians.
     */
    private final double conformalOriginLat;

    /**
     * The sine of the latitude of the standard parallel on the conformal sphere.
     */
    private final double sinConformalOrigin;

    /**
     * The cosine of the latitude of the standard parallel on the conformal sphere.
     */
    private final double cosConformalOrigin;

    /**
     * The offset to be added in the double mercator S equation.
     */
    private final double logOffset;


    /**
     * Exact double comparison; ellipsoids that differ only by rounding still cause a rebuild.
     */
    boolean matchesEllipsoid(ILcdEllipsoid aEllipsoid) {
      return (semiMajorAxis == aEllipsoid.getA() &&
              eccentricity == aEllipsoid.getE());
    }

    CachedParams(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();

      double e2 = eccentricity * eccentricity;
      double one_min_e2 = 1 - e2;

      // Constructing the intermediate variables
      double phi0_rad = getStandardParallel() * TLcdConstant.DEG2RAD;
      double sin_phi0 = Math.sin(phi0_rad);
      double cos_phi0 = Math.cos(phi0_rad);
      double cos2_phi0 = cos_phi0 * cos_phi0;
      double e_sin_phi0 = eccentricity * sin_phi0;

      // Related to necessary variables
      radiusOfCurvature = semiMajorAxis * Math.sqrt(one_min_e2) / (1 - e_sin_phi0 * e_sin_phi0);
      // Scale constant alpha = sqrt(1 + e2 cos^4 phi0 / (1 - e2)). It is 1 on a sphere (e = 0).
      scaleConstant = Math.sqrt(1 + e2 * cos2_phi0 * cos2_phi0 / one_min_e2);
      // Conformal latitude of the standard parallel, from sin(phi0) / alpha.
      sinConformalOrigin = sin_phi0 / scaleConstant;
      conformalOriginLat = Math.asin(sinConformalOrigin);
      cosConformalOrigin = Math.cos(conformalOriginLat);

      // Constant K that makes the double Mercator map the standard parallel exactly onto the
      // conformal origin latitude.
      logOffset = Math.log(Math.tan((Math.PI / 4 + conformalOriginLat / 2))) - scaleConstant *
                                                                                Math.log(Math.tan((Math.PI / 4 + phi0_rad / 2))) + scaleConstant * eccentricity *
                                                                                                                                   Math.log((1 + e_sin_phi0) / (1 - e_sin_phi0)) / 2;
    }
  }

}
