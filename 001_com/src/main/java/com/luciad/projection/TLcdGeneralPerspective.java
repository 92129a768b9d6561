package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <P>
 * The <code>TLcdGeneralPerspective</code> class is the implementation of the
 * general perspective projection, with support for an azimuth rotation and a
 * tilt of the projection plane.
 */
public class TLcdGeneralPerspective extends ALcdGeneralPerspective {

  // cached sinus and cosinus of the radian-valued origin lon,lat
  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;

  // cached factor sqrt((p - 1) / (p + 1)), which multiplied by the radius
  // gives the radius of the visible disk on the projection plane.
  private double horizonFactor;

  // cached trigonometric values of the azimuth and tilt
  private double cosAzimuth;
  private double sinAzimuth;
  private double tiltRadians;
  private double cosTilt;
  private double sinTilt;

  /**
   * This is transient, so it is rebuilt lazily after deserialization.
   */
  private transient EllipsoidCoefficients cachedCoefficients;

  /**
   * Constructor for TLcdGeneralPerspective
   */
  public TLcdGeneralPerspective() {
    // The default origin is 0,0 at zero height, with p = 2 (the perspective point one radius above
    // the surface) and no azimuth or tilt.
    this(0.0, 0.0, 0.0, 2.0, 0.0, 0.0);
  }

  /**
   * Constructor, specifying all parameters
   *
   * @param aLongitude           the longitude of the point of tangency, in degrees.
   * @param aLatitude            the latitude of the point of tangency, in degrees.
   * @param aHeight              the distance above the ellipsoid in the same units as the radius.
   * @param aPerspectiveDistance the distance of the projection plane to the earth's center divided by
   *                             the radius of the earth.
   * @param aAzimuth             the rotation of the projection plane in degrees.
   * @param aTiltAngle           the rotation of the projection plane in degrees for the tilt
   */
  public TLcdGeneralPerspective(double aLongitude, double aLatitude, double aHeight, double aPerspectiveDistance, double aAzimuth, double aTiltAngle) {
    setOriginLat(aLatitude);
    setOriginLon(aLongitude);
    setOriginHeight(aHeight);
    setPerspectiveDistance(aPerspectiveDistance);
    setAzimuth(aAzimuth);
    setTilt(aTiltAngle);

    // The setters may not refresh these caches themselves, so they are recomputed once after all
    // parameters are set.
    calculateCachedValues();
  }

  // javadoc inherited
  @Override
  protected void calculateCachedValues() {
    double deg2rad = Math.PI / 180.0;
    sinOriginLat = Math.sin(getOriginLat() * deg2rad);
    sinOriginLon = Math.sin(getOriginLon() * deg2rad);
    cosOriginLat = Math.cos(getOriginLat() * deg2rad);
    cosOriginLon = Math.cos(getOriginLon() * deg2rad);

    double p = getPerspectiveDistance();
    // used for calculating bounding disks
    horizonFactor = Math.sqrt((p - 1.0) / (p + 1.0));
    sinAzimuth = Math.sin(getAzimuth() * deg2rad);
    cosAzimuth = Math.cos(getAzimuth() * deg2rad);
    tiltRadians = getTilt() * deg2rad;
    sinTilt = Math.sin(tiltRadians);
    cosTilt = Math.cos(tiltRadians);
    // The ellipsoid coefficients depend on every value above. Dropping the cache forces a rebuild
    // with the new parameters.
    clearCache();
  }

  /**
   * Transforms a projection point to a world point (x, y).
   * The assumption is that the world is a sphere.
   *
   * @param aLLHP    the projection point that has to be transformed to a world point
   * @param aRadius  the radius of the sphere
   * @param aWorldPoint outgoing parameter: world point for the given projection point
   * @exception TLcdOutOfBoundsException thrown if <c>aLLHP</c> is outside the bounds
   *                                  of the projection
   */
  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    // First check if aLLHP is within the bounds of the projection
    if (inLonLatBounds(aLLHP)) {
      // Some shortcuts;

      double cos_dlon = aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon;
      double sin_dlon = aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon;

      // cos_c is the cosine of the angle c between the origin and the
      // given lonlat point as seen from the center of the sphere
      double cos_c = sinOriginLat * aLLHP.getSinY() + cosOriginLat * aLLHP.getCosY() * cos_dlon;
      double p = getPerspectiveDistance();

      // Reject points that lie beyond the horizon as seen from the perspective point
      if (cos_c < (1 / p) - 1.0e-14) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }

