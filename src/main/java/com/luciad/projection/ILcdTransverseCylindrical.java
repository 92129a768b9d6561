package com.luciad.projection;

/**
 * Transverse cylindrical projection with scale 1 along the central meridian and y zero on the
 * origin latitude circle, in degrees. It declares its own central meridian pair instead of
 * extending ILcdCylindrical.
 */
public interface ILcdTransverseCylindrical extends ILcdProjection {

  /**
   * Returns the central meridian on the x axis,
   * i.e., the central line along which the scale
   * is equal to 1.
   *
   * @return central meridian
   */
  public double getCentralMeridian();

  /**
   * Sets the central meridian on the x axis,
   * i.e., the central line along which the scale
   * is equal to 1.
   *
   * @param aCentralMeridian  central meridian
   */

  public void setCentralMeridian(double aCentralMeridian);

  /**
   * Returns the origin latitude.
   * Along this circle, span by the poles,
   * the projection y-value becomes zero.
   * The latitude is expressed in degrees.
   *
   * @return the origin latitude.
   */
  public double getOriginLat();

  /**
   * Sets the origin latitude.
   * Along this circle, span by the poles,
   * the projection y-value becomes zero.
   * The latitude is expressed in degrees.
   *
   * @param aOriginLat the origin latitude
   */
  public void setOriginLat(double aOriginLat);

}
