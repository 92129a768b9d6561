package com.luciad.internal.format.raster;

import com.luciad.format.raster.TLcdBILModelDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Holds the factory used to create rasters.
 */
public final class RasterFactoryHolder {

  private static final Logger LOG = LoggerFactory.getLogger(RasterFactoryHolder.class.getName());

  private static RasterFactory2 rasterFactory;


  private RasterFactoryHolder() {
  }

  /**
   * Sets the factory used to create rasters. The factory can only be set once.
   *
   * @param fac The factory that can initialize a raster
   */
  public static void setRasterFactory(RasterFactory2 fac) {
    // Set-once: a second call throws, even with the same factory.
    if (rasterFactory != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }

    rasterFactory = fac;
  }

  public static RasterFactory2 getRasterFactory() {
    if (rasterFactory != null) {
      return rasterFactory;
    }

    // Initializing TLcdBILModelDecoder is expected to register the factory
    try {
      // Forces static initialization of the decoder class; if it is already initialized, this does
      // nothing.
      Class.forName(TLcdBILModelDecoder.class.getName(), true, TLcdBILModelDecoder.class.getClassLoader());
    } catch (Exception ex) {
      LOG.error("Initialization of TLcdBILModelDecoder failed.", ex);
    }

    // Still null when initialization failed or did not register a factory, so callers must handle
    // null.
    return rasterFactory;
  }
}
