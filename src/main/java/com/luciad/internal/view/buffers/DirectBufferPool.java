/*
 * Hands out int, float, double and byte buffers carved from one large direct byte buffer, and
 * falls back to ordinary factory buffers when the pool has no room. BufferSlab tracks which byte
 * ranges are taken, and each pooled buffer is a typed view over its segment. An identity map from
 * that view to its segment is what release, resize and isPooled consult. Buffers not in the map,
 * such as fallbacks, zero-length buffers and slices, are never returned to the slab and report
 * isPooled false. Every public method is synchronized on the pool, and the methods that touch the
 * slab also lock the slab itself.
 */
package com.luciad.internal.view.buffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.IdentityHashMap;
import java.util.Map;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;

public final class DirectBufferPool implements BufferAllocator {

  private static final Logger LOG = LoggerFactory.getLogger(DirectBufferPool.class.getName());
  /**
   * Tracks byte ranges within directBuffer, and its size equals the capacity that was actually
   * allocated.
   */
  private final BufferSlab blockAllocator;
  /**
   * Shared backing store whose position and limit are moved for each view and reset afterwards, so
   * it is touched only under the pool's lock.
   */
  private final ByteBuffer directBuffer;
  /**
   * Keyed by buffer identity because Buffer.equals compares remaining contents, so two distinct
   * views holding equal data would otherwise collide.
   */
  private Map<Buffer, BufferSegment> blocksByBuffer;

  public DirectBufferPool(int aSizeMB) {
    ByteBuffer byteBuffer = null;
    if (aSizeMB > 0) {
      // After each failure the request shrinks to two thirds, in whole MB, and is retried while it
      // stays above 20 MB. For example, a 90 MB request that keeps failing tries 60, 40 and 26,
      // then drops to 17 and gives up.
      do {
        try {
          byteBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(aSizeMB * 1024 * 1024);
        } catch (Throwable t) {
          if (LOG.isTraceEnabled()) {
            LOG.trace("Could not allocate direct byte buffer of size: " + aSizeMB + "MB", t);
          }
          aSizeMB = 2 * aSizeMB / 3;
        }
      } while (byteBuffer == null && aSizeMB > 20);
    }

    // Also reached when aSizeMB starts at zero or below, since then no allocation is attempted.
    if (byteBuffer == null) {
      throw new IllegalStateException("Could not allocate a direct buffer.");
    } else {
      directBuffer = byteBuffer;
      // aSizeMB here is the size that succeeded, because it shrinks only after a failed attempt.
      blockAllocator = new BufferSlab(aSizeMB * 1024 * 1024);
      initialize(directBuffer);
    }
  }

  private void initialize(ByteBuffer aDirectBuffer) {
    blocksByBuffer = new IdentityHashMap<>();
  }

  private double getUsagePercent() {
    return (double) blockAllocator.getFreeBytes() / (double) blockAllocator.getSize() * 100;
  }

  public synchronized int getCapacity() {
    return blockAllocator.getSize();
  }

  public synchronized int getAllocatedSize() {
    return blockAllocator.getSize() - blockAllocator.getFreeBytes();
  }

