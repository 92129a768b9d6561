package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.b.R;

/**
 * 3D Point implementation that contains a back reference to the origin of the feature.
 */
class IndexedPoint3D extends R implements IndexedFeature {

  private int packedIndex;

  public IndexedPoint3D(int recordIndex, int secondaryRecordIndex, double v, double v1, double v2) {
    super(v, v1, v2);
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
