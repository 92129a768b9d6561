/*
 * Declares a factory that builds a geometry tile for one level and tile position of a tile set,
 * given a level-of-detail coverage, a reference and a map of geometry tiles keyed by editable tile
 * id. It also reports the tile format and resolution it works with and, like
 * ALinEarthVertexArrayGenerator, which reference pairs and formats it supports.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;
import com.luciad.reference.ILcdGeoReference;

import java.util.HashMap;

/**
 * Internal class. Not to be used by clients.
 */
public interface ILinEarthElevationGeometryTileFactory {

  ALcdEarthTile createGeometryTile(ILcdEarthTileSet aGeometryTileSet, ILcdEarthRasterTileSetCoverage aLodCoverage, int aLevel,
                                   long aTileX, long aTileY, ILcdGeoReference autoCoverageReference,
                                   HashMap<TLinEarthEditableTileID, ALcdEarthTile> aGeometryTiles);

  TLcdEarthTileFormat getTileFormat();

  int getTileResolution();

  boolean isGeoReferenceSupported(ILcdGeoReference aSourceReference, ILcdGeoReference aTargetReference);

  boolean isFormatSupported(TLcdEarthTileFormat aFormat);
}
