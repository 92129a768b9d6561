/*
 * Iterates the indexes of occupied entries in a container's table of contents. It works on a copy
 * taken under the container lock when it is built. Each table slot is an 8-byte offset, and slots
 * holding -1 are free and skipped. If the container has no read channel, the copy is never made
 * and iteration is empty.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.common.AbstractIterator;

import java.io.IOException;
import java.nio.ByteBuffer;

class TileCoordinateIterator extends AbstractIterator {
    private ByteBuffer coordinates;
    /**
     * Starts one before the first slot, because nextIndex increments before it looks.
     */
    private int index = -1;

    final TileContainer container;
    TileCoordinateIterator(TileContainer container, ByteBuffer dst) {
        this.container = container;
        try {
            long freedOffset;
            synchronized (container.lock) {
                // hold the container lock while copying the table of contents
                container.checkOpen();
                // Without a read channel, coordinates stays null and nextIndex returns null at
                // once.
                if (container.getReadChannel() != null) {
                    container.toc.rewind();
                    dst.put(container.toc);
                    coordinates = dst;
                }
                // The pending offset is taken under the lock, but it is released after the lock is
                // dropped.
                freedOffset = container.takePendingFreeOffset();
            }

            if (freedOffset != -1) {
                container.freeList.release(freedOffset);
            }
        } catch (IOException e) {
            TileContainer.LOG.error("Could not read tile coordinates from container", e);
        }
    }

    protected Integer nextIndex() {
        if (coordinates == null) {
            return null;
        }

        index++;
        // skip free entries, marked with offset -1
        while (index < container.entryCount && coordinates.position(Long.BYTES * index).getLong() == -1L) {
            index++;
        }

        // Null ends the iteration.
        return index < container.entryCount ? index : null;
    }

    @Override
    protected Object computeNext() {
        return nextIndex();
    }
}
