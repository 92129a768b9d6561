/*
 * Supplies tiles to the inherited elevation lookup by reading whatever an elevation raster painter
 * currently holds in its tile context for the tile set given at construction.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.util.TLcdEarthTileID;
import com.luciad.earth.view.gxy.TLcdEarthGXYElevationRasterPainter;
import com.luciad.reference.ILcdGeoReference;

/**
 * Elevation provider that takes its tiles from the tile context of an elevation raster painter.
 */
public class GXYElevationProvider extends ALinEarthTileElevationProvider {

  private final ILcdEarthTileSet tileSet;
  private final TLcdEarthGXYElevationRasterPainter painter;

  public GXYElevationProvider(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage, TLcdEarthGXYElevationRasterPainter aElevationRasterPainter, ILcdGeoReference aTileSetReference) {
    super(aTileSet, aCoverage, aCoverage, aTileSetReference);
    tileSet = aTileSet;
    painter = aElevationRasterPainter;
  }

  protected ALcdEarthTile getTile(int aLevel, long aTileX, long aTileY) {
    // The tile is looked up by level, column and row in the painter's tile context for this tile
    // set. Only a tile that context already holds can be returned.
    return painter.getTileContext(tileSet).getTiles().get(new TLcdEarthTileID(aLevel, aTileX, aTileY));
  }
}
