/*
 * Exposes the channel store's pending buffers as tile indexes; the buffer iterable is fetched
 * once, at construction, and each iterator decodes from it.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tiling.TileIndex;
import java.nio.ByteBuffer;
import java.util.Iterator;

class CoverageIterable implements Iterable<TileIndex> {

  final CoverageTileStore store;
  final Iterable<ByteBuffer> buffers;

  CoverageIterable(CoverageTileStore store) {
    this.store = store;
    this.buffers = store.store.pendingBuffers();
  }

  @Override
  public Iterator<TileIndex> iterator() {
    return new CoverageIterator(this);
  }
}
