/*
 * Declares the geometry coverage of a tile set with the default tile descriptor, passing aScale
 * for both level arguments of ResolutionLevels, so TerrainModel's tile level fills both.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.TileSet;
import com.luciad.internal.earth.support.TileSupport;
import com.luciad.internal.earth.tiles.ResolutionLevels;
import com.luciad.reference.ILcdGeoReference;

class TerrainGeometryCoverage extends ResolutionLevels {

  public TerrainGeometryCoverage(TileSet aTileSet, ILcdGeoReference aReference, int aScale) {
    super(aTileSet, "Terrain geometry", CoverageType.GEOMETRY, TileSupport.DEFAULT_TILE_DESCRIPTOR, aReference, aScale, aScale);
  }
}
