/*
 * A double-precision XY point whose record index and secondary index live in a single int field,
 * packed on construction and unpacked by the getters.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * A 2D point that contains an embedded 32-bit id.
 */
class IdentifiedPoint extends TLcdXYPoint implements IndexedFeature {
  private int packedId;

  public IdentifiedPoint(int recordIndex, int secondaryIndex, double x, double y) {
    super(x, y);
    packedId = PackedIds.pack(recordIndex, secondaryIndex);
  }

  @Override
  public int getRecordIndex() {
    return PackedIds.highBits(packedId);
  }

  @Override
  public int getSecondaryIndex() {
    // Masks off the top 12 bits, so a packedId of 3145733 gives 5.
    return PackedIds.lowBits(packedId);
  }

  @Override
  public int getPackedIndex() {
    return packedId;
  }
}
