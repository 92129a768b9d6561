package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * <p><code>TLcdPolyconic</code> implements the polyconic projection around
 * a geodetic origin. Locations are only projected within 80 degrees of
 * longitude from the origin.
 * </p>
 */
public class TLcdPolyconic
    extends ALcdProjection {

  /**
   * This threshold treats a sine of latitude, a latitude in radians, or a Newton step as zero.
   */
  private static final double EPSILON2 = 1e-10;

  /**
   * This caps the Newton-Raphson steps in both inverse projections; reaching it throws
   * ConversionException.
   */
  private static final int MAX_ITERATIONS = 20;

  /**
   * This is the largest longitude distance from the origin, in degrees, that isInDomain accepts.
   */
  private static final int LONGITUDE_LIMIT = 80;

  // the origin of the reference system
  ILcdPoint origin;
  // precomputed origin latitude in radians
  double originLatRad;
  // precomputed origin longitude in radians
  private double originLonRad;
  // precomputed ellipsoidal parameters
  private PolyconicState cachedParams = null;

  /**
   * Constructs a <code>TLcdPolyconic</code> using a default origin
   * (0, 0).
   */
  public TLcdPolyconic() {
    this(0, 0);
  }

  /**
   * Constructs a <code>TLcdPolyconic</code> using a geodetic origin
   * (in degrees).
   *
   * @param aLon the longitude of the origin in degrees.
   * @param aLat the latitude of the origin in degrees.
   */
  public TLcdPolyconic(double aLon, double aLat) {
    this(new GeodesicPoint(aLon, aLat));
  }

  /**
   * Constructs a <code>TLcdPolyconic</code>. Both the x and y coordinate
   * in the <code>aOrigin</code> point specified in the constructor are assumed to
   * be in degrees.
   *
   * @param aOrigin  the origin (center) of the projection in degrees.
   */
  public TLcdPolyconic(ILcdPoint aOrigin) {
    // The point is kept by reference, but the radian values are taken only in initialize. A later
    // change to the point takes effect only through setOrigin.
    origin = aOrigin;
    initialize();
  }

  /**
   * Initialize some precomputed values.
   */
  private void initialize() {
    // The inverse projections use these radian values. Clearing the cache makes the ellipsoidal
    // state rebuild for the new origin.
    originLatRad = Math.toRadians(origin.getY());
    originLonRad = Math.toRadians(origin.getX());
    // reset cache ...
    clearCache();
  }

  /**
   * Load the properties of this projection from the given the property table.
   * The properties are expressed in terms of the given prefix:
   * <ul>
   * <li> <<code>aClassPrefix</code>>.TLcdPolyconic.origin.lon
   * <li> <<code>aClassPrefix</code>>.TLcdPolyconic.origin.lat
   * </ul>
   *
   * @param aClassPrefix the prefix of the properties
   * @param aPropTable   the table containing the properties
   * @throws IllegalArgumentException When loading the properties failed
   */
  @Override
  public void loadProperties(String aClassPrefix, Properties aPropTable) throws IllegalArgumentException {
    String tag = null;
    try {
      String className = getClass().getName();
      String prefix = aClassPrefix;
      int lastdot = className.lastIndexOf(".");
      if (lastdot > 0) {
        prefix += className.substring(lastdot + 1);
      }
      // tag is updated before each read so the message names the failing key. A missing key gives
      // null to Double.parseDouble, which throws and is reported the same way.
      tag = prefix + ".origin.lon";
      String longitude = aPropTable.getProperty(tag);
      double lon = Double.parseDouble(longitude);
      tag = prefix + ".origin.lat";
      String latitude = aPropTable.getProperty(tag);
      double lat = Double.parseDouble(latitude);
      // A new point is passed, so the projection does not share its origin with the caller.
      setOrigin(new GeodesicPoint(lon, lat));
    } catch (Exception aExc) {
      throw new IllegalArgumentException("TLcdPolyconic.loadProperties: " +
                                         aPropTable.toString() + " doesn't contain a correct value for [" +
                                         tag + "]");
    }
  }

  /**
   * Write the properties of this projection to the given the property table.
   * The properties are expressed in terms of the given prefix:
   * <ul>
   * <li> <<code>aClassPrefix</code>>.TLcdPolyconic.origin.lon
   * <li> <<code>aClassPrefix</code>>.TLcdPolyconic.origin.lat
   * </ul>
   *
   * @param aClassPrefix the prefix of the properties
   * @param aPropTable   the table containing the properties
   */
  @Override
  public void writePropertiesSFCT(String aClassPrefix, Properties aPropTable) {
    String className = getClass().getName();
    String prefix = aClassPrefix;
    int lastdot = className.lastIndexOf(".");
    if (lastdot > 0) {
      prefix += className.substring(lastdot + 1);
    }
    aPropTable.put(prefix + ".origin.lon", Double.toString(origin.getX()));
    aPropTable.put(prefix + ".origin.lat", Double.toString(origin.getY()));
  }

  /**
   * Returns <code>true</code>.
   *
   * @return true for the equal-area criterion
   */
  @Override
  public boolean isEqualArea() {
    return true;
  }

  /**
   * Returns <code>false</code> as the polyconic is not conformal.
   *
   * @return whether the projection is conformal.
   */
  @Override
  public boolean isConformal() {
    return false;
  }

  /**
   * Returns the origin (center) of the projection.
   *
   * @return the origin of the projection.
   */
  @Override
  public ILcdPoint getCenter() {
    return origin;
  }

  /**
   * Sets the origin (center) of the projection in geodetic coordinates.
   *
   * @param aCenter the origin (center) of the projection. In degrees,
   *                the (longitude, latitude) coordinate pair.
   */
  public void setOrigin(ILcdPoint aCenter) {
    origin = aCenter;
    initialize();
  }

  /**
   * Projects (forward projection) a geodetic location (in degrees) into a
   * projected location using a spherical approximation of the ellipsoid.
   *
   * @param aLocation   a geodetic location (in degrees).
   * @param aScale      a sphere radius multiplier.
   * @param aResultPP2  a result parameter where the result will be written to.
   *
   * @throws ConversionException if the location is not in the domain of the projection.
   */
  @Override
  public void toProjected(ILcdPoint aLocation, double aScale, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    if (!isInDomain(aLocation)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      // compute the longitude diff
      double deltaLonRad = Math.toRadians(TLcdLonLatCoord.normalizeLon(aLocation.getX() - origin.getX()));
      // On the equator cot(lat) is unbounded. The limit of the general formulas there is x = R·Δλ,
      // y = -R·φ0.
      if (Math.abs(aLocation.getSinY()) < EPSILON2) {
        aResultPP2.move2D(aScale * deltaLonRad, -aScale * originLatRad);
        return;
      }
      // e is cot(lat) and delta is Δλ·sin(lat). For lat 45° and Δλ 10°, delta ≈ 0.1234 rad, x ≈
      // 0.1231·R and y ≈ R·(lat - φ0 + 0.0076).
      double e = aLocation.getCosY() / aLocation.getSinY();
      double delta = deltaLonRad * aLocation.getSinY();
      // compute the latitude diff
      double latRad = Math.toRadians(aLocation.getY() - origin.getY());
      // compute the projected X:
      double x = aScale * e * Math.sin(delta);
      // compute the projected Y:
      double y = aScale * (latRad + e * (1 - Math.cos(delta)));
      aResultPP2.move2D(x, y);
      return;
    }
  }

  /**
   * Inversely projects (inverse projection) a projected location to a geodetic
   * location (in degrees) using a spherical approximation of the ellipsoid.
   *
   * @param aLocation   a projected location.
   * @param aScale      a sphere radius multiplier.
   * @param aResultPP2  a result parameter where the result will be written to.
   *
   * @throws ConversionException if the inverse of the location is not defined
   *                             or the iteration does not converge.
   */
  @Override
  public void toGeodetic(ILcdPoint aLocation, double aScale, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    if (!isInverseDefined(aLocation, aScale)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      // extract the latitude ...
      double latRad = originLatRad + aLocation.getY() / aScale;
      // This is the latitude reached along the central meridian. Near zero the point lies on the
      // equator, and the longitude follows linearly from x.
      if (Math.abs(latRad) < EPSILON2) {
        aResultPP2.move2D(Math.toDegrees(aLocation.getX() / aScale + originLonRad), 0);
        return;
      }
      double x = aLocation.getX();
      // k = (x/R)² + A², with A the starting latitude; both stay fixed during the iteration.
      double k = x * x / (aScale * aScale) + latRad * latRad;
      double latRad_0 = latRad;
      double latRadTan = 0;
      int it = 0;
      // Solve for the latitude with Newton-Raphson:
      for (; it < MAX_ITERATIONS; it++) {
        double previous = latRad_0;
        latRadTan = Math.tan(previous);
        // An infinite tangent means the estimate reached a pole, which is returned at the origin
        // longitude.
        if (Double.isInfinite(latRadTan)) {
          aResultPP2.move2D(origin.getX(), Math.toDegrees(previous));
          return;
        }
        latRad_0 = previous - (latRad * ((previous * latRadTan) + 1) - previous - (0.5 * (previous * previous + k) * latRadTan)) / (((previous - latRad) / latRadTan) - 1);
        // The iteration has converged when a step moves less than EPSILON2 radians.
        if (Math.abs(latRad_0 - previous) < EPSILON2) {
          break;
        }
        // After 9 steps, a step still above 1e-4 rad counts as divergence and fails without
        // running to MAX_ITERATIONS.
        if ((it > 8) && (Math.abs(latRad_0 - previous) > 0.0001)) {
          throw TLcdOutOfBoundsException.getSharedInstance();
        }
      }
      // it equals MAX_ITERATIONS only when no step converged.
      if (it < MAX_ITERATIONS) {
        // Compute the longitude:
        double lonRad = 0.0;
        double sinLat = Math.sin(latRad_0);
        if (Math.abs(sinLat) < EPSILON2) {
          lonRad = x / aScale;
          aResultPP2.move2D(Math.toDegrees(lonRad), Math.toDegrees(latRad_0));
        } else {
          // latRadTan is the tangent of the estimate before the final step, which differs from
          // latRad_0 by less than EPSILON2. asin(x·tan(lat)/R) / sin(lat) inverts x =
          // R·cot(lat)·sin(Δλ·sin(lat)).
          double p = x * latRadTan / aScale;
          lonRad = Math.asin(p) / sinLat;
          aResultPP2.move2D(Math.toDegrees(lonRad + originLonRad), Math.toDegrees(latRad_0));
        }
      } else {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
  }

  /**
   * Tests whether the geodetic location (in degrees) is defined by the projection,
   * or not.
   *
   * @param aLocation   a geodetic location (in degrees).
   *
   * @return <code>true</code> if the location is defined by this projection, or
   * <code>false</code> otherwise.
   */
  @Override
  public boolean isInDomain(ILcdPoint aLocation) {
    // Only the longitude distance is checked and every latitude is accepted. With origin 0, a
    // longitude of 80 passes and 80.5 fails.
    return Math.abs(TLcdLonLatCoord.normalizeLon(aLocation.getX() - origin.getX())) <= LONGITUDE_LIMIT;
  }

  /**
   * Returns the valid range in x coordinates (longitude, in degrees),
   * for a given y coordinate (latitude, in degrees) for the
   * polyconic projection.
   *
   * @param aLatitude   the y coordinate in degrees.
   * @return an array of x coordinate ranges; every range consists of a min/max
   *         x-coordinate pair.
   */
  @Override
  public double[][] getXRange(double aLatitude) {
    double center = getCenter().getX();
    return new double[][]{
        {
            TLcdLonLatCoord.normalizeLon(center - LONGITUDE_LIMIT),
            TLcdLonLatCoord.normalizeLon(center + LONGITUDE_LIMIT)
        }};
  }

  /**
   * Returns the valid range in y coordinates (latitude, in degrees),
   * for a given x coordinate (longitude, in degrees) for the
   * polyconic projection.
   *
   * @param aLongitude   the x coordinate in degrees.
   * <p/>
   * @return an array of y coordinate ranges; every range consists of a min/max
   *         y-coordinate pair.
   */
  @Override
  public double[][] getYRange(double aLongitude) {
    // This is the same longitude test as isInDomain; inside it the full latitude range applies.
    return (Math.abs(TLcdLonLatCoord.normalizeLon(aLongitude - origin.getX())) <= LONGITUDE_LIMIT) ?
           new double[][]{
               {
                   -90,
                   90
               }} :
           new double[0][0];
  }

  /**
   * Checks if the inverse of a point is inside this projection.
   *
   * @param aLocation   a projected location.
   * @param aScale      a sphere radius multiplier.
   *
   * @return true if this point is inside this projection, false otherwise.
   */
  @Override
  public boolean isInverseDefined(ILcdPoint aLocation, double aScale) {
    // The y limits are the central-meridian arcs from the origin latitude to each pole. Origin 30°
    // gives R·(-2.094) to R·1.047. The factor widens each limit slightly, and x must stay strictly
    // below R·π/2.
    double qmin = aScale * Math.toRadians(-90 - getCenter().getY()) * 1.000000000000001;
    double qmax = aScale * Math.toRadians(90 - getCenter().getY()) * 1.000000000000001;
    double pmax = aScale * 0.5 * Math.PI * 1.000000000000001;
    final double x = aLocation.getX();
    final double y = aLocation.getY();
    return Math.abs(x) < pmax && y >= qmin && y <= qmax;
  }

  /**
   * Fills the parameter with the projected bounds of this projection on a sphere.
   *
   * @param aScale     sphere radius multiplier.
   * @param aBounds   a result parameter where the result will be written to.
   */
  @Override
  public void fillSphereBounds(double aScale, ILcd2DEditableBounds aBounds) {
    double qmin = aScale * Math.toRadians(-90 - getCenter().getY()) * 1.000000000000001;
    double qmax = aScale * Math.toRadians(90 - getCenter().getY()) * 1.000000000000001;
    double pmax = aScale * 0.5 * Math.PI * 1.000000000000001;
    aBounds.move2D(-pmax, qmin);
    aBounds.setWidth(2 * pmax);
    aBounds.setHeight(qmax - qmin);
  }

  /**
   * Checks if the inverse of a point is inside this projection.
   *
   * @param aLocation  a projected location.
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   *
   * @return true if this point is inside this projection, false otherwise.
   */
  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aLocation, Ellipsoid aEllipsoid) {
    // compute the minimum and maximum values of the projected y coordinate
    PolyconicState params = getParams(aEllipsoid);
    // with the terms, compute the maximum y value
    double qmax = params.semiMajorAxis * (params.termA * Math.PI / 2);
    // The widening comes before both limits are shifted by termI, matching y = M - termI in
    // toProjectedEllipsoid. qmin mirrors qmax about the equator before the shift.
    qmax *= 1.000000000000001;
    // also compute the y minimum value ...
    double qmin = -qmax - params.termI;
    qmax -= params.termI;
    double pmax = aEllipsoid.getA() * 0.5 * Math.PI * 1.000000000000001;
    final double x = aLocation.getX();
    final double y = aLocation.getY();
    return Math.abs(x) < pmax && y >= qmin && y <= qmax;
  }


  /**
   * Fills the parameter with the projected bounds of this projection on an ellipsoid.
   *
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   * @param aBounds    a result parameter where the result will be written to.
   */
  @Override
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds) {
    PolyconicState params = getParams(aEllipsoid);
    // compute the maximum/minimum
    double qmax = params.semiMajorAxis * (params.termA * Math.PI / 2);
    // These are the same limits as in isInverseDefinedEllipsoid, so the bounds and the inverse
    // test agree.
    qmax *= 1.000000000000001;
    double qmin = -qmax - params.termI;
    qmax -= params.termI;
    double pmax = aEllipsoid.getA() * 0.5 * Math.PI * 1.000000000000001;
    aBounds.move2D(-pmax, qmin);
    aBounds.setWidth(2 * pmax);
    aBounds.setHeight(qmax - qmin);
  }

  /**
   * Projects (forward projection) a geodetic location (in degrees) into a
   * projected location using an ellipsoidal form of the projection.
   *
   * @param aLocation   a geodetic location (in degrees).
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   * @param aResultPP2  a result parameter where the result will be written to.
   *
   * @throws ConversionException if the location is not in the domain of the projection.
   */
  @Override
  public void toProjectedEllipsoid(ILcdPoint aLocation, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    if (!isInDomain(aLocation)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      // compute the longitude diff
      double deltaLonRad = Math.toRadians(TLcdLonLatCoord.normalizeLon(aLocation.getX() - origin.getX()));
      // get prepared values ...
      PolyconicState params = getParams(aEllipsoid);
      if (Math.abs(aLocation.getSinY()) < EPSILON2) {
        // In the equator case y is -termI, the same offset that is subtracted from the meridian
        // distance below.
        aResultPP2.move2D(aEllipsoid.getA() * deltaLonRad, -params.termI);
        return;
      }
      double latRad = Math.toRadians(aLocation.getY());
      double cosLat = aLocation.getCosY();
      double sinLat = aLocation.getSinY();
      // cos² - sin² equals cos 2φ, and 2·sin·cos equals sin 2φ. Both are passed to
      // meridianDistance so the double angles are built once.
      double cosCos_sinSin = (cosLat * cosLat - sinLat * sinLat);
      // get the meridian distance ....
      double M = params.meridianDistance(latRad, 2 * sinLat * cosLat, cosCos_sinSin);
      // get the quantity N ...
      double N = params.semiMajorAxis / Math.sqrt(1 - params.eccentricitySquared * sinLat * sinLat);
      // E is cot(lat) as in the spherical form. N above is the prime-vertical radius of curvature
      // a/√(1 - e²·sin²φ).
      double E = cosLat / sinLat;
      double delta = deltaLonRad * sinLat;
      // compute the projected components ...
      double x = N * E * Math.sin(delta);
      double y = M - params.termI + N * E * (1 - Math.cos(delta));
      aResultPP2.move2D(x, y);
    }
  }

  /**
   * Inversely projects (inverse projection) a projected location to a geodetic
   * location (in degrees) using an ellipsoidal form of the projection.
   *
   * @param aLocation  a projected location.
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   * @param aResultPP2 a result parameter where the result will be written to.
   *
   * @throws ConversionException if the inverse of the location is not defined
   *                             or the iteration does not converge.
   */
  @Override
  public void toGeodeticEllipsoid(ILcdPoint aLocation, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    if (!isInverseDefinedEllipsoid(aLocation, aEllipsoid)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      // obtain the terms ...
      PolyconicState params = getParams(aEllipsoid);
      // A y of -termI maps to the equator, mirroring the equator branch of toProjectedEllipsoid.
      if (Math.abs(aLocation.getY() + params.termI) < EPSILON2) {
        aResultPP2.move2D(Math.toDegrees(aLocation.getX() / params.semiMajorAxis + originLonRad), 0);
        return;
      }
      double x = aLocation.getX();
      double y = aLocation.getY();

      // compute the quantity 'q' ...
      double q = (y + params.termI) / params.semiMajorAxis;
      // q and k are normalized by the semi-major axis, matching the spherical iteration.
      double k = x * x / (params.semiMajorAxis * params.semiMajorAxis) + q * q;
      double q_0 = q;
      double tanLat = 0;
      int it;
      // Solve for the latitude with Newton-Raphson:
      for (it = 0; it < MAX_ITERATIONS; it++) {
        double lat = q_0; // current latitude estimate
        double sinLat = Math.sin(lat);
        double cosLat = Math.cos(lat);
        double cosCos_sinSin = (cosLat * cosLat - sinLat * sinLat);
        double sinCos2 = 2.0 * sinLat * cosLat;
        // tanLat carries the factor √(1 - e²·sin²φ); it is used both in the Newton step and in the
        // final longitude.
        tanLat = (sinLat / cosLat) * Math.sqrt(1 - params.eccentricitySquared * sinLat * sinLat);
        double termT = params.termE + (cosCos_sinSin) * (params.termF + cosCos_sinSin * (params.termG + cosCos_sinSin * params.termH));
        // estimate the meridian distance ...
        double M = params.meridianDistance(lat, sinCos2, cosCos_sinSin) / params.semiMajorAxis;
        double MollX2_X2 = (M * M + k);
        double Mx2 = 2 * q * M;
        // compute the next estimate
        q_0 = lat - (q * (1 + M * tanLat) - M - 0.5 * MollX2_X2 * tanLat) /
                    ((params.eccentricitySquared * sinCos2 * (MollX2_X2 - Mx2)) / (4 * tanLat) +
                     (q - M) * (tanLat * termT - 2 / sinCos2) - termT);
        if (Math.abs(q_0 - lat) < EPSILON2) {
          break;
        }
        // This is the same early divergence test as in the spherical inverse.
        if ((it > 8) && (Math.abs(q_0 - lat) > 0.0001)) {
          throw TLcdOutOfBoundsException.getSharedInstance();
        }
      }
      if (it < MAX_ITERATIONS) {
        // Compute the longitude:
        double lonRad = 0.0;
        double sinLat = Math.sin(q_0);
        if (Math.abs(sinLat) < EPSILON2) {
          // On the equator the longitude is reported as the origin longitude.
          aResultPP2.move2D(origin.getX(), Math.toDegrees(q_0));
        } else {
          // asin inverts x = N·cot(lat)·sin(Δλ·sin(lat)). tanLat comes from the estimate before
          // the final step.
          double p = x * tanLat / params.semiMajorAxis;
          lonRad = Math.asin(p) / sinLat;
          aResultPP2.move2D(Math.toDegrees(lonRad + originLonRad), Math.toDegrees(q_0));
        }
      } else {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
  }

  /**
   * Returns a clone of this polyconic projection.
   *
   * @return a clone of the projection
   */
  @Override
  public Object clone() {
    TLcdPolyconic clone = (TLcdPolyconic) super.clone();
    // The origin is copied because it is held by reference.
    clone.origin = (ILcdPoint) origin.clone();
    clone.clearCache();
    return clone;
  }

  /**
   * Returns the hash code for this projection.
   *
   * @return the hash code for this projection.
   */
  @Override
  public int hashCode() {
    // The hash uses only origin, matching equals.
    return (origin != null ? origin.hashCode() : 0);
  }

  /**
   * Returns <code>true</code> if <code>aObject</code> is a polyconic of the same
   * class with an equal origin.
   *
   * @param aObject an object that is tested to be equal to this objects.
   * @return <code>true</code> if <code>aObject</code> is equal to this object,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }

    TLcdPolyconic that = (TLcdPolyconic) aObject;
    return origin != null ? origin.equals(that.origin) : that.origin == null;
  }


  /**
   * Method <code>getParams</code> returns the ellipsoid-specific parameters for an ellipsoid,
   * computing them if necessary.
   *
   * @return  the parameters of the polyconic projection.
   */
  private PolyconicState getParams(Ellipsoid aEllipsoid) {
    PolyconicState params = cachedParams;
    if (params == null || !params.matches(aEllipsoid)) {
      params = cachedParams = new PolyconicState(this, aEllipsoid);
    }
    return params;
  }

  /**
   * Method <code>clearCache()</code> resets the cached ellipsoidal terms associated
   * with this polyconic.
   */
  private void clearCache() {
    cachedParams = null;
  }
}
