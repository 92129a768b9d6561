package com.luciad.projection;

/**
 * Azimuthal perspective projection defined by its central point, an altitude and a radius.
 */

public interface ILcdPerspective extends ILcdAzimuthal {

  /**
   * Set the central latitude of the viewpoint (degrees).
   *
   * @param aCentralLatitude latitude (degrees).
   * @see #getCentralLatitude()
   */
  @Override
  public void setCentralLatitude(double aCentralLatitude);

  /**
   * Get the central latitude.
   *
   * @return central latitude (degrees).
   * @see #setCentralLatitude(double)
   */
  @Override
  public double getCentralLatitude();

  /**
   * Set the central longitude of the viewpoint(degrees).
   *
   * @param aCentralLongitude longitude(degrees).
   * @see #getCentralLongitude()
   */
  @Override
  public void setCentralLongitude(double aCentralLongitude);

  /**
   * Get the central longitude.
   *
   * @return central longitude(degrees).
   * @see #setCentralLongitude(double)
   */
  @Override
  public double getCentralLongitude();

  /**
   * sets the altitude of the perspective.
   *
   * @param anAltitude altitude in meters.
   * @see #getAltitude()
   */
  public void setAltitude(double anAltitude);

  /**
   * gets the altitude of the perspective.
   *
   * @return altitude in meters.
   * @see #setAltitude(double)
   */
  public double getAltitude();

  /**
   * sets the <i>Radius</i> of the sphere modeling the globe.
   *
   * @param aRadius (in metres)
   * @see #getRadius()
   */
  public void setRadius(double aRadius);

  /**
   * gets the radius.
   *
   * @return radius in metres.
   * @see #setRadius(double)
   */
  public double getRadius();

}
