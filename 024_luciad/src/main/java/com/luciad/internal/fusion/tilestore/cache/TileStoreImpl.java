/*
 * Holds one snapshot of the cache: tiles by tile index, multi-level features and cached objects by
 * feature id, a key set, opaque user data, and a ready flag. The constructor starts it empty and
 * not ready. init then replaces all six values together rather than merging them. The getters
 * return the live maps and set themselves.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TileStoreImpl implements  TileStore {
  private Map<String, MultiLevelFeature> featuresById;
  private Map<TileIndex, VectorFeatureTile> tilesByKey;
  private Map<String, CachedDataObject> tilesById;
  private Set<TileIndex> keys;
  private Object userData = null;
  private boolean ready;
  /**
   * Set only by the constructor; init leaves it unchanged.
   */
  private boolean detailed;

  public TileStoreImpl(boolean detailed) {
    this.detailed = detailed;
    init(new HashMap<TileIndex, VectorFeatureTile>(),
            new HashMap<String, MultiLevelFeature>(),
            new HashMap<String, CachedDataObject>(),
            new HashSet<TileIndex>(),
            null, false);
  }

  @Override
  public void visitTiles(TileVisitor2 visitor) {
    // Visits only features that have a cached object which is both pickable and persistent,
    // following the iteration order of the features map.
    for (MultiLevelFeature MLF : getFeaturesById().values()) {
      CachedDataObject f = tilesById.get(MLF.getId());
      if (f != null) {
        if (f.isPickable() && f.isPersistent()) {
          visitor.visitFeature(MLF, f);
        }
      }
    }
  }

  public boolean isDetailed() {
    return detailed;
  }

  @Override
  public boolean isReady() {
    return ready;
  }

  public void init(Map<TileIndex, VectorFeatureTile> tilesByKey,
                   Map<String, MultiLevelFeature> featuresById,
                   Map<String, CachedDataObject> tilesById,
                   Set<TileIndex> keys, Object userData, boolean ready) {
    this.tilesByKey = tilesByKey;
    this.featuresById = featuresById;
    this.tilesById = tilesById;
    this.keys = keys;
    this.userData = userData;
    this.ready = ready;
  }

  public Map<String, CachedDataObject> getTilesById() {
    return tilesById;
  }

  @Override
  public CachedDataObject getTile(String id) {
    CachedDataObject co = tilesById.get(id);
    // Returns null both for unknown ids and for objects that are not pickable.
    return co != null && co.isPickable() ? co : null;
  }

  public Map<String, MultiLevelFeature> getFeaturesById() {
    return featuresById;
  }

  public Set<TileIndex> getKeys() {
    return keys;
  }

  public Map<TileIndex, VectorFeatureTile> getTilesByKey() {
    return tilesByKey;
  }

  public Object getUserData() {
    return userData;
  }
}