      // kR is the perspective scale factor for the given point
      double kR = aRadius * (p - 1) / (p - cos_c);

      // First calculation of coordinates; aWorld coordinates (x,y) without Azimuth rotation
      double x = kR * (aLLHP.getCosY() * sin_dlon);
      double y = kR * (cosOriginLat * aLLHP.getSinY() - sinOriginLat * aLLHP.getCosY() * cos_dlon);

      // big_h is the distance from the perspective point to the tangent plane, R(p-1). The tilt
      // divides by it, so p = 1 makes the tilt terms infinite.
      double big_h = aRadius * (p - 1.0);

      // Calculate the denominator A which embodies the plane following the height axis
      double big_a = (y * cosAzimuth + x * sinAzimuth) * sinTilt / big_h + cosTilt;
      // Rotate around the azimuth
      double xt = (x * cosAzimuth - y * sinAzimuth) * cosTilt / big_a;
      double yt = (x * sinAzimuth + y * cosAzimuth) / big_a;

      aWorldPoint.move2D(xt, yt);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  // javadoc inherited
  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      // first make C,S,X,Y
      double a1 = aEllipsoid.getA();
      double e2 = aEllipsoid.getE2();

      double nn = aEllipsoid.radiusVertical(aLLHP.getY(), aLLHP.getSinY());
      // C and S are the geocentric equatorial and polar components, divided by the semi-major
      // axis, of the point at its height.
      double C = (nn + aLLHP.getZ()) / a1 * aLLHP.getCosY();
      double S = ((nn * (1.0 - e2)) + aLLHP.getZ()) / a1 * aLLHP.getSinY();

      double X = C * aLLHP.getCosX();
      double Y = C * aLLHP.getSinX();
      // transform lat/lon to perspective x,y

