/*
 * Turns an iterator of tile indexes in one container into an iterator of encoded tile keys,
 * pairing each index with the container's relative path through TileKey.toByteBuffer.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import java.nio.ByteBuffer;
import java.util.Iterator;

class TileBufferIterator implements Iterator<ByteBuffer> {
  private String containerPath;
  private Iterator<Integer> tileIndexes;

  TileBufferIterator(String containerPath, Iterator<Integer> tileIndexes) {
    this.containerPath = containerPath;
    this.tileIndexes = tileIndexes;
  }

  @Override
  public boolean hasNext() {
    return tileIndexes.hasNext();
  }

  public ByteBuffer nextTileBuffer() {
    return new TileKey(containerPath, tileIndexes.next()).toByteBuffer();
  }

  @Override
  public void remove() {
    // Removal is delegated to the index iterator and works only if that iterator supports it.
    tileIndexes.remove();
  }

  @Override
  public ByteBuffer next() {
    return nextTileBuffer();
  }
}
