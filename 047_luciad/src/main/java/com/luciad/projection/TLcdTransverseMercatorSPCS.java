package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Transverse Mercator projection (cylindrical) as used by the State Plane Coordinate System
 * (SPCS). Points can be projected up to 61 degrees east or west of the central meridian.
 */
public class TLcdTransverseMercatorSPCS extends ALcdTransverseCylindrical {

  /**
   * Longitude offsets from the central meridian outside [-61, 61] degrees are rejected by
   * isInDomain and bound the X range and sphere bounds.
   */
  private static final double MIN_ZONE_HALF_WIDTH = -61.0; // Degrees.
  private static final double MAX_ZONE_HALF_WIDTH = 61.0; // Degrees.
  /**
   * Scratch point reused by isInverseDefined so a check allocates nothing; clone gives each copy
   * its own, since sharing it would let two projections overwrite each other's scratch value.
   */
  private ILcd2DEditablePoint workPoint = new GeodesicPoint();

  /**
   * Creates a Transverse Mercator SPCS projection with a default central meridian of 0.0 degrees
   * longitude and a default central parallel of 0.0 degrees latitude.
   */
  public TLcdTransverseMercatorSPCS() {
    this(0.0, 0.0);
  }

  /**
   * Creates a Transverse Mercator SPCS projection with the given central meridian and a default
   * central parallel of 0.0 degrees latitude.
   *
   * @param aLongitude The longitude of the central meridian, in degrees.
   */
  public TLcdTransverseMercatorSPCS(double aLongitude) {
    this(aLongitude, 0.0);
  }

  /**
   * Creates a Transverse Mercator SPCS projection with the given meridian and central parallel.
   *
   * @param aLongitude The longitude of the central meridian, in degrees.
   * @param aLatitude The latitude of the central parallel, in degrees.
   */
  public TLcdTransverseMercatorSPCS(double aLongitude, double aLatitude) {
    setCentralMeridian(aLongitude);
    setCentralParallel(aLatitude);
  }

