/*
 * Iterates the indexes of occupied slots in a StreamingTileContainer's table of contents, which
 * holds one 8-byte long offset per slot. The table is copied into the caller's buffer once, in the
 * constructor, and nextIndex walks that copy.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.support.PrefetchingIterator;

import java.io.IOException;
import java.nio.ByteBuffer;

class TileIndexIterator2 extends PrefetchingIterator<Integer> {

  final StreamingTileContainer owner;

  private ByteBuffer indexBuffer;
  private int index = -1;

  TileIndexIterator2(final StreamingTileContainer container, ByteBuffer indexBuffer) {
    this.owner = container;
    try {
      long length = -1;
      synchronized (container.containerLock) {
        // Copy the table of contents while holding the container lock
        container.checkOpen();
        if (container.getStream() != null) {
          container.toc.rewind();
          indexBuffer.put(container.toc);
          this.indexBuffer = indexBuffer;
        }
        length = container.takePendingUsedLength();
      }
      // The used length is reported to the listener outside the lock; a value of -1 means there is
      // nothing to report.
      if (length != -1) {
        container.listener.onBytesRead(length);
      }
    } catch (IOException e) {
      StreamingTileContainer.LOG.error("Could not read tile coordinates from container", e);
    }
  }

  protected Integer nextIndex() {
    if (indexBuffer == null) {
      return null;
    }

    index++;

    // Skip empty slots, which hold an offset of -1
    while (index < owner.capacity && indexBuffer.position(index * 8).getLong() == -1) {
      index++;
    }

    // With capacity 4 and offsets 10, -1, -1, 42, successive calls return 0, then 3, then null.
    return index < owner.capacity ? index : null;
  }

  @Override
  protected Integer computeNext() {
    return nextIndex();
  }

}
