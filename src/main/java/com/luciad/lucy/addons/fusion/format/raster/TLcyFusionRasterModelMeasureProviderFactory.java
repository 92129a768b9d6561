package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.fusion.tilestore.model.TLfnRasterTileStoreModelDescriptor;
import com.luciad.imaging.ALcdImage;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.TLcdImageModelMeasureProviderFactory;

/**
 * Supplies measure providers only for Fusion raster tile store models whose first element is an
 * image, delegating those to the standard image model factory; for every other model it returns
 * null.
 */
class TLcyFusionRasterModelMeasureProviderFactory implements ILcdModelMeasureProviderFactory {

  private final TLcdImageModelMeasureProviderFactory imageMeasureProviderFactory = new TLcdImageModelMeasureProviderFactory();

  @Override
  public ALcdMeasureProvider createMeasureProvider(ILcdModel aModel) {
    ILcdModelDescriptor md = aModel.getModelDescriptor();
    if (md instanceof TLfnRasterTileStoreModelDescriptor) {
      // Only the first element is examined; an empty model makes nextElement throw
      // NoSuchElementException.
      Object element = aModel.elements().nextElement();
      ALcdImage image = ALcdImage.fromDomainObject(element);
      // A first element that is not an image falls through to the null result.
      if (image != null) {
        return imageMeasureProviderFactory.createMeasureProvider(aModel);
      }
    }
    return null;
  }

}
