package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * The Transverse Mercator projection, a transverse cylindrical projection.
 */
public class TLcdTransverseMercator extends ALcdTransverseCylindrical {

  /**
   * Built once for the default TLcdEllipsoid, whatever ellipsoid is used later. Each entry is the
   * offset from the equator (y) and from the meridian (x) of the point 5° east of the central
   * meridian. Rows run from latitude 0 to 90 in 0.5° steps, giving 181 entries.
   */
  private static final double[] boundaryX;
  private static final double[] boundaryY;

  static {
    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    TLcdLonLatPoint origin = new TLcdLonLatPoint();
    TLcdXYPoint xyp = new TLcdXYPoint();
    ILcdEllipsoid ellipsoid = new TLcdEllipsoid();
    double deltaLat = 0.5;
    int n = (int) Math.round(90 / deltaLat);
    boundaryX = new double[n + 1];
    boundaryY = new double[n + 1];
    for (int i = 0; i <= n; i++) {
      llp.move2D(5, i * deltaLat);
      lonLatToXYWithOrigin(llp, ellipsoid, xyp, 0, 0, origin, null);
      boundaryX[i] = xyp.getX();
      boundaryY[i] = xyp.getY();
    }
  }

  /**
   * True means the sphere bounds still have to be computed. ensureSphereBounds clears it first and
   * returns early while it is false, so the unit-sphere bounds are computed once per invalidation.
   */
  private boolean sphereBoundsValid = true;

  private double minSphereX;  // sphere bounds.
  private double maxSphereX;
  private double minSphereY;
  private double maxSphereY;

  // Caches expensive to calculate values for a specific ILcdEllipsoid.
  private transient CachedValues cachedValues;

  /**
   * Creates a new Transverse Mercator projection, with a central meridian at 0 degrees longitude
   * and an origin latitude set to 0 degrees.
   */
  public TLcdTransverseMercator() {
    this(0, 0);
  }

  /**
   * Creates a new Transverse Mercator projection, with the given central meridian and an origin
   * latitude set to 0 degrees.
   *
   * @param aCentralMeridian the longitude of the central meridian, in degrees
   */
  public TLcdTransverseMercator(double aCentralMeridian) {
    this(aCentralMeridian, 0);
  }

  /**
   * Creates a new Transverse Mercator projection, with the given central meridian and origin
   * latitude.
   *
   * @param aCentralMeridian the longitude of the central meridian, in degrees
   * @param aOriginLat       the origin latitude, in degrees. The origin is defined by the central
   *                         meridian and the origin latitude.
   */
  public TLcdTransverseMercator(double aCentralMeridian, double aOriginLat) {
    setCentralMeridian(aCentralMeridian);
    setOriginLat(aOriginLat);
  }

  @Override
  protected void calculateCachedValues() {
    // Values are rebuilt lazily on the next conversion, not here.
    invalidateCache();
  }

