/*
 * Lon-lat point that stores the record and secondary index of its source packed in one int through
 * PackedIds, and unpacks them on each getter call.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * 2D Point implementation with support to get the origin of this point.
 */
class IndexedPoint2D extends TLcdLonLatPoint implements IndexedFeature {

  private int packedIndex;

  public IndexedPoint2D(int recordIndex, int secondaryRecordIndex, double x, double y) {
    super(x, y);
    // FeatureGeometryFactory passes the feature class id as recordIndex and the table record as
    // secondaryRecordIndex.
    this.packedIndex = PackedIds.pack(recordIndex, secondaryRecordIndex);
  }

  public int getRecordIndex() {
    return PackedIds.highBits(packedIndex);
  }

  public int getSecondaryIndex() {
    return PackedIds.lowBits(packedIndex);
  }

  @Override
  public int getPackedIndex() {
    return packedIndex;
  }
}
