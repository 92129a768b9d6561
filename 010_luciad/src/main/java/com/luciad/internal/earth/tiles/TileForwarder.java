package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.reference.ReferenceSystem;

/**
 * Forwards tile events to the wrapped listener and keeps the given TileStore up to date.
 */
class TileForwarder extends AbstractTileForwarder {

  /**
   * Typed as TileStore so the store and restore calls below need no cast on the cache passed to
   * the superclass.
   */
  final TileStore delegate;
  private final Tile excludedTile;

  public TileForwarder( TileStore aCache, ExecutionMode aMode, TileListener aListener, Tile aExcludedTile ) {
    super( aCache, aMode, aListener );
    this.delegate = aCache;
    // Forwarded events always reach the listener, because a forwarder that is not cancelable
    // cannot be cut off midway.
    setCancelable( false );
    excludedTile = aExcludedTile;
  }

  @Override
  public void tileAvailable( Tile fTile, Object aLayer ) {

    // every tile except the one this forwarder was created for goes to the store
    if ( fTile != excludedTile ) {
      delegate.storeTile( fTile, aLayer );
    }
    getListener().tileAvailable( fTile, aLayer );
  }

  @Override
  public void tileNotAvailable( int aLevel, long aCol, long aRow, TileSetCoverage aTileSet, ReferenceSystem aRefSys, TileDescriptor aDescriptor, Object aLayer, String aURL, Exception aThrowable ) {
    // On failure the excluded tile is put back into the store before the listener hears of it.
    delegate.restoreTile( excludedTile, aLayer );
    getListener().tileNotAvailable( aLevel, aCol, aRow, aTileSet, aRefSys, aDescriptor, aLayer, aURL, aThrowable );
  }
}
