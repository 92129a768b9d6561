package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileGrid;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.view.lightspeed.TLspContext;

import java.beans.PropertyChangeListener;

/**
 * Algorithm for selecting tiles based on the tile set and the view.
 */
public interface LodStrategy {

  /**
   * Threshold and bias tune the selection; their ranges are left to implementations.
   */
  double getLodThreshold();
  void setLodThreshold(double threshold);

  double getLodBias();
  void setLodBias(double bias);

  /**
   * TileLayerModel registers here and restarts collection on any property change.
   */
  void addPropertyChangeListener(PropertyChangeListener listener);

  /**
   * Computes the selected tiles for the given {@link TLspContext}.
   *
   * @param tileSet    the tile set this strategy is selecting tiles for
   * @param tileGrid   the {@link TileGrid} of the tile set
   * @param ref        the view to select tiles for
   * @param result     the result of a previous invocation
   *
   * @return the tile selection for the given view
   */
  TileCoverage2 computeTileCoverage(ILcdEarthTileSet tileSet, TileGrid tileGrid, TLspContext ref, TileCoverage2 result);

  /**
   * Checks a tile against the given view.
   *
   * @param tileSet    the tile set this strategy is selecting tiles for
   * @param tileGrid   the {@link TileGrid} of the tile set
   * @param tile       the tile to check
   * @param ref        the view to check against
   */
  boolean isTileInView(ILcdEarthTileSet tileSet, TileGrid tileGrid, TLcdEarthTile tile, TLspContext ref);

}
