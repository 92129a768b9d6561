package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.K;

import java.util.AbstractList;

/**
 * This is a read-only view. Size and elements are read from the owner on every call, and
 * AbstractList rejects add and set.
 */
class InteriorRingList extends AbstractList {
  final IdentifiedPolygon owner;

  InteriorRingList(IdentifiedPolygon owner) {
    this.owner = owner;
  }

  public K getInteriorRing(int i) {
    // Index 0 of the owner is the exterior ring.
    return (K) owner.hK(i + 1);
  }

  @Override
  public int size() {
    //Note that aak() returns the subpolygon count, which is one bigger than the interior ring count.
    return owner.aak() - 1;
  }

  @Override
  public Object get(int i) {
    return getInteriorRing(i);
  }
}
