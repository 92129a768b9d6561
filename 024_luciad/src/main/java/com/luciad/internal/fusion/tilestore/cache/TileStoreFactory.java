package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.model.BaseModel;

import java.util.Collection;

/**
 * Builds stores and computes diffs against a current store. Selection is by bounds with scale and
 * dpi, by explicit tile ids, or by filter. Only the forms without a callback declare
 * InterruptedException.
 */
public interface TileStoreFactory extends BaseModel {
  TileStore createStore(boolean isDetailed);

  TileDiff query(com.luciad.shape.ILcdBounds bounds, double scale, double dpi, TileStore currentStore) throws InterruptedException, RuntimeException;

  TileDiff query(com.luciad.shape.ILcdBounds bounds, Collection<TileIndex> new_tiles, TileStore currentStore) throws InterruptedException, RuntimeException;

  TileDiff query(com.luciad.shape.ILcdBounds bounds, double scale, double dpi, TileStore currentStore, TileLoadCallback callback);

  TileDiff query(com.luciad.shape.ILcdBounds bounds, Collection<TileIndex> new_tiles, TileStore currentStore, TileLoadCallback callback);

  /**
   * Returns the changes between the current store and the tiles selected by the given filter.
   *
   * @param filter object that can translate selection criteria (bounds, level) into sets of ids and can filter objects
   * @param currentStore the current store
   */
  TileDiff query(TileSetFilter filter, TileStore currentStore) throws InterruptedException;

  TileDiff query(TileSetFilter filter, TileStore currentStore, TileLoadCallback callback);
}
