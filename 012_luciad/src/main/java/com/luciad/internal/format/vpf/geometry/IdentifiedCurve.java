/*
 * A curve built on the given point sequence that also carries a record index and a secondary
 * index, kept together in one int and split apart again on every getter call.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.shape2D.aQ;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

class IdentifiedCurve extends aQ implements IndexedFeature {
  private int packedId;

  public IdentifiedCurve(int recordIndex, int secondaryIndex, ILcd2DEditablePointList sequence) {
    super(sequence);
    // Only the low 12 bits of recordIndex and the low 20 bits of secondaryIndex are kept. For
    // example, pack(3, 5) gives 3145733, which reads back as 3 and 5.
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
