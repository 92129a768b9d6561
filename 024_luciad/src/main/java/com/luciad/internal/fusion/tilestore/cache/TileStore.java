/*
 * Read access to cached tile data: readiness, per-feature visiting, and lookup of one object.
 */
package com.luciad.internal.fusion.tilestore.cache;

public interface TileStore {
  boolean isReady();

  void visitTiles(TileVisitor2 visitor);

  CachedDataObject getTile(String featureId);
}
