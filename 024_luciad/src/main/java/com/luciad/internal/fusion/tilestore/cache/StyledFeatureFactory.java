/*
 * Factory used by MultiLevelFeature.refreshLevel: plain per-level geometry becomes a RingGroup,
 * and resolved geometry becomes a FaceSet built with the transformation provider. Unlike the plain
 * factory, both methods ignore the level and the group id.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.earth.reference.ReferenceProvider;
import com.luciad.internal.fusion.core.points.FaceSet;
import com.luciad.internal.fusion.core.points.FeatureElementId;
import com.luciad.internal.fusion.core.points.FeatureStyle;
import com.luciad.internal.fusion.core.points.RingGroup;
import com.luciad.internal.fusion.core.points.TileLayer;

class StyledFeatureFactory implements FeatureFactory {

  @Override
  public FeatureStyle createPlain(int level, FeatureElementId groupId, String featureId) {
    return new RingGroup(featureId);
  }

  @Override
  public TileLayer createResolved(int level, FeatureElementId groupId, String featureId, ReferenceProvider transformationProvider) {
    return new FaceSet(transformationProvider, featureId);
  }

}
