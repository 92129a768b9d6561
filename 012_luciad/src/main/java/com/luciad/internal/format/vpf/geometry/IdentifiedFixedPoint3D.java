/*
 * A 3D point built from x, y and z that also carries a record index and a secondary index packed
 * into a single int.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.b.aj;

class IdentifiedFixedPoint3D extends aj implements IndexedFeature {
  private int packedId;

  public IdentifiedFixedPoint3D(int recordIndex, int secondaryIndex, double x, double y, double z) {
    super(x, y, z);
    // A recordIndex above 4095 or a secondaryIndex above 1048575 loses its high bits here, so the
    // getters return the masked values.
    packedId = PackedIds.pack(recordIndex, secondaryIndex);
  }

  @Override
  public int getRecordIndex() {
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