  @Override
  public synchronized DoubleBuffer allocateDoubleBuffer(int aSizeInElements) throws IllegalArgumentException {
    // Zero-length requests never reach the slab. The returned buffer is not pooled, so releasing
    // it does nothing.
    if (aSizeInElements == 0) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(0);
    }
    synchronized (blockAllocator) {
      // Sizes are converted to bytes at eight per double, so 100 elements take an 800-byte
      // segment.
      int size = 8 * aSizeInElements;
      BufferSegment segment = blockAllocator.allocate(size);
      if (segment == null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Insufficient byte buffer capacity, only " +
                    blockAllocator.getMaxFreeSize() +
                    " free capacity, and requesting " + size + ".");
        }
        // When no free segment fits, the caller still gets a usable buffer with the same element
        // count, just not one from the pool.
        return ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(aSizeInElements);
      }

      DoubleBuffer buffer = getBlockView(segment).asDoubleBuffer();
      blocksByBuffer.put(buffer, segment);
      notifyChanged();
      return buffer;
    }
  }

  @Override
  public synchronized DoubleBuffer resizeDoubleBuffer(DoubleBuffer aBuffer, int aNewSize) throws IllegalArgumentException {
    synchronized (blockAllocator) {
      if (aNewSize < aBuffer.capacity()) {
        throw new IllegalArgumentException("Can only increase capacity");
      } else if (aNewSize == aBuffer.capacity()) {
        return aBuffer;
      }
      // The old buffer's entry is removed first so that a successful extension can rekey the
      // segment under the new view. After that the caller must use and release the returned
      // buffer, because the old one no longer maps to anything.
      BufferSegment segment = blocksByBuffer.remove(aBuffer);
      // A buffer the pool did not hand out cannot be resized and yields null, the same result as a
      // segment that cannot grow.
      if (segment == null) {
        return null;
      }

      int newSize = 8 * aNewSize;
      boolean extended = blockAllocator.extendSegment(segment, newSize);
      if (extended) {
        DoubleBuffer buffer = getBlockView(segment).asDoubleBuffer();
        blocksByBuffer.put(buffer, segment);
        return buffer;
      } else {
        // Restoring the old key keeps the original buffer releasable when the segment could not be
        // extended.
        blocksByBuffer.put(aBuffer, segment);
        return null;
      }
    }
  }

  @Override
  public synchronized FloatBuffer resizeFloatBuffer(FloatBuffer aBuffer, int aNewSize) throws IllegalArgumentException {
    synchronized (blockAllocator) {
      if (aNewSize < aBuffer.capacity()) {
        throw new IllegalArgumentException("Can only increase capacity");
      } else if (aNewSize == aBuffer.capacity()) {
        return aBuffer;
      }
      BufferSegment segment = blocksByBuffer.remove(aBuffer);
      if (segment == null) {
        return null;
      }

      // Four bytes per float, so growing to 256 floats asks the slab for 1024 bytes.
      int newSize = 4 * aNewSize;
      boolean extended = blockAllocator.extendSegment(segment, newSize);
      if (extended) {
        FloatBuffer buffer = getBlockView(segment).asFloatBuffer();
        blocksByBuffer.put(buffer, segment);
        return buffer;
      } else {
        blocksByBuffer.put(aBuffer, segment);
        return null;
      }
    }
  }

  @Override
  public synchronized IntBuffer resizeIntBuffer(IntBuffer aBuffer, int aNewSize) throws IllegalArgumentException {
    synchronized (blockAllocator) {
      if (aNewSize < aBuffer.capacity()) {
        throw new IllegalArgumentException("Can only increase capacity");
      } else if (aNewSize == aBuffer.capacity()) {
        return aBuffer;
      }
      BufferSegment segment = blocksByBuffer.remove(aBuffer);
      if (segment == null) {
        return null;
      }

      int newSize = 4 * aNewSize;
      boolean extended = blockAllocator.extendSegment(segment, newSize);
      if (extended) {
        IntBuffer buffer = getBlockView(segment).asIntBuffer();
        blocksByBuffer.put(buffer, segment);
        return buffer;
      } else {
        blocksByBuffer.put(aBuffer, segment);
        return null;
      }
    }
  }

  @Override
  public synchronized ByteBuffer resizeByteBuffer(ByteBuffer aBuffer, int aNewSize) throws IllegalArgumentException {
    synchronized (blockAllocator) {
      if (aNewSize < aBuffer.capacity()) {
        throw new IllegalArgumentException("Can only increase capacity");
      } else if (aNewSize == aBuffer.capacity()) {
        return aBuffer;
      }
      BufferSegment segment = blocksByBuffer.remove(aBuffer);
      if (segment == null) {
        return null;
      }

      // Byte buffers are already measured in bytes, so the new size goes to the slab unscaled.
      boolean extended = blockAllocator.extendSegment(segment, aNewSize);
      if (extended) {
        ByteBuffer buffer = getBlockView(segment);
        blocksByBuffer.put(buffer, segment);
        return buffer;
      } else {
        blocksByBuffer.put(aBuffer, segment);
        return null;
      }
    }
  }

  @Override
  public synchronized ByteBuffer allocateByteBuffer(int aSizeInElements) throws IllegalArgumentException {
    if (aSizeInElements == 0) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(0);
    }
    synchronized (blockAllocator) {
      int size = aSizeInElements;
      BufferSegment segment = blockAllocator.allocate(size);
      if (segment == null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Insufficient byte buffer capacity, only " +
                    blockAllocator.getMaxFreeSize() + " free capacity, and requesting " + size + ".");
        }
        return ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(size);
      }

      ByteBuffer buffer = getBlockView(segment);
      blocksByBuffer.put(buffer, segment);
      notifyChanged();
      return buffer;
    }
  }

  @Override
  public synchronized FloatBuffer allocateFloatBuffer(int aSizeInElements) throws IllegalArgumentException {
    if (aSizeInElements == 0) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(0);
    }
    synchronized (blockAllocator) {
      int size = 4 * aSizeInElements;
      BufferSegment segment = blockAllocator.allocate(size);
      if (segment == null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Insufficient float buffer capacity, only " +
                    blockAllocator.getMaxFreeSize() + " free capacity, and requesting " + size + ".");
        }
        return ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(aSizeInElements);
      }

      FloatBuffer buffer = getBlockView(segment).asFloatBuffer();
      blocksByBuffer.put(buffer, segment);
      notifyChanged();
      return buffer;
    }
  }

  /**
   * Slices share memory with their source but get no map entry. isPooled therefore reports false
   * for them, and releasing a slice frees nothing; only releasing the source buffer returns the
   * segment.
   */
  @Override
  public synchronized ByteBuffer sliceByteBuffer(ByteBuffer aBuffer) {
    ByteBuffer slice = aBuffer.slice();
    notifyChanged();
    return slice;
  }

  @Override
  public synchronized IntBuffer sliceIntBuffer(IntBuffer aBuffer) {
    IntBuffer slice = aBuffer.slice();
    notifyChanged();
    return slice;
  }

  private BufferSegment findBlock(Buffer aBuffer) {
    return blocksByBuffer.get(aBuffer);
  }

  @Override
  public synchronized FloatBuffer sliceFloatBuffer(FloatBuffer aBuffer) {
    FloatBuffer slice = aBuffer.slice();
    notifyChanged();
    return slice;
  }

  @Override
  public synchronized DoubleBuffer sliceDoubleBuffer(DoubleBuffer aBuffer) {
    DoubleBuffer slice = aBuffer.slice();
    notifyChanged();
    return slice;
  }

  @Override
  public synchronized IntBuffer allocateIntBuffer(int aSizeInElements) throws IllegalArgumentException {
    if (aSizeInElements == 0) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(0);
    }
    synchronized (blockAllocator) {
      int size = 4 * aSizeInElements;
      BufferSegment segment = blockAllocator.allocate(size);
      if (segment == null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Insufficient integer buffer capacity, only " +
                    blockAllocator.getMaxFreeSize() + " free capacity, and requesting " + size + ".");
        }
        return ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(aSizeInElements);
      }

      IntBuffer buffer = getBlockView(segment).asIntBuffer();
      blocksByBuffer.put(buffer, segment);
      notifyChanged();
      return buffer;
    }
  }

  @Override
  public synchronized void release(Buffer aBuffer) {
    if (aBuffer == null) {
      return;
    }
    // Buffers not found, such as fallback or zero-length ones, are ignored. For pooled buffers the
    // segment itself is released back to the slab.
    BufferSegment segment = blocksByBuffer.remove(aBuffer);
    if (segment != null) {
      segment.release();
    }
    notifyChanged();
  }

  private void notifyChanged() {
    // Intentionally empty.
  }

  /**
   * Returns null when the segment is no longer valid. Otherwise it returns a byte view that
   * exactly covers the segment and is given the pool buffer's byte order, since the slice does not
   * carry it over.
   */
  private ByteBuffer getBlockView(BufferSegment aBlock) {
    try {
      if (!positionBufferOnBlock(directBuffer, aBlock)) {
        return null;
      } else {
        ByteBuffer slice = directBuffer.slice();
        slice.order(directBuffer.order());
        return slice;
      }
    } finally {
      // Resetting the shared buffer to its full range keeps the next positioning from starting
      // from a stale limit and position.
      directBuffer.clear();
    }
  }

  private boolean positionBufferOnBlock(Buffer aBuffer, BufferSegment aBlock) {
    if (!aBlock.isValid()) {
      return false;
    } else {
      int blockOffset = aBlock.getOffset();
      int blockSize = aBlock.getSize();
      // The limit is set before the position so the position never exceeds the limit. For example,
      // a segment at offset 1024 with size 512 gives limit 1536 and position 1024.
      aBuffer.limit(blockOffset + blockSize);
      aBuffer.position(blockOffset);
      return true;
    }
  }

  @Override
  public synchronized boolean isPooled(Buffer aBuffer) {
    return findBlock(aBuffer) != null;
  }
}
