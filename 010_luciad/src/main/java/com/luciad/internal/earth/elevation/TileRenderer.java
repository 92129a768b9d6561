package com.luciad.internal.earth.elevation;

import java.util.List;

/**
 * Render a stack of tiles.
 */
public interface TileRenderer {

  /**
   * Renders the given transformer layers into the elevation grid for one level.
   */
  void renderLayers( List<TileTransformer> layers, ElevationGrid elevation, int level );

  int getLevelCount( int maxLevel );

}
