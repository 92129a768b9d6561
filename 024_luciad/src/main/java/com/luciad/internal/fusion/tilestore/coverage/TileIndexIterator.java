/*
 * Walks a tile container's table of contents and yields the index of every slot whose 8-byte entry
 * is not -1. Under the container lock, the constructor copies the table of contents into the
 * caller's buffer and takes any pending free offset. It then reports that offset to the listener
 * outside the lock. If the container is closed or has no read channel, tileIds stays null and
 * iteration ends at once.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.support.PrefetchingIterator;

import java.io.IOException;
import java.nio.ByteBuffer;

class TileIndexIterator extends PrefetchingIterator<Integer> {
  private int index = -1;
  private ByteBuffer tileIds;
  final TileContainer container;

  TileIndexIterator(final TileContainer container, ByteBuffer buf) {
    this.container = container;

    try {
      long offset;
      synchronized (container.containerLock) {
        container.checkOpen();
        if (container.getReadChannel() != null) {
          container.toc.rewind();
          buf.put(container.toc);
          tileIds = buf;
        }
        offset = container.takePendingFreeOffset();
      }

      if (offset != -1L) {
        container.listener.onBytesRead(offset);
      }
    } catch (IOException e) {
      TileContainer.logger.error("Could not read tile coordinates from container", e);
    }
  }

  protected Integer nextIndex() {

    if (tileIds == null) {
      // TOC could not be read
      return null;
    }
    index++;
    // skip entries that hold -1
    while ((index < container.capacity) && (tileIds.position(8 * index).getLong() == -1L)) {
      index++;
    }

    if (index < container.capacity) {
      return index;
    }
    return null;
  }

  @Override
  protected Integer computeNext() {
    return nextIndex();
  }
}
