package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.async.DelegatingTileSet;

/**
 * A TileSource wrapper who does not dispose the wrapped tile source.
 */
public class NonDisposingTileSource extends DelegatingTileSet {

  public NonDisposingTileSource( TileSet aTileSource ) {
    super( aTileSource );
  }

  @Override
  public void dispose() {
  }
}
