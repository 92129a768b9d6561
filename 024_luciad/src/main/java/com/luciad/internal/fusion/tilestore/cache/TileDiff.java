/*
 * Describes how a query result differs from a store: the change type per feature id, and the
 * added, removed and changed features.
 */
package com.luciad.internal.fusion.tilestore.cache;

import java.util.Collection;

public interface TileDiff{
  boolean hasChanges();
  ChangeType getChangeType(String featureId);
  Collection<? extends TileFeature> getAdded();
  Collection<? extends TileFeature> getRemoved();
  Collection<? extends TileFeature> getChanged();
}
