package com.luciad.fusion.tilestore.descriptor;

import com.luciad.fusion.tilestore.TileStoreException;

import java.io.IOException;

/**
 * Interface to lookup {@link AssetDescriptor asset descriptors} by id.
 */
public interface AssetLookup {
  /**
   * Returns the descriptor with the given {@code assetId}.
   *
   * @throws java.io.IOException if the descriptor could not be read
   * @throws com.luciad.fusion.tilestore.TileStoreException if the descriptor could not be returned
   */
  <R extends AssetDescriptor> R findAsset(String assetId) throws IOException, TileStoreException;
}
