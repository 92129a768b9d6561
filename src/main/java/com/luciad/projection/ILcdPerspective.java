package com.luciad.projection;

/**
 * This projection is appropriate for 'near-sided' perspectives
 * views of the earth.  Normal projections of the sphere on the
 * plane cannot show more than a hemisphere, while perspective
 * views such as this one display far less.
 *
 * The special case of an orthographic projection (parallel
 * projection of the sphere on the plane) is much easier to
 * calculate, and so is handled by the ALcdAzimuthal class.
 */
public interface ILcdPerspective extends ILcdAzimuthal {

  /**
   * Returns the latitude of the projection center.
   * NB!  This method only works at the moment if the parallel has been set already.
   *
   * @return origin latitude
   */
  @Override
  public double getOriginLat();

  /**
   * Sets the latitude of the projection center.
   *
   * @param aOriginLat origin latitude
   */
  @Override
  public void setOriginLat(double aOriginLat);

  /**
   * Returns the longitude of the projection center.
   * NB!  This method only works at the moment if the meridian has been set already.
   *
   * @return origin longitude
   */
  @Override
  public double getOriginLon();

  /**
   * Sets the longitude of the projection center.
   *
   * @param aOriginLon origin longitude
   */
  @Override
  public void setOriginLon(double aOriginLon);

  /**
   * Returns the height of the projection center.
   * NB!  This method only works at the moment if the meridian has been set already.
   *
   * @return origin height
   */
  public double getOriginHeight();

  /**
   * Sets the height of the projection center.
   *
   * @param aOriginHeight origin height
   */
  public void setOriginHeight(double aOriginHeight);

  /**
   * Returns the perspective distance
   *
   * @return perspective distance
   */
  public double getPerspectiveDistance();

  /**
   * Sets the perspective distance
   *
   * @param aPerspectiveDistance perspective distance
   */
  public void setPerspectiveDistance(double aPerspectiveDistance);

}
