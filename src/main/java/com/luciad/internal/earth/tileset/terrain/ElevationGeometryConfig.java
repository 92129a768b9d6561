/*
 * Holds, in public final fields, a geometry tile set and its coverage, the elevation tile set and
 * coverage, the elevation reference, a tile level delta, the factory that builds geometry tiles
 * from elevation tiles, and a horizontal closure flag. The constructor only assigns its arguments
 * and performs no checks, so null or out-of-range values are stored as given.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.reference.ILcdGeoReference;

/**
 * A convenience class that groups the geometry tile set, the elevation tile set and the related
 * parameters into a single object.
 */
public class ElevationGeometryConfig {
  public final ILcdEarthTileSet geometryTileSet;
  public final ILcdEarthRasterTileSetCoverage geometryCoverage;
  public final int geometryTileLevelDelta;

  /**
   * Used through createGeometryTile to turn loaded elevation tiles into a geometry tile.
   */
  public final ILinEarthElevationGeometryTileFactory tileFactory;

  public final ILcdEarthTileSet elevationTileSet;
  public final ILcdEarthRasterTileSetCoverage elevationCoverage;

  public final ILcdGeoReference elevationReference;
  public final boolean closedHorizontally;

  /**
   * The argument order differs from the field order: the level delta and the tile factory come
   * after the elevation reference, so positional calls must follow this signature.
   */
  public ElevationGeometryConfig(ILcdEarthTileSet aGeometryTileSet,
                                 ILcdEarthRasterTileSetCoverage aGeometryCoverage,
                                 ILcdEarthTileSet aElevationTileSet,
                                 ILcdEarthRasterTileSetCoverage aElevationCoverage,
                                 ILcdGeoReference aElevationReference,
                                 int aGeometryTileLevelDelta,
                                 ILinEarthElevationGeometryTileFactory aTileFactory,
                                 boolean aClosedHorizontally) {
    geometryTileSet = aGeometryTileSet;
    geometryCoverage = aGeometryCoverage;
    geometryTileLevelDelta = aGeometryTileLevelDelta;

    tileFactory = aTileFactory;

    elevationTileSet = aElevationTileSet;
    elevationCoverage = aElevationCoverage;

    elevationReference = aElevationReference;
    closedHorizontally = aClosedHorizontally;
  }
}
