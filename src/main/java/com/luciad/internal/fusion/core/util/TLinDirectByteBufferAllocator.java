package com.luciad.internal.fusion.core.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * Pool of direct ByteBuffers. A ByteBuffer returned by {@link #allocate()} can be given back to the pool using
 * {@link #deallocate(ByteBuffer)}. Pooled buffers are held through a {@link SoftReference}, so the GC can still free
 * up their memory.
 */
public class TLinDirectByteBufferAllocator {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinDirectByteBufferAllocator.class);

  private final String fName;
  private final int maxSize;
  private final int bufferCapacity;
  /**
   * Used as a stack: buffers are returned and taken at index 0, so the most recently returned
   * buffer is reused first.
   */
  private final List<SoftReference<ByteBuffer>> pool;
  private long allocCount;
  private long poolAllocCount;

  public TLinDirectByteBufferAllocator(String aName, int aSize, int aCapacity) {
    fName = aName;
    maxSize = aSize;
    bufferCapacity = aCapacity;
    pool = new LinkedList<SoftReference<ByteBuffer>>();
  }

  public synchronized ByteBuffer allocate() {
    // Entries whose buffer the GC has already cleared are discarded until a live one is found.
    while (!pool.isEmpty()) {
      SoftReference<ByteBuffer> bufferRef = pool.remove(0);
      ByteBuffer byteBuffer = bufferRef.get();
      if (byteBuffer != null) {
        ++poolAllocCount;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(asString());
        }
        return byteBuffer.order(TLinByteBufferAllocator.BYTE_ORDER);
      }
    }
    ++allocCount;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace(asString());
    }
    // Pooled buffers keep whatever contents the last user left. Both pooled and new buffers
    // get BYTE_ORDER.
    return ByteBuffer.allocateDirect(bufferCapacity).order(TLinByteBufferAllocator.BYTE_ORDER);
  }

  public synchronized void deallocate(ByteBuffer aByteBuffer) {
    // Only buffers of this pool's capacity are accepted, so allocate always hands out the same
    // size.
    if (aByteBuffer.capacity() != bufferCapacity) {
      throw new IllegalArgumentException("ByteBuffer has different capacity");
    }
    // When the pool is full the buffer is simply dropped and left to the GC.
    if (pool.size() < maxSize) {
      // Resets position and limit only; the contents are not cleared.
      aByteBuffer.clear();
      pool.add(0, new SoftReference<ByteBuffer>(aByteBuffer));
    }
  }

  private String asString() {
    return fName +
           " maxSize: " + maxSize +
           ", poolSize: " + pool.size() +
           ", allocs: " + allocCount +
           ", allocsFromPool: " + poolAllocCount;
  }
}