  @Override
  public void toProjected(ILcdPoint aGeodetic, double aRadius,
                          ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    // The domain check runs before any math: beyond 90 degrees from the central meridian, cosdLong
    // changes sign and the atan would fold the point back into the wrong hemisphere.
    if (!isInDomain(aGeodetic)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double dLongRadians = (aGeodetic.getX() - getCentralMeridian()) * (Math.PI / 180.);
    double sindLong = Math.sin(dLongRadians);
    double cosdLong = Math.cos(dLongRadians);
    // This is atanh(cosY * sin(dLong)) scaled by the radius. At 61 degrees on the equator the
    // ratio is (1 + 0.8746) / (1 - 0.8746), giving about 1.354 radii.
    double aX = .5 * aRadius * Math.log((1 + aGeodetic.getCosY() * sindLong) / (1 - aGeodetic.getCosY() * sindLong));

    double latFalseRadians = getOriginLat() * (Math.PI / 180.);
    // Northings are measured from the origin latitude, so a point on that parallel at the central
    // meridian maps to y = 0.
    double aY = aRadius * (Math.atan(aGeodetic.getTanY() / cosdLong) - latFalseRadians);

    aResult.move2D(aX, aY);
  }

  @Override
  public void toProjectedEllipsoid(ILcdPoint aGeodetic, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult)
      throws TLcdOutOfBoundsException {
    if (!isInDomain(aGeodetic)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    forwardEllipsoid(aGeodetic, aEllipsoid, aResult);
  }

  /**
   * The callers check the domain first, so the series is only evaluated within 61 degrees of the
   * central meridian.
   */
  private void forwardEllipsoid(ILcdPoint aGeodetic, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult) {
    // Input parameters
    double longitude = aGeodetic.getX();
    double latitude = aGeodetic.getY();
    // Compute difference with the central meridian.
    double deltaLongitude = longitude - getCentralMeridian();
    // Wraps the offset into [-180, 180] so a point just across the antimeridian gets a small
    // offset rather than one near 360 degrees. For example, 179 - (-179) = 358 becomes -2.
    if (deltaLongitude > 180.) {
      deltaLongitude -= 360.;
    } else if (deltaLongitude < -180.) {
      deltaLongitude += 360.;
    }

    double es = aEllipsoid.getEccentricitySquared();
    // The longitude difference multiplied by cos(latitude), converted to radians
    double d = deltaLongitude * aGeodetic.getCosY() * (Math.PI / 180.);
    double d2 = d * d; // The square of 'd', a commonly used expression
    double tan2 = aGeodetic.getTanY() * aGeodetic.getTanY(); // the square of the tangent.
    // Equals e'^2 * cos^2(lat), where e'^2 = es / (1 - es) is the second eccentricity squared.
    double etapsq = es / (1 - es) * aGeodetic.getCosY() * aGeodetic.getCosY(); // an other common expression
    double N = aEllipsoid.getPrimeVerticalRadius(latitude, aGeodetic.getSinY()); // Ellipsoid radius of curvature in the prime vertical as a function of latitude is also needed
    // Easting and northing are power series in d. The northing subtracts the meridional arc to the
    // origin latitude, so y = 0 falls on that parallel.
    aResult.move2D(
        d * N * (1 + d2 * ((1 - tan2 + etapsq) / 6 + d2 * ((5 - tan2 * (18 - tan2) + 72 * etapsq - 58 * (es / (1 - es))) / 120))),
        aEllipsoid.getMeridionalArc(latitude, aGeodetic.getCosY(), aGeodetic.getSinY()) + N * aGeodetic.getTanY() * d2 * (.5 + d2 * ((5 - tan2 + etapsq * (9 + 4 * etapsq)) / 24 + d2 * ((61 - tan2 * (58 - tan2) + 600 * etapsq - 330 * (es / (1 - es))) / 720))) - aEllipsoid.getMeridionalArc(getOriginLat(), getCenter().getCosY(), getCenter().getSinY()));
  }

  @Override
  public void toGeodetic(ILcdPoint aXY, double aRadius, ILcd2DEditablePoint aResult)
      throws TLcdOutOfBoundsException {
    // The northing, shifted by the origin latitude, must lie within a quarter meridian.
    if (aXY.getY() + aRadius * getOriginLat() * (Math.PI / 180.) <= aRadius * Math.PI / 2
        && aXY.getY() + aRadius * getOriginLat() * (Math.PI / 180.) >= -aRadius * Math.PI / 2) {
      inverseSphere(aXY, aRadius, aResult);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // Even when the inverse is defined, the resulting longitude can lie outside the 61 degree
    // zone. Such results are rejected too, which keeps the forward and inverse transforms
    // consistent.
    if (!isInDomain(aResult)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  private void inverseSphere(ILcdPoint aXY, double aRadius, ILcd2DEditablePoint aResult) {
    // Set scaling and proportional distances relative to a unit sphere
    double ref = aRadius * getOriginLat() * (Math.PI / 180.);
    // This is e^(2x/R). x = 0 gives 1, so gnum becomes 0 and the longitude offset is 0.
    double x = Math.exp(2 * aXY.getX() / aRadius);
    double y = Math.tan((aXY.getY() + ref) / aRadius);
    double x2 = x * x;
    double y2 = y * y;
    double gnum = (y2 + 1) * (x2 - 1);
    double root = Math.sqrt((y2 + 1) * (x + 1) * (x + 1));
    double gden = Math.sqrt((y2 + 1) * (x2 + 1) - 2 * x * (y2 - 1));

    // acos only returns [0, 180] degrees, so the sign of the latitude is restored below from the
    // sign of the northing.
    double latitude = Math.acos(gden / root) * (180 / Math.PI);
    double longitude = Math.asin(gnum / (root * gden)) * (180 / Math.PI);
    // Invert the Y coordinate for point below the equator.
    if (aXY.getY() + ref < 0) {
      latitude = -latitude;
    }
    aResult.move2D(TLcdLonLatCoord.normalizeLon(longitude + getCentralMeridian()), latitude);
  }

  @Override
  public void toGeodeticEllipsoid(ILcdPoint aXY, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult)
      throws TLcdOutOfBoundsException {
    // The northing, shifted by the origin latitude, must lie within a quarter meridian.
    double radius = aEllipsoid.getMeanRadius();
    // The ellipsoid is checked against its mean radius, which only approximates the real quarter
    // meridian length.
    if (aXY.getY() + radius * getOriginLat() * (Math.PI / 180.) <= radius * Math.PI / 2
        && aXY.getY() + radius * getOriginLat() * (Math.PI / 180.) >= -radius * Math.PI / 2) {
      inverseEllipsoid(aXY, aEllipsoid, aResult);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    if (!isInDomain(aResult)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  private void inverseEllipsoid(ILcdPoint aXY, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult) {
    // Adds back the meridional arc to the origin latitude, which the forward transform subtracted,
    // giving the arc measured from the equator.
    double p = aEllipsoid.getMeridionalArc(getOriginLat(), getCenter().getCosY(), getCenter().getSinY());
    double x = aXY.getX();
    double y = aXY.getY() + p;

    double a = aEllipsoid.getA();
    double es = aEllipsoid.getEccentricitySquared();

    double e1 = (1.0 - Math.sqrt(1.0 - es)) / (1.0 + Math.sqrt(1.0 - es));
    double e1sq = e1 * e1;

    // Mo1 is a times the first term of the meridional arc series, so M is the rectifying latitude
    // in radians.
    double Mo1 = a * (1.0 - es * (1.0 / 4.0 + es * (3.0 / 64.0 + es * 5.0 / 256.0)));
    double M = (0.0 + y) / Mo1;
    // mu is the footpoint latitude: the rectifying latitude corrected by a series in e1.
    double mu = M + e1 * (3.0 / 2.0 - e1sq * 27.0 / 32.0) * Math.sin(2.0 * M)
        + e1sq * (21.0 / 16.0 - e1sq * 55.0 / 32.0) * Math.sin(4.0 * M)
        + e1 * e1sq * 151.0 / 96.0 * Math.sin(6.0 * M)
        + e1sq * e1sq * 1097.0 / 512.0 * Math.sin(8.0 * M);

    double cosmu = Math.cos(mu);
    double sinmu = Math.sin(mu);
    double tanmu = Math.tan(mu);
    double sin2mu = sinmu * sinmu;
    double tan2mu = tanmu * tanmu;

    double es2 = es / (1.0 - es);
    double c1 = es2 * cosmu * cosmu;
    double denom = 1.0 - es * sin2mu;
    double N = a / Math.sqrt(denom);
    double R = N * (1.0 - es) / denom;
    double D = x / N;
    double D2 = D * D;

    // Series inversion in D = x / N at the footpoint latitude. The longitude is not normalized
    // here, but the caller's domain check operates on the normalized offset.
    aResult.move2D(getCentralMeridian() + 180 / Math.PI * (D / cosmu
        * (1.0 + D2 * (-(1.0 + 2.0 * tan2mu + c1) / 6.0
        + D2 * ((5.0 - c1 * (2.0 + 3.0 * c1) + tan2mu * (28.0 + 24.0 * tan2mu) + 8.0 * es2) / 120.0)))),
                   180 / Math.PI * (mu - N * tanmu / R * D2 * (.5 + D2 * (-(5.0 + 3.0 * tan2mu + c1 * (10.0 - 4.0 * c1) - 9.0 * es2) / 24.
        + D2 * ((61.0 + tan2mu * (90.0 + 45.0 * tan2mu) + c1 * (298.0 - 3.0 * c1) - 252.0 * es2) / 720.)))));
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public boolean isConformal() {
    return true;
  }

  @Override
  public boolean isInDomain(ILcdPoint aGeodetic) {
    // The offset is normalized first, so a central meridian near 180 still accepts points just
    // across the antimeridian.
    double dLon = TLcdLonLatCoord.normalizeLon(aGeodetic.getX() - getCentralMeridian());
    return (dLon >= MIN_ZONE_HALF_WIDTH) && (dLon <= MAX_ZONE_HALF_WIDTH);
  }

  @Override
  public double[][] getXRange(double y) {
    // After normalization lMin can exceed lMax when the zone straddles the antimeridian; the
    // single interval is returned as is.
    double lMin = TLcdLonLatCoord.normalizeLon(MIN_ZONE_HALF_WIDTH + getCentralMeridian());
    double lMax = TLcdLonLatCoord.normalizeLon(MAX_ZONE_HALF_WIDTH + getCentralMeridian());
    return new double[][]{{lMin, lMax}};
  }

  @Override
  public double[][] getYRange(double x) {
    return new double[][]{{-90.0, 90.0}};
  }

  /**
   * Fills the given bounds with the spherical bounds of this projection model.
   */
  @Override
  public void fillSphereBounds(double aRadius, ILcd2DEditableBounds aBounds) {
    // The zone half width of 61 degrees, in radians.
    double alpha = 1.064650843716541;
    double halfWidth = .5 * aRadius * Math.log((1 + Math.sin(alpha)) / (1 - Math.sin(alpha)));
    // Spans the full northing range of -pi/2 to +pi/2 radii, shifted by the origin latitude as in
    // the checks in toGeodetic.
    aBounds.move2D(-halfWidth, -aRadius * Math.PI / 2. - aRadius * getOriginLat() * (Math.PI / 180.));
    aBounds.setWidth(2 * halfWidth);
    aBounds.setHeight(aRadius * Math.PI);

  }

  @Override
  public boolean isInverseDefined(ILcdPoint aXY, double aRadius) {
    // The same bound test as toGeodetic, so both accept and reject the same points.
    if (aXY.getY() + aRadius * getOriginLat() * (Math.PI / 180.) <= aRadius * Math.PI / 2
        && aXY.getY() + aRadius * getOriginLat() * (Math.PI / 180.) >= -aRadius * Math.PI / 2) {
      inverseSphere(aXY, aRadius, workPoint);
      return isInDomain(workPoint);
    }
    return false;
  }

  /**
   * Returns a clone of this projection.
   */
  @Override
  public Object clone() {
    try {
      TLcdTransverseMercatorSPCS clone = (TLcdTransverseMercatorSPCS) super.clone();
      clone.workPoint = (ILcd2DEditablePoint) workPoint.clone();
      return clone;
    } catch (Throwable e) {
      // Rethrows the original throwable, checked or not, without wrapping it.
      throw rethrow(e);
    }
  }

  @Override
  public String toString() {
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(5);
    return "Transverse_Mercator_SPCS_" + format.format(getCentralMeridian());
  }

  // Rethrows the given throwable unchanged, checked or not.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }

}
