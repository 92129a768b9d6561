/*
 * Terrain dummy layer that also holds a settable elevation model layer.
 */
package com.luciad.internal.lucy.earth.terrain;

public interface ElevationDummyLayer extends TerrainDummyLayer {
  TerrainLayer getElevationModel();

  void setElevationModel(TerrainLayer aElevationModel);
}