      // cache some terms
      EllipsoidCoefficients params = getCachedCoefficients(aEllipsoid);
      // The projection is a ratio of linear forms in X, Y and S. The coefficients depend only on
      // the ellipsoid and the projection parameters, so they are cached.
      double denominator = params.denomX * X + params.denomY * Y + params.denomZ * S + 1.0;
      double xt = (params.xNumX * X + params.xNumY * Y + params.xNumZ * S + params.xNumConst) / denominator;
      double yt = (params.yNumX * X + params.yNumY * Y + params.yNumZ * S + params.yNumConst) / denominator;
      aWorldPoint.move2D(xt, yt);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Transforms a world point to a projection point.
   * The assumption is that the world is a sphere.
   *
   * @param aXYPoint the world point that has to be transformed to a projection point
   * @param aRadius  the radius of the sphere
   * @param aLLPSFCT outgoing parameter: projection point for the given world point
   * @exception TLcdOutOfBoundsException thrown if <c>aXYPoint</c> is outside the bounds
   *                                  of the projection
   */
  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      try {
        double xt = aXYPoint.getX();
        double yt = aXYPoint.getY();
        double p = getPerspectiveDistance();
        // Transform xt and yt aWorld to non tilted values (a and b)
        double big_h = aRadius * (p - 1);
        // This inverts the tilt from the forward transform. A zero divisor gives Infinity or NaN
        // rather than an exception, because doubles never throw ArithmeticException.
        double divisor = big_h - yt * sinTilt;
        double big_m = (big_h * xt) / divisor;
        double big_q = (big_h * yt * cosTilt) / divisor;

        // Reverse rotation around the azimuth
        double x = big_m * cosAzimuth + big_q * sinAzimuth;
        double y = big_q * cosAzimuth - big_m * sinAzimuth;

        // Calculate rho; the distance from the center, no rotation needed
        double rho2 = x * x + y * y;
        double rho = Math.sqrt(rho2);

        //**** Calculate sinc ****//
        // calculate nominator:
        double r2 = aRadius * aRadius;
        // The square root is real only inside the visible disk, rho2 <= r2(p-1)/(p+1), which
        // inWorldBoundsOnSphere has already checked.
        double nomin = p - Math.sqrt(1 - ((p + 1) * rho2) / (r2 * (p - 1)));
        // calculate denominator:
        double t = aRadius * (p - 1) / rho;
        double denom = t + 1 / t;
        // input is the ratio of rho (number to center) to the radius:
        double sinc = nomin / denom;

        // Calculate c, the angle between the projection center and the point in question
        double c = Math.asin(sinc);
        double cosc = Math.cos(c);
        // test if solution is in limb
        if ((p < 0) && (rho > (aRadius * (p - 1) / p))) {
          c = Math.PI - c;
          sinc = Math.sin(c);
          cosc = Math.cos(c);
        }

        //**** Calculate longitude and latitude ****//
        double lat, lon;
        if (rho != 0.0) {
          // Transform aWorld coordinates to Longitude, Latitude
          double sinlat = cosc * sinOriginLat + ((y * sinc) * cosOriginLat) / rho;
          lat = Math.asin(sinlat) * 57.29577951308232;
          // atan2 keeps the correct quadrant for the longitude offset, and normalizeLon brings
          // origin + offset back into range.
          double deltalonrad = Math.atan2((x * sinc), (rho * cosOriginLat) * cosc - (y * sinOriginLat) * sinc);
          double deltalon = deltalonrad * 57.29577951308232;
          lon = TLcdLonLatCoord.normalizeLon((getOriginLon() + deltalon));
        } else { // rho = 0
          lat = getOriginLat();
          lon = getOriginLon();
        }
        aLLPSFCT.move2D(lon, lat);
      } catch (ArithmeticException e) {
        // handle a possible arithmetic exception such as division by zero:
        // one of the aXYPoint coordinates is an infinity or NaN.
        aLLPSFCT.move2D(0, 0);
      }
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (!inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // first make C, H, S
    double a1 = aEllipsoid.getA();
    double e2 = aEllipsoid.getE2();

    // aWorld coordinates
    double xt = aXYPoint.getX();
    double yt = aXYPoint.getY();

    // The height comes from the output point's current Z. Callers must set the wanted height on
    // aLLPSFCT before calling, and move2D keeps it.
    double h = aLLPSFCT.getZ();

    // cached A1...16 values
    EllipsoidCoefficients params = getCachedCoefficients(aEllipsoid);
    // A1..A8 rearrange xt = numX/denom and yt = numY/denom into linear equations in X, Y and S.
    // A9..A13 are 2x2 cross terms that eliminate X and Y, which leaves a quadratic in S.
    double A1 = xt * params.denomX - params.xNumX;
    double A2 = xt * params.denomY - params.xNumY;
    double A3 = xt * params.denomZ - params.xNumZ;
    double A4 = params.xNumConst - xt;
    double A5 = yt * params.denomX - params.yNumX;
    double A6 = yt * params.denomY - params.yNumY;
    double A7 = yt * params.denomZ - params.yNumZ;
    double A8 = params.yNumConst - yt;
    double A9 = A1 * A8 - A4 * A5;
    double A10 = A1 * A7 - A3 * A5;
    double A11 = A2 * A5 - A1 * A6;
    double A12 = A2 * A7 - A3 * A6;
    double A13 = A2 * A8 - A4 * A6;

    // pre-calculate A
    double A14 = A10 * A10 + (A11 * A11) / (1.0 - e2) + A12 * A12;

    // calculate roots
    double A15 = A9 * A10 + A12 * A13;
    double E = 1.0;
    double A16 = A9 * A9 - E * A11 * A11 + A13 * A13;
    double A15oA14 = A15 / A14;
    double A16oA14 = A16 / A14;

    // A negative discriminant means the line of sight through this world point misses the
    // ellipsoid, so no lon/lat exists for it.
    double arg_root = A15oA14 * A15oA14 - A16oA14; // don't calculate the sqrt
    if (arg_root < 0.0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      double zLambda = -1; // selects which of the two roots is used
      double S;

      // zLambda = -1 takes the smaller root first. If that point falls beyond the horizon, the
      // code below flips the sign and solves again with the other root.
      S = A15oA14 + zLambda * Math.sqrt(arg_root);

      // calculate phi (latitude)
      double latrad;
      // Above about 0.1 mm of height, S is not yet sin(lat). The loop refines latitude and the E
      // term together, and the results feed back into the quadratic.
      if (h > 0.0001) {
        latrad = Math.asin(S);
        // iterate for a few steps
        for (int i = 0; i < 4; i++) {
          double latrad_old = latrad;
          double sinlat = Math.sin(latrad);
          double sin2lat = sinlat * sinlat;
          double esin = 1.0 - e2 * sin2lat;
          double esinroot = Math.sqrt(esin);
          latrad = Math.asin(S / (((1.0 - e2) / esinroot) + (h / a1)));

          if (Math.abs(latrad - latrad_old) < 1.0e-10) {
            break;
          }

          double temp = ((1.0 / esinroot) + (h / a1));
          E = temp * temp - e2 * sin2lat * ((1.0 / esin) - ((h * h) / (a1 * a1 * (1.0 - e2))));
          // recalculate roots
          A16 = A9 * A9 - E * A11 * A11 + A13 * A13;
          A15oA14 = A15 / A14;
          A16oA14 = A16 / A14;

          arg_root = A15oA14 * A15oA14 - A16oA14; // don't calculate the sqrt
          if (arg_root < 0.0) {
            throw TLcdOutOfBoundsException.getSharedInstance();
          } else {
            S = A15oA14 + zLambda * Math.sqrt(arg_root);
          }
        }
      } else {
        // point on the ellipsoid surface
        latrad = Math.atan(S / Math.sqrt((1.0 - e2) * (1.0 - e2 - S * S)));
      }

      // calculate lambda (longitude)
      double denom = A12 * S - A13;
      // atan covers only half the circle. A NaN here (for example 0/0) rejects the point, and the
      // sign test below moves the result into the opposite half-plane.
      double lonrad = Math.atan((A9 - A10 * S) / denom);
      if (Double.isNaN(lonrad)) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
      if (A11 * denom >= 0.0) {
        lonrad += Math.PI; // select the correct quadrant
      }

      // check if the calculated point is visible from the perspective point
      double cos_lon = Math.cos(lonrad);
      double sin_lon = Math.sin(lonrad);
      double cos_lat = Math.cos(latrad);
      double sin_lat = Math.sin(latrad);

      double cos_dlon = cos_lon * cosOriginLon + sin_lon * sinOriginLon;
      double cos_c = sinOriginLat * sin_lat + cosOriginLat * cos_lat * cos_dlon;
      // This threshold has no 1e-14 tolerance, unlike inLonLatBounds, so a point right on the
      // horizon switches to the other root.
      if (cos_c < (1.0 / getPerspectiveDistance())) {
        // This point is not visible,
        // so use the other root. Recalculate and check again
        zLambda = -zLambda;
        // E is reset to 1 because the refinement above changed E for the first root, and the
        // second root must start from the surface value again.
        E = 1.0;
        A16 = A9 * A9 - E * A11 * A11 + A13 * A13;
        A15oA14 = A15 / A14;
        A16oA14 = A16 / A14;

        arg_root = A15oA14 * A15oA14 - A16oA14; // don't calculate the sqrt
        if (arg_root < 0.0) {
          throw TLcdOutOfBoundsException.getSharedInstance();
        } else {
          S = A15oA14 + zLambda * Math.sqrt(arg_root);
          if (h > 0.0001) {
            latrad = Math.asin(S);
            for (int i = 0; i < 4; i++) {
              double latrad_old = latrad;
              double sinlat = Math.sin(latrad);
              double sin2lat = sinlat * sinlat;
              double esin = 1.0 - e2 * sin2lat;
              double esinroot = Math.sqrt(esin);
              latrad = Math.asin(S / (((1.0 - e2) / esinroot) + (h / a1)));

              if (Math.abs(latrad - latrad_old) < 1.0e-10) {
                break;
              }

              double temp = ((1.0 / esinroot) + (h / a1));
              E = temp * temp - e2 * sin2lat * ((1.0 / esin) - ((h * h) / (a1 * a1 * (1.0 - e2))));
              // recalculate roots
              A16 = A9 * A9 - E * A11 * A11 + A13 * A13;
              A15oA14 = A15 / A14;
              A16oA14 = A16 / A14;

              arg_root = A15oA14 * A15oA14 - A16oA14; // don't calculate the sqrt
              if (arg_root < 0.0) {
                throw TLcdOutOfBoundsException.getSharedInstance();
              } else {
                S = A15oA14 + zLambda * Math.sqrt(arg_root);
              }
            }
          } else {
            // point on the ellipsoid surface
            latrad = Math.atan(S / Math.sqrt((1.0 - e2) * (1.0 - e2 - S * S)));
          }
        }

        // calculate lambda (longitude)
        denom = A12 * S - A13;
        lonrad = Math.atan((A9 - A10 * S) / denom);
        if (Double.isNaN(lonrad)) {
          throw TLcdOutOfBoundsException.getSharedInstance();
        }
        if (A11 * denom >= 0.0) {
          lonrad += Math.PI; // select the correct quadrant
        }
      }

      double lon = TLcdLonLatCoord.normalizeLon((57.29577951308232 * lonrad));
      double lat = 57.29577951308232 * latrad;
      aLLPSFCT.move2D(lon, lat);
    }
  }

