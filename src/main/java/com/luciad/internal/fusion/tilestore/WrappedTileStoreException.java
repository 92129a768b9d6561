package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileStoreException;

/**
 * Used to wrap {@link com.luciad.fusion.tilestore.TileStoreException}s when traversing {@link com.luciad.fusion.tilestore.descriptor.InfoVisitor}
 */
final class WrappedTileStoreException extends RuntimeException {
  /**
   * Unchecked carrier so visitor methods can propagate a TileStoreException; the original is the
   * cause.
   */
  WrappedTileStoreException(TileStoreException e) {
    super(e);
  }
}
