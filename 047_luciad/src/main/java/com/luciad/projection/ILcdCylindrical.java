package com.luciad.projection;

/**
 * Cylindrical projection defined by its central meridian.
 */
public interface ILcdCylindrical extends ProjectionModel {

  /**
   * Sets the central meridian for the cylindrical projection.
   *
   * @param aCentralMeridian the central meridian in degrees.
   */
  public abstract void setCentralMeridian(double aCentralMeridian);

  /**
   * Gets the cylindrical projection central meridian.
   *
   * @return the central meridian in degrees.
   */
  public abstract double getCentralMeridian();
}
