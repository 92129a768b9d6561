package com.luciad.internal.view.lightspeed.painter.earth;

/**
 * Terrain tile selection algorithm.
 */
public interface TerrainTileSelectionAlgorithm extends ILinEarthTileSelectionAlgorithm {

  /**
   * Whether tiles are draped on the terrain surface.
   */
  boolean isOnTerrain();

  void setOnTerrain(boolean aOnTerrain);

  /**
   * Returns whether the vertices are flattened into a plane.
   */
  boolean isFlatten();

  /**
   * Sets whether the vertices must be flattened into a plane.
   * @param aFlatten <code>true</code> if the terrain must be flattened
   */
  void setFlatten(boolean aFlatten);
}
