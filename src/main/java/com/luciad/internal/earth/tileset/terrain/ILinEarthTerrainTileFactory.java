/*
 * Combines a geometry tile and a texture tile over a coverage into one ILinEarthTerrainTile, and
 * reports the tile format it produces.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;

/**
 * Internal class. Not to be used by clients.
 */
public interface ILinEarthTerrainTileFactory {

  ILinEarthTerrainTile createTerrainTile(ALcdEarthTile aGeometryTile, ALcdEarthTile aTextureTile, ILcdEarthTileSetCoverage aCoverage);

  TLcdEarthTileFormat getFormat();
}
