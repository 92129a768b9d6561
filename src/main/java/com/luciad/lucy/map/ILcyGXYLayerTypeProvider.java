package com.luciad.lucy.map;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Provides access to a {@link com.luciad.view.gxy.ILcdGXYLayer ILcdGXYLayer}'s type.
 */
public interface ILcyGXYLayerTypeProvider extends ILcyGXYLayerType {

  /**
   * Returns the type for the given layer.
   * @param aLayer the layer to be queried.
   * @return the type for the given layer.
   */
  int getGXYLayerType(ILcdGXYLayer aLayer);

}
