/*
 * Defines how a feature's geometry containers are built for one level: createPlain yields a
 * FeatureStyle, and createResolved yields a TileLayer that may also use a ReferenceProvider.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.earth.reference.ReferenceProvider;
import com.luciad.internal.fusion.core.points.FeatureElementId;
import com.luciad.internal.fusion.core.points.FeatureStyle;
import com.luciad.internal.fusion.core.points.TileLayer;

interface FeatureFactory {

  FeatureStyle createPlain(int level, FeatureElementId groupId, String featureId);

  TileLayer createResolved(int level, FeatureElementId groupId, String featureId, ReferenceProvider transformationProvider);

}
