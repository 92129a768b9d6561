/*
 * Range visitor that stores point geometries. onRange records which feature and part the following
 * vertices belong to. Each onVertex wraps one vertex in a PointGeometry, in the tile grid's
 * reference, and appends it to that part's NodeList, so onRange must come before the vertices of
 * each range.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.FeatureElementId;
import com.luciad.internal.fusion.core.points.PointGeometry;
import com.luciad.internal.fusion.core.points.RangeVisitor;

/**
 * Collect all node geometries
 */
class NodeCollector implements RangeVisitor {

  final VectorFeatureTile owner;

  private String currentFeatureId;
  private int currentPartIndex;

  NodeCollector(VectorFeatureTile owner) {
    this.owner = owner;
  }

  @Override
  public void onRange(String feature, int partTypeIndex, int nodeCount, long partId, long batchPositionOffset) {
    currentFeatureId = feature;
    currentPartIndex = partTypeIndex;
  }

  @Override
  public void onVertex(double x, double y, double z, String[] hierarchy, int[] logicalIds) {
    final NodeList geometries = (NodeList) owner.featuresById.get(currentFeatureId).findById(currentPartIndex);
    geometries.add(new PointGeometry(new FeatureElementId(currentFeatureId, currentPartIndex), x, y, z, owner.grid.getReference()));
  }
}
