package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>This class represents the Cassini projection.</p>
 *
 */
public class TLcdCassini extends ALcdTransverseCylindrical {

  private static final double DEG2RAD = Math.PI / 180.0;
  private static final double RAD2DEG = 180.0 / Math.PI;

  /**
   * Constructs a Cassini projection with a central meridian longitude and an
   * origin latitude of 0.
   */
  public TLcdCassini() {
    this(0.0, 0.0);
  }

  /**
   * Constructs a Cassini projection with the origin latitude set to 0.
   *
   * @param aCentralMeridian the longitude of the central meridian in degrees
   */
  public TLcdCassini(double aCentralMeridian) {
  this(aCentralMeridian, 0.0);
  }

  /**
   * Constructs a Cassini projection with the given central meridian and an
   * origin latitude.
   *
   * @param aCentralMeridian the longitude of the central meridian in degrees
   * @param aOriginLat the origin latitude in degrees
   */
  public TLcdCassini(double aCentralMeridian, double aOriginLat) {
    setCentralMeridian(aCentralMeridian);
    setOriginLat(aOriginLat);
  }

  // ***********************
  // forward projection methods
  // ***********************

  /**
   * Converts a given lon-lat coordinate to its world coordinate equivalent, in this
   * projection and using the given earth radius. 
   *
   * @param aLLP   a point with lon, lat and height
   *               in degrees, degrees, and meters, respectively. The height is ignored.
   * @param aRadius the earth radius
   * @param aXYPointSFCT The converted point. This is a "Set resulting Fast
   *               Coordinate Transformation" (SFCT) method, where the affected point is
   *               passed as a parameter to avoid a new object being created.
   * @throws TLcdOutOfBoundsException if the coordinate falls outside the bounds of this projection
   */
  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLP,
                                             double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {

    // checks the bounds
    if (!inLonLatBounds(aLLP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = computeWorldX(aLLP.getX(), aLLP.getCosY(), aRadius);
    double y = computeWorldY(aLLP.getX(), aLLP.getTanY(), aRadius);

    // sets the world coordinates
    aXYPointSFCT.move2D(x, y);
  }


  private double computeWorldX(double aLon, double aCosLat, double aRadius) {
    // x = R * asin(cos(lat) * sin(dlon)), the arc distance from the central meridian; its
    // magnitude never exceeds R * pi/2.
    double sinDeltaLon = aCosLat * Math.sin(DEG2RAD*(aLon - getCentralMeridian()));
    return aRadius * Math.asin(sinDeltaLon);
  }

  /**
   * The result is the latitude along the central meridian of the great circle through the point,
   * measured from the origin latitude.
   */
  private double computeWorldY(double aLon, double aTanLat, double aRadius) {
    double cosDeltaLon = Math.cos(DEG2RAD*(aLon - getCentralMeridian()));
    // atan2 is used rather than atan so points with |dlon| > 90 land past the pole, giving y
    // values up to +-pi * R from the origin latitude.
    return aRadius * (Math.atan2(aTanLat, cosDeltaLon) - DEG2RAD*getOriginLat());
  }

  /* REVERSE PROJECTION */

  /**
   * Converts a given world coordinate to its geographic coordinate equivalent, in this
   * projection and using the given earth radius.
   *
   * @param aXYPoint the given world coordinate. 
   * @param aRadius the given earth radius.
   * @param aLLPSFCT The geographic coordinate y:latitude x:longitude.
   * @throws TLcdOutOfBoundsException
   * if the coordinate falls outside the bounds of this projection
   */
  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius,
                                       ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {

    // checks the bounds
    if (!inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The origin latitude offset is undone first, the inverse of the subtraction in computeWorldY.
    double latRad = aXYPoint.getY()/aRadius + DEG2RAD*getOriginLat();
    double xRad = aXYPoint.getX() / aRadius;
    double cosLat = Math.cos(latRad);

    double tanX = Math.tan(xRad);
    // With |x| < pi * R/2, xRad stays inside (-pi/2, pi/2), so tan stays finite; cosLat negative
    // (beyond the pole) flips the longitude by atan2.
    double lon = TLcdLonLatCoord.normalizeLon(Math.atan2(tanX, cosLat)*RAD2DEG + getCentralMeridian());
    double lat = Math.asin(Math.sin(latRad)*Math.cos(xRad))*RAD2DEG;

    // sets the resulting lon-lat coordinate
    aLLPSFCT.move2D(lon, lat);

  }

  /* BOUNDS AND METHODS THAT EXPRESS PROPERTIES ON THE PROJECTION */

  /**
   * Returns <code>false</code>, meaning for this kind of projection
   * it is possible that the entire source bounds transform to points
   * that do not all lie within the designated result bounds.
   *
   * @return <code>false</code>
   */
  @Override
  public boolean isAllInBounds() {
    return false;
  }


  /**
   * This method returns <code>false</code>. Mapping a lon-lat range from -180 to
   * 180 degrees gives a rectangle in this projection. If the lon-lat range is
   * shifted 1 degree to the right (-179 to 181 degrees), you get the same
   * rectangle and not another rectangle that begins approximately where the
   * previous rectangle ends. When a map is split in two, the rectangles
   * representing this map tile will be overlapping.
   *
   * @return <code>false</code>
   */
  @Override
  public boolean isContinuous() {
    return false;
  }

  /**
   * This implementation returns <code>true</code> for all longitude-latitude
   * points. 
   *
   * @param aLLP a longitude-latitude point
   * @return <code>true</code> for all longitude-latitude
   * points 
   */
  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return true;
  }

  /**
   * This implementation returns {{-180.0, 180.0}}. 
   *
   * @param lat the latitude
   * @return {{-180.0, 180.0}} 
   */
  @Override
  public double[][] boundaryLons(double lat) {
    return new double[][]{{-180., 180.}};
  }

  /**
   * This implementation returns {{-89.99999, 89.99999}} within 90 degrees of the central meridian,
   * else {{-89.99999, -1.0e-5}, {1.0e-5, 89.99999}}.
   *
   * @param lon longitude point
   * @return the latitude intervals for the longitude
   */
  @Override
  public double[][] boundaryLats(double lon) {
    // Latitudes stop just short of the poles. More than 90 degrees from the central meridian the
    // equator is a cut where y jumps from pi * R to -pi * R, so only there the range is split in two
    // around a 1e-5 degree band.
    if (Math.cos(DEG2RAD*(lon - getCentralMeridian())) > 0) {
      return new double[][]{{-89.99999, 89.99999}};
    }
    return new double[][]{{-89.99999, -1.0E-5}, {1.0E-5, 89.99999}};
  }

  /**
   * Sets the given bounds to the world bounds of the projection, for a planet with the given radius.
   *
   * @param aRadius a radius, if needed in this projection
   * @param aWorldBounds the bounds that are set to the world bounds of the projection.
   */
  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    // The rectangle spans x in [-pi * R/2, pi * R/2] and y in [-pi * R, pi * R], shifted down by
    // the origin latitude offset, matching inWorldBoundsOnSphere.
    aWorldBounds.move2D(-Math.PI*aRadius/2., -aRadius*getOriginLat()*DEG2RAD - Math.PI*aRadius);
    aWorldBounds.setWidth(Math.PI*aRadius);
    aWorldBounds.setHeight(2 * aRadius*Math.PI);
  }

  /**
   * Checks whether the given world point lies within the valid area of this projection.
   *
   * @param aXYPoint the world point to check
   * @param aRadius a radius, if needed in this projection
   * @return true if the world point is located within the valid areas of this projection for
   * the given radius, or false if it lies in areas where no forward or reverse projection can be calculated.
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    // Adding the origin offset back gives y relative to the equator. The x limits are strict
    // because x = +-pi * R/2 is where tanX in the inverse diverges.
    double y = aXYPoint.getY() + getOriginLat()*aRadius*DEG2RAD;
    return y <= Math.PI*aRadius && y >= -Math.PI*aRadius &&
           aXYPoint.getX() < Math.PI*aRadius/2.0 &&
           aXYPoint.getX() > -Math.PI*aRadius/2.0;
  }

  /**
   * Provides a String representation of this projection, that makes it easier to identify and
   * debug this projection. The String starts with "Cassini_" and then appends the
   * central meridian and the origin latitude of this projection.
   * @return a String representation of this projection
   */
  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Cassini_" + nf.format(getCentralMeridian()) + "_" +
           nf.format(getOriginLat());
  }
}