  private void ensureSphereBounds() {
    if (!sphereBoundsValid) {
      return;
    }
    try {
      sphereBoundsValid = false;
      TLcdXYPoint tempXY = new TLcdXYPoint();
      // Bounds are for a unit sphere and are scaled by the radius when used. X uses the equator at
      // ±84°, and y uses the poles on the central meridian.
      lonlatheight2worldOnSphereSFCT(new TLcdLonLatPoint(getCentralMeridian() + -84, 0), 1, tempXY);
      minSphereX = tempXY.getX();
      lonlatheight2worldOnSphereSFCT(new TLcdLonLatPoint(getCentralMeridian() + 84, 0), 1, tempXY);
      maxSphereX = tempXY.getX();
      lonlatheight2worldOnSphereSFCT(new TLcdLonLatPoint(getCentralMeridian(), -90), 1, tempXY);
      minSphereY = tempXY.getY();
      lonlatheight2worldOnSphereSFCT(new TLcdLonLatPoint(getCentralMeridian(), 90), 1, tempXY);
      maxSphereY = tempXY.getY();
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Converts a lonlat location on a sphere with the given radius to the Transverse Mercator
   * projection plane.
   * <p/>
   * The given ILcdPoint must be within the Lon-Lat bounds of the projection. If the ILcdPoint is
   * not within the Lon-Lat bounds of the projection, an exception is thrown.
   *
   * @param aLLHP the lonlat location of the point to be converted.
   * @param aRadius the radius of the sphere on which the lonlat location is given, in meters.
   * @param aXYPointSFCT the point in which the world coordinates for the given lonlat values will
   *                     be stored.
   */
  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    lonLatToXYOnSphere(aLLHP, aRadius, getOriginLat(), aXYPointSFCT);
  }

  /**
   * Converts a lonlat location on a sphere with the given radius to this projection plane.
   *
   * @param aLLHP the point in lonlat coordinates, on a sphere of radius aRadius.
   * @param aRadius the radius of the sphere, in meters.
   * @param aXYPointSFCT the converted point in world coordinates.
   */
  private void lonLatToXYOnSphere(ILcdPoint aLLHP, double aRadius, double aLat, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // At a pole the longitude is meaningless and tanY is unbounded. Forcing dlon to 0 keeps
    // atan(tan/cos) at ±90° instead of depending on the longitude.
    boolean isPole = Math.abs(Math.abs(aLLHP.getY()) - 90) < 1e-10;

    double dlon = isPole ? 0.0 : (aLLHP.getX() - getCentralMeridian());
    double sin_dlon = Math.sin(dlon * 0.017453292519943295);
    double cos_dlon = Math.cos(dlon * 0.017453292519943295);
    // x = R·atanh(cosφ·sinΔλ). For example, φ = 0 and Δλ = 84° gives about 2.95·R, which is the x
    // extent used for the sphere bounds.
    double x = aRadius * .5 * Math.log((1 + aLLHP.getCosY() * sin_dlon) / (1 - aLLHP.getCosY() * sin_dlon));
    double y = aRadius * (Math.atan((aLLHP.getTanY()) / cos_dlon) - aLat * 0.017453292519943295);
    aXYPointSFCT.move2D(x, y);
  }

  /**
   * Converts a lonlat location on an ellipsoid to the Transverse Mercator projection plane. The
   * conversion will make use of the UTM projection for longitude differences within the interval [-
   * 5.0,5.0], and make use of the conformal Gauss-Schreiber projection for longitude differences
   * outside this interval.
   *
   * @param aLLHP the lonlat location of the point to be converted, on the given ellipsoid.
   * @param aEllipsoid the ellipsoid on which the lonlat location is given.
   * @param aXYPointSFCT the point in which the world coordinates for the given lonlat values will
   *                     be stored.
   */
  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    CachedValues cachedValues = getCachedValues(aEllipsoid);
    lonLatToXYOnEllipsoid(aLLHP, aEllipsoid, aXYPointSFCT, cachedValues);
  }

  private void lonLatToXYOnEllipsoid(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT, CachedValues aCachedValues) throws TLcdOutOfBoundsException {
    double abs_dlon = Math.abs(aLLHP.getX() - getCentralMeridian());
    // 0x5p0 is the hexadecimal literal for 5.0. abs_dlon is not normalized, so central meridian
    // 178 with longitude -179 gives 357 and takes the transverse branch.
    if (abs_dlon <= 0x5p0) {
      lonLatToXYWithOrigin(aLLHP, aEllipsoid, aXYPointSFCT, getCentralMeridian(), getOriginLat(), getOrigin(), aCachedValues);
    } else {
      lonLatToXYTransverse(aLLHP, aEllipsoid, aCachedValues, aXYPointSFCT);
    }
  }

