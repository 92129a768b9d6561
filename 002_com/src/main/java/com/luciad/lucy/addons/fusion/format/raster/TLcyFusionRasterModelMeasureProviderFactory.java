package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.fusion.tilestore.model.TileStoreModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.raster.RasterUtil;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.ModelMeasureProvider;
import com.luciad.util.measure.TLcdImageModelMeasureProviderFactory;

/**
 * Gives an image measure provider only to tile store models whose first element is a raster, and
 * returns null for every other model. The model's read lock is held while its first element is
 * inspected and while the provider is created.
 */
class TLcyFusionRasterModelMeasureProviderFactory implements ILcdModelMeasureProviderFactory {

  private final TLcdImageModelMeasureProviderFactory imageMeasureProviderFactory = new TLcdImageModelMeasureProviderFactory();

  @Override
  public ModelMeasureProvider createModelMeasureProvider(ILcdModel aModelContext) {
    if (aModelContext.getModelDescriptor() instanceof TileStoreModelDescriptor) {
      // try-with-resources releases the read lock on every exit path, including the return inside
      // the block and any exception from reading the element.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aModelContext)) {
        // only models whose element is a raster get an image measure provider
        if (RasterUtil.getRaster(aModelContext.elements().nextElement()) != null) {
          return imageMeasureProviderFactory.createModelMeasureProvider(aModelContext);
        }
      }
    }
    // Reached for models whose descriptor is not a TileStoreModelDescriptor, and for tile store
    // models whose first element is not a raster.
    return null;
  }
}
