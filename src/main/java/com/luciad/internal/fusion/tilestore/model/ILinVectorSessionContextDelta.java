/*
 * Reports what changed between session contexts: whether anything changed, the added, removed and
 * changed features, and a FeatureDelta looked up per id.
 */
package com.luciad.internal.fusion.tilestore.model;

import java.util.Collection;

public interface ILinVectorSessionContextDelta {

  boolean isChange();

  FeatureDelta getFeatureDelta(String aId);

  Collection<? extends ILinMultileveledTiledVectorFeature> getAddedFeatures();

  Collection<? extends ILinMultileveledTiledVectorFeature> getRemovedFeatures();

  Collection<? extends ILinMultileveledTiledVectorFeature> getChangedFeatures();

  enum FeatureDelta {

    NOTHING, ADDED, REMOVED, CHANGED

  }
}
