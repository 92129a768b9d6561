/*
 * Decodes each pending buffer into a tile index on demand, while hasNext and remove go straight to
 * the underlying buffer iterator.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.TileIndexes;
import java.nio.ByteBuffer;
import java.util.Iterator;

class CoverageIterator implements Iterator<TileIndex> {

  final CoverageIterable owner;
  private final Iterator<ByteBuffer> bufferIterator;

  CoverageIterator(CoverageIterable owner) {
    this.owner = owner;
    this.bufferIterator = owner.buffers.iterator();
  }

  @Override
  public boolean hasNext() {
    return bufferIterator.hasNext();
  }

  @Override
  public TileIndex next() {
    return nextTileId();
  }

  public TileIndex nextTileId() {
    ByteBuffer data = bufferIterator.next();
    // A null buffer yields a null tile index instead of an exception.
    if (data != null) {
      return TileIndexes.decodeTile(data, false);
    }
    return null;
  }

  @Override
  public void remove() {
    bufferIterator.remove();
  }
}
