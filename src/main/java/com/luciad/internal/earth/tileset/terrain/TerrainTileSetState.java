/*
 * Holds what ProduceTileLifeCycle and UpdateTileLifeCycle share while building terrain tiles: the
 * geometry and texture tile sets with their coverages, the elevation-based set used for geometry
 * fallbacks, and three flags that steer fallback handling. Lifecycles hold it only through a
 * WeakReference, and once it is gone a pending lifecycle marks itself cancelled.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;

public class TerrainTileSetState {

  public final ILcdEarthTileSet geometrySet;
  public final ILcdEarthRasterTileSetCoverage geometryCoverage;
  public final TLinEarthElevationDataGeometryTileSet elevationGeometrySet;
  public final ILcdEarthTileSet textureSet;
  public final ILcdEarthRasterTileSetCoverage textureCoverage;
  public boolean fallbackForTerrainTiles;
  public boolean fallbackTileAvailable = false;
  /**
   * When false, lifecycles neither request nor wait for a texture tile.
   */
  public boolean textureRequired = true;

  public TerrainTileSetState(ILcdEarthTileSet aGeometrySet, ILcdEarthRasterTileSetCoverage aGeometryTileSetCoverage, TLinEarthElevationDataGeometryTileSet aElevationDataGeometryTileSet, ILcdEarthTileSet aTextureSet, ILcdEarthRasterTileSetCoverage aTextureTileSetCoverage, boolean aFallbackForTerrainTiles) {
    elevationGeometrySet = aElevationDataGeometryTileSet;
    fallbackForTerrainTiles = aFallbackForTerrainTiles;
    geometrySet = aGeometrySet;
    geometryCoverage = aGeometryTileSetCoverage;
    textureSet = aTextureSet;
    textureCoverage = aTextureTileSetCoverage;
  }
}
