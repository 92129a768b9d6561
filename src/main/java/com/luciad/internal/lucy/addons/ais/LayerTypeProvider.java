package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * ILcyGXYLayerTypeProvider implementation based on a layerTypeFilter.
 *
 */
public class LayerTypeProvider implements ILcyGXYLayerTypeProvider {
  private final ILcdFilter layerTypeFilter;

  /**
   * @param aLayerTypeFilter   filter that decides whether a layer gets type 1 (accepted) or 0.
   */
  public LayerTypeProvider(ILcdFilter aLayerTypeFilter) {
    layerTypeFilter = aLayerTypeFilter;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Only two types are produced: 1 when the filter accepts the layer, and 0 otherwise.
    if (layerTypeFilter.accept(aLayer)) {
      return 1;
    } else {
      return 0;
    }
  }
}
