/*
 * Supplies the support painter with hypsometric multilevel rasters. createHypsometricRaster hands
 * an elevation multilevel raster to the factory, and the support class caches the result and
 * paints it with the delegate multilevel raster painter. Changing the factory clears that cache so
 * that rasters from the old factory are not painted again.
 */
package com.luciad.tea.hypsometry;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.model.ILcdModelReference;

/**
 * GXY painter of elevation multilevel rasters that paints their hypsometric multilevel rasters,
 * made by its hypsometric multilevel raster factory, with a delegate multilevel raster painter.
 * Without a factory it paints nothing.
 */
public class TLcdHypsometricMultilevelRasterPainter extends HypsometricPainterSupport {

  private ILcdHypsometricMultilevelRasterFactory rasterFactory;

  /**
   * @param aRasterFactory makes the hypsometric multilevel rasters; may be null and set later
   */
  public TLcdHypsometricMultilevelRasterPainter(ILcdHypsometricMultilevelRasterFactory aRasterFactory) {
    // Uses a newly created multilevel raster painter as the delegate.
    this(aRasterFactory, new TLcdMultilevelRasterPainter());
  }

  /**
   * @param aRasterFactory makes the hypsometric multilevel rasters; may be null and set later
   * @param aRasterPainter paints the hypsometric multilevel rasters
   */
  public TLcdHypsometricMultilevelRasterPainter(ILcdHypsometricMultilevelRasterFactory aRasterFactory,
                                                TLcdMultilevelRasterPainter aRasterPainter) {
    super(aRasterPainter);
    rasterFactory = aRasterFactory;
  }

  public ILcdHypsometricMultilevelRasterFactory getHypsometricMultilevelRasterFactory() {
    return rasterFactory;
  }

  public void setHypsometricMultilevelRasterFactory(ILcdHypsometricMultilevelRasterFactory aRasterFactory) {
    rasterFactory = aRasterFactory;
    // Without the clear, rasters cached from the old factory would keep being painted until they
    // are reclaimed.
    clearHypsometricRasters();
  }

  @Override
  Object createHypsometricRaster(Object aElevationRaster, ILcdModelReference aReference) {
    // Returning null makes the support class paint nothing and cache nothing, so every paint tries
    // again.
    if (rasterFactory == null || !(aElevationRaster instanceof ILcdMultilevelRaster)) {
      return null;
    }
    return rasterFactory.createHypsometricMultilevelRaster((ILcdMultilevelRaster) aElevationRaster, aReference);
  }
}
