package com.luciad.projection;

/**
 * Cylindrical projection on a rotated lattice. The standard parallel is a latitude on the great
 * circle at origin longitude plus 90. The central meridian is measured along that great circle,
 * and the azimuth sets the rotation against the x axis. getCentralMeridian returns the value its
 * setter receives as aOriginLon.
 */
public interface ILcdObliqueCylindrical extends ILcdProjection {

  /**
   * Returns the standard parallel latitude,
   * i.e., the line along which the scale is true.
   * This latitude is measured on the great circle at
   * aOriginLon + 90
   *
   * @return standard parallel latitude
   */
  public double getStandardParallel();

  /**
   * Sets the standard parallel latitude,
   * i.e., the line along which the scale is true.
   * This latitude is measured on the great circle at
   * aOriginLon + 90
   *
   * @param aStandardParallel standard parallel latitude
   */
  public void setStandardParallel(double aStandardParallel);

  /**
   * Returns the origin longitude of the projection,
   * i.e., the central line along which the scale
   * is equal to 1.  This longitude is measured along
   * the great circle specified by the standard parallel.
   *
   * @return origin longitude
   */
  public double getCentralMeridian();

  /**
   * Sets the origin longitude of the projection,
   * i.e., the central line along which the scale
   * is equal to 1.  This longitude is measured along
   * the great circle specified by the standard parallel.
   *
   * @param aOriginLon origin longitude
   */
  public void setCentralMeridian(double aOriginLon);

  /**
   * Returns the angle between the cylindrical lattice
   * before and after rotation with respect to the x axis
   *
   * @return the azimuth
   */
  public double getAzimuth();

  /**
   * Sets the angle between the cylindrical lattice
   * before and after rotation with respect to the x axis
   *
   * @param aAzimuth the azimuth
   */
  public void setAzimuth(double aAzimuth);

}
