package com.luciad.projection;

/**
 * Transverse cylindrical projection defined by a central meridian and a central latitude.
 */
public interface ILcdTransverseCylindrical extends ProjectionModel {

  /**
   * Sets the central meridian for the cylindrical projection.
   *
   * @param aCentralLongitude the central meridian in degrees.
   */
  public void setCentralMeridian(double aCentralLongitude);

  /**
   * Gets the cylindrical projection central meridian.
   *
   * @return the central meridian in degrees.
   */
  public double getCentralMeridian();

  /**
   * Sets the central point latitude of the cylinder.
   *
   * @param aCentralLatitude the latitude of the central point in degrees.
   */
  public void setCentralLatitude(double aCentralLatitude);

  /**
   * Gets the latitude associated with the central point of the cylindrical projection.
   *
   * @return the central point's latitude in degrees.
   */
  public double getCentralLatitude();
}