  /**
   * Test if a lon,lat point in degrees is visible from the perspective point.
   *
   * @param aLon Longitude in degrees to test
   * @param aLat Latitude  in degrees to test
   * @return returns true if the point is visible
   */
  private boolean isDegreeInBounds(double aLon, double aLat) {
    double lon_rad = aLon * 0.017453292519943295;
    double lat_rad = aLat * 0.017453292519943295;
    double cos_lon = Math.cos(lon_rad);
    double sin_lon = Math.sin(lon_rad);
    double cos_lat = Math.cos(lat_rad);
    double sin_lat = Math.sin(lat_rad);
    return isVisibleFromTrig(cos_lon, sin_lon, cos_lat, sin_lat);
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    double cos_lon = aLLP.getCosX();
    double sin_lon = aLLP.getSinX();
    double sin_lat = aLLP.getSinY();
    double cos_lat = aLLP.getCosY();
    return isVisibleFromTrig(cos_lon, sin_lon, cos_lat, sin_lat);
  }

  private boolean isVisibleFromTrig(double aCosLon, double aSinLon, double aCosLat, double aSinLat) {
    double cos_dlon = aCosLon * cosOriginLon + aSinLon * sinOriginLon;
    double cos_c = sinOriginLat * aSinLat + cosOriginLat * aCosLat * cos_dlon;

    // -1.0e-14 accounts for rounding errors
    return cos_c >= (1.0 / getPerspectiveDistance()) - 1.0e-14;
  }

