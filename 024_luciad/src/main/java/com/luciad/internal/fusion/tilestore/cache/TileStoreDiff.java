/*
 * A TileDiff backed by three maps from feature id to MultiLevelFeature. The constructor stores the
 * references it receives, so later changes to those maps show through every query here.
 */
package com.luciad.internal.fusion.tilestore.cache;

import java.util.Collection;
import java.util.Map;

public class TileStoreDiff implements TileDiff {
  private final Map<String, MultiLevelFeature> addedMap;
  private final Map<String, MultiLevelFeature> removedMap;
  private final Map<String, MultiLevelFeature> changedMap;

  public TileStoreDiff(Map<String, MultiLevelFeature> added, Map<String, MultiLevelFeature> removed, Map<String, MultiLevelFeature> changed) {
    addedMap = added;
    removedMap = removed;
    changedMap = changed;
  }

  @Override
  public boolean hasChanges() {
    // Reports true when any of the three collections is non-empty.
    return !getAdded().isEmpty() || !getRemoved().isEmpty() || !getChanged().isEmpty();
  }

  @Override
  public ChangeType getChangeType(String id) {
    // Checks added, then removed, then changed, so an id present in several maps reports the first
    // match; an id found in none reports NOTHING.
    if (addedMap.containsKey(id)) {
      return ChangeType.ADDED;
    } else if (removedMap.containsKey(id)) {
      return ChangeType.REMOVED;
    } else if (changedMap.containsKey(id)) {
      return ChangeType.CHANGED;
    }
    return ChangeType.NOTHING;
  }

  @Override
  public Collection<MultiLevelFeature> getAdded() {
    return addedMap.values();
  }

  @Override
  public Collection<MultiLevelFeature> getRemoved() {
    return removedMap.values();
  }

  @Override
  public Collection<MultiLevelFeature> getChanged() {
    return changedMap.values();
  }
}
