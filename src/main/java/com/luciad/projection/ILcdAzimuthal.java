package com.luciad.projection;

/**
 * Common interface for azimuthal projections, defined by an origin latitude
 * and an origin longitude.
 */
public interface ILcdAzimuthal extends ILcdProjection {

  /**
   * Sets the origin latitude for the azimuthal projection.
   * @param aLatitude a latitude value
   */
  public void setOriginLat( double aLatitude );

  /**
   * Returns the origin latitude
   * @return the origin latitude
   */
  public double getOriginLat();

  /**
   * Sets the origin longitude
   * @param aLongitude a longitude
   */
  public void setOriginLon( double aLongitude );

  /**
   * Returns the origin longitude
   * @return the origin longitude
   */
  public double getOriginLon();

}
