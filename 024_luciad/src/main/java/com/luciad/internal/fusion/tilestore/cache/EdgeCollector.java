/*
 * Table sink that builds LinkedPolyline edges from streamed points and appends them to a feature's
 * existing EdgeList. beginTable must come before each table's points: it finds the list, creates a
 * builder from the tile's interpolation flags and grid reference, and resets the point counter.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.FeatureElementId;
import com.luciad.internal.fusion.core.points.LinkedPolyline;
import com.luciad.internal.fusion.core.points.PolylineBuilder;
import com.luciad.internal.fusion.core.points.TableSink;

/**
 * Collect edge geometries
 */
class EdgeCollector implements TableSink {

  private PolylineBuilder builder;
  private int expectedCount;
  private int receivedCount;
  private EdgeList currentEdges;
  final VectorFeatureTile owner;

  EdgeCollector(VectorFeatureTile owner) {
    this.owner = owner;
    this.builder = null;
  }

  @Override
  public boolean beginTable(String featureId, int geometryIndex, int geometryTypeId,
                                             int pointCount, int boundsCount, int maxPrecision) {
    // The entry at geometryIndex must already be registered for this feature id, and it must be an
    // edge list.
    currentEdges = (EdgeList) owner.featuresById.get(featureId).findById(geometryIndex);

    builder = LinkedPolyline.createBuilder(owner.interpolated, owner.grid.getReference(), currentEdges.getInterpolation(),
                                            pointCount, boundsCount, maxPrecision,
                                            !owner.strict, owner.strict);
    expectedCount = maxPrecision;
    receivedCount = 0;
    return true;
  }

  @Override
  public void addPoint(int position, double x, double y, double z, String[] hierarchy, int[] logicalIds) {
    builder.addPoint3D(position, x, y, z, FeatureElementId.fromArrays(hierarchy, logicalIds));
    receivedCount++;

    // The polyline is built and appended once the number of added points equals the maxPrecision
    // value given to beginTable; for example, with 4 the fourth addPoint appends it.
    if (receivedCount == expectedCount) {
      currentEdges.add(builder.build());
    }
  }
}
