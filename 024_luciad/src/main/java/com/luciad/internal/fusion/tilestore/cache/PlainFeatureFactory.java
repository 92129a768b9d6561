/*
 * Factory that builds a FeatureGeometry for plain per-level geometry and a ResolvedFeature for
 * resolved geometry; both methods ignore the level argument. MultiLevelFeature uses it when
 * collecting its own shape list through collectLevel.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.earth.reference.ReferenceProvider;
import com.luciad.internal.fusion.core.points.FeatureElementId;
import com.luciad.internal.fusion.core.points.FeatureGeometry;
import com.luciad.internal.fusion.core.points.FeatureStyle;
import com.luciad.internal.fusion.core.points.TileLayer;

class PlainFeatureFactory implements FeatureFactory {

  @Override
  public FeatureStyle createPlain(int level, FeatureElementId groupId, String featureId) {
    return new FeatureGeometry(groupId, featureId);
  }

  @Override
  public TileLayer createResolved(int level, FeatureElementId groupId, String featureId, ReferenceProvider transformationProvider) {
    return new ResolvedFeature(this, groupId, featureId, transformationProvider);
  }

}
