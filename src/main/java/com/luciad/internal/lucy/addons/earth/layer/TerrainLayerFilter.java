package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdLayer;

import java.util.Collection;

/**
 * Selects elevation layers and builds terrain elevation providers from their models.
 */
public interface TerrainLayerFilter {
  /**
   * Get the elevation provider
   *
   * @param aMapComponent the mapComponent
   * @return the elevation provider
   */
  ALcdEarthTerrainElevationProvider getElevationProvider(ILcyMapComponent aMapComponent);

  /**
   * Create a elevation provider based on the given layers
   *
   * @param aLayers A <code>Collection</code> with {@link ILcdGXYLayer GXY layers} containing elevation data. If no layers are specified the default elevation will be used
   * @return the elevation provider
   */
  ALcdEarthTerrainElevationProvider getElevationProviderForLayers(Collection aLayers);

  /**
   * Used by both provider methods to decide which layers contribute elevation.
   */
  boolean isElevationLayer(ILcdLayer aLayer);
}
