package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.H;
import com.luciad.shape.K;
import com.luciad.shape.N;
import com.luciad.shape.V;

import java.util.List;

/**
 * A polygon that contains an embedded 32-bit id.
 */
class IdentifiedPolygon extends V implements IndexedFeature, N {
  /**
   * Both indices share this one int. PackedIds.pack keeps only the low 12 bits of the record index
   * and the low 20 bits of the secondary index.
   */
  private int packedId;

  /**
   * Creates a new IdentifiedPolygon.
   *
   * @param recordIndex    The record index
   * @param secondaryIndex  The secondary index
   * @param points         The rings; the first one is the exterior ring.
   */
  public IdentifiedPolygon(int recordIndex, int secondaryIndex, H[] points) {
    super(points);
    packedId = PackedIds.pack(recordIndex, secondaryIndex);
  }

  /**
   * Ring 0 of the underlying polygon is the exterior ring, as the constructor's points array
   * requires.
   */
  public K getExteriorRing() {
    return (K) hK(0);
  }

  public List<K> getInteriorRings() {
    // This returns a new view on every call. The view holds only a reference to this polygon, not
    // a copy of the rings.
    return new InteriorRingList(this);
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
