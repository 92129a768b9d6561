package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.shape2D.U;

/**
 * 2D Point with float precision, with support to get the origin of the point.
 */
class IndexedPoint2DFloat extends U implements IndexedFeature {

  private int packedIndex;

  public IndexedPoint2DFloat(int recordIndex, int secondaryRecordIndex, float x, float y) {
    super(x, y);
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
