/*
 * Feature sink that fills a VectorFeatureTile's featuresById map with attribute data. addFeature
 * selects or creates the CacheEntry for an id and resets its version, bounds and DataRecord. Later
 * setProperty calls write into that entry, so a feature's properties must follow its addFeature
 * call.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.fusion.core.TileIndexes;
import com.luciad.internal.fusion.core.points.FeatureSink;
import com.luciad.internal.fusion.core.points.ShapeNodeType;
import com.luciad.shape.ILcdBounds;

/**
 * Collect attributes which are associated with a feature
 */
class AttributeCollector implements FeatureSink {

  private CacheEntry currentTile;
  final VectorFeatureTile owner;

  AttributeCollector(VectorFeatureTile owner) {
    this.owner = owner;
  }

  @Override
  public boolean addFeature(int version, String attribute, ILcdBounds bounds, int level, int subletIndex, long row, long column, TLcdDataType attributeType, int attributeCount) {
    // An entry already registered, for example by GeometryCollector, is reused, so only its
    // version, data and bounds change.
    currentTile = owner.featuresById.get(attribute);
    if (currentTile == null) {
      currentTile = new CacheEntry(attribute, level, TileIndexes.create(subletIndex, row, column), false);
      currentTile.trimToSize();
      owner.featuresById.put(attribute, currentTile);
    }
    currentTile.version = version;
    currentTile.data = new DataRecord(attributeType);
    currentTile.fBounds = bounds;
    return true;
  }

  @Override
  public void setProperty(String name, Object value) {
    currentTile.data.setValue(name, value);
  }

  @Override
  public void onAttribute(int level, ShapeNodeType dimension, String geometryMetaData, int geometryMetaLevel) {
  }

}
