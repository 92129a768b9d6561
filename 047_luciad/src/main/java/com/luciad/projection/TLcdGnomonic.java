package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Gnomonic azimuthal spherical projection.
 */
public class TLcdGnomonic extends ALcdAzimuthal {

  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;

  /**
   * The distance in degrees from the projection center within which the gnomonic projection is defined.
   */
  private static final double MAX_DISTANCE_DEG = 60.000001;
  /**
   * MAX_DISTANCE_DEG sits just above 60 so that a point at exactly 60 degrees still passes despite
   * rounding. Its cosine is about 0.5 and its tangent about 1.732.
   */
  private static final double COS_MAX_ANGLE = Math.cos(MAX_DISTANCE_DEG * 0.017453292519943295);
  private static final double TAN_MAX_ANGLE = Math.tan(MAX_DISTANCE_DEG * 0.017453292519943295);
  /**
   * This is squared so that isInverseDefined can compare against x*x + y*y without a square root.
   * The value is about 3.0.
   */
  private static final double TAN_MAX_ANGLE_SQUARED = TAN_MAX_ANGLE * TAN_MAX_ANGLE;

  /**
   * Determines whether this projection is equal-area, meaning that projected areas
   * for equal ellipsoid areas are also equal in size.
   * @return false
   */
  @Override
  public boolean isEqualArea() {
    return false;
  }

  /**
   * Default contructor. Constructs a Gnomonic projection with center coordinates
   * 0, 0.
   */
  public TLcdGnomonic() {
    this(0.0, 0.0);
  }

  /**
   * Constructs a Gnomonic projection with center coordinates originLon_deg,
   * originLat_deg.
   *
   * @param originLon_deg Longitude of the projection center in degrees.
   * @param originLat_deg Latitude of the projection center in degrees.
   */
  public TLcdGnomonic(double originLon_deg, double originLat_deg) {
    setOriginLat(originLat_deg);
    setOriginLon(originLon_deg);
    onParameterChanged();
  }

  /**
   * Constructs a Gnomic projection with center coordinates equal to the x
   * (longitude) and y (latitude) of the given projection center point.
   *
   * @param center the projection center in degrees
   */
  public TLcdGnomonic(ILcdPoint center) {
    this(center.getX(), center.getY());
  }

  /**
   * Initializes internal state.
   */
  @Override
  protected void onParameterChanged() {
    // Every trigonometric value the conversions use comes from these four fields, so this must run
    // after any change to the origin. The constructor calls it once both coordinates are set.
    sinOriginLat = Math.sin(getOriginLat() * 0.017453292519943295);
    sinOriginLon = Math.sin(getOriginLon() * 0.017453292519943295);
    cosOriginLat = Math.cos(getOriginLat() * 0.017453292519943295);
    cosOriginLon = Math.cos(getOriginLon() * 0.017453292519943295);
  }

