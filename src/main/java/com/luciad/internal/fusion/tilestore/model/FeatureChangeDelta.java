/*
 * Records feature changes as three maps from feature id to feature: one for added, one for removed
 * and one for changed features. It answers both per-id lookups and bulk views over these maps. The
 * maps are kept as passed in, not copied, so later changes to them show through every method.
 */
package com.luciad.internal.fusion.tilestore.model;

import java.util.Collection;
import java.util.Map;

public class FeatureChangeDelta implements ILinVectorSessionContextDelta {

  private final Map<String, TLinMultileveledTiledVectorFeature> addedFeatures;
  private final Map<String, TLinMultileveledTiledVectorFeature> removedFeatures;
  private final Map<String, TLinMultileveledTiledVectorFeature> changedFeatures;

  public FeatureChangeDelta(Map<String, TLinMultileveledTiledVectorFeature> aAddedFeatures, Map<String, TLinMultileveledTiledVectorFeature> aRemovedFeatures, Map<String, TLinMultileveledTiledVectorFeature> aChangedFeatures) {
    addedFeatures = aAddedFeatures;
    removedFeatures = aRemovedFeatures;
    changedFeatures = aChangedFeatures;
  }

  @Override
  public boolean isChange() {
    // Returns true as soon as any of the three maps holds an entry; an instance built from three
    // empty maps reports no change.
    return
        !getAddedFeatures().isEmpty() ||
        !getRemovedFeatures().isEmpty() ||
        !getChangedFeatures().isEmpty();
  }

  @Override
  public FeatureDelta getFeatureDelta(String aFeatureId) {
    // The maps are checked in a fixed order, so an id in more than one map gets the first match.
    // For example, an id in both the added and the changed map yields ADDED, and an id in none
    // yields NOTHING.
    if (addedFeatures.containsKey(aFeatureId)) {
      return FeatureDelta.ADDED;
    }

    if (removedFeatures.containsKey(aFeatureId)) {
      return FeatureDelta.REMOVED;
    }

    if (changedFeatures.containsKey(aFeatureId)) {
      return FeatureDelta.CHANGED;
    }

    return FeatureDelta.NOTHING;
  }

  @Override
  public Collection<TLinMultileveledTiledVectorFeature> getAddedFeatures() {
    // Each getter returns the map's live values view, not a copy.
    return addedFeatures.values();
  }

  @Override
  public Collection<TLinMultileveledTiledVectorFeature> getRemovedFeatures() {
    return removedFeatures.values();
  }

  @Override
  public Collection<TLinMultileveledTiledVectorFeature> getChangedFeatures() {
    return changedFeatures.values();
  }
}
