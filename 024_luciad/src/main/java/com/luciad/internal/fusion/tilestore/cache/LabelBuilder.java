/*
 * Fills in the single text label of a feature from face-sink callbacks. Each callback stores the
 * layer and feature id in fields and then calls getOrCreateLabel. That method finds the feature's
 * TextList in the tile's cache entry and creates the label there on first use. addRing then sets
 * the label's text, font and position, and addFaceEdge moves it to an angle and point. The fields
 * must be set before the lookup, because it reads them rather than parameters.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.points.FaceSink;
import com.luciad.internal.fusion.core.points.FeatureElementId;
import com.luciad.internal.fusion.core.points.FontFamily;
import com.luciad.internal.fusion.core.points.TextGeometry;

class LabelBuilder implements FaceSink {
  final VectorFeatureTile tile;
  private String layerName;
  private int featureId;

  LabelBuilder(VectorFeatureTile tile) {
    this.tile = tile;
  }

  @Override
  public void addFaceRef(String layerName,
                         int featureId,
                         int storageId,
                         long faceOid,
                         long partType) {
    this.layerName = layerName;
    this.featureId = featureId;
    // Only makes sure the label exists, so a later addRing or addFaceEdge for the same feature
    // reuses it.
    getOrCreateLabel();
  }

  @Override
  public void addRing(String layerName,
                      int featureId,
                      int storageId,
                      long faceOid,
                      long rowIndex,
                      String value,
                      int fontSize,
                      int fontStyle,
                      int level,
                      long row,
                      long column,
                      String reference,
                      FontFamily fontFamily,
                      double x,
                      double y,
                      double z) {
    this.layerName = layerName;
    this.featureId = featureId;
    TextGeometry label = getOrCreateLabel();
    // The label's tile index is built in two dimensions from level, row and column, in that order.
    label.setText(value,
                  fontSize,
                  fontStyle,
                  TileIndex.create2D(level, row, column),
                  reference,
                  fontFamily,
                  x,
                  y,
                  z);
  }

  @Override
  public void addFaceEdge(String layerName,
                          int featureId,
                          int storageId,
                          long faceOid,
                          long rowIndex,
                          double angle,
                          double x,
                          double y) {
    this.layerName = layerName;
    this.featureId = featureId;
    TextGeometry label = getOrCreateLabel();
    label.moveTo(angle, x, y);
  }

  /**
   * The layer's entry must exist and the id must name a TextList, otherwise the lookup or the cast
   * fails. The label is that list's first element, and it is added here when the list is empty.
   */
  private TextGeometry getOrCreateLabel() {
    CacheEntry entry = tile.featuresById.get(layerName);
    TextGeometry label = ((TextList) entry.findById(featureId)).getLabel();
    if (label == null) {
      label = new TextGeometry(new FeatureElementId(layerName, featureId));
      entry.findById(featureId).add(label);
    }

    return label;
  }
}