  @Override
  public void toProjected(ILcdPoint geodetic, double radius, ILcd2DEditablePoint projPnt_) throws TLcdOutOfBoundsException {
    // Return if the given geodetic point is outside the domain. The gnomonic projection
    // is defined on a hemisphere. Points outside the hemisphere map to infinity.
    if (!isInDomain(geodetic)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // These three lines give the angular distance c from the center by the haversine form.
    // Example: origin (0, 0) and point (0, 60) give sinLat = sin 30° = 0.5, c = 60° and cos_c =
    // 0.5.
    double sinLat = Math.sin((geodetic.getY() - getOriginLat()) * 0.017453292519943295 / 2.0);
    double sinLon = Math.sin((geodetic.getX() - getOriginLon()) * 0.017453292519943295 / 2.0);
    double cos_c = Math.cos(2 * Math.asin(Math.sqrt(sinLat * sinLat + cosOriginLat * geodetic.getCosY() * sinLon * sinLon)));
    // Both results are divided by cos_c, which reaches zero 90 degrees from the center. This guard
    // keeps a zero or negative divisor out even for a point that isInDomain lets through.
    if (cos_c <= 0.0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // By the angle-difference identities, x is sin(lon - originLon) and y is cos(lon - originLon),
    // built from the cached sines and cosines.
    double x = geodetic.getSinX() * cosOriginLon - geodetic.getCosX() * sinOriginLon;
    double y = geodetic.getCosX() * cosOriginLon + geodetic.getSinX() * sinOriginLon;

    projPnt_.move2D(geodetic.getCosY() * x * (radius / cos_c),
                    (cosOriginLat * geodetic.getSinY() - sinOriginLat * geodetic.getCosY() * y) * (radius / cos_c));
  }

  @Override
  public void toGeodetic(ILcdPoint projected, double radius, ILcd2DEditablePoint geodPnt_) throws TLcdOutOfBoundsException {
    if (!isInverseDefined(projected, radius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = projected.getX();
    double y = projected.getY();

    double rho = Math.sqrt(x * x + y * y);
    // c is the angular distance from the center, since rho equals radius * tan(c).
    double c = Math.atan2(rho, radius);

    // Near the center rho becomes a divisor below, so the center itself is returned instead.
    if (rho < 1E-6) {
      // point in centre
      geodPnt_.move2D(getCenter());
      return;
    }

    double cosC = Math.cos(c);
    double sinC = Math.sin(c);
    double sinLat = cosC * sinOriginLat + y * sinC * cosOriginLat / rho;
    double lat;
    // Rounding can push sinLat just past ±1, where asin would give NaN. Such values are clamped to
    // the nearest pole.
    if (Math.abs(sinLat) <= 1.0) {
      lat = Math.asin(sinLat) * 57.29577951308232;
    } else {
      lat = (sinLat >= 0.0) ? 90.0 : -90.0;
    }

    double lon;
    // With the center on a pole cosOriginLat is zero and the general formula loses the direction,
    // so the longitude is read straight from x and y.
    if (Math.abs(getOriginLat() - 90.0) < 1e-7) {
      // use -90 here because the north pole is not the center of the grid
      // but x = 0, y = -90 should be.
      //  -180  -90  0  90 180
      //  -90              90
      //    0  -90   ->  ('0')
      //   90              90
      //  180  -90 -1 -180 180
      lon = Math.atan2(x, -y);
    } else if (Math.abs(getOriginLat() - (-90.0)) < 1e-7) {
      //  -180   90  0  90 180
      //   90              90
      //    0  90   ->  ('0')
      //  -90              90
      //  180   90  1 -180 180
      lon = Math.atan2(x, y);
    } else {
      double longNumer = x * sinC;
      double longDenom = rho * cosOriginLat * cosC - y * sinOriginLat * sinC;
      lon = Math.atan2(longNumer, longDenom);
    }
    lon = getOriginLon() + (lon * 57.29577951308232);

    geodPnt_.move2D(TLcdLonLatCoord.normalizeLon(lon), lat);
  }

  /**
   * Returns true if the given projected point is within the inverse projection range.
   * If the projection is the projection of a sphere, then that sphere must be provided.
   *
   * @param projected a projected coordinate
   * @param radius a radius of a sphere
   * @return true if the given projected point is within the inverse projection range
   */
  @Override
  public boolean isInverseDefined(ILcdPoint projected, double radius) {
    // Dividing by radius turns the test into tan(c) squared against tan(60°) squared. At radius 1
    // the edge lies near rho = 1.732.
    double x = projected.getX() / radius;
    double y = projected.getY() / radius;
    return x * x + y * y <= TAN_MAX_ANGLE_SQUARED;
  }

  /**
   * Determines the upper bounds for the projection. The bounds will be set to the maximum value
   * that can be projected onto the plane.
   * @param radius the radius of the bounding sphere.
   * @param out_projectedBounds output bounds.
   */
  @Override
  public void fillSphereBounds(double radius, ILcd2DEditableBounds out_projectedBounds) {
    // The square circumscribes the circle of radius R * tan(60°), so its corners lie outside the
    // inverse domain.
    double bound = TAN_MAX_ANGLE * radius;
    out_projectedBounds.move2D(-bound, -bound);
    out_projectedBounds.setWidth(2 * bound);
    out_projectedBounds.setHeight(2 * bound);
  }

  /**
   * Checks whether <code>geodetic</code> is within MAX_DISTANCE_DEG distance
   * from the projection center.
   * @param geoX the x-coordinate of the geodetic point in longitude degrees.
   * @param geoY the y-coordinate of the geodetic point in latitude degrees.
   * @return <code>true</code> if the given point is within the correct distance; <code>false</code> otherwise.
   */
  private boolean isWithinMaxDistance(double geoX, double geoY) {
    double u = GeodesyUtil.angularDistanceDeg(getOriginLon(), getOriginLat(), geoX, geoY);
    return u <= MAX_DISTANCE_DEG;
  }

  /**
   * Returns true if the given geodetic point is inside the domain of this projection.
   * Geodetic points inside this domain can be successfully converted to a projected
   * point with method <code>toProjected</code>.
   *
   * @param geodetic a geodetic point
   * @return true if the given geodetic point is inside the domain of this projection
   */
  @Override
  public boolean isInDomain(ILcdPoint geodetic) {
    return GeodesyUtil.angularDistance(getCenter(), geodetic) <= MAX_DISTANCE_DEG;
  }

  /**
   * Returns the iso-line X range of the given Y value.
   * @param Y the Y value in degrees.
   * @return the iso-line X range of the given Y value.
   */
  @Override
  public double[][] getXRange(double Y) {
    // The point on the origin meridian at latitude Y is the point of that parallel nearest the
    // center. If even it is too far, the parallel has no part in the domain and an empty array is
    // returned.
    if (!isWithinMaxDistance(getOriginLon(), Y)) {
      return new double[0][0];
    }

    // shortcut for the poles because the calculation below trips up on them
    if (Math.abs(getOriginLat() - 90.0) < 1e-7 || Math.abs(getOriginLat() - (-90.0)) < 1e-7) {
      return new double[][]{{-180.0, 180.0}};
    }
    // This solves the spherical law of cosines for the cosine of the longitude offset at which the
    // distance equals the maximum. Example: origin latitude 0 and Y = 0 give 0.5, so the range is
    // originLon ± 60.
    double geoX = (COS_MAX_ANGLE - Math.sin(Y * 0.017453292519943295) * sinOriginLat) / (Math.cos(Y * 0.017453292519943295) * cosOriginLat);
    // acos is undefined outside [-1, 1], and such values mean the whole parallel lies within
    // reach.
    if (Math.abs(geoX) >= 1) {
      return new double[][]{{-180.0, 180.0}};
    } else {
      // The small margin keeps both ends strictly inside the domain.
      double angle = Math.acos(geoX) * 57.29577951308232 - 1e-5;
      // After normalization minX can exceed maxX when the range crosses the antimeridian.
      double minX = TLcdLonLatCoord.normalizeLon(getOriginLon() - angle);
      double maxX = TLcdLonLatCoord.normalizeLon(getOriginLon() + angle);

      return new double[][]{{minX, maxX}};
    }
  }

  /**
   * Returns the iso-line Y range of the given X value.
   * @param X the X value in degrees.
   * @return the iso-line Y range of the given X value.
   */
  @Override
  public double[][] getYRange(double X) {
    double a = sinOriginLat;
    double b = cosOriginLat;
    double c = Math.cos((X - getOriginLon()) * 0.017453292519943295);
    // Along meridian X the distance satisfies cos d = sqrt(a² + (bc)²) * cos(Y - dLon), so m is
    // the cosine of the latitude offset at the maximum distance. An m above 1 means no point on
    // the meridian is close enough. Example: origin (0, 0) and X = 0 give m = 0.5, dLat about 60
    // and dLon 0, so the range is about [-60, 60].
    double m = COS_MAX_ANGLE / Math.sqrt(a * a + b * c * (b * c));

    // outside the domain?
    if (m > 1d) {
      return new double[0][0];
    }
    double dLat = 57.29577951308232 * Math.acos(m) - 1e-4;
    // dLon holds the latitude on meridian X nearest to the center, not a longitude offset.
    double dLon = 57.29577951308232 * Math.atan2(a, b * c);
    double minY = Math.max(dLon - dLat, -90);
    double maxY = Math.min(dLon + dLat, 90);

    // After clamping, a band lying wholly beyond a pole gives an empty result.
    if (minY > 90 || maxY < -90) {
      return new double[0][0];
    } else {
      return new double[][]{{minY, maxY}};
    }
  }

  /**
   * Returns a String representation of this TLcdGnomonic ProjectionSystem.
   *
   * @return a String representation of this TLcdGnomonic
   */
  @Override
  public String toString() {
    // NumberFormat.getInstance follows the default locale, so the separators in this string vary
    // between locales. Latitude is written before longitude.
    NumberFormat other = NumberFormat.getInstance();
    other.setMaximumFractionDigits(5);

    return "Gnomonic_" + other.format(getOriginLat()) + '_' + other.format(getOriginLon());
  }

}