  @Override
  public double[][] boundaryLons(double lat) {
    // If the point at the origin longitude and the given latitude
    // is not visible, return no longitudes
    if (!isDegreeInBounds(getOriginLon(), lat)) {
      return new double[0][0];
    } else {
      double sinlat = Math.sin(0.017453292519943295 * lat);
      double coslat = Math.cos(0.017453292519943295 * lat);
      // This solves cos_c = 1/p for the longitude offset along this parallel. |cos_deltalon| >= 1
      // means the whole parallel is visible.
      double cos_deltalon = (1.0 / getPerspectiveDistance() - sinOriginLat * sinlat) / (cosOriginLat * coslat);
      double lon1, lon2;
      if (Math.abs(cos_deltalon) < 1.0) { // otherwise: whole lon range fits in projection
        // 1e-5 degrees is taken off so the boundary longitudes still pass the visibility test
        // after rounding.
        double deltalon = (57.29577951308232 * Math.acos(cos_deltalon)) -
                          1e-5; // just to be secure...
        lon1 = TLcdLonLatCoord.normalizeLon((getOriginLon() - deltalon));
        lon2 = TLcdLonLatCoord.normalizeLon((getOriginLon() + deltalon));
      } else {
        lon1 = -180.0;
        lon2 = 180.0;
      }

      // Return the available portion of the parallel
      double[][] lons = new double[1][2];
      lons[0][0] = lon1;
      lons[0][1] = lon2;
      return lons;
    }
  }

