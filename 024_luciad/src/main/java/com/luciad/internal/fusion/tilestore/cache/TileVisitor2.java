/*
 * Called with each feature together with its cached per-tile object.
 */
package com.luciad.internal.fusion.tilestore.cache;

public interface TileVisitor2 {
  void visitFeature(TileFeature feature, CachedDataObject dataObject);
}
