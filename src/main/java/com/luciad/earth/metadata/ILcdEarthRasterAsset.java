package com.luciad.earth.metadata;

/**
 * Represents the metadata for a raster asset in 3D.
 */
public interface ILcdEarthRasterAsset extends ILcdEarthAsset {

  /**
   * Returns the preferred pixel density for this raster asset.
   *
   * @return pixel density preference.
   */
  public double getPixelDensity();
}
