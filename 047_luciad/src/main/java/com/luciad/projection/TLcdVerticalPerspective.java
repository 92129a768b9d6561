package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>
 * Implementation of the <i>vertical perspective projection</i>: the globe as seen from a point
 * above the center of the projection.
 * </p>
 * <p>
 * Besides the center, this projection has two specific parameters: the <i>geometric height</i>
 * and the <i>horizon ratio</i>.
 * </p>
 */
public class TLcdVerticalPerspective extends ALcdPerspective {

  /**
   * Trigonometric values of the center of the projection, computed by
   * {@link #computeCoefficients()}.
   */
  double sinCenterLat;
  /**
   * These are derived from the origin and horizon ratio; computeCoefficients must be called after
   * any of them changes.
   */
  private double sinCenterLon;
  double cosCenterLat;
  private double cosCenterLon;
  /**
   * sqrt((p - 1) / (p + 1)) is the radius of the visible disk on a unit sphere. For example, p = 2
   * gives sqrt(1/3), about 0.577.
   */
  private double horizonScale;
  /**
   * Values derived from the ellipsoid are reused while they apply to the same ellipsoid. The field
   * is transient, so a deserialized copy rebuilds them on first use.
   */
  private transient PerspectiveState cachedState;

  /**
   * Creates a vertical perspective projection centered on the equator and the Greenwich meridian.
   */
  public TLcdVerticalPerspective() {
    // A horizon ratio of 2 keeps horizonScale real and nonzero; a ratio of 1 would give zero-size
    // bounds.
    this(0, 0, 0, 2);
  }

  /**
   * Creates a vertical perspective projection model based on a center, a geometric height and a
   * horizon ratio.
   *
   * @param aLatitude The latitude of the center of the projection, in degrees.
   * @param aLongitude The longitude of the center of the projection, in degrees.
   * @param aGeoHeight The geometric height.
   * @param aHorizonRatio The horizon ratio.
   */
  public TLcdVerticalPerspective(double aLatitude, double aLongitude, double aGeoHeight, double aHorizonRatio) {
    // Setting the properties.
    setOriginLon(aLongitude);
    setOriginLat(aLatitude);
    setGeometricHeight(aGeoHeight);
    setHorizonRatio(aHorizonRatio);
    // Must run last, once all the properties it reads have been set.
    computeCoefficients();
  }

  /**
   * Creates a vertical perspective projection model based on a center point and a horizon ratio.
   *
   * @param aCentralPoint The center point of the projection (lon/lat/height).
   * @param aHorizonRatio The horizon ratio.
   */
  public TLcdVerticalPerspective(ILcdPoint aCentralPoint, double aHorizonRatio) {
    this(aCentralPoint.getY(), aCentralPoint.getX(), aCentralPoint.getZ(), aHorizonRatio);
  }

