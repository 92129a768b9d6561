package com.luciad.projection;

/**
 * Perspective projection set by six values: origin latitude, longitude and height, the perspective
 * distance, and the azimuth and tilt, both measured at the origin. The distance is a multiple of
 * the major axis, so 2.0 puts the perspective point two major-axis lengths from the origin. Unlike
 * ILcdPerspective, this type extends ILcdProjection directly rather than ILcdAzimuthal, so its
 * origin accessors come only from the declarations here.
 */
public interface ILcdGeneralPerspective extends ILcdProjection {

  /**
   * Returns the latitude of the origin
   *
   * @return origin latitude
   */
  public double getOriginLat();

  /**
   * Sets the latitude of the origin
   *
   * @param aOriginLat the latitude of the origin
   */
  public void setOriginLat(double aOriginLat);

  /**
   * Returns the longitude of the origin
   *
   * @return origin longitude
   */
  public double getOriginLon();

  /**
   * Sets the longitude of the origin
   *
   * @param aOriginLon the longitude of the origin
   */
  public void setOriginLon(double aOriginLon);

  /**
   * Returns the height of the origin
   *
   * @return origin height
   */
  public double getOriginHeight();

  /**
   * Sets the height of the origin
   *
   * @param aOriginHeight the height of the origin
   */
  public void setOriginHeight(double aOriginHeight);

  /**
   * Returns the distance of the perspective point from the origin, as a factor of
   * the major axis
   *
   * @return the perspective distance
   */
  public double getPerspectiveDistance();

  /**
   * Sets the distance of the perspective point from the origin, as a factor of
   * the major axis
   *
   * @param aPerspectiveDistance the perspective distance
   */
  public void setPerspectiveDistance(double aPerspectiveDistance);

  /**
   * Returns the angle between the plane spanned by the perspective point,
   * the origin and the North Pole and the plane spanned by the perspective point,
   * the origin and the perpendicular direction on the great circle between the
   * perspective point and the origin in the direction of the North Pole.  This
   * azimuth is measured at the origin.
   *
   * @return the azimuth
   */
  public double getAzimuth();

  /**
   * Sets the angle between the plane spanned by the perspective point,
   * the origin and the North Pole and the plane spanned by the perspective point,
   * the origin and the perpendicular direction on the great circle between the
   * perspective point and the origin in the direction of the North Pole.  This
   * azimuth is measured at the origin.
   *
   * @param aAzimuth the azimuth
   */
  public void setAzimuth(double aAzimuth);

  /**
   * Returns the tilt of the tangent plane of the projection, measured at the
   * Origin, from horizontal.
   *
   * @return the tilt
   */
  public double getTilt();

  /**
   * Sets the tilt of the tangent plane of the projection, measured at the
   * Origin, from horizontal.
   *
   * @param aTilt the tilt
   */
  public void setTilt(double aTilt);

}
