/*
 * Opens tile stores through the wrapped store and decrypts them where needed. When the opened
 * store's id has a key from S63KeyProvider, the store is wrapped in a CipherCoverageStore built
 * with that key; otherwise the store is returned unchanged.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileStoreWrapper;
import com.luciad.internal.fusion.tilestore.coverage.CipherCoverageStore;

import java.io.IOException;
import java.security.Key;

/**
 * Decorator for TileStores to wrap in CipherCoverageStores where appropriate.
 */
public final class DecryptingTileStore extends TileStoreWrapper {

  public DecryptingTileStore(TileStore delegate) {
    super(delegate);
  }

  @Override
  public TileChannelStore openTileStore(String name) throws IOException, TileStoreException {
    TileChannelStore store = delegate.openTileStore(name);
    // A null store is passed straight back without a key lookup.
    if (store != null) {
      // The key is looked up by store id, and the wrapped delegate is passed along as well.
      Key key = S63KeyProvider.getInstance().lookupKey(store.getId(), delegate);
      if (key != null) {
        store = new CipherCoverageStore(store, key);
      }
    }
    return store;
  }
}