  @Override
  protected void computeCoefficients() {
    sinCenterLat = Math.sin(getOriginLat() * (Math.PI / 180.0));
    sinCenterLon = Math.sin(getOriginLon() * (Math.PI / 180.0));
    cosCenterLat = Math.cos(getOriginLat() * (Math.PI / 180.0));
    cosCenterLon = Math.cos(getOriginLon() * (Math.PI / 180.0));

    double p = getHorizonRatio();
    horizonScale = Math.sqrt((p - 1.) / (p + 1.));
    // The cached ellipsoid state depends on the origin and ratio, so it is cleared whenever they
    // change.
    clearCache();
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public void toProjected(ILcdPoint aGeodetic, double aRadius, ILcd2DEditablePoint aResult)
      throws TLcdOutOfBoundsException {
    if (!isInDomain(aGeodetic)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // Configuration
    double p = getHorizonRatio();

    // Input parameters
    double cosLam = aGeodetic.getCosX();
    double sinLam = aGeodetic.getSinX();
    double cosPhi = aGeodetic.getCosY();
    double sinPhi = aGeodetic.getSinY();

    double cosDeltaLam; // The cosine of the longitude difference with the center
    double cosGamma; // The angular distance to the center of the projection
    double sinLamNew, cosLamNew; // The shifted location
    double sinPhiNew; // The shifted location

    cosDeltaLam = cosLam * cosCenterLon + sinLam * sinCenterLon;
    cosGamma = cosCenterLat * cosPhi * cosDeltaLam
               + sinCenterLat * sinPhi; // distance to the projection center
    sinLamNew = sinLam * cosCenterLon - cosLam * sinCenterLon; // sine of the longitude difference
    cosLamNew = cosPhi * sinLamNew; // projected abscissa
    sinPhiNew = cosCenterLat * sinPhi - sinCenterLat * cosPhi * cosDeltaLam; // projected ordinate

    // The denominator is nonzero for visible points, since the domain check ensures cosGamma >=
    // 1/p, which is below p when p > 1.
    double kp = aRadius * (p - 1.0) / (p - cosGamma); // Scaling factor
    aResult.move2D(kp * cosLamNew, kp * sinPhiNew);
  }

  @Override
  public void toProjectedEllipsoid(ILcdPoint aGeodetic, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult)
      throws TLcdOutOfBoundsException {
    if (!isInDomain(aGeodetic)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    PerspectiveState state = getCachedState(aEllipsoid);
    double a = aEllipsoid.getA();
    double es = aEllipsoid.getEccentricitySquared();

    // Input parameters
    double cosLat = aGeodetic.getCosY();
    double sinLat = aGeodetic.getSinY();
    double deltaLongitude = (aGeodetic.getX() - getOriginLon()) * (Math.PI / 180.0);
    double cosLon = Math.cos(deltaLongitude);
    double sinLon = Math.sin(deltaLongitude);

    double p = getHorizonRatio();

    double N = aEllipsoid.getPrimeVerticalRadius(aGeodetic.getY(), aGeodetic.getSinY());
    double x = (N + aGeodetic.getZ()) / a * cosLat;
    double z = (N * (1.0 - es) + aGeodetic.getZ()) / a * sinLat;
    double kp = state.scaleNumerator / (p * state.axialOffset - z * sinCenterLat - x * cosCenterLat * cosLon);
    aResult.move2D(kp * x * sinLon,
                   kp * (p * state.lateralOffset + z * cosCenterLat - x * sinCenterLat * cosLon));
  }

  @Override
  public void toGeodetic(ILcdPoint aXY, double aRadius, ILcd2DEditablePoint aResult)
      throws TLcdOutOfBoundsException {
    if (!isInverseDefined(aXY, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    try {
      double x = aXY.getX();
      double y = aXY.getY();
      double p = getHorizonRatio();

      // Auxiliary values
      double r = x * x + y * y;
      double s = Math.sqrt(r);
      // Sphere inverse. A point outside the disk makes the sqrt argument negative, giving NaN
      // rather than an exception; toGeodetic prevents this through isInverseDefined.
      double h = p - Math.sqrt(1.0 - (r * (p + 1.0) / (aRadius * aRadius * (p - 1.0))));
      double hh = aRadius * (p - 1.0) / s;
      double sinBeta = h / (hh + 1.0 / hh);
      double beta = Math.asin(sinBeta);
      double cosBeta = Math.cos(beta);

      // For a negative horizon ratio, points beyond this distance use the supplementary angle.
      if (p < 0 && s > aRadius * (p - 1.0) / p) {
        sinBeta = Math.sin(Math.PI - beta);
        cosBeta = Math.cos(Math.PI - beta);
      }

      // s = 0 would divide by zero below, so the center is returned directly.
      if (s != 0) {
        double phi = Math.asin(cosBeta * sinCenterLat + y * sinBeta * cosCenterLat / s);
        double lam = Math.atan2(x * sinBeta, s * cosCenterLat * cosBeta - y * sinCenterLat * sinBeta);

        aResult.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + 180 / Math.PI * lam), 180 / Math.PI * phi);
      } else {
        // The center of the projection.
        aResult.move2D(getOriginLon(), getOriginLat());
      }
    } catch (ArithmeticException e) {
      aResult.move2D(0, 0);
    }
  }

  @Override
  public void toGeodeticEllipsoid(ILcdPoint aXY, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult)
      throws TLcdOutOfBoundsException {
    if (!isInverseDefinedEllipsoid(aXY, aEllipsoid)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // Configuration
    double a = aEllipsoid.getA();
    double es = aEllipsoid.getEccentricitySquared();
    double p = getHorizonRatio();

    // Some values computed from es * p
    PerspectiveState state = getCachedState(aEllipsoid);
    double axialP = p * state.axialOffset;
    double lateralP = p * state.lateralOffset;

    double es1sph = 1. - es * cosCenterLat * cosCenterLat;
    double es1sph2 = 1. - es * sinCenterLat * sinCenterLat;
    double es2sph = 2. * es * sinCenterLat * cosCenterLat;

    // Input parameters
    double x = aXY.getX();
    double y = aXY.getY();
    // The height is read from aResult, so the caller sets its Z before the call to unproject at
    // that height.
    double z = aResult.getZ();
    double b = -2.0 * axialP * es1sph * state.scaleNumerator - 2.0 * lateralP * es1sph2 * y + axialP * es2sph * y + lateralP * state.scaleNumerator * es2sph;
    double c = es1sph * state.scaleNumerator * state.scaleNumerator + es1sph2 * y * y - state.scaleNumerator * es2sph * y + (1.0 - es) * x * x;
    double a1 = p * p * (1.0 - es * state.latitudeFactor * state.latitudeFactor) - 1.0 * (1.0 - es);
    double determinant = b * b - 4 * a1 * c;
    if (determinant < 0.0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      // Compute the distance actually from the ellipsoid
      double rho = (-b + Math.sqrt(determinant)) / (2.0 * a1);
      double tetaGeocentric = a * ((axialP - state.scaleNumerator / rho) * cosCenterLat - (y / rho - lateralP) * sinCenterLat);
      double phiGeocentric = a * x / rho;
      double yprim = (y / rho - lateralP) * cosCenterLat + (axialP - state.scaleNumerator / rho) * sinCenterLat;

      double phi, lam;
      // Above a small height the latitude is refined, at most 4 passes, stopping once it changes
      // by less than 1e-10 radians.
      if (z > .0001) {
        double phiIter;
        // The latitude is clamped to a pole when rounding pushes yprim outside the valid range of
        // asin.
        if (Math.abs(yprim) <= 1.0) {
          phiIter = Math.asin(yprim);
        } else {
          phiIter = (yprim >= 0.0) ? Math.PI / 2 : -Math.PI / 2;
        }

        for (int i = 0; i < 4; i++) {
          double lastphi = phiIter;
          //compute estimations of the geodetic coordinates
          double sin = Math.sin(phiIter);
          double sin2 = sin * sin;
          double sinFactor = 1 - es * sin2;
          double nu = Math.sqrt(sinFactor);
          phiIter = Math.asin(yprim / ((1 - es) / nu + z / a));
          if (Math.abs(phiIter - lastphi) < 1e-10) {
            break;
          }

          nu = 1. / nu + z / a;
          double a2 = (nu * nu - es * sin2 * (1.0 / sinFactor - z * z / (a * a * (1.0 - es)))) * (1.0 - es);
          a1 = p * p * (1.0 - es * state.latitudeFactor * state.latitudeFactor) - a2;
          determinant = b * b - 4 * a1 * c;
          if (determinant < 0.0) {
            throw TLcdOutOfBoundsException.getSharedInstance();
          }
          rho = (-b + Math.sqrt(determinant)) / (2.0 * a1);
          tetaGeocentric = a * ((axialP - state.scaleNumerator / rho) * cosCenterLat - (y / rho - lateralP) * sinCenterLat);
          phiGeocentric = a * x / rho;
          yprim = (y / rho - lateralP) * cosCenterLat + (axialP - state.scaleNumerator / rho) * sinCenterLat;
        }
        phi = phiIter;
        lam = Math.atan2(phiGeocentric, tetaGeocentric);
      } else {
        // Points at or near the surface of the ellipsoid
        double nu = (1 - es) * (1 - es - yprim * yprim);
        // A negative argument is replaced by 0 so atan2 yields +-90 degrees instead of NaN.
        double denom = (nu) <= 0 ? 0 : Math.sqrt(nu);
        phi = Math.atan2(yprim, denom);
        lam = Math.atan2(phiGeocentric, tetaGeocentric);
      }

      aResult.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + 180.0 / Math.PI * lam), 180.0 / Math.PI * phi);
    }
  }

  /**
   * Indicates whether the given point (in geodetic coordinates) is visible from the viewpoint of
   * this projection.
   *
   * @param aLon The longitude of the point, in degrees.
   * @param aLat The latitude of the point, in degrees.
   * @return <code>true</code> if the point is visible, <code>false</code> otherwise.
   */
  private boolean isVisibleAt(double aLon, double aLat) {
    double lon = Math.PI / 180. * aLon;
    double lat = Math.PI / 180. * aLat;
    return isVisibleFromTrig(Math.cos(lon), Math.sin(lon), Math.cos(lat), Math.sin(lat));
  }

  /**
   * Indicates whether the given point can be projected using this projection model.
   *
   * @param aGeodeticPoint The point to check.
   * @return <code>true</code> if the point can be projected, <code>false</code> otherwise.
   */
  @Override
  public boolean isInDomain(ILcdPoint aGeodeticPoint) {
    return isVisibleFromTrig(aGeodeticPoint.getCosX(), aGeodeticPoint.getSinX(), aGeodeticPoint.getCosY(), aGeodeticPoint.getSinY());
  }

  private boolean isVisibleFromTrig(double cosLon, double sinLon, double cosLat, double sinLat) {
    double cosGamma = cosLon * cosCenterLon + sinLon * sinCenterLon;

    double p = getHorizonRatio();

    // the dot product of the two unit vectors equals the cosine of the angle between
    return sinCenterLat * sinLat + cosCenterLat * cosLat * cosGamma >= 1 / p - 1e-14;
  }

  @Override
  public double[][] getXRange(double y) {
    // When the latitude is not visible even at the origin meridian, no longitude at that latitude
    // is visible, so an empty array is returned.
    if (!isVisibleAt(getOriginLon(), y)) {
      return new double[][]{
          // no solutions
      };
    }

    double sy = Math.sin(Math.PI / 180. * y);
    double cy = Math.cos(Math.PI / 180. * y);
    double cosGamma = (1 / getHorizonRatio() - sinCenterLat * sy) / (cosCenterLat * cy);

    // When the horizon circle does not cross this parallel, the whole parallel is visible.
    if (Math.abs(cosGamma) >= 1.0) {
      // all x are possible
      return new double[][]{{-180, 180}};
    }

    double lonMin = getOriginLon();
    double lonMax = getOriginLon();

    double gamma = 180 / Math.PI * Math.acos(cosGamma);
    // Shrink the range a little bit to get rid of possible rounding errors.
    lonMin -= gamma - 0.00001;
    lonMax += gamma - 0.00001;

    // Make sure between -180 and 180
    lonMin = TLcdLonLatCoord.normalizeLon(lonMin);
    lonMax = TLcdLonLatCoord.normalizeLon(lonMax);

    return new double[][]{{lonMin, lonMax}};
  }

  @Override
  public double[][] getYRange(double x) {

    // Compute cosGamma for max and min latitude
    double cosGammaMax = sinCenterLat;
    double cosGammaMin = cosCenterLat * Math.cos(Math.PI / 180. * (x - getOriginLon()));

    // Combines the two terms into one amplitude so the visibility limit becomes a cosine of the
    // latitude offset. The min with 1 prevents acos of a value above 1.
    double gamma = 180 / Math.PI * Math.acos(Math.min(1 / getHorizonRatio() / Math.sqrt(cosGammaMax * cosGammaMax + cosGammaMin * cosGammaMin), 1.0));
    double cosPhi = 180 / Math.PI * Math.atan2(cosGammaMax, cosGammaMin); // The center latitude

    gamma -= 0.00001; // avoid rounding errors.

    double yMin = cosPhi - gamma;
    double yMax = cosPhi + gamma;

    // Make sure between -90 and 90
    yMin = Math.min(Math.max(yMin, -90.0), 90.0);
    yMax = Math.min(Math.max(yMax, -90.0), 90.0);

    // Check if min < max
    if (yMin >= yMax) {
      return new double[][]{
          // no solutions
      };
    } else {
      return new double[][]{{yMin, yMax}};
    }
  }

  /**
   * Fills the given bounds with the spherical bounds of this projection model.
   */
  @Override
  public void fillSphereBounds(double aRadius, ILcd2DEditableBounds aBounds) {
    double r = aRadius * horizonScale;
    aBounds.move2D(-r, -r);
    aBounds.setWidth(2 * r);
    aBounds.setHeight(2 * r);
  }

  @Override
  public boolean isInverseDefined(ILcdPoint aXY, double aRadius) {
    double r = aRadius * horizonScale;
    double rr = r * r;
    double x = aXY.getX();
    double y = aXY.getY();
    // Points on the circle of radius R * horizonScale count as invertible.
    return x * x + y * y <= rr;
  }

  /**
   * Returns a String that describes this projection.
   */
  @Override
  public String toString() {
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(5);

    return "VerticalPerspective_" +
           format.format(getOriginLat()) +
           "_" +
           format.format(getOriginLon()) +
           "_" +
           format.format(getGeometricHeight()) + "_" +
           format.format(getHorizonRatio());
  }

  /**
   * Returns a clone of this projection.
   */
  @Override
  public Object clone() {
    TLcdVerticalPerspective result = (TLcdVerticalPerspective) super.clone();
    // The clone starts without cached state rather than sharing the original's.
    result.clearCache();
    return result;
  }

  private PerspectiveState getCachedState(Ellipsoid aEllipsoid) {
    PerspectiveState state = cachedState;
    // The cached state is replaced when a different ellipsoid is passed, so alternating ellipsoids
    // rebuild it on each switch.
    if (state == null || !state.appliesTo(aEllipsoid)) {
      state = new PerspectiveState(this, aEllipsoid);
      cachedState = state;
    }
    return state;
  }

  private void clearCache() {
    cachedState = null;
  }
}
