package com.luciad.internal.lucy.addons.earth.layer;

import java.util.Collection;

/**
 * Provides Earth models from Earth layer models.
 */
public interface TileSetModelProvider {

  /**
   * Obtain an Earth model that depicts the contents of the given map component.
   *
   * @param mapComponent the map component
   */
  com.luciad.earth.util.a toEarthModel(com.luciad.lucy.map.ILcyMapComponent mapComponent);

  /**
   * Obtain an Earth model that depicts the given layers.
   *
   * @param layers the layers
   */
  com.luciad.earth.util.a toEarthModels(Collection layers);

  /**
   * Checks whether the given layer depicts a tile set.
   *
   * @param layer the layer
   *
   * @return true if the given layer has a tile set model, false otherwise.
   */
  boolean isTileSetLayer(com.luciad.view.ILcdLayer layer);
}
