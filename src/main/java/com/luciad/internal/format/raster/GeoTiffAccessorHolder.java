/*
 * Keeps one process-wide GeoTiffAccessor in a static field that can be set only once; a second
 * setAccessor throws IllegalStateException. When none is set yet, getAccessor forces
 * initialization of TLcdGeoTIFFModelDecoder and returns whatever is set afterwards. That is null
 * if nothing registered, or if loading failed and was logged.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public final class GeoTiffAccessorHolder {
  private static final Logger LOGGER = LoggerFactory.getLogger(GeoTiffAccessorHolder.class.getName());

  private static GeoTiffAccessor accessor;

  private GeoTiffAccessorHolder() {
    super();
  }

  public static void setAccessor(GeoTiffAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    accessor = aAccessor;
  }

  public static GeoTiffAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }

    // Loading the decoder class is expected to register the accessor
    try {
      Class.forName(TLcdGeoTIFFModelDecoder.class.getName(), true, TLcdGeoTIFFModelDecoder.class.getClassLoader());
    } catch (Exception e) {
      LOGGER.error("Initialization of TLcdGeoTIFFModelDecoder failed.", e);
    }
    return accessor;
  }
}