  /**
   * Converts a lonlat location on an ellipsoid to the universal transverse Mercator projection's
   * plane.
   *
   * @param aLLP the point in lonlatheight coordinates, on the given ellipsoid.
   * @param aEllipsoid the ellipsoid on which the lonlat location is given.
   * @param aXYPoint the point in which the world coordinates for the given lonlat values will be
   *                 stored.
   */
  private static void lonLatToXYWithOrigin(ILcdPoint aLLP,
                                           ILcdEllipsoid aEllipsoid,
                                           ILcd2DEditablePoint aXYPoint,
                                           double aCentralMeridian,
                                           double aOriginLat,
                                           ILcdPoint aOrigin,
                                           CachedValues aCachedValues) {
    double dlon = aLLP.getX() - aCentralMeridian;
    // Wraps dlon into [-180, 180]. For example, central meridian 170 with longitude -175 gives
    // -345, which becomes 15.
    if (dlon > 180) {
      dlon -= 360;
    } else if (dlon < -180) {
      dlon += 360;
    }
    double e2 = aEllipsoid.getE2();
    double m = aEllipsoid.meridionalArcDistance(aLLP.getY(), //  M
                                                aLLP.getCosY(),
                                                aLLP.getSinY());
    double easting;
    double northing;
    // At a pole the series terms divide by cosφ through tanY, so only the meridian arc is used and
    // easting is 0.
    if (Math.abs(aLLP.getCosY()) < 1e-10) { // If latitude is a pole
      easting = 0.0;
      northing = m;
    } else {
      // l is the longitude difference in radians scaled by cosφ. For example, 5° at the equator
      // gives l ≈ 0.0873, so the l⁶ terms stay tiny inside the 5° band.
      double l = dlon * aLLP.getCosY() * 0.017453292519943295;
      double l2 = l * l;
      double t = aLLP.getTanY(); // t
      double t2 = t * t;
      double eP2 = e2 / (1 - e2); // eP2
      double c = eP2 * aLLP.getCosY() * aLLP.getCosY(); // C
      double N = aEllipsoid.radiusVertical(aLLP.getY(), aLLP.getSinY());
      double a1 = 1.0;
      double a3 = (1 - t2 + c) / 6.0;
      double a5 = ((5 - t2 * (18 - t2) + 72 * c - 58 * eP2)/120.0);
      easting = N * l * (a1 + l2 * (a3 + l2 * a5));
      double a2 = 0.5;
      double a4 = (5 - t2 + c * (9 + 4 * c))/24.0;
      double a6 = (61 - t2 * (58 - t2) + 600 * c - 330 * eP2)/720.0;
      northing = m + N * t * l2 * (a2 + l2 * (a4 + l2 * a6));
    }

    // Passing null makes the arc be computed from aOrigin. The static boundary table relies on
    // this, because it has no cache.
    double dy = aCachedValues != null ?
        aCachedValues.originMeridionalArc :
        aEllipsoid.meridionalArcDistance(aOriginLat, //  M
                                         aOrigin.getCosY(),
                                         aOrigin.getSinY());

    aXYPoint.move2D(easting, northing - dy);

  }

  private void lonLatToXYTransverse(ILcdPoint aLLP, ILcdEllipsoid aEllipsoid, CachedValues aCachedValues, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // transverse case: conversion to conformal Gauss-Schreiber.

    // convert lon lat to Gauss-Schreiber conformal spherical coordinates
    ILcd2DEditablePoint cllp = new TLcdLonLatPoint();
    ILcd2DEditablePoint gaussp = new TLcdXYPoint();
    aEllipsoid.conformalSphericalLonLatPointSFCT(aLLP, cllp);
    // Origin latitude 0 is passed, so y starts at the equator; the origin arc is subtracted at the
    // end.
    lonLatToXYOnSphere(cllp, 1, 0, gaussp);

    double etaX = gaussp.getX();
    double xiY = gaussp.getY();
    double cos2xiY = Math.cos(2.0 * xiY);
    double cos4xiY = Math.cos(4.0 * xiY);
    double sin2xiY = Math.sin(2.0 * xiY);
    double sin4xiY = Math.sin(4.0 * xiY);

    // Then convert Gauss-Schreiber to the Transverse Mercator.
    double t = Math.cos(cllp.getY() * 0.017453292519943295) * Math.sin((cllp.getX() - getCentralMeridian()) * 0.017453292519943295); // t
    double t2 = t * t;
    double z = (1.0 - t2);
    // t equals tanh(etaX) here, so the hyperbolic terms come from identities instead of calls to
    // exp: sinh 2etaX = 2t/(1-t²) and cosh 2etaX = (1+t²)/(1-t²). The bounds check in
    // lonLatToXYOnSphere keeps |t| at or below sin 84°, so z stays above zero.
    double sinh2etaX = 2.0 * t / z; // sinh(2.0 * etaX)
    double cosh2etaX = (1.0 + t2) / z; // cosh(2.0 * etaX)
    double sinh4etaX = 2.0 * sinh2etaX * cosh2etaX; //sinh(4.0 * etaX)
    double cosh4etaX = 2.0 * sinh2etaX * sinh2etaX + 1.0; //cosh(4.0 * etaX)

    double x = aCachedValues.conformalScale * (etaX + aCachedValues.alpha2 * cos2xiY * sinh2etaX + aCachedValues.alpha4 * cos4xiY * sinh4etaX);
    double y = aCachedValues.conformalScale * (xiY + aCachedValues.alpha2 * sin2xiY * cosh2etaX + aCachedValues.alpha4 * sin4xiY * cosh4etaX);

    aXYPointSFCT.move2D(x, y - aCachedValues.originMeridionalArc);
  }

