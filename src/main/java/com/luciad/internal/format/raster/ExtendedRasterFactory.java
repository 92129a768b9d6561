package com.luciad.internal.format.raster;

import com.luciad.format.raster.RasterLevel;

/**
 * Interface extending {@link RasterLevel}.
 */
public interface ExtendedRasterFactory extends RasterLevel {
}