  @Override
  public double[][] boundaryLats(double lon) {
    double a = sinOriginLat;
    double b = cosOriginLat * Math.cos((lon - getOriginLon()) * 0.017453292519943295);
    double c = 1 / getPerspectiveDistance();
    // sin(lat)*a + cos(lat)*b = c is solved as cos(lat - alpha) = c / sqrt(a²+b²), with alpha =
    // atan2(a, b). The min keeps acos defined when the meridian does not reach the horizon.
    double a2b2 = Math.sqrt(a * a + b * b);
    double cos_delta_lat = Math.min(c / a2b2, 1.0);
    // A small value is subtracted from delta_lat
    // to prevent rounding errors.
    double delta_lat = (57.29577951308232 * Math.acos(cos_delta_lat)) - 1e-5;
    double alpha = 57.29577951308232 * Math.atan2(a, b);

    double lat1 = Math.min(Math.max(alpha - delta_lat, -90.0), 90.0);
    double lat2 = Math.min(Math.max(alpha + delta_lat, -90.0), 90.0);
    // An empty or inverted range means no part of this meridian is visible.
    if (lat1 >= lat2) {
      return new double[0][0];
    } else {
      return new double[][]{{lat1, lat2}};
    }
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    // The bounds are the square around the visible disk. For example, R = 1 and p = 2 give a
    // square from -0.577 to 0.577.
    double lim = aRadius * horizonFactor;
    // Use the square around the visible disk as bounds.
    aWorldBounds.move2D(-lim, -lim);
    aWorldBounds.setWidth(2 * lim);
    aWorldBounds.setHeight(2 * lim);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double cr = aRadius * horizonFactor;

    double cr2 = cr * cr;
    double xt = aXYPoint.getX();
    double yt = aXYPoint.getY();
    double big_h = aRadius * (getPerspectiveDistance() - 1.0);
    // Reverse rotation around tilt values
    double denom = big_h - yt * sinTilt;
    double big_m = (big_h * xt) / denom;
    double big_q = (big_h * yt * cosTilt) / denom;
    double x = (big_m * cosAzimuth + big_q * sinAzimuth);
    double y = (big_q * cosAzimuth - big_m * sinAzimuth);
    double d2 = x * x + y * y;
    return d2 <= cr2;
  }