  /**
   * Converts a world coordinate location to a lon-lat location of a sphere with the given
   * radius.
   * <p/>
   * If the given ILcdPoint is not within this projection's bounds, an exception is thrown.
   *
   * @param aXYPoint the point in world coordinates.
   * @param aRadius the radius of the sphere on which the result will be calculated.
   * @param aLLPSFCT the point in which the location on the given sphere for the given world
   *                 coordinates will be stored, if possible.
   */
  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (!isInSphereWorldBounds(aXYPoint, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    xyToLonLatOnSphere(aXYPoint, aRadius, getOriginLat(), aLLPSFCT);
  }

  /**
   * Converts a world coordinate location to a lon-lat location of a sphere with the given radius.
   * <p/>
   * If the resulting location is not within this projection's lon-lat bounds, an exception is thrown.
   *
   * @param aXYPoint the point in world coordinates.
   * @param aRadius the radius of the sphere on which the result will be calculated.
   * @param aLLPSFCT the point in which the location on the given sphere for the given world
   *                 coordinates will be stored.
   */
  private void xyToLonLatOnSphere(ILcdPoint aXYPoint, double aRadius, double aOriginLat, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    ILcd2DEditablePoint tempInWorldBoundsLLP = new TLcdLonLatPoint();
    inverseSphereProjection(aXYPoint, aRadius, aOriginLat, tempInWorldBoundsLLP);
    if (!inLonLatBounds(tempInWorldBoundsLLP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    aLLPSFCT.move2D(tempInWorldBoundsLLP);
  }

  /**
   * Spherical inverse. aLat is folded into y as a distance of R·aLat radians before the tangent is
   * taken.
   */
  private void inverseSphereProjection(ILcdPoint aXYPoint, double aRadius, double aLat, ILcd2DEditablePoint aLLPSFCT) {
    double dy = aRadius * aLat * 0.017453292519943295;
    double e0 = Math.exp(2.0 * aXYPoint.getX() / aRadius);
    double t0 = Math.tan((aXYPoint.getY() + dy) / aRadius);
    double e02 = e0 * e0;
    double t02 = t0 * t0;

    // calculate longitude and latitude.
    double f1 = (t02 + 1) * (e02 - 1);
    double f2 = Math.sqrt((t02 + 1) * (e0 + 1) * (e0 + 1));
    double f3 = Math.sqrt((t02 + 1) * (e02 + 1) - 2 * e0 * (t02 - 1));

    double f32 = f3 / f2;
    // Rounding can push the ratio slightly outside [-1, 1], so it is clamped to 0° or 180° instead
    // of letting acos return NaN. The sign is applied afterwards, because acos only yields 0 to
    // 180.
    double phi = Math.abs(f32) < 1 ? Math.acos(f32) * 57.29577951308232 : f32 >= 0 ? 0.0 : 180.0;

    double f123 = f1 / (f2 * f3);
    // Clamped to ±90° for the same reason as phi.
    double lambda = Math.abs(f123) < 1 ? Math.asin(f123) * 57.29577951308232 : f123 >= 0 ? 90.0 : -90.0;

    // The latitude sign follows the shifted northing, because acos cannot produce negative values.
    if (aXYPoint.getY() + dy < 0) {
      phi = -phi;
    }

    lambda = TLcdLonLatCoord.normalizeLon(lambda + getCentralMeridian());
    aLLPSFCT.move2D(lambda, phi);
  }

  /**
   * Converts a world coordinate location to a lon-lat location of an ellipsoid.
   * <p/>
   * The given ILcdPoint must be within the Lon-Lat bounds of the projection. If the ILcdPoint is
   * not within the Lon-Lat bounds of the projection, an exception is thrown.
   *
   * @param aXYPoint the point in world coordinates.
   * @param aEllipsoid the ellipsoid on which the result will be calculated.
   * @param aLLPSFCT the point in which the location on the given ellipsoid for the given world
   *                 coordinates will be stored, if possible.
   */
  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    CachedValues cachedValues = getCachedValues(aEllipsoid);

    if (!isInEllipsoidWorldBounds(aXYPoint, cachedValues)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else if (isWithinBoundaryTables(aXYPoint.getX(), aXYPoint.getY() + cachedValues.originMeridionalArc)) {
      xyToLonLatNearMeridian(aXYPoint, aEllipsoid, cachedValues, aLLPSFCT, cachedValues.originMeridionalArc);
    } else {
      xyToLonLatFarFromMeridian(aXYPoint, aEllipsoid, cachedValues, aLLPSFCT);
    }
    // Checked again after conversion, because world bounds are a rectangle wider than the lon-lat
    // region.
    if (!inLonLatBounds(aLLPSFCT)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Returns true if some table row holds both |aX| and |aY|. The loop starts at row 1, so row 0,
   * at the equator, is only reached through later rows.
   */
  private boolean isWithinBoundaryTables(double aX, double aY) {
    double abs_y = Math.abs(aY);
    if (abs_y <= boundaryY[boundaryY.length - 1]) {
      for (int i = 1; i < boundaryY.length; i++) {
        if (abs_y <= boundaryY[i] && Math.abs(aX) <= boundaryX[i]) {
          return true;
        }
      }
    }
    return false;
  }

  private void xyToLonLatNearMeridian(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, CachedValues aCachedValues, ILcd2DEditablePoint aLLPSFCT, double aDeltaY) {
    double a1 = aEllipsoid.getA();
    double e2 = aEllipsoid.getE2();
    double x = aXYPoint.getX();
    double y = aXYPoint.getY() + aDeltaY;

    double M0 = 0.0;

    // (1) Calculate sin and cos of:
    // M
    double M = M0 + y;
    // mu = M / (a1 * k0);
    double mu = M / (a1 * aCachedValues.meridianScale);

    // 2mu, 4mu and 6mu
    double cosmu = Math.cos(mu);
    double sinmu = Math.sin(mu);
    // Multiple-angle sines and cosines come from double-angle and addition identities, which
    // avoids extra trig calls.
    double cos2mu = cosmu * cosmu - sinmu * sinmu;
    double sin2mu = 2.0 * cosmu * sinmu;
    double cos4mu = cos2mu * cos2mu - sin2mu * sin2mu;
    double sin4mu = 2.0 * cos2mu * sin2mu;
    double sin6mu = sin4mu * cos2mu + cos4mu * sin2mu;
    double sin8mu = 2.0 * cos4mu * sin4mu;

    // (2) First estimate of phi, namely "phi1rad".
    double phi1rad = mu + aCachedValues.meridianCoef2 * sin2mu + aCachedValues.meridianCoef4 * sin4mu + aCachedValues.meridianCoef6 * sin6mu + aCachedValues.meridianCoef8 * sin8mu;

    // (3) From phi1rad, calculate values needed.
    double cosphi1 = Math.cos(phi1rad);
    double sinphi1 = Math.sin(phi1rad);
    double tanphi1 = sinphi1 / cosphi1;
    double sin2phi1 = sinphi1 * sinphi1;
    double tan2phi1 = tanphi1 * tanphi1;
    double eP2 = aCachedValues.ePrimeSquared;
    double c1 = eP2 * cosphi1 * cosphi1;
    double nominator = 1.0 - e2 * sin2phi1;
    double n1 = a1 / Math.sqrt(nominator);
    double r1 = n1 * (1.0 - e2) / nominator;
    double d = x / n1;
    double d2 = d * d;
    double z2 = 1.0 / 2.0; // 2
    double z4 = (5.0 + 3.0 * tan2phi1 + c1 * (10.0 - 4 * c1) - 9.0 * eP2) / -24.0; // 4
    double z6 = (61.0 + tan2phi1 * (90.0 + 45.0 * tan2phi1) + c1 * (298.0 - 3.0 * c1) - 252.0 * eP2) / 720.0; // 6
    double z3 = (1.0 + 2.0 * tan2phi1 + c1) / -6.0; // 3
    double z5 = (5.0 - c1 * (2.0 + 3.0 * c1) + tan2phi1 * (28.0 + 24.0 * tan2phi1) + 8.0 * eP2) / 120.0; // 5

    // (4)
    double lat = 57.29577951308232 * (phi1rad - n1 * tanphi1 / r1 * d2 * (z2 + d2 * (z4 + d2 * z6)));
    double dlonrad = d / cosphi1 * (1 + d2 * (z3 + d2 * z5));
    double lon = getCentralMeridian() + 57.29577951308232 * dlonrad;
    aLLPSFCT.move2D(lon, lat);
  }


  private void xyToLonLatFarFromMeridian(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, CachedValues aCachedValues, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    // calculate the longitude and latitude for a transverse point.
    double cr = aCachedValues.conformalScale;
    double x = aXYPoint.getX() / cr;
    // Adds the origin arc so the series works on a northing measured from the equator. This is the
    // same value as originMeridionalArc, computed again.
    double y = (aXYPoint.getY() + aEllipsoid.meridionalArcDistance(getOriginLat(), getOrigin().getCosY(), getOrigin().getSinY())) / cr;

    double alpha2 = aCachedValues.alpha2;
    double alpha4 = aCachedValues.alpha4;

    // perform 4 iterations to get the etax, xiY values.
    double etaX = x;
    double xiY = y;
    // Fixed-point inversion of the forward series, starting from etaX = x and xiY = y. The count
    // is fixed at 4, with no convergence test.
    for (int i = 0; i < 4; i++) {
      double cos2xiY = Math.cos(2.0 * xiY);
      double sin2xiY = Math.sin(2.0 * xiY);
      double cos4xiY = cos2xiY * cos2xiY - sin2xiY * sin2xiY;
      double sin4xiY = 2.0 * cos2xiY * sin2xiY;

      double t = Math.exp(2.0 * etaX);
      double sinh2etaX = (t - 1.0 / t) / 2.0;
      double cosh2etaX = (t + 1.0 / t) / 2.0;
      double sinh4etaX = 2.0 * sinh2etaX * cosh2etaX;
      double cosh4etaX = 2.0 * sinh2etaX * sinh2etaX + 1.0;
      etaX = x - (alpha2 * cos2xiY * sinh2etaX + alpha4 * cos4xiY * sinh4etaX);
      xiY = y - (alpha2 * sin2xiY * cosh2etaX + alpha4 * sin4xiY * cosh4etaX);
    }

    // then we have etaX, xiY for the point x, y => convert back from conformal Schreiber to lon, lat.
    ILcd2DEditablePoint tempLLP = new TLcdLonLatPoint();
    ILcd2DEditablePoint tempXY = new TLcdXYPoint();
    tempXY.move2D(etaX, xiY);
    // Beyond ±π/2 the tangent in the spherical inverse wraps around, so such points are rejected
    // instead of folded back.
    if (!isWithinConformalBounds(tempXY)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    xyToLonLatOnSphere(tempXY, 1, 0, tempLLP);
    aEllipsoid.inverseConformalSphericalLonLatPointSFCT(tempLLP, aLLPSFCT);
  }

  /**
   * Checks whether the lonlat point given is within the lonlat bounds of this projection.
   *
   * @param aLLP a point with lon-lat coordinates.
   */
  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    // Poles are always accepted, whatever their longitude.
    boolean isPole = Math.abs(Math.abs(aLLP.getY()) - 90) < 1e-10;
    if (isPole) {
      return true;
    }
    double lon = TLcdLonLatCoord.normalizeLon(aLLP.getX() - getCentralMeridian());
    // A little tolerance for rounded values.
    return lon >= -84 - 1e-10 && lon <= 84 + 1e-10;
  }

  /**
   * Returns the lonlat bounds of the projection, at a particular latitude. This projection has only
   * one continuous east-west bound.
   *
   * @param aLat a latitude value in decimal degrees.
   */
  @Override
  public double[][] boundaryLons(double aLat) {
    // Each bound is pulled 0.00001° inside the ±84° limit.
    return new double[][]{{TLcdLonLatCoord.normalizeLon(-84.0 + getCentralMeridian() + 0.00001),
                           TLcdLonLatCoord.normalizeLon(+84.0 + getCentralMeridian() - 0.00001)}};
  }

  /**
   * Returns the lonlat bounds of the projection, at a particular longitude. This projection has
   * only one continuous north-south bound.
   *
   * @param aLon a longitude value in decimal degrees.
   */
  @Override
  public double[][] boundaryLats(double aLon) {
    double lon = TLcdLonLatCoord.normalizeLon(aLon - getCentralMeridian());
    // Outside the band there is no valid latitude, so an empty array is returned.
    return (lon >= -84 && lon <= 84) ? new double[][]{{-89.99999, 89.99999}} : new double[0][0];
  }

  /**
   * Calculates the rectangular world coordinate bounds of this projection on a sphere with the
   * given radius.
   *
   * @param aRadius      the radius of the sphere on which the projection boundaries will be
   *                     applied, in meters.
   * @param aWorldBounds the result object in which the values will be stored.
   */
  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    ensureSphereBounds();
    aWorldBounds.move2D(minSphereX * aRadius, minSphereY * aRadius);
    aWorldBounds.setWidth((maxSphereX - minSphereX) * aRadius);
    aWorldBounds.setHeight((maxSphereY - minSphereY) * aRadius);
  }

  /**
   * Checks whether the given point is within this projection's world coordinate bounds, when
   * applied on a sphere with the given radius.
   *
   * @param aXYPoint the point to check for within bounds.
   * @param aRadius  the radius of the sphere on which the projection boundaries will be applied,
   *                 in meters.
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    return isInSphereWorldBounds(aXYPoint, aRadius);
  }

  /**
   * Calculates the rectangular world coordinate bounds of this projection on a given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid on which the projection boundaries will be applied.
   * @param aWorldBoundsSFCT the result object in which the values will be stored.
   */
  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT) {
    CachedValues cachedValues = getCachedValues(aEllipsoid);
    aWorldBoundsSFCT.move2D(cachedValues.minSphereX, cachedValues.minSphereY);
    aWorldBoundsSFCT.setWidth(cachedValues.maxSphereX - cachedValues.minSphereX);
    aWorldBoundsSFCT.setHeight(cachedValues.maxSphereY - cachedValues.minSphereY);
  }

  /**
   * Checks whether the given point is within this projection's world coordinate bounds when applied
   * on the given ellipsoid.
   *
   * @param aXYPoint   the point to check for within bounds.
   * @param aEllipsoid the ellipsoid on which the projection boundaries will be applied.
   */
  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    CachedValues cachedValues = getCachedValues(aEllipsoid);
    return isInEllipsoidWorldBounds(aXYPoint, cachedValues);
  }

  private boolean isWithinConformalBounds(ILcdPoint aXYPoint) {
    double y = aXYPoint.getY();
    double y_max = Math.PI / 2.0;
    return y >= -y_max && y <= y_max;
  }

  private boolean isInSphereWorldBounds(ILcdPoint aXYPoint, double aRadius) {
    ensureSphereBounds();
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();

    return minSphereX * aRadius <= x && x <= maxSphereX * aRadius &&
           minSphereY * aRadius <= y && y <= maxSphereY * aRadius;
  }

  private boolean isInEllipsoidWorldBounds(ILcdPoint aXYPoint, CachedValues aCachedValues) {
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();

    return aCachedValues.minSphereX <= x && x <= aCachedValues.maxSphereX &&
           aCachedValues.minSphereY <= y && y <= aCachedValues.maxSphereY;
  }

  /**
   * Returns a string representation of this projection object.
   */
  @Override
  public String toString() {
    // The output is locale-dependent, with at most 5 fraction digits.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Transverse_Mercator_" + nf.format(getCentralMeridian());
  }

  /**
   * Creates a new projection object, with the same properties. This implementation is very
   * efficient (it basically invokes the java.util.Object's cloning mechanism).
   */
  @Override
  public Object clone() {
    TLcdTransverseMercator clone = (TLcdTransverseMercator) super.clone();
    // super.clone copies the cache reference, so the clone rebuilds its own values.
    clone.invalidateCache();
    return clone;
  }

  /**
   * Returns the cached expensive to calculate values for the given ellipsoid, computing them
   * lazily when the cache is empty or was computed for another ellipsoid.
   *
   * @param aEllipsoid the ellipsoid to calculate the data for.
   * @return the cached value.
   */
  private CachedValues getCachedValues(ILcdEllipsoid aEllipsoid) {
    // The field is read once into a local, so the returned object is the one that was checked or
    // built.
    CachedValues cachedValues = this.cachedValues;
    if (cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      cachedValues = new CachedValues(aEllipsoid);
      this.cachedValues = cachedValues;
    }
    return cachedValues;
  }

  /**
   * Clears the cached values and marks the sphere bounds for recalculation.
   */
  private void invalidateCache() {
    cachedValues = null;
    sphereBoundsValid = true;
  }

  /**
   * A cache object which is used to store expensive calculations specific to a given ILcdEllipsoid.
   */
  private class CachedValues {

    private final double semiMajorAxis;
    private final double eccentricity;
    private final double originMeridionalArc;
    private final double conformalScale;
    private final double alpha2;
    private final double alpha4;
    private final double ePrimeSquared;
    private final double meridianCoef2;
    private final double meridianCoef4;
    private final double meridianCoef6;
    private final double meridianCoef8;
    private final double meridianScale;
    private final double minSphereX;  // ellipsoid world bounds.
    private final double maxSphereX;
    private final double minSphereY;
    private final double maxSphereY;

    boolean matches(ILcdEllipsoid aEllipsoid) {
      // Only a and e are compared. A change of origin or central meridian must go through
      // invalidateCache to drop stale values.
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    CachedValues(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();

      // Calculate the meridionalArcDistance of the origin, which is needed to correctly shift the M coordinate.
      ILcdPoint origin = getOrigin();
      // Uses getOrigin(), so this cache is only valid for the origin it was built with.
      originMeridionalArc = aEllipsoid.meridionalArcDistance(origin.getY(), origin.getCosY(), origin.getSinY());

      conformalScale = aEllipsoid.getConformalRadius();

      double n = aEllipsoid.getN();
      double n2 = n * n;
      double n3 = n * n2;
      // Series coefficients in the third flattening n, kept up to n³. They are shared by the
      // forward and iterative inverse transverse conversions.
      alpha2 = n / 2.0 - 2.0 * n2 / 3.0 + 5.0 * n3 / 16.0;
      alpha4 = 13.0 * n2 / 48.0 - 3.0 * n3 / 5.0;

      // set parameters needed for inverse.
      double e2 = aEllipsoid.getE2();
      double se = Math.sqrt(1 - e2);
      double ee = (1.0 - se) / (1.0 + se);
      double ee2 = ee * ee;
      ePrimeSquared = e2 / (1 - e2);
      // Footpoint latitude coefficients in ee; for example, 0.84375 = 27/32 and 1.3125 = 21/16.
      meridianCoef2 = ee * (1.5 - 0.84375 * ee2);
      meridianCoef4 = ee2 * (1.3125 - 1.71875 * ee2);
      meridianCoef6 = ee * ee2 * 1.5729166666666667;
      meridianCoef8 = ee2 * ee2 * 2.142578125;
      // Equals 1 - e²/4 - 3e⁴/64 - 5e⁶/256, so that mu = M / (a·meridianScale).
      meridianScale = 1 - e2 * (0.25 + e2 * (0.046875 + 0.01953125 * e2));

      try {
        TLcdXYPoint tempXY = new TLcdXYPoint();
        lonLatToXYOnEllipsoid(new TLcdLonLatPoint(getCentralMeridian() + -84, 0), aEllipsoid, tempXY, this);
        // Each extreme is scaled by a factor just above 1. This moves every bound away from zero,
        // so the corner points themselves still pass isInEllipsoidWorldBounds despite rounding.
        minSphereX = tempXY.getX() * 1.000000000001;
        lonLatToXYOnEllipsoid(new TLcdLonLatPoint(getCentralMeridian() + 84, 0), aEllipsoid, tempXY, this);
        maxSphereX = tempXY.getX() * 1.000000000001;
        lonLatToXYOnEllipsoid(new TLcdLonLatPoint(getCentralMeridian(), -90), aEllipsoid, tempXY, this);
        minSphereY = tempXY.getY() * 1.000000000001;
        lonLatToXYOnEllipsoid(new TLcdLonLatPoint(getCentralMeridian(), 90), aEllipsoid, tempXY, this);
        maxSphereY = tempXY.getY() * 1.000000000001;
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
