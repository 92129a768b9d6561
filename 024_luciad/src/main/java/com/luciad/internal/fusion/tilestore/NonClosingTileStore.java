/*
 * Wraps a shared TileStore so that closing the wrapper leaves the wrapped store open; other
 * behaviour is inherited from TileStoreWrapper.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreWrapper;

import java.io.IOException;

class NonClosingTileStore extends TileStoreWrapper {
  final UriResolvingTileStoreProvider owner;

  NonClosingTileStore(UriResolvingTileStoreProvider owner, TileStore store) {
    super(store);
    this.owner = owner;
  }

  @Override
  public void close() throws IOException {
  }
}
