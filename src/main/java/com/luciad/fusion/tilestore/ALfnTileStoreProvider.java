package com.luciad.fusion.tilestore;

import java.io.IOException;
import java.net.URI;

/**
 * Provides access to {@link ALfnTileStore TileStores} based on their URI.
 */
public abstract class ALfnTileStoreProvider {

  /**
   * Resolves a service URI to a tile store. Both lookup and service failures propagate as checked
   * exceptions.
   */
  public abstract ALfnTileStore getTileStore(URI aServiceURL)
      throws IOException, TLfnServiceException;
}