  /**
   * Returns an identifier string for this GeneralPerspective projection.
   *
   * @return string with as content the projection parameters
   */
  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "GeneralPerspective_"
           + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon()) + "_"
           + nf.format(getOriginHeight()) + "_"
           + nf.format(getPerspectiveDistance()) + "_"
           + nf.format(getAzimuth()) + "_"
           + nf.format(getTilt());
  }

  @Override
  public Object clone() {
    TLcdGeneralPerspective clone = (TLcdGeneralPerspective) super.clone();
    // A clone must not share the coefficient cache, so that parameter changes on either object do
    // not leave the other holding stale coefficients.
    clone.clearCache();
    return clone;
  }

  /**
   * This keeps one entry keyed on semi-major axis and eccentricity. Switching between two
   * ellipsoids rebuilds it each time. The local copy means a concurrent clearCache cannot null the
   * value between the check and its use.
   */
  private EllipsoidCoefficients getCachedCoefficients(ILcdEllipsoid aEllipsoid) {
    EllipsoidCoefficients cachedValues = this.cachedCoefficients;
    if (cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      cachedValues = new EllipsoidCoefficients(aEllipsoid);
      this.cachedCoefficients = cachedValues;
    }
    return cachedValues;
  }

  private void clearCache() {
    cachedCoefficients = null;
  }

  /**
   * These are the coefficients of the ellipsoidal forward transform: xt = (xNum·v +
   * xNumConst)/(denom·v + 1), and yt likewise, with v = (X, Y, S). The inner class reads the outer
   * class's cached trig values, so it must be built only after calculateCachedValues.
   */
  private class EllipsoidCoefficients {

    private final double semiMajorAxis;
    private final double eccentricity;

    private final double denomX;
    private final double denomY;
    private final double denomZ;

    private final double xNumX;
    private final double xNumY;
    private final double xNumZ;
    private final double xNumConst;

    private final double yNumX;
    private final double yNumY;
    private final double yNumZ;
    private final double yNumConst;

    boolean matches(ILcdEllipsoid aEllipsoid) {
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    EllipsoidCoefficients(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();

      double e2 = aEllipsoid.getE2();
      double P = getPerspectiveDistance();
      double N1 = aEllipsoid.radiusVertical(getOriginLat(), getOrigin().getSinY());
      // sinDeltaPhi1g is the shift between geodetic and geocentric direction at the origin. It is
      // 0 on a sphere (e2 = 0), where H reduces to P·a - a - height.
      double sinDeltaPhi1g = N1 * e2 * sinOriginLat * cosOriginLat / (P * semiMajorAxis);
      double cosDeltaPhi1g = Math.cos(Math.asin(sinDeltaPhi1g));
      double phi_g_rad = getOriginLat() * 0.017453292519943295 - Math.asin(sinDeltaPhi1g);
      double cosPhiG = Math.cos(phi_g_rad);
      double H = P * semiMajorAxis * cosPhiG / cosOriginLat - N1 - getOriginHeight();


      // U is the scale that normalizes the denominator constant to 1. When azimuth and tilt are 0
      // it is P·cosDeltaPhi1g.
      double U = P * (sinDeltaPhi1g * cosAzimuth * sinTilt + cosDeltaPhi1g * cosTilt);
      double F = (sinOriginLat * sinOriginLon * cosAzimuth - cosOriginLon * sinAzimuth) / U;
      double V = (sinOriginLat * sinOriginLon * sinAzimuth + cosOriginLon * cosAzimuth) * cosTilt / U;
      double M = (sinOriginLat * cosOriginLon * sinAzimuth - sinOriginLon * cosAzimuth) * cosTilt / U;
      double N = (sinOriginLat * cosOriginLon * cosAzimuth + sinOriginLon * sinAzimuth) / U;
      double W = -sinAzimuth * cosTilt / U;
      double T = cosAzimuth / U;

      denomX = -N * sinTilt - cosOriginLat * cosOriginLon * cosTilt / U;
      denomY = -F * sinTilt - cosOriginLat * sinOriginLon * cosTilt / U;
      denomZ = (cosOriginLat * cosAzimuth * sinTilt - sinOriginLat * cosTilt) / U;

      xNumX = H * M;
      xNumY = H * V;
      xNumZ = H * W * cosOriginLat;
      xNumConst = H * W * P * sinDeltaPhi1g;

      yNumX = -H * N;
      yNumY = -H * F;
      yNumZ = H * T * cosOriginLat;
      yNumConst = H * T * P * sinDeltaPhi1g;
    }
  }
}
