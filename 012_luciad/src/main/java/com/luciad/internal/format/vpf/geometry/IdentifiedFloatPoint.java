/*
 * A point built from float x and y whose two indices share one int, with the record index in the
 * top 12 bits and the secondary index in the bottom 20.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.shape2D.aC;

/**
 * A 2D float point that has an embedded 32-bit id.
 */
class IdentifiedFloatPoint extends aC implements IndexedFeature {
  private int packedId;

  public IdentifiedFloatPoint(int recordIndex, int secondaryIndex, float x, float y) {
    super(x, y);
    packedId = PackedIds.pack(recordIndex, secondaryIndex);
  }

  @Override
  public int getRecordIndex() {
    // The unsigned shift keeps the result in 0..4095, even when the top bit of packedId is set.
    return PackedIds.highBits(packedId);
  }

  @Override
  public int getSecondaryIndex() {
    return PackedIds.lowBits(packedId);
  }

  @Override
  public int getPackedIndex() {
    return packedId;
  }
}
