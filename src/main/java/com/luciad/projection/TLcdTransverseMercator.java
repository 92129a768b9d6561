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

import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.exp;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

/**
 * <p>A projection that turns the <i>Mercator projection</i> into a <i>transverse</i> map projection. The line projected with a regular Mercator projection
 * turns into the central meridian for a transverse Mercator projection. Other meridians and parallels turn into mathematically complex curves.
 * Distances are preserved along the central meridian.</p>
 *
 * <p>The central meridian may be set by calling the <code>setCentralMeridian</code> method.
 * The origin latitude is 0 degree by default.
 * Use <code>setOriginLat</code> to set the origin latitude.</p>
 */
public class TLcdTransverseMercator extends ALcdTransverseCylindrical {

  private static final double DEG2RAD = Math.PI / 180.0;
  private static final double RAD2DEG = 180.0 / Math.PI;

  /**
   * The threshold value used to indicate that a sine or cosine value is close to zero.
   */
  private static final double EPSILON = 1e-10;

  /**
   * The maximum longitudinal offset from the central meridian within the bounds of this projection.
   */
  private static final double MAX_LON_OFFSET = 84.;

  /**
   * The minimum longitudinal offset from the central meridian within the bounds of this projection.
   */
  private static final double MIN_LON_OFFSET = -84.;

  /**
   * the half width of the sub-meridian zones used in this transverse mercator projection.
   */
  private static final double SUB_MERIDIAN_HALF_WIDTH = 5.;

  /**
   * World coordinates of the meridian at SUB_MERIDIAN_HALF_WIDTH degrees from the central meridian,
   * for latitudes from 0 up to 90 degrees, computed on the default ellipsoid.
   */
  private static final double[] boundaryXs;

  /**
   * Northings that match boundaryXs index by index.
   */
  private static final double[] boundaryYs;

  /**
   * The worldMinX, worldMaxX, worldMinY and worldMaxY values are used for checking whether
   * world coordinates on the sphere are inside the valid bounds of this projection. Because
   * they are in world coordinates, they must be multiplied with the sphere's radius.
   */
  private double worldMinX;
  private double worldMaxX;
  private double worldMinY;
  private double worldMaxY;

  static {
    double deltaLat = 0.5;
    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    TLcdLonLatPoint origin = new TLcdLonLatPoint();
    TLcdXYPoint xyp = new TLcdXYPoint();
    ILcdEllipsoid ellipsoid = new TLcdEllipsoid();
    // n = 180, so there are 181 entries and index i holds latitude i * 0.5 degrees.
    int n = (int) Math.round(90. / deltaLat);
    boundaryXs = new double[n + 1];
    boundaryYs = new double[n + 1];
    //Boundary points at lon = + 5 degrees from the central meridian, from lat = 0 to lat = 90 degrees.
    //Convert all boundary points to world coordinates and store them.
    for (int i = 0; i <= n; i++) {
      llp.move2D(SUB_MERIDIAN_HALF_WIDTH, i * deltaLat);
      // The table is built for central meridian 0 and origin latitude 0 with no cache, so the
      // offset is computed from the equator and the northings are measured from the equator.
      // Callers must shift a northing by the origin's arc distance before comparing it with the
      // table.
      lonLatToWorldSeries(llp, ellipsoid, xyp, 0., 0., origin, null);
      boundaryXs[i] = xyp.getX();
      boundaryYs[i] = xyp.getY();
    }
  }

  /**
   * The lazily loaded cached values.
   */
  private transient CachedValues cachedValues;

  public TLcdTransverseMercator() {
    this(0., 0.);
  }

  /**
   * Constructs a new transverse Mercator projection with the given central meridian.
   * The origin latitude will be 0 degrees.
   *
   * @param aCentralMeridian the central meridian in degrees.
   */
  public TLcdTransverseMercator(double aCentralMeridian) {
    this(aCentralMeridian, 0.);
  }

  /**
   * Constructs a <code>TLcdTransverseMercator</code> projection with the specified central meridian and origin latitude.
   *
   * @param aCentralMeridian the central meridian in degrees.
   * @param aOriginLat the latitude with is parallel with the x axis of the projected map.
   */
  public TLcdTransverseMercator(double aCentralMeridian, double aOriginLat) {
    setCentralMeridian(aCentralMeridian);
    setOriginLat(aOriginLat);
  }

