/*
 * Paints elevation rasters as hypsometric rasters: the support base class asks
 * createHypsometricRaster for the raster that matches an elevation raster and its model reference,
 * and a TLcdRasterPainter draws it. When no factory is set or the object is not an ILcdRaster, the
 * method returns null instead of a raster.
 */
package com.luciad.tea.hypsometry;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.model.ILcdModelReference;

/**
 * GXY painter of elevation rasters that paints their hypsometric rasters, made by its hypsometric
 * raster factory, with a delegate raster painter. Without a factory it paints nothing.
 */
public class TLcdHypsometricRasterPainter extends HypsometricPainterSupport {

  private ILcdHypsometricRasterFactory rasterFactory;

  /**
   * @param aRasterFactory makes the hypsometric rasters; may be null and set later
   */
  public TLcdHypsometricRasterPainter(ILcdHypsometricRasterFactory aRasterFactory) {
    // A plain TLcdRasterPainter is the default delegate.
    this(aRasterFactory, new TLcdRasterPainter());
  }

  /**
   * @param aRasterFactory makes the hypsometric rasters; may be null and set later
   * @param aRasterPainter paints the hypsometric rasters
   */
  public TLcdHypsometricRasterPainter(ILcdHypsometricRasterFactory aRasterFactory, TLcdRasterPainter aRasterPainter) {
    super(aRasterPainter);
    rasterFactory = aRasterFactory;
  }

  public ILcdHypsometricRasterFactory getHypsometricRasterFactory() {
    return rasterFactory;
  }

  public void setHypsometricRasterFactory(ILcdHypsometricRasterFactory aRasterFactory) {
    // The new factory is stored before clearHypsometricRasters runs, so any raster made after the
    // clear comes from the new factory.
    rasterFactory = aRasterFactory;
    clearHypsometricRasters();
  }

  @Override
  Object createHypsometricRaster(Object aElevationRaster, ILcdModelReference aReference) {
    // The factory accepts only ILcdRaster, so other objects are filtered out here rather than
    // cast.
    if (rasterFactory == null || !(aElevationRaster instanceof ILcdRaster)) {
      return null;
    }
    return rasterFactory.createHypsometricRaster((ILcdRaster) aElevationRaster, aReference);
  }
}
