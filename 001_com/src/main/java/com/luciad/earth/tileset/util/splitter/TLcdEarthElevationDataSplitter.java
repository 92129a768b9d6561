package com.luciad.earth.tileset.util.splitter;

import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;

/**
 * Splits a TLcdEarthMultivaluedData that only contains one parameter per "pixel" into sub tiles.
 * Supports up-conversions by bilinear interpolation
 */
public class TLcdEarthElevationDataSplitter extends TLcdEarthMultivaluedDataSplitter{

  @Override
  protected TLcdEarthMultivaluedData newMultivaluedData( double[][] aMultivalues,
                                                               int aWidth,
                                                               int aHeight,
                                                               Double[][] aMinMax ){
    // Only the first parameter's values are kept, and the min/max array is not passed on.
    return new TLcdEarthElevationData( aMultivalues[ 0 ], aWidth, aHeight );
  }
}
