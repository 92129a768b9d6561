/*
 * Maps a point index to its batch id by reading one fixed-size integer from the binary feature
 * table, through the supplied reader.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import com.luciad.internal.format.tiled3d.ogc3dtiles.accessor.ComponentType;

import java.util.function.IntToLongFunction;

class BatchIdFunction implements IntToLongFunction {
  final int offset;
  final ComponentType componentType;
  final IntToLongFunction reader;
  final PntsReader owner;

  BatchIdFunction(PntsReader owner, int offset, ComponentType componentType, IntToLongFunction reader) {
    this.owner = owner;
    this.offset = offset;
    this.componentType = componentType;
    this.reader = reader;
  }

  @Override
  public long applyAsLong(int index) {
    // The byte position is offset plus index times the type's byte size: offset 8, a two-byte type
    // and index 3 give byte 14.
    int bp = this.offset + index * this.componentType.getByteSize();
    return this.reader.applyAsLong(bp);
  }
}
