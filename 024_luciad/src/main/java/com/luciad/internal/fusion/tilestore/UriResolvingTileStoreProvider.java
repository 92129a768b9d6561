/*
 * Opens stores by URI: when the URI matches the already-open store, that store is returned wrapped
 * so that closing it has no effect, and any other URI is passed to the delegate factory.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileStoreFactory;

import java.io.IOException;
import java.net.URI;

class UriResolvingTileStoreProvider extends TileStoreFactory {
  final TileStore store;
  final TileStoreFactory delegate;

  UriResolvingTileStoreProvider(TileStore store, TileStoreFactory delegate) {
    this.store = store;
    this.delegate = delegate;
  }

  @Override
  public TileStore openStore(URI uri) throws IOException, TileStoreException {
    if (store.getURI().equals(uri)) {
      return new NonClosingTileStore(this, store);
    }
    return delegate.openStore(uri);
  }
}