  @Override
  protected void
  calculateCachedValues() {
    // The ellipsoid cache depends on the origin and central meridian, so it is dropped here and
    // rebuilt on the next ellipsoid call.
    cachedValues = null;
    try {
      TLcdXYPoint tempXY = new TLcdXYPoint();
      lonlatheight2worldOnSphereSFCT(new TLcdLonLatPoint(
          getCentralMeridian() + MIN_LON_OFFSET,
          0.
      ), 1., tempXY);
      // Sphere bounds are computed with radius 1, and inWorldBounds multiplies them by the radius.
      // For example, x at 84 degrees is atanh(sin 84°) ≈ 2.949, and y at the poles is about ±pi/2
      // minus the origin latitude in radians.
      worldMinX = tempXY.getX();
      lonlatheight2worldOnSphereSFCT(new TLcdLonLatPoint(
          getCentralMeridian() + MAX_LON_OFFSET,
          0.
      ), 1., tempXY);
      worldMaxX = tempXY.getX();
      lonlatheight2worldOnSphereSFCT(new TLcdLonLatPoint(
          getCentralMeridian(),
          -90.
      ), 1., tempXY);
      worldMinY = tempXY.getY();
      lonlatheight2worldOnSphereSFCT(new TLcdLonLatPoint(
          getCentralMeridian(),
          90.
      ), 1., tempXY);
      worldMaxY = tempXY.getY();
    } catch (TLcdOutOfBoundsException e) {
      // All four probe points lie within ±84 degrees of the central meridian, so the bounds check
      // cannot reject them.
      throw new RuntimeException(e); //shouldn't happen
    }
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {
    sphereLonLatToWorld(aLLHP, aRadius, getOriginLat(), aXYPointSFCT);
  }

  private void sphereLonLatToWorld(ILcdPoint aLLHP, double aRadius, double aLat, ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {

    // Checks if the point falls within the valid lon-lat bounds of this projection.
    if (!inLonLatBounds(aLLHP)) {
      // Points that are not within the valid lon-lat bounds are not projected.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The 84 degree limit keeps cos_dlon at or above cos(84°) ≈ 0.105, so the atan below keeps its
    // sign, and keeps |t| < 1, so the log below stays finite.
    double dlon = aLLHP.getX() - getCentralMeridian();
    double sin_dlon = Math.sin(dlon * DEG2RAD);
    double cos_dlon = Math.cos(dlon * DEG2RAD);
    // spherical transverse Mercator formulas
    double t = aLLHP.getCosY() * sin_dlon;
    double x = aRadius * Math.log((1 + t) / (1 - t)) / 2;
    double dy = aLat * DEG2RAD;
    double y = aRadius * (
        Math.atan(aLLHP.getTanY() / cos_dlon) - dy
    );
    aXYPointSFCT.move2D(x, y);
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {
    CachedValues cachedValues = getCachedValues(aEllipsoid);
    // At larger distances away from the central meridian, an conformal transformation is used
    // otherwise a series expansion.

    lonLatToWorldOnEllipsoid(aLLHP, aEllipsoid, aXYPointSFCT, cachedValues);
  }

  private void lonLatToWorldOnEllipsoid(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT, CachedValues aCachedValues)
      throws TLcdOutOfBoundsException {
    // This offset is not wrapped. A point at 179 with central meridian -179 gives 358 here and
    // takes the conformal path, even though the series would wrap it to -2.
    double abs_dlon = abs(aLLHP.getX() - getCentralMeridian());
    if (abs_dlon <= SUB_MERIDIAN_HALF_WIDTH) {
      // The coordinates of the point can be calculated directly.
      lonLatToWorldSeries(aLLHP, aEllipsoid, aXYPointSFCT, getCentralMeridian(), getOriginLat(), getOrigin(), aCachedValues);
    } else {
      // The coordinates of the point will be calculated using an intermediate conformal spherical world transformation.
      lonLatToWorldConformal(aLLHP, aEllipsoid, aCachedValues, aXYPointSFCT);
    }
  }

  /**
   * Converts longitude and latitude coordinates directly to x, y
   * coordinates with a central meridian and an origin latitude, using a series expansion.
   * This method is a static utility method.
   * It assumes that both the central meridian and origin latitude are normalized.
   * It will work for points that lie within the valid bounds of this projection.
   */
  private static void lonLatToWorldSeries(ILcdPoint aLLP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPoint,
                                          double aCentralMeridian, double aOriginLat, ILcdPoint aOrigin,
                                          CachedValues aCachedValues) {
    double easting, northing;

    double dlon = aLLP.getX() - aCentralMeridian;
    // Wrap into [-180, 180]. For example, lon 179 with central meridian -179 gives 358, which
    // becomes -2.
    if (dlon > 180.) {
      dlon -= 360.;
    } else if (dlon < -180.) {
      dlon += 360.;
    }
    double e2 = aEllipsoid.getE2();
    double m = aEllipsoid.meridionalArcDistance(aLLP.getY(), aLLP.getCosY(), aLLP.getSinY());
    // At a pole the point lies on the central meridian, so only the meridian arc counts and
    // tan(lat) is never evaluated.
    if (Math.abs(aLLP.getCosY()) < EPSILON) { // special case for polar view
      easting = 0;
      northing = m;
    } else {
      // Arc term in radians. For example, dlon 5 at lat 60 gives 5 * 0.5 * 0.01745 ≈ 0.0436.
      double l = dlon * aLLP.getCosY() * DEG2RAD;
      double l2 = l * l;
      double t = aLLP.getTanY();
      double t2 = t * t;
      double eP2 = e2 / (1 - e2);
      double c = (eP2 * aLLP.getCosY() * aLLP.getCosY());
      double N = aEllipsoid.radiusVertical(aLLP.getY(), aLLP.getSinY());
      easting = N * l * (
          1 + l2 * ((1 - t2 + c) / 6 + l2 * ((5 - t2 * (18 - t2) + 72 * c - 58 * eP2) / 120))
      );
      northing = m + N * t * l2 * (
          ((double) 1 / 2) + l2 * ((5 - t2 + c * (9 + 4 * c)) / 24 + l2 * ((61 - t2 * (58 - t2) + 600 * c - 330 * eP2) / 720))
      );
    }
    // Without a cache, as in the static table, the origin offset is computed from aOrigin.
    double dy = aCachedValues != null ? aCachedValues.originMeridianDistance :
                aEllipsoid.meridionalArcDistance(aOriginLat, aOrigin.getCosY(), aOrigin.getSinY());
    aXYPoint.move2D(easting, northing - dy);
  }

  /**
   * Performs a conformal world transformation to get the
   * coordinates of the given point.
   */
  private void lonLatToWorldConformal(ILcdPoint aLLP, ILcdEllipsoid aEllipsoid, CachedValues aCachedValues, ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {

    ILcd2DEditablePoint cllp = new TLcdLonLatPoint();
    ILcd2DEditablePoint gaussp = new TLcdXYPoint();

    // The point moves onto the conformal sphere and is then projected on a unit sphere with origin
    // latitude 0. That step throws if the conformal point is out of bounds.
    aEllipsoid.conformalSphericalLonLatPointSFCT(aLLP, cllp);
    sphereLonLatToWorld(cllp, 1, 0, gaussp);

    double etaX = gaussp.getX();
    double xiY = gaussp.getY();
    double cos2xiY = Math.cos(2 * xiY);
    double cos4xiY = Math.cos(4 * xiY);
    double sin2xiY = Math.sin(2 * xiY);
    double sin4xiY = Math.sin(4 * xiY);

    // With t = cos(lat) * sin(dlon) on the conformal sphere:
    // sinh(2 * etaX) = 2 * t / (1 - t^2) and cosh(2 * etaX) = (1 + t^2) / (1 - t^2).
    double t = cos(cllp.getY() * DEG2RAD) * sin((cllp.getX() - getCentralMeridian()) * DEG2RAD);
    double t2 = t * t;

    double z = 1 - t2;
    double sinh2etaX = 2 * t / z;
    double cosh2etaX = (1 + t2) / z;
    // Double-angle identities: sinh 4a = 2 sinh 2a cosh 2a and cosh 4a = 2 sinh² 2a + 1.
    double sinh4etaX = 2 * sinh2etaX * cosh2etaX;
    double cosh4etaX = 2 * sinh2etaX * sinh2etaX + 1;

    //Extract local short variables from the cache
    double r0 = aCachedValues.conformalRadius;
    double alpha2 = aCachedValues.alpha2;
    double alpha4 = aCachedValues.alpha4;
    double originMeridianDistance = aCachedValues.originMeridianDistance;

    //Compute primary coordinates in the world
    double x = r0 * (etaX + alpha2 * cos2xiY * sinh2etaX + alpha4 * cos4xiY * sinh4etaX);

    double y = r0 * (xiY + alpha2 * sin2xiY * cosh2etaX + alpha4 * sin4xiY * cosh4etaX);
    // The northing is measured from the origin latitude, not from the equator.
    aXYPointSFCT.move2D(x, y - originMeridianDistance);
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    // Checks if the point falls within the image of the valid lon-lat bounds in world coordinates.
    if (!inWorldBounds(aXYPoint, aRadius)) {
      //Projected points outside the bounds of the important projectable area
      //should not be calculated
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    worldToLonLatChecked(aXYPoint, aRadius, getOriginLat(), aLLPSFCT);
  }

  /**
   * Converts world coordinates to longitudes and latitude using the
   * inverse of the projection on a sphere, and checks the result against the valid lon-lat bounds.
   */
  private void worldToLonLatChecked(ILcdPoint aXYPoint, double aRadius, double aOriginLat, ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {
    // The result is written to a temporary point so that aLLPSFCT is only changed when the point
    // passes the bounds check.
    ILcd2DEditablePoint tempInWorldBoundsLLP = new TLcdLonLatPoint();
    sphereWorldToLonLat(aXYPoint, aRadius, aOriginLat, tempInWorldBoundsLLP);
    if (!inLonLatBounds(tempInWorldBoundsLLP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    aLLPSFCT.move2D(tempInWorldBoundsLLP);
  }

  /**
   * Converts world coordinates to spherical longitudes and latitude using the
   * inverse of the projection on a sphere.
   * -	aXYPoint should contain valid x, y world Coordinates.
   */
  private void sphereWorldToLonLat(ILcdPoint aXYPoint, double aRadius, double aLat, ILcd2DEditablePoint aLLPSFCT) {
    double f1, f2, f3, f32, f123;
    double lambda, phi;
    // The origin latitude offset is added back before tan, because forward y had it subtracted.
    double dy = aRadius * aLat * DEG2RAD;
    double e0 = exp(2 * aXYPoint.getX() / aRadius);
    double t0 = tan((aXYPoint.getY() + dy) / aRadius);
    double e02 = e0 * e0;
    double t02 = t0 * t0;

    f1 = (t02 + 1) * (
        e02 - 1
    );
    f2 = sqrt((t02 + 1) * (
        e0 + 1
    ) * (
        e0 + 1
    ));
    f3 = sqrt((t02 + 1) * (
        e02 + 1
    ) - 2 * e0 * (
        t02 - 1
    ));
    f32 = f3 / f2;
    // Rounding can push the ratio just past ±1. The arguments are clamped so that acos and asin
    // never return NaN.
    phi = abs(f32) < 1 ? acos(f32) * RAD2DEG : f32 >= 0 ? 0 : 180;
    f123 = f1 / (
        f2 * f3
    );
    lambda = abs(f123) < 1 ? asin(f123) * RAD2DEG : f123 >= 0 ? 90 : -90;

    // After performing this calculations, 
    // they are still corrected for negative northings and the central meridian respectively.
    // Note the TLcdLonLatCoord is used so that we have a correct normalization of the lon in
    // the interval [-180,180]
    if (aXYPoint.getY() + dy < 0) {
      // acos only yields a non-negative latitude here. The sign is taken from the northing shifted
      // by the origin offset.
      phi = -phi;
    }
    // Longitude is shifted back by the central meridian and normalized into [-180, 180].
    lambda = TLcdLonLatCoord.normalizeLon(lambda + getCentralMeridian());

    aLLPSFCT.move2D(lambda, phi);
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {
    // The ellipsoid bounds rectangle is checked first. The boundary table is measured from the
    // equator, so the region test adds the origin's arc distance back to the northing.
    CachedValues cachedValues = getCachedValues(aEllipsoid);
    // Checks if the point falls within the image of the valid lon-lat bounds in world coordinates.
    if (!inCachedWorldBounds(aXYPoint, cachedValues)) {
      //Projected points outside the bounds of the important projectable area
      //should not be calculated
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // A check is hereby executed which region was reached: the central region or the easting region.
    // A conformal inverse projection will be used to get the lon-lat for the easting region.
    // Otherwise the inverse of the series are used to get the lon-lat values.
    if (isInsideBoundary(aXYPoint.getX(), aXYPoint.getY() + cachedValues.originMeridianDistance)) {
      // The inverse will be computed directly using the series.
      worldToLonLatSeries(aXYPoint, aEllipsoid, cachedValues, aLLPSFCT, cachedValues.originMeridianDistance);
    } else {
      // A conformal transformation is needed to compute the coordinates.
      worldToLonLatConformal(aXYPoint, aEllipsoid, cachedValues, aLLPSFCT);
    }

    // The rectangle also contains corners that lie outside the valid lon-lat area, so the computed
    // result is checked again.
    if (!inLonLatBounds(aLLPSFCT)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Checks whether a world point lies inside the central region around the central meridian.
   */
  private boolean isInsideBoundary(double aX, double aY) {

    // The region is symmetric about the equator. The last entry is the pole, so a larger |y| can
    // never be inside.
    double abs_y = abs(aY);
    // The first "if" can strongly speed up the algorithm for points beyond the last boundary point.
    if (abs_y > boundaryYs[boundaryYs.length - 1]) {
      return false;
    } else {
      //Step through the list of x and y of the sub meridian (from lat = 0 to lat = 90)
      //and search for a boundary point that surrounds the point.
      for (int i = 1; i < boundaryYs.length; i++) {
        // A point is inside if any tabulated point at or north of its |y| has an easting of at
        // least |x|.
        if (abs_y <= boundaryYs[i]) {
          if (abs(aX) <= boundaryXs[i]) { //This tests if something is inside a two-sided bounds.
            return true;
          }
        }
      }
      return false;
    }
  }

  /**
   * Converts world coordinates to longitudes and latitude using an inverse series expansion.
   * This method calculates the longitude and latitude for the given world point.
   * The provided world point must have correct coordinates, in order to use the inverse series expansion.
   *
   * @param aXYPoint       the world point.
   * @param aCachedValues  the cached values of the transformation
   * @param aLLPSFCT       the computed geographic longitude and latitude.
   */
  private void worldToLonLatSeries(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, CachedValues aCachedValues,
                                   ILcd2DEditablePoint aLLPSFCT, double aDeltaY) {

    //Loads the constants and classes
    double a1 = aEllipsoid.getA();
    double e2 = aEllipsoid.getE2();

    double x = aXYPoint.getX();
    double y = aXYPoint.getY() + aDeltaY;
    double M0 = 0.;
    // M0 is zero because aDeltaY has already moved the northing to the equator.
    double M = M0 + y;
    double mu = M /
                (
                    a1 * aCachedValues.meridianArcFactor
                );

    // The footpoint latitude series coefficients are
    // already absorbed in footpointCoeff2..8
    double cosmu = cos(mu);
    double sinmu = sin(mu);
    // Multiple angles come from double-angle identities, so only one sin and one cos call are
    // needed; sin6 = sin(4 + 2).
    double cos2mu = cosmu * cosmu - sinmu * sinmu;
    double sin2mu = 2 * cosmu * sinmu;
    double cos4mu = cos2mu * cos2mu - sin2mu * sin2mu;
    double sin4mu = 2 * cos2mu * sin2mu;
    double sin6mu = sin4mu * cos2mu + cos4mu * sin2mu;
    double sin8mu = 2 * cos4mu * sin4mu;

    // Footpoint latitude in radians, using the coefficients built in CachedValues.
    double phi1rad =
        mu + aCachedValues.footpointCoeff2 * sin2mu
        + aCachedValues.footpointCoeff4 * sin4mu
        + aCachedValues.footpointCoeff6 * sin6mu
        + aCachedValues.footpointCoeff8 * sin8mu;

    double cosphi1 = cos(phi1rad);
    double sinphi1 = sin(phi1rad);
    double tanphi1 = sinphi1 / cosphi1;
    double sin2phi1 = sinphi1 * sinphi1;
    double tan2phi1 = tanphi1 * tanphi1;
    double eP2 = aCachedValues.secondEccentricitySquared;
    double c1 = eP2 * cosphi1 * cosphi1;
    double t1 = tan2phi1;
    // n1 is the radius in the prime vertical and r1 the meridian radius at the footpoint latitude.
    double nominator = 1 - e2 * sin2phi1;
    double n1 = a1 / sqrt(nominator);
    double r1 = n1 * (
        1 - e2
    ) / nominator;
    double d = x / n1;
    double d2 = d * d;

    double z2 = 0.5;
    // The negative divisor carries the alternating sign of the series, and z3 below works the same
    // way.
    double z4 = (
        5 + 3 * t1 + c1 * (
            10 -
            4 * c1
        ) - 9 * eP2
    ) / -24.;
    double z6 = (
        61 + t1 * (
            90 + 45 * t1
        ) + c1 * (
            298 - 3 * c1
        ) - 252 * eP2
    ) / 720.;

    double lat = RAD2DEG * (
        phi1rad - n1 * tanphi1 / r1 * d2 * (
            z2 + d2 * (
                z4 + d2 * z6
            )
        )
    );

    double z3 = (
        1 + 2 * t1 + c1
    ) / -6.;
    double z5 = (
        5 - c1 * (
            2 + 3 * c1
        ) + t1 * (
            28 + 24 * t1
        ) + 8 * eP2
    ) / 120.;
    double dlonrad = d / cosphi1 * (
        1 + d2 * (
            z3 + d2 * z5
        )
    );
    // Longitude is shifted back by the central meridian and normalized into [-180, 180].
    double lon = TLcdLonLatCoord.normalizeLon(getCentralMeridian() + RAD2DEG * dlonrad);

    aLLPSFCT.move2D(lon, lat);
  }

  /**
   * Converts world coordinates to longitudes and latitude using the inverse of a conformal projection.
   *
   * @param aXYPoint       the world point.
   * @param aCachedValues  the cached values of the transformation
   * @param aLLPSFCT       the computed geographic longitude and latitude.
   */
  private void worldToLonLatConformal(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, CachedValues aCachedValues, ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {
    double cr = aCachedValues.conformalRadius;
    double x = aXYPoint.getX() / cr;
    // The origin arc distance added here is the same value as the cached originMeridianDistance.
    double y = (
                   aXYPoint.getY() +
                   aEllipsoid.meridionalArcDistance(getOriginLat(), getOrigin().getCosY(), getOrigin().getSinY())
               ) / cr;
    //Initialization
    //Loads local cached variables

    double alpha2 = aCachedValues.alpha2;
    double alpha4 = aCachedValues.alpha4;
    double etaX = x;
    double xiY = y;

    //Local working variables
    double cos2xiY;
    double cos4xiY;
    double sin2xiY;
    double sin4xiY;
    double sinh2etaX;
    double cosh2etaX;
    double sinh4etaX;
    double cosh4etaX;
    double t;

    //Fixed number of iterations.
    int i = 0;
    // Fixed-point inversion that starts from the raw coordinates. It always runs exactly 4 passes
    // and never tests for convergence.
    do {
      cos2xiY = Math.cos(2 * xiY);
      sin2xiY = Math.sin(2 * xiY);
      cos4xiY = cos2xiY * cos2xiY - sin2xiY * sin2xiY;
      sin4xiY = 2 * cos2xiY * sin2xiY;
      // Here t is exp(2 * etaX). It is not the t used in the forward transformation.
      t = Math.exp(2 * etaX);
      sinh2etaX = (
                      t - 1 / t
                  ) / 2;
      cosh2etaX = (
                      t + 1 / t
                  ) / 2;
      sinh4etaX = 2 * sinh2etaX * cosh2etaX;
      cosh4etaX = 2 * sinh2etaX * sinh2etaX + 1;
      etaX = x - (
          alpha2 * cos2xiY * sinh2etaX +
          alpha4 * cos4xiY * sinh4etaX
      );
      xiY = y - (
          alpha2 * sin2xiY * cosh2etaX +
          alpha4 * sin4xiY * cosh4etaX
      );
      i++;
    } while (i < 4);

    ILcd2DEditablePoint tempLLP = new TLcdLonLatPoint();
    ILcd2DEditablePoint tempXY = new TLcdXYPoint();

    // The conformal coordinates are world coordinates on the unit conformal sphere,
    // so they are converted with 'worldToLonLatChecked'.
    // Note that we also need to check for northing |xi| <= pi/2
    tempXY.move2D(etaX, xiY);
    // The spherical inverse takes tan of the northing, so |xi| must not exceed pi/2 or the
    // latitude would wrap onto the wrong hemisphere.
    if (!isYWithinHalfPi(tempXY)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The conformal coordinates lie on a unit sphere with origin 0, so they are inverted with
    // radius 1 and latitude 0.
    worldToLonLatChecked(
        tempXY, 1, 0, tempLLP
    ); // the spherically conformal lonlat
    aEllipsoid.inverseConformalSphericalLonLatPointSFCT(tempLLP, aLLPSFCT);
  }

  /**
   * Returns false so that the graticule points outside the valid bounds of the projection are filtered out.
   */
  @Override
  public boolean isAllInBounds() {
    return false;
  }

  @Override
  public boolean isContinuous() {
    return true;
  }

  /**
   * Checks whether the longitude of the point lies within the maximum longitudinal offset
   * from the central meridian. The TLcdLonLatCoord is used to normalise the longitude with respect to the
   * central meridian.
   */
  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    // The offset is normalized first, so a longitude on the far side of the antimeridian is still
    // measured the short way.
    double lon = TLcdLonLatCoord.normalizeLon(aLLP.getX() - getCentralMeridian());
    // added some margin to prevent value from outside bounds to be considered segment end points
    return lon >= MIN_LON_OFFSET - 1.0E-10 && lon <= MAX_LON_OFFSET + 1.0E-10;
  }

  /**
   * The ends are pulled inward by 1e-5 degrees so that edge segments stay strictly inside.
   */
  @Override
  public double[][] boundaryLons(double aLat) {
    // added some margin to prevent value from outside bounds to be considered segment end points
    return new double[][]{{TLcdLonLatCoord.normalizeLon(MIN_LON_OFFSET + getCentralMeridian() + 0.00001),
                           TLcdLonLatCoord.normalizeLon(MAX_LON_OFFSET + getCentralMeridian() - 0.00001)}};
  }

  @Override
  public double[][] boundaryLats(double aLon) {
    // Longitudes outside the valid bounds have no boundary latitudes; an empty array is returned then.
    double lon = TLcdLonLatCoord.normalizeLon(aLon - getCentralMeridian());
    // Longitudes more than 84 degrees from the central meridian get an empty array.
    if (lon < MIN_LON_OFFSET || lon > MAX_LON_OFFSET) {
      return new double[0][0];
    } else {
      // Kept 1e-5 degrees off the poles.
      return new double[][]{{-90 + 1.E-5, 90 - 1.E-5}};
    }
  }

  /**
   * Computes the appropriate bounds for this projection on a sphere.
   */
  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    // The half-width is R * atanh(sin 84°) ≈ 2.949R, so the width is about 5.90R and the height is
    // pi * R, centered on the northing of the equator, which lies R times the origin latitude in
    // radians below y = 0.
    double b = Math.sin(MAX_LON_OFFSET * DEG2RAD);
    double xb = aRadius / 2 * Math.log((1 + b) / (1 - b));
    aWorldBounds.move2D(-xb, -aRadius * Math.PI / 2 - aRadius * getOriginLat() * DEG2RAD);
    aWorldBounds.setWidth(2 * xb);
    aWorldBounds.setHeight(aRadius * Math.PI);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    // points in the transverse part of the projection should be inside bounds
    double originLat = getOriginLat();
    if (!inWorldBounds(aXYPoint, aRadius)) {
      return false;
    }
    // In the central part of the projection there may be points outside the valid lon-lat bounds,
    // which mostly occur at the poles..
    ILcd2DEditablePoint tempInWorldBoundsLLP = new TLcdLonLatPoint();
    // The rectangle holds points near the poles whose inverse falls outside the longitude range,
    // so each point is inverted and checked.
    sphereWorldToLonLat(aXYPoint, aRadius, originLat, tempInWorldBoundsLLP);
    return inLonLatBounds(tempInWorldBoundsLLP);
  }

  /**
   * Check whether the world y-coord is within [-pi/2,pi/2]
   */
  private boolean isYWithinHalfPi(ILcdPoint aXYPoint) {
    double y = aXYPoint.getY();
    double y_max = Math.PI / 2.;
    return y >= -y_max && y <= y_max;
  }

  /**
   * Checks whether coordinates of the point will be within the
   * image of the valid lon-lat bounds in world coordinates.
   */
  private boolean inWorldBounds(ILcdPoint aXYPoint, double aRadius) {
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    // The stored bounds are for radius 1 and are scaled here.
    return worldMinX * aRadius <= x && x <= worldMaxX * aRadius
           && worldMinY * aRadius <= y && y <= worldMaxY * aRadius;
  }

  private boolean inCachedWorldBounds(ILcdPoint aXYPoint, CachedValues aCachedValues) {
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    return aCachedValues.minX <= x && x <= aCachedValues.maxX
           && aCachedValues.minY <= y && y <= aCachedValues.maxY;
  }

  /**
   * Returns a description of this projection.
   */
  @Override
  public String toString() {
    // The output depends on the locale. For example, 3.123456 formats as "3.12346" in an English
    // locale.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Transverse_Mercator_" + nf.format(getCentralMeridian());
  }

  @Override
  public Object clone() {
    TLcdTransverseMercator clone = (TLcdTransverseMercator) super.clone();
    // CachedValues is an inner class whose values depend on the origin of the instance that built
    // it, so the clone has to build its own.
    clone.cachedValues = null;
    return clone;
  }

  private CachedValues getCachedValues(ILcdEllipsoid aEllipsoid) {
    CachedValues cachedValues;
    cachedValues = this.cachedValues;
    // The field is read once, so a single call works with one instance even if another call
    // replaces it. The key is only a and e; a change of origin or central meridian clears the
    // cache in calculateCachedValues.
    if (cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      cachedValues = new CachedValues(aEllipsoid);
      this.cachedValues = cachedValues;
    }
    return cachedValues;
  }

  /**
   * Ellipsoid-dependent constants and bounds for the current origin and central meridian.
   */
  private class CachedValues {
    /**
     * The semi-major axis of the ellipsoid for which these values were created. Used for cache invalidation
     */
    private final double semiMajorAxis;

    /**
     * The eccentricity of the ellipsoid for which these values were created. Used for cache invalidation
     */
    private final double eccentricity;

    /**
     * The meridional arc distance of the origin, used in a few methods
     */
    private final double originMeridianDistance;

    /**
     * The conformal radius of the ellipsoid
     */
    private final double conformalRadius;

    /**
     * Quantities used for series expansions in the abstract conformal world spherical projection
     */
    private final double alpha2;
    private final double alpha4;

    /**
     * The second eccentricity squared
     */
    private final double secondEccentricitySquared;

    /**
     * Quantities used for foot point to latitude conversion
     */
    private final double footpointCoeff2;
    private final double footpointCoeff4;
    private final double footpointCoeff6;
    private final double footpointCoeff8;

    /**
     * Factor relating the meridian distance to the rectifying latitude mu
     */
    private final double meridianArcFactor;

    /**
     * the minX, maxX, minY and maxY values are used for checking whether
     * world coordinates on the ellipsoid are inside the valid bounds of this projection.
     */
    private final double minX;
    private final double maxX;
    private final double minY;
    private final double maxY;

    boolean matches(ILcdEllipsoid aEllipsoid) {
      // Exact double comparison, so any change in a or e rebuilds the cache.
      return this.semiMajorAxis == aEllipsoid.getA() &&
             this.eccentricity == aEllipsoid.getE();
    }

    CachedValues(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      ILcdPoint origin = getOrigin();
      originMeridianDistance = aEllipsoid.meridionalArcDistance(origin.getY(), origin.getCosY(), origin.getSinY());
      conformalRadius = aEllipsoid.getConformalRadius();
      double n = aEllipsoid.getN();
      double n2 = n * n;
      double n3 = n * n2;
      // Series in n up to n³.
      alpha2 = n / 2 - 2 * n2 / 3 + 5 * n3 / 16;
      alpha4 = 13 * n2 / 48 - 3 * n3 / 5;
      double e2 = aEllipsoid.getE2();
      double se = Math.sqrt(1 - e2);
      // For example, e² = 0.0067 gives se ≈ 0.99665 and ee ≈ 0.00168.
      double ee = (1 - se) / (1 + se);
      double ee2 = ee * ee;
      secondEccentricitySquared = e2 / (1 - e2);
      // 0.84375 = 27/32, 1.3125 = 21/16 and 1.71875 = 55/32.
      footpointCoeff2 = ee * (3 / 2d - 0.84375 * ee2);
      footpointCoeff4 = ee2 * (1.3125 - 1.71875 * ee2);
      footpointCoeff6 = ee * ee2 * (151 / 96d);
      footpointCoeff8 = ee2 * ee2 * (1097 / 512d);
      // 1 - e²/4 - 3e⁴/64 - 5e⁶/256. For example, e² = 0.0067 gives about 0.99832.
      meridianArcFactor = (
          1 - (
              0.25 + (
                  0.046875 + 0.01953125 * e2
              ) * e2
          ) * e2
      );

      // Every field that lonLatToWorldOnEllipsoid reads from this object must be assigned above
      // this point, because 'this' is passed in while still under construction. The ±84 points
      // take the conformal path and the poles take the series.
      try {
        TLcdXYPoint tempXY = new TLcdXYPoint();
        lonLatToWorldOnEllipsoid(new TLcdLonLatPoint(
            getCentralMeridian() + MIN_LON_OFFSET,
            0.
        ), aEllipsoid, tempXY, this);
        minX = tempXY.getX();
        lonLatToWorldOnEllipsoid(new TLcdLonLatPoint(
            getCentralMeridian() + MAX_LON_OFFSET,
            0.
        ), aEllipsoid, tempXY, this);
        maxX = tempXY.getX();
        lonLatToWorldOnEllipsoid(new TLcdLonLatPoint(
            getCentralMeridian(),
            -90.
        ), aEllipsoid, tempXY, this);
        minY = tempXY.getY();
        lonLatToWorldOnEllipsoid(new TLcdLonLatPoint(
            getCentralMeridian(),
            90.
        ), aEllipsoid, tempXY, this);
        maxY = tempXY.getY();
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e); //shouldn't happen
      }
    }
  }

}
