package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdLonLatCoord;

import java.text.NumberFormat;

/**
 * Projection class for the azimuthal equidistant projection. True distances are
 * preserved from the point of origin. The earth's circumference is the boundary
 * of the projection.
 * The only parameter required for the definition of this projection are the
 * latitude and longitude of the point of origin.<br>
 * Formulae can be found in "Map Projections - A working manual", John P. Snyder,
 * USGS Professional Paper 1395.
 */

public class TLcdAzimuthalEquidistant extends ALcdAzimuthal {

  private static final double DEG2RAD = 0.017453292519943295;
  private static final double RAD2DEG = 57.29577951308232;
  private static final double HALFPI = 1.5707963267948966;

  private static final int MODE_OBLIQUE = 0;
  private static final int MODE_EQUATORIAL = 1;
  private static final int MODE_NORTH_POLAR = 2;
  private static final int MODE_SOUTH_POLAR = 3;

  private int projectionMode = MODE_OBLIQUE;
  private double sinLat0, sinLon0, cosLat0, cosLon0;

  /**
   * Creates an azimuthal equidistant projection with latitude and longitude of
   * origin set to zero.
   */
  public TLcdAzimuthalEquidistant() {
    this(0.0, 0.0);
  }

  /**
   * Creates an azimuthal equidistant projection.
   *
   * @param aOriginLon longitude of the origin, in degrees.
   * @param aOriginLat latitude of the origin, in degrees.
   */
  public TLcdAzimuthalEquidistant(double aOriginLon, double aOriginLat) {
    setOriginLat(aOriginLat);
    setOriginLon(aOriginLon);

    onParameterChanged();
  }

  /**
   * Creates an azimuthal equidistant projection with the given origin.
   *
   * @param aOrigin the origin as a point, with x containing the origin longitude
   *                and y the origin latitude, in degrees.
   */
  public TLcdAzimuthalEquidistant(ILcdPoint aOrigin) {
    this(aOrigin.getX(), aOrigin.getY());
  }

  @Override
  protected void onParameterChanged() {
    double lat0 = getOriginLat() * DEG2RAD;
    double lon0 = getOriginLon() * DEG2RAD;
    sinLat0 = Math.sin(lat0);
    sinLon0 = Math.sin(lon0);
    cosLat0 = Math.cos(lat0);
    cosLon0 = Math.cos(lon0);

    // Mode is recomputed from scratch on every parameter change; the latitude tests use exact
    // equality, so an origin latitude like 89.9999 stays oblique.
    projectionMode = MODE_OBLIQUE;
    if (getOriginLat() == 0.0) {
      projectionMode = MODE_EQUATORIAL;
    }
    if (getOriginLat() == 90.0) {
      projectionMode = MODE_NORTH_POLAR;
    }
    if (getOriginLat() == -90.0) {
      projectionMode = MODE_SOUTH_POLAR;
    }
  }

  @Override
  public boolean hasExactInverse() {
    return false;
  }

