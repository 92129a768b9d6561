package com.luciad.projection;

/**
 * Azimuthal projection defined by the latitude and longitude of its center.
 */
public interface ILcdAzimuthal extends ProjectionModel {
  /**
   * Establishes the latitude of the center of projection of the azimuthal plane.
   *
   * @param aCentralLatitude the latitude in degrees.
   */
  public abstract void setCentralLatitude(double aCentralLatitude);

  /**
   * Returns the latitude as set in <code>{@link #setCentralLatitude}</code>.
   *
   * @return the latitude (in degrees)
   */
  public abstract double getCentralLatitude();

  /**
   * Establishes the longitude of the center of projection of the azimuthal plane.
   *
   * @param aCentralLongitude the longitude in degrees.
   */
  public abstract void setCentralLongitude(double aCentralLongitude);

  /**
   * Returns the longitude as set in <code>{@link #setCentralLongitude}</code>.
   *
   * @return the longitude (in degrees)
   */
  public abstract double getCentralLongitude();
}
