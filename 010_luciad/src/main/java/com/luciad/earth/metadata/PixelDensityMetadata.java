package com.luciad.earth.metadata;

/**
 * {@code DatasetMetadata} that holds information about the pixel density
 * of the dataset.
 *
 */
public interface PixelDensityMetadata extends DatasetMetadata {

  /**
   * Returns the pixel density of the dataset.
   *
   * @return the density of pixels of the dataset.
   */
  public abstract double getPixelDensity();
}
