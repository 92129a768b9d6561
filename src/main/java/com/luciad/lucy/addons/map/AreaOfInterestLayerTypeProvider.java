package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * This class supplies layer types and model content types for area of interest
 * layers and models.
 *
 */
class AreaOfInterestLayerTypeProvider implements ILcyGXYLayerTypeProvider, ILcyModelContentTypeProvider {
  /**
   * Identifies area of interest models by their descriptor type name.
   */
  private final ILcdFilter aoiFilter = new AreaOfInterestModelFilter();

  /**
   * Returns the model content type for a given model.
   * <p/>
   * {@inheritDoc}
   */
  public int getModelContentType(ILcdModel aModel) {
    //Checks wether the model contains area of interests or not
    if (aoiFilter.accept(aModel)) {
      // Both branches return 8, so every model gets the same content type whether or not the
      // filter accepts it.
      return 8;
    } else {
      // Other models get the same content type.
      return 8;
    }
  }

  /**
   * Returns for a given layer whether or not it's an area of interest layer.
   * <p/>
   * {@inheritDoc}
   */
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    // Only TLcyAreaOfInterestLayer instances get type 2; subclass instances pass this check too.
    if (aGXYLayer instanceof TLcyAreaOfInterestLayer) {
      return 2;
    } else {
      // All other layers get the default layer type.
      return 0;
    }
  }

}
