package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileStore;

import java.io.File;
import java.io.IOException;

/**
 * Creates a {@link TileStore} for a file.
 */
public interface FileTileStoreFactory {
  /**
   * Implementations throw IOException when the given file cannot be made into a store.
   */
  TileStore create(File path) throws IOException;
}
