/*
 * Hands out heap byte buffers in BYTE_ORDER, the order the direct-buffer pool also applies.
 */
package com.luciad.internal.fusion.core.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TLinByteBufferAllocator {

  public static final ByteOrder BYTE_ORDER = ByteOrder.BIG_ENDIAN;

  public ByteBuffer allocate(int aCapacity) {
    return ByteBuffer.allocate(aCapacity).order(BYTE_ORDER);
  }

}
