package com.luciad.earth.tileset.util.splitter;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;

/**
 * An {@code ILcdEarthTileSplitter} implementation for splitting tiles with elevation data. To split a tile, bilinear
 * interpolation is used. This splitter is therefore not suitable to split tiles in which points
 * with no data values are present. This splitter only works with {@code TLcdEarthElevationData} as
 * it requires the data to be filled when creating a sub-tile instance.
 *
 * @see TLcdEarthElevationData
 */
public class TLcdEarthElevationDataSplitter extends TLcdEarthMultivaluedDataSplitter {

  /**
   * Only the first parameter's values are passed on, and the min/max array is dropped, because the
   * elevation data takes a single value array.
   */
  @Override
  protected TLcdEarthMultivaluedData newMultivaluedData(double[][] aMultivalues, int aWidth, int aHeight, Double[][] aMinMax) {
    // This assumes the source data holds at least one parameter.
    return new TLcdEarthElevationData(aMultivalues[0], aWidth, aHeight);
  }

  @Override
  public TLcdEarthTileFormat getDataFormat() {
    // This format must match the elevation tiles this splitter is intended for.
    return TLinEarthTileSetUtil.ELEVATION_FORMAT;
  }
}
