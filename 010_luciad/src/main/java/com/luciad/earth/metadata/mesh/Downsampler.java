package com.luciad.earth.metadata.mesh;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;

/**
 * Implementations merge a 2 x 2 block of tiles into one tile at the next coarser level.
 * getRasterType names the user object type they combine.
 */
public interface Downsampler {

  /**
   * Returns the descriptor of the raster data combined by this downsampler.
   * @return the raster type
   */
  TileDescriptor getRasterType();

  /**
   * Generates a lower resolution tile from the given 2 x 2 rasters.
   * @param rasters the full resolution rasters used to build the tile
   * @return a tile combining the given rasters
   */
  Tile downsample(Tile rasters[][]);

  /**
   * Generates a lower resolution tile from the given 2 x 2 rasters and the given lower resolution tiles.
   * @param rasters the full or intermediate resolution rasters used to build the tile
   * @param lower the lower resolution tiles used to build the tile
   * @return a tile combining the given rasters
   */
  Tile downsample(Tile rasters[][], Tile[] lower);
}
