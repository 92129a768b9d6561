/*
 * Multi-shape of class V over the given shapes that stores its source record and secondary index
 * packed into one int. The getters unpack it with PackedIds.highBits and lowBits on each call.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.H;
import com.luciad.shape.V;

/**
 * MultiShape implementation that implements the IndexedFeature interface
 */
class IndexedMultiShape extends V implements IndexedFeature {

  private int packedIndex;

  public IndexedMultiShape(int recordIndex, int secondaryRecordIndex, H[] shapes) {
    super(shapes);
    // Packed once here; the two indices are not kept as separate fields.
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
