package com.luciad.internal.format.vpf.feature;

import com.luciad.shape.K;

import java.util.AbstractList;

/**
 * Read-only list view of the holes: list index 0 maps to shape 1.
 */
class HoleList extends AbstractList {

  final VpfAreaFeature owner;

  HoleList( VpfAreaFeature theOwner ) {
    this.owner = theOwner;
  }

  public K getHole( int aIndex ) {
    // the first shape is the exterior ring, the holes follow it
    return (K) owner.hK( aIndex + 1 );
  }

  @Override
  public int size() {
    // Assumes at least the exterior ring exists; with no shapes this would be -1.
    return owner.aak() - 1;
  }

  @Override
  public Object get( int aIndex ) {
    return getHole( aIndex );
  }
}
