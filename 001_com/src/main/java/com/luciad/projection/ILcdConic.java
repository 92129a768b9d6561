package com.luciad.projection;

/**
 * Base interface for all conic projections.
 */
public interface ILcdConic extends ILcdProjection {

  /**
   * Sets the origin latitude (in degrees) of this projection.
   *
   * @param latitude the new origin latitude of this projection.
   */
  void setOriginLat(double latitude);

  /**
   * Returns the origin latitude of this projection.
   *
   * @return the latitude of origin of this projection.
   */
  double getOriginLat();

  /**
   * Sets the origin longitude (in degrees) of the projection.
   *
   * @param longitude the new origin longitude of this projection.
   */
  void setOriginLon(double longitude);

  /**
   * Returns the origin longitude of this projection.
   *
   * @return the longitude of origin of this projection.
   */
  double getOriginLon();
}