  @Override
  public void lonLatToWorldSphere(ILcdPoint Xy, double aScaleFactor, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    if (isInDomain(Xy)) {
      double x = 0, y = 0;
      // Longitude difference from the origin meridian via the angle-difference identities, so no
      // explicit subtraction or wrapping of degrees is needed.
      double sl = Xy.getSinX() * cosLon0 - Xy.getCosX() * sinLon0;
      double cl = Xy.getCosX() * cosLon0 + Xy.getSinX() * sinLon0;
      double cosc, c, k;
      switch (projectionMode) {
        case MODE_OBLIQUE:
          cosc = sinLat0 * Xy.getSinY() + cosLat0 * Xy.getCosY() * cl;
          // When the point coincides with the origin, c is 0 and c/sin(c) is 0/0; leaving x and y
          // at zero gives the origin itself.
          if (Math.abs(cosc - 1.0) < 1.0E-8) {
            break;
          }
          c = Math.acos(cosc);
          // k scales the angular distance c so that distance from the origin is preserved; near c
          // = pi, sin(c) tends to zero and k grows without bound, which is why the antipode is
          // excluded from the domain.
          k = aScaleFactor * c / Math.sin(c);
          x = k * Xy.getCosY() * sl;
          y = k * (cosLat0 * Xy.getSinY() - sinLat0 * Xy.getCosY() * cl);
          break;
        case MODE_EQUATORIAL:
          cosc = Xy.getCosY() * cl;
          if (Math.abs(cosc - 1.0) < 1.0E-8) {
            break;
          }
          c = Math.acos(cosc);
          k = aScaleFactor * c / Math.sin(c);
          x = k * Xy.getCosY() * sl;
          y = k * Xy.getSinY();
          break;
        case MODE_NORTH_POLAR:
          // At the north pole origin the radius is the colatitude: a point at latitude 0 gets k =
          // scale * pi/2.
          k = aScaleFactor * (HALFPI - Xy.getY() * DEG2RAD);
          x = k * sl;
          y = -k * cl;
          break;
        case MODE_SOUTH_POLAR:
          k = aScaleFactor * (HALFPI + Xy.getY() * DEG2RAD);
          x = k * sl;
          y = k * cl;
          break;
      }
      aResult.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void lonLatToWorldEllipsoid(ILcdPoint Xy, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    if (isInDomain(Xy)) {
      // On the ellipsoid the projection is the geodesic distance and azimuth from the origin, with
      // the azimuth measured from north so sin gives x and cos gives y.
      double dist = aEllipsoid.geodesicDistance(getShape(), Xy);
      double azim = aEllipsoid.geodesicAzimuth(getShape(), Xy);
      double x = dist * Math.sin(azim);
      double y = dist * Math.cos(azim);
      aResult.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void worldToLonLatSphere(ILcdPoint aProjCoord, double aScaleFactor, ILcd2DEditablePoint aResult)
      throws TLcdOutOfBoundsException {
    if (isInRange(aProjCoord, aScaleFactor)) {
      double x = aProjCoord.getX();
      double y = aProjCoord.getY();
      double rho = Math.sqrt(x * x + y * y);
      // At the origin the azimuth is undefined, so the origin itself is returned instead of
      // dividing by rho.
      if (rho < 1.0E-10) {
        aResult.move2D(getOriginLon(), getOriginLat());
        return;
      }
      double c = rho / aScaleFactor;
      double sinc = Math.sin(c);
      double cosc = Math.cos(c);
      // This latitude formula is shared by all modes; with sinLat0 = +-1 and cosLat0 = 0 it
      // reduces to the polar case.
      double lat = Math.asin(cosc * sinLat0 + y * sinc * cosLat0 / rho) * RAD2DEG;
      double lon;
      switch (projectionMode) {
        case MODE_OBLIQUE:
        case MODE_EQUATORIAL:
        default:
          // The oblique and equatorial cases share the general formula; default keeps lon assigned
          // for any mode value.
          lon = Math.atan2(x * sinc, rho * cosLat0 * cosc - y * sinLat0 * sinc);
          break;
        case MODE_NORTH_POLAR:
          lon = Math.atan2(x, -y);
          break;
        case MODE_SOUTH_POLAR:
          lon = Math.atan2(x, y);
          break;
      }
      lon *= RAD2DEG;
      // The longitude offset is added to the origin and wrapped back into the standard range.
      aResult.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + lon), lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void worldToLonLatEllipsoid(ILcdPoint aProjCoord, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    if (isInRangeEllipsoid(aProjCoord, aEllipsoid)) {
      double x = aProjCoord.getX();
      double y = aProjCoord.getY();
      double rho = Math.sqrt(x * x + y * y);
      if (rho < 1.0E-10) {
        aResult.move2D(getOriginLon(), getOriginLat());
        return;
      }
      // atan2(x, y) rather than atan2(y, x) gives an azimuth clockwise from north, matching the
      // forward ellipsoid mapping.
      double azim = Math.atan2(x, y) * RAD2DEG;
      aEllipsoid.geodesicPoint(getShape(), rho, azim, aResult);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Verifies if a lon/lat coordinate, expressed in degrees, belongs to the
   * domain of this projection.
   *
   * @param aLonLat A coordinate in the domain's reference.
   * @return True when the coordinate belongs to the domain.
   */
  @Override
  public boolean isInDomain(ILcdPoint aLonLat) {
    double dl = TLcdLonLatCoord.normalizeLon(aLonLat.getX() - getOriginLon());
    // Only the antipode of the origin is excluded: same latitude negated and longitude 180 degrees
    // away.
    return aLonLat.getY() != -getOriginLat() || dl != 180.0 && dl != -180.0;
  }

  @Override
  public double[][] lonRangesForLat(double aLatitude) {
    // The full longitude range is trimmed slightly so the antipodal meridian is never reached
    // exactly.
    return new double[][]{
        {-179.99999, 179.99999}
    };
  }

  @Override
  public double[][] latRangesForLon(double aLongitude) {
    double x = sinLat0;
    double y = cosLat0 * Math.cos((aLongitude - getOriginLon()) * DEG2RAD);
    // c0 is the cosine bound that keeps a meridian away from the antipode; when its magnitude is
    // not below 1 the whole meridian is usable.
    double c0 = -1.0 / Math.sqrt(x * x + y * y);
    if (Math.abs(c0) < 1.0) {
      double epsilon = 1E-5;
      // The half spread is shrunk by epsilon degrees so the range ends just short of the excluded
      // point.
      double halfspread = RAD2DEG * Math.acos(c0) - epsilon;
      double origin = RAD2DEG * Math.atan2(x, y);
      double minRange = Math.max(origin - halfspread, -90.0);
      double maxRange = Math.min(origin + halfspread, 90.0);
      return new double[][]{{minRange, maxRange}};
    }
    return new double[][]{{-90.0, 90.0}};
  }

  @Override
  public void worldBoundsSphere(double aScaleFactor, ILcd2DEditableBounds aResult) {
    // Every projected point lies within pi * scale of the origin, the distance to the antipode.
    double max_dist = Math.PI * aScaleFactor;
    aResult.move2D(-max_dist, -max_dist);
    aResult.setWidth(2 * max_dist);
    aResult.setHeight(2 * max_dist);
  }

  @Override
  public boolean isInRange(ILcdPoint aProjCoord, double aScaleFactor) {
    double x = aProjCoord.getX() / aScaleFactor;
    double y = aProjCoord.getY() / aScaleFactor;
    // Strict inequality rejects the boundary circle, which maps back to the single antipode.
    return x * x + y * y < Math.PI * Math.PI;
  } 

  /**
   * Returns a string representation of this projection.
   *
   * @return the string describing this projection.
   */
  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "AzimuthalEquidistant_" + nf.format(getOriginLat()) + "_" +
        nf.format(getOriginLon());
  }
}
