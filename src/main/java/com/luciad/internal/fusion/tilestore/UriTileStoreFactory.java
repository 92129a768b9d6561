package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.client.TLfnLTSClient;
import com.luciad.fusion.tilestore.TileStoreException;

import java.io.IOException;
import java.net.URI;

/**
 * Creates a store connection for a URI.
 */
public interface UriTileStoreFactory {
  /**
   * Returns a connection rather than a store; failures arrive either as I/O errors or as
   * store-level errors.
   */
  TLfnLTSClient create(URI uri) throws IOException, TileStoreException;
}
