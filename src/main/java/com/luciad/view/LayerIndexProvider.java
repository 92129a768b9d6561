package com.luciad.view;

/**
 * <p>A provider which computes the initial index at which a layer is added.</p>
 *
 * @see com.luciad.view.LayerContainer LayerContainer
 */
public interface LayerIndexProvider {

  /**
   * Returns the index at which the given layer is added.
   *
   * @param aLayer               The layer to determine the index for.
   * @param aLayerGroupRootLayer The root layer of the layer group the layer is added to.
   * @return The index for the given layer.
   */
  int getInitialLayerIndex(ILcdLayer aLayer,
                           LayerGroup aLayerGroupRootLayer);
}
