package com.luciad.earth.tileset;

import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;

import java.util.List;

/**
 * Interface representing a multi valued raster data coverage on a tile set.
 * <p>
 * Multi valued raster coverages are grid based coverages which each vertex value is composed of multiple values.
 * </p>
 *
 */
public interface ILcdEarthMultivaluedRasterTileSetCoverage extends ILcdEarthRasterTileSetCoverage {

  /**
   * This cannot be null and must at least contain 1 valid TLcdEarthMultivaluedDataParameter.
   *
   * @return a list of the parameters of this Multivalued raster tile set coverage.
   */
  List<TLcdEarthMultivaluedDataParameter> getParameters();
}
