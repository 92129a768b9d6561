/*
 * A raster that carries the value converter of its GRIB message alongside its tiles. The
 * constructor is package-private, so only the GRIB decoder creates these rasters. The decoder
 * passes the same converter object that the message's model descriptor holds.
 */
package com.luciad.format.grib;

import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.shape.ILcdBounds;

/**
 * The raster of one GRIB message, which knows how its 16 bit values convert to the values of its
 * parameter (the painters of multi-valued rasters need that per component).
 */
public class GRIBRaster extends TLcdRaster {

  private final ILcdRasterValueConverter fValueConverter;

  GRIBRaster(ILcdBounds aBounds, ILcdTile[][] aTiles, double aPixelDensity, int aDefaultValue, ILcdRasterValueConverter aValueConverter) {
    // The last superclass argument is always null here; the conversion to parameter values goes
    // through fValueConverter instead.
    super(aBounds, aTiles, aPixelDensity, aDefaultValue, null);
    fValueConverter = aValueConverter;
  }

  public ILcdRasterValueConverter getValueConverter() {
    return fValueConverter;
  }
}
