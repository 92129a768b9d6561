/*
 * Earth tile set wrapper in which both updateTile variants ask the delegate to produce a fresh
 * tile instead of updating the given one. The fresh tile keeps the same coverage, level, tile
 * coordinates, georeference and data format.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;

import java.io.IOException;

/**
 * Tile set wrapper that updates a tile by producing it again from the delegate.
 */
public class TerrainTileSetWrapper extends ALcdEarthTileSetWrapper {

  public TerrainTileSetWrapper( ILcdEarthTileSet aDelegate ) {
    super( aDelegate );
  }

  @Override
  public ALcdEarthTile updateTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    // The old tile is only read for its coordinates; the caller receives the newly produced tile
    // instead of aEarthTile.
    return super.produceTile(
        aEarthTile.getTileSetCoverage(), aEarthTile.getLevel(),
        aEarthTile.getTileX(),
        aEarthTile.getTileY(), aEarthTile.getGeoReference(),
        aEarthTile.getDataFormat(),
        aContext );
  }

  @Override
  public void updateTile( ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback, Object aContext ) {
    // The asynchronous variant passes the operation mode and callback through, so the newly
    // produced tile reaches the caller through the callback.
    super.produceTile( aTile.getTileSetCoverage(), aTile.getLevel(),
                       aTile.getTileX(), aTile.getTileY(),
                       aTile.getGeoReference(), aTile.getDataFormat(),
                       aMode, aCallback, aContext );
  }
}
