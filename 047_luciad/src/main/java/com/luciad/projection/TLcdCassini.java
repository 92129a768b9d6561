package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdLonLatCoord;

import java.text.NumberFormat;

/**
 * Cassini projection, as defined by John P. Snyder, Map Projections -- A
 * Working Manual, U.S. Geological Survey Professional Paper 1395.
 * Cassini is a transverse cylindrical projection.
 */
public class TLcdCassini extends ALcdTransverseCylindrical {

  private static final double DEG2RAD = 0.017453292519943295;
  private static final double RAD2DEG = 57.29577951308232;
  private static final double HALFPI = 1.5707963267948966;

  public TLcdCassini() {
    this(0.0, 0.0);
  }

  /**
   * Creates a Cassini projection with origin latitude set to zero, and
   * given origin longitude.
   *
   * @param aOriginLon the longitude of origin of the projection, in degrees.
   */
  public TLcdCassini(double aOriginLon) {
    this(aOriginLon, 0.0);
  }

  /**
   * Creates a Cassini projection with given latitude and longitude of origin.
   *
   * @param aOriginLon the longitude of origin of the projection, in degrees.
   * @param aOriginLat the latitude of origin of the projection, in degrees.
   */
  public TLcdCassini(double aOriginLon, double aOriginLat) {
    setCentralMeridian(aOriginLon);
    setOriginLat(aOriginLat);
  }

  /**
   * Converts latitude/longitude (expressed in degrees) to projected coordinates.
   *
   * @param aProjectedPointOut       the lon/lat point to project, in degrees.
   * @param aZoomFactor the scale.
   * @param aLonLatPointOut          the resulting projected point.
   * @throws com.luciad.util.ConversionException
   *          when the point is outside the domain of the projection.
   */
  @Override
  public void lonLatToWorldSphere(ILcdPoint aProjectedPointOut, double aZoomFactor, ILcd2DEditablePoint aLonLatPointOut) throws TLcdOutOfBoundsException {
    if (!isInDomain(aProjectedPointOut)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    double x = computeX(aProjectedPointOut.getX(), aProjectedPointOut.getCosY(),
                        aZoomFactor);
    double y = computeY(aProjectedPointOut.getX(), aProjectedPointOut.getTanY(),
                        aZoomFactor);
    aLonLatPointOut.move2D(x, y);
  }

  private double computeX(double aLongitudeDegrees, double aCosLatitude, double aZoomFactor) {
    // Standard spherical Cassini forward formula; x stays within +-pi/2 * zoom because asin
    // returns values in that range.
    return aZoomFactor * Math.asin(aCosLatitude *
                                   Math.sin((aLongitudeDegrees - getCentralMeridian()) * DEG2RAD));
  }

  private double computeY(double aLongitudeDegrees, double aTanLatitude, double aZoomFactor) {
    // Northing is measured from the origin latitude, so the origin parallel maps to y = 0.
    return aZoomFactor * (Math.atan2(aTanLatitude, Math.cos((aLongitudeDegrees - getCentralMeridian()) * DEG2RAD)) -
                          getOriginLat() * DEG2RAD);
  }

  /**
   * Converts projected coordinates to lon,lat (expressed in degrees).
   *
   * @param aLonLatPoint the projected point to convert.
   * @param aZoomFactor  the scale factor of the projected point.
   * @param aProjectedPointOut              the resulting lon/lat point, in degrees.
   * @throws com.luciad.util.ConversionException
   *          when the point is outside the range of the projection.
   */
  @Override
  public void worldToLonLatSphere(ILcdPoint aLonLatPoint, double aZoomFactor, ILcd2DEditablePoint aProjectedPointOut) throws TLcdOutOfBoundsException {
    if (!isInRange(aLonLatPoint, aZoomFactor)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The origin latitude is added back to undo the shift applied by computeY.
    double lat = aLonLatPoint.getY() / aZoomFactor + getOriginLat() * DEG2RAD;
    double x = aLonLatPoint.getX() / aZoomFactor;
    // x is clamped to +-pi/2 so rounding just outside the range accepted by isInRange cannot feed
    // tan an out-of-range argument.
    x = Math.min(Math.max(x, -HALFPI), HALFPI);
    double cLat = Math.cos(lat);
    double lon = Math.atan2(Math.tan(x), cLat) * RAD2DEG + getCentralMeridian();
    lon = TLcdLonLatCoord.normalizeLon(lon);
    aProjectedPointOut.move2D(lon, Math.asin(Math.sin(lat) * Math.cos(x))* RAD2DEG);
  }

  @Override
  public boolean hasExactInverse() {
    return false;
  }

  @Override
  public boolean isValid() {
    return false;
  }

  @Override
  public boolean isInDomain(ILcdPoint aLonLat) {
    return true;
  }

  /**
   * Returns the domain as ranges per latitude.  This will be the full
   * <code>[-180, 180]</code> range for longitude for all given latitudes.
   *
   * @param aProjectedY the latitude, in degrees.
   * @return <code>[-180, 180]</code>.
   */
  @Override
  public double[][] lonRangesForLat(double aProjectedY) {
    return new double[][]{
        {-180, 180}
    };
  }

  @Override
  public double[][] latRangesForLon(double a) {
    // Latitudes are split around the equator and kept away from the poles by a small margin; the
    // longitude argument is ignored.
    return new double[][]{
        {-89.99999, -0.00001},
        {0.00001, 89.99999}
    };
  }

  @Override
  public void worldBoundsSphere(double aZoomFactor, ILcd2DEditableBounds aProjectedBoundsOut) {
    // The bounds are shifted down by the origin-latitude offset, matching the northing used in
    // computeY.
    aProjectedBoundsOut.move2D(-Math.PI * aZoomFactor / 2.0, -aZoomFactor * getOriginLat() * DEG2RAD - aZoomFactor * Math.PI);
    aProjectedBoundsOut.setWidth(Math.PI * aZoomFactor);
    aProjectedBoundsOut.setHeight(2.0 * Math.PI * aZoomFactor);
  }

  @Override
  public boolean isInRange(ILcdPoint Xy, double aScaleFactor) {
    // The check undoes the origin-latitude shift before comparing against +-pi * scale vertically
    // and +-pi/2 * scale horizontally.
    double y2 = Xy.getY() + getOriginLat() * aScaleFactor * DEG2RAD;
    return y2 <= aScaleFactor * Math.PI && y2 >= -aScaleFactor * Math.PI &&
           Xy.getX() <= aScaleFactor * Math.PI / 2.0 && Xy.getX() >= -aScaleFactor * Math.PI / 2.0;
  }

  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Cassini_" + nf.format(getCentralMeridian()) + "_" + nf.format(getOriginLat());
  }
}
