/*
 * Hands out one fixed index for every table: l ignores its argument and returns the index given at
 * construction. TileReferenceLoader uses it to give the FAC table its tile id index.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.c_2;

/**
 * Index provider that always returns the same index, whatever the table.
 */
class SingleSourceProvider implements com.luciad.internal.format.vpf.d {

  final c_2 source;

  final TileReferenceLoader owner;

  SingleSourceProvider(TileReferenceLoader owner, c_2 anIndex) {
    this.owner = owner;
    source = anIndex;
  }

  @Override
   public c_2 l(VPFTable aTable) {
    return source;
  }
}
