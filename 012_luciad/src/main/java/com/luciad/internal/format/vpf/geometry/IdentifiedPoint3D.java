/*
 * A 3D point from x, y and z that carries a record index and a secondary index in one packed int.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.b.ae;

class IdentifiedPoint3D extends ae implements IndexedFeature {
  private int packedId;

  public IdentifiedPoint3D(int recordIndex, int secondaryIndex, double x, double y, double z) {
    super(x, y, z);
    packedId = PackedIds.pack(recordIndex, secondaryIndex);
  }

  @Override
  public int getRecordIndex() {
    // Shifts the packed value right by 20 bits, so 3145733 gives 3.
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
