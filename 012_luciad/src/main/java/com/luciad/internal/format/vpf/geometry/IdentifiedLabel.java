/*
 * A label shape that also carries a record index and a secondary index packed into one int. It is
 * built either from a text, an anchor point, a size, alignments and an angle, or from a text,
 * start and end coordinates, alignments and an angle.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.shape2D.aT;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class IdentifiedLabel extends aT implements IndexedFeature {
  private int packedId;

  public IdentifiedLabel(int recordIndex, int secondaryIndex, String s, ILcd2DEditablePoint location, double width, double height, int horizontalAlignment, int verticalAlignment, double angle) {
    super(s, location, width, height, horizontalAlignment, verticalAlignment, angle);
    packedId = PackedIds.pack(recordIndex, secondaryIndex);
  }

  /**
   * This form takes start and end coordinates instead of a location and a size. It packs the
   * indices exactly like the other constructor, so the getters give the same results whichever one
   * built the label.
   */
  public IdentifiedLabel(int recordIndex, int secondaryIndex, String s, double xStart, double yStart, double xEnd, double yEnd, int horizontalAlignment, int verticalAlignment, double angle) {
    super(s, xStart, yStart, xEnd, yEnd, horizontalAlignment, verticalAlignment, angle);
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
