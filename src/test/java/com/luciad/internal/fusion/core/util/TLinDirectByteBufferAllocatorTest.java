/*
 * Takes a buffer from a TLinDirectByteBufferAllocator, switches it to little-endian, hands it
 * back, and checks that the next allocation returns the same instance reset to the shared byte
 * order.
 */
package com.luciad.internal.fusion.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

/**
 * The pool of table-of-contents buffers of the file tile containers: a buffer that comes back from
 * the pool reads and writes in the shared byte order, whatever order its last user set.
 */
class TLinDirectByteBufferAllocatorTest {

  @Test
  void pooledBufferComesBackInTheSharedByteOrder() {
    TLinDirectByteBufferAllocator allocator = new TLinDirectByteBufferAllocator("toc", 4, 32);
    ByteBuffer buffer = allocator.allocate();
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    allocator.deallocate(buffer);

    ByteBuffer reused = allocator.allocate();
    assertSame(buffer, reused);
    assertEquals(TLinByteBufferAllocator.BYTE_ORDER, reused.order());
    // Writing int 1 at index 0 puts the 1 at index 3 only in big-endian order, so this also pins
    // the shared order to big-endian.
    reused.putInt(0, 1);
    assertEquals(1, reused.get(3));
  }
}
