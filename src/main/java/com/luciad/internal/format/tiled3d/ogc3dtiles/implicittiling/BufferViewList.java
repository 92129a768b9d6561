/*
 * Holds the byte buffers sliced from a subtree's binary chunk, in bufferViews order, so that a
 * bitstream index from the JSON selects one through getBuffer; an index outside the list throws
 * from List.get.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * All ByteBuffers from the binary body of the subtree file, together with their locations as specified by the bufferViews
 * fields of the subtree file.
 */
class BufferViewList {
  private final List<ByteBuffer> buffers;

  public BufferViewList(List<ByteBuffer> buffers) {
    this.buffers = buffers;
  }

  public ByteBuffer getBuffer(int index) {
    return buffers.get(index);
  }
}
