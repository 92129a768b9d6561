package com.luciad.projection;

/**
 * Cylindrical projection whose cylinder is oriented by a central point and an azimuth.
 *
 * @see TLcdTransverseMercator
 */
public interface ILcdObliqueCylindrical
    extends ProjectionModel {

  /**
   * Sets the central point for the cylindrical projection.
   *
   * @param aCenterLatitude the latitude of the central point in degrees.
   */
  public void setCenterLatitude(double aCenterLatitude);

  /**
   * Gets the latitude associated with the central point of the cylindrical projection.
   *
   * @return the central point's latitude in degrees.
   */
  public double getCenterLatitude();

  /**
   * Sets the central meridian for the cylindrical projection.
   *
   * @param aCenterLongitude the central meridian in degrees.
   */
  public void setCentralMeridian(double aCenterLongitude);

  /**
   * Gets the cylindrical projection central meridian.
   *
   * @return the central meridian in degrees.
   */
  public double getCentralMeridian();

  /**
   * Sets the rotation (or *azimuth*) of the geometric axis of the cylinder.
   *
   * @param aRotation the rotation axis angle in degrees.
   */
  public void setAzimuth(double aRotation);

  /**
   * Gets the rotation (or *azimuth*) of the geometric axis of the cylinder.
   *
   * @return the rotation angle in degrees.
   */
  public double getAzimuth();
}
