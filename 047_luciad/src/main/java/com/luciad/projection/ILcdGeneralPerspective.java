package com.luciad.projection;

/**
 * Perspective projection seen from a viewpoint defined by a central latitude and longitude, an altitude, a radius, a tilt
 * and a rotation.
 *
 * @see TLcdVerticalPerspective
 */
public interface ILcdGeneralPerspective extends ProjectionModel {

  /**
   * Set the central latitude of the viewpoint (degrees).
   *
   * @param aCentralLatitude latitude (degrees).
   */
  public void setCentralLatitude(double aCentralLatitude);

  /**
   * Get the central latitude.
   *
   * @return central latitude (degrees).
   */
  public double getCentralLatitude();

  /**
   * Set the central longitude of the viewpoint(degrees).
   *
   * @param aCentralLongitude longitude(degrees).
   */
  public void setCentralLongitude(double aCentralLongitude);

  /**
   * Get the central longitude.
   *
   * @return central longitude(degrees).
   */
  public double getCentralLongitude();

  /**
   * sets the altitude of the perspective.
   *
   * @param anAltitude altitude in meters.
   */
  public void setAltitude(double anAltitude);

  /**
   * gets the altitude of the perspective.
   *
   * @return altitude in meters.
   */
  public double getAltitude();

  /**
   * sets the <i>Radius</i> of the sphere modeling the globe.
   *
   * @param aRadius (in metres)
   */
  public void setRadius(double aRadius);

  /**
   * gets the radius.
   *
   * @return radius in metres.
   */
  public double getRadius();

  /**
   * Set the tilt from the central point - the viewpoint.
   *
   * @param aTilt the tilt angle in degrees
   */
  public void setTilt(double aTilt);

  /**
   * Get the tilt from the central point - the viewpoint.
   *
   * @return the tilt (in degrees)
   */
  public double getTilt();

  /**
   * Set the rotation in the projection plane.
   *
   * @param aRotation the rotation in the projection plane in degrees
   */
  public void setRotation(double aRotation);

  /**
   * Get the rotation in the projection plane.
   *
   * @return the rotation (in degrees)
   */
  public double getRotation();

}
