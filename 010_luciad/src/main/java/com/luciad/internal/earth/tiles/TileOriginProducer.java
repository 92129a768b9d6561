/*
 * Tile set wrapper that makes the delegate do all tile production and updates in synchronous mode,
 * whatever mode the caller asks for, and that ignores cancel requests.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.reference.ReferenceSystem;

public class TileOriginProducer extends DelegatingTileSet {

  public TileOriginProducer( TileSet aTileSource ) {
    super( aTileSource );
  }

  @Override
  public void produceTile( TileSetCoverage aTileSet, int aLevel, long aCol, long aRow, ReferenceSystem aRefSys, TileDescriptor aDescriptor, ExecutionMode aMode, TileListener aTileListener, Object aContext ) {
    // The requested mode is ignored; SYNCHRONOUS is passed in its place.
    super.produceTile( aTileSet, aLevel, aCol, aRow, aRefSys, aDescriptor, ExecutionMode.SYNCHRONOUS, aTileListener, aContext );
  }

  @Override
  public void updateTile( Tile aTile, ExecutionMode aMode, TileListener aTileListener, Object aContext ) {
    super.updateTile( aTile, ExecutionMode.SYNCHRONOUS, aTileListener, aContext );
  }

  /**
   * Cancellation is never forwarded to the delegate; the call does nothing.
   */
  @Override
  public void cancelTile( int aLevel, long aCol, long aRow, TileSetCoverage aTileSet, ReferenceSystem aRefSys, TileDescriptor aDescriptor, TileListener aTileListener, Object aContext ) {
  }
}
