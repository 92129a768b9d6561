package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>This projection maps a geographic coordinate (lon/lat pair) onto a map
 * coordinate (x/y pair) performing only a linear conversion from angles to
 * positions on a plane. Longitude is mapped onto x and latitude
 * is mapped onto y.</p>
 * <p>A sphere is used to calculate the world coordinates.</p>
 * <p>The latitude range in world coordinates is
 * -PI / 2 * radius to PI / 2 * radius.</p>
 * <p>The longitude range in world coordinates is
 * -PI * radius to PI * radius.</p>
 *
 *
 * @see TLcdGeographic
 */
public class TLcdSimpleRectangular extends ALcdCylindrical {

  /**
   * Creates a <code>TLcdSimpleRectangular</code> and sets its central meridian to
   * 0 degrees.
   */
  public TLcdSimpleRectangular() {
    this(0.0);
  }

  /**
   * Creates a <code>TLcdSimpleRectangular</code> with the given central meridian.
   *
   * @param aCentralMeridian the central meridian in degrees.
   *
   */
  public TLcdSimpleRectangular(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }


  /**
   * Converts a coordinate (lon/lat) to map coordinates (x/y).
   *
   * @param aLLP      the lon/lat coordinate.
   *
   * @param aRadius   the radius of the sphere.
   *
   * @param aXYPointSFCT the point into which the results will be stored.
   */
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLP,
                                             double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Longitude is taken relative to the central meridian and normalized, so x stays within the
    // world bounds even when lon and the meridian lie on opposite sides of the antimeridian.
    double dlon = TLcdLonLatCoord.normalizeLon(aLLP.getX() - getCentralMeridian());
    // The factor is pi/180, degrees to radians. For example, radius 6371000 and dlon 90 give x ≈
    // 10007543.
    double x = aRadius * dlon * TLcdConstant.DEG2RAD;
    // Latitude is mapped linearly and not normalized; 90 gives pi/2 * radius, the top world bound.
    double y = aRadius * aLLP.getY() * TLcdConstant.DEG2RAD;
    aXYPointSFCT.move2D(x, y);
  }

  /**
   * Converts map coordinates (x/y) into a coordinate  (lon/lat).
   *
   * @param cp        the x/y coordinate.
   *
   * @param aRadius   the radius of the sphere.
   *
   * @param aLLPSFCT  the point into which the results will be stored.
   */
  public void world2lonlatOnSphereSFCT(ILcdPoint cp,
                                       double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {

    // Points outside the world rectangle are rejected before conversion, so no latitude beyond ±90
    // is produced.
    if (inWorldBoundsOnSphere(cp, aRadius)) {
      // The factor is 180/pi, radians to degrees; y = pi/2 * radius gives 90.
      double lat = cp.getY() * TLcdConstant.RAD2DEG / aRadius;
      double dlon = cp.getX() * TLcdConstant.RAD2DEG / aRadius;
      double lon = TLcdLonLatCoord.normalizeLon(dlon + getCentralMeridian());
      aLLPSFCT.move2D(lon, lat);
    }
    else {
      // One shared exception instance is thrown for every failure, so it carries no per-call
      // detail.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Returns <code>true</code>; all lon/lat points map into the bounds of the projection.
   * A compatible method is {@link #inLonLatBounds(ILcdPoint)}.
   *
   * @return <code>true</code>.
   */
  public boolean isAllInBounds() {
    return true;
  }

  /**
   * Returns <code>true</code>; this projection is continuous.
   *
   * @return <code>true</code>.
   */
  public boolean isContinuous() {
    return true;
  }

  /**
   * Returns <code>true</code> if the lon/lat point is within bounds of projection.
   *
   * @param aLLP The point in lon/lat coordinates.
   *
   * @return <code>true</code>.
   */
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return true;
  }

  /**
   * Returns the boundary in lon/lat coordinates at the given latitude. This consists
   * of one segment at every latitude, and it is in the range -180 + centralMeridian to
   * 180 + centralMeridian.
   *
   * @param aLatitude The latitude from which the bounds need to be calculated.
   *
   * @return <code>[]{[centralMeridian-180, centralMeridian+180]}</code>.
   */
  public double[][] boundaryLons(double aLatitude) {
    // -180 + meridian and 180 + meridian lie 360 degrees apart. The small offset keeps the left
    // end from normalizing onto the same longitude as the right end.
    double lon1 = TLcdLonLatCoord.normalizeLon(-180.0 + getCentralMeridian() + 0.000005);
    double lon2 = TLcdLonLatCoord.normalizeLon(180.0 + getCentralMeridian());
    return new double[][] {{lon1, lon2}};
  }

  /**
   * Returns the boundary in lon/lat coordinates at the given longitude. This consists
   * of one segment at every longitude, going from -90 to 90.
   *
   * @param aLongitude the longitude in degrees from which the bounds need to be calculated.
   *
   * @return <code>[]{[-90., 90.]}</code>.
   */
  public double[][] boundaryLats(double aLongitude) {
    return new double[][] {{-90.0, 90.0}};
  }

  /**
   * Stores the xy world coordinates that surround this projection in the given bounds.
   *
   * @param aRadius     the radius of the sphere.
   *
   * @param aWorldBound the bounds into which the minimum and maximum world x and y coordinates are stored.
   */
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    // Width 2*pi*R and height pi*R, centred on the origin. For R = 1 the bounds start at (-pi,
    // -pi/2) and measure 2*pi by pi.
    double piR = aRadius * Math.PI;
    aWorldBound.move2D(-piR, -piR / 2);
    aWorldBound.setWidth(2 * piR);
    aWorldBound.setHeight(piR);
  }

  /**
   * Returns <code>true</code> if the xy point is within world bounds of this projection.
   *
   * @param aXYPoint The point in projection space.
   *
   * @param aRadius radius In world coordinates of the imaginary sphere.
   *
   * @return <code>true</code> is <code>-PI*a &lt;= x &lt;= PI*a, -PI*a/2 &lt;= y &lt;= PI*a/2.</code>, <code>false</code> otherwise.
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    // All edges are inclusive, so points exactly on the world border map back to lon/lat.
    return aXYPoint.getX() >= -aRadius * Math.PI && aXYPoint.getX() <= aRadius * Math.PI &&
        aXYPoint.getY() >= -aRadius * Math.PI / 2 && aXYPoint.getY() <= aRadius * Math.PI / 2;
  }

  /**
   * Returns a string representation of the projection.
   *
   * @return The human readable name of the projection.
   */
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    // The name and meridian are joined without a separator and formatted in the default locale,
    // for example "Rectangular0" or "Rectangular12.5".
    return "Rectangular" + nf.format(getCentralMeridian());
  }

}
