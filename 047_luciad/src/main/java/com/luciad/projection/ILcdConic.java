package com.luciad.projection;

/**
 * Conic projection defined by two standard parallels and the latitude and longitude of its origin.
 */

public interface ILcdConic extends ProjectionModel {

  /**
   * Sets the first standard parallel.
   *
   * @param aFirstParallel the first standard parallel in degrees.
   */
  public abstract void setFirstStandardParallel(double aFirstParallel);

  /**
   * Gets the first standard parallel.
   *
   * @return the first standard parallel in degrees.
   */
  public abstract double getFirstStandardParallel();

  /**
   * Sets the second standard parallel.
   *
   * @param aSecondParallel the second parallel in degrees.
   */
  public abstract void setSecondStandardParallel(double aSecondParallel);

  /**
   * Gets the second standard parallel of this projection.
   *
   * @return the second standard parallel in degrees.
   */
  public abstract double getSecondStandardParallel();

  /**
   * Sets the latitude of origin of the projection.
   *
   * @param aCentralLatitude the latitude of origin in degrees.
   */
  public abstract void setCentralLatitude(double aCentralLatitude);

  /**
   * Gets the latitude of origin of the projection.
   *
   * @return the latitude in degrees.
   */
  public abstract double getCentralLatitude();

  /**
   * Sets the longitude of origin of the projection.
   *
   * @param aCentralLongitude the longitude in degrees
   */
  public abstract void setCentralLongitude(double aCentralLongitude);

  /**
   * Gets the longitude of origin of the projection.
   *
   * @return the longitude in degrees
   */
  public abstract double getCentralLongitude();
}
