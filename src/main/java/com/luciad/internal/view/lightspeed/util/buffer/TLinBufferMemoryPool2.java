/*
 * Hands out pieces of one large direct byte buffer. A BlockAllocator reserves byte ranges in it,
 * sliceSegment exposes a range as its own buffer, and an identity map links each returned view to
 * its segment so that release and increaseCapacity can find it again. When the allocator has no
 * room, or zero elements are asked for, a standalone buffer from the GL binding's NIO factory is
 * returned instead; such buffers are not in the map, so release ignores them and increaseCapacity
 * returns null for them. The public methods are synchronized, and the allocating ones also lock
 * the allocator, because sliceSegment changes the position and limit of the shared buffer.
 */
package com.luciad.internal.view.lightspeed.util.buffer;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Implementation of the {@link BufferMemoryPool} that hands out slices of a single direct byte buffer, managed by a
 * segment allocator. When the pool has no room left, separate buffers are created with the GL binding instead.
 */
public final class TLinBufferMemoryPool2 implements BufferMemoryPool {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinBufferMemoryPool2.class.getName());

  private final BlockAllocator segmentAllocator;
  private final ByteBuffer directBuffer;
  /**
   * Maps each view handed out to the segment backing it; a view dropped from here no longer frees
   * its segment on release.
   */
  private Map<Buffer, BlockAllocator.Segment> segmentsByBuffer;

  /**
   * Tries the requested size and, after each failure, retries with two thirds of it while the size
   * stays above 20 MB. Example: 100 fails, then 66, 44 and 29 are tried, and once 29 fails the
   * size becomes 19 and the loop stops. A size of zero or less skips the attempt entirely, and
   * either way the constructor then throws.
   */
  public TLinBufferMemoryPool2(int aMegaBytes) {
    // Find the largest direct byte buffer.
    ByteBuffer tempBuffer = null;
    if (aMegaBytes > 0) {
      do {
        try {
          tempBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newManagedByteBuffer(aMegaBytes * 1024 * 1024);
        } catch (Throwable t) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Could not allocate direct byte buffer of size: " + aMegaBytes + "MB", t);
          }
          aMegaBytes = aMegaBytes * 2 / 3;
        }
      } while (tempBuffer == null && aMegaBytes > 20);
    }
    if (tempBuffer != null) {
      directBuffer = tempBuffer;
    } else {
      throw new IllegalStateException("Could not allocate a direct buffer.");
    }

    // aMegaBytes now holds the size that succeeded, so the allocator covers exactly the capacity
    // of directBuffer.
    segmentAllocator = new BlockAllocator(aMegaBytes * 1024 * 1024);

    initSegmentsByBuffer(directBuffer);
  }

  private void initSegmentsByBuffer(ByteBuffer aBuffer) {
    // Uses identity keys because Buffer.equals and hashCode depend on the remaining contents, so
    // distinct views with equal contents would collide in a HashMap, and a key's hash would shift
    // as its data changed.
    segmentsByBuffer = new IdentityHashMap<Buffer, BlockAllocator.Segment>();
  }

  @Override
  public synchronized DoubleBuffer allocateDoubleBufferPoolSegment(int aSize) throws IllegalArgumentException {
    // A zero size never reaches the allocator; the empty buffer is untracked.
    if (aSize == 0) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(0);
    }
    synchronized (segmentAllocator) {
      // The allocator counts bytes, so the element count is multiplied by the 8 bytes of a double:
      // 100 doubles reserve 800 bytes.
      BlockAllocator.Segment segment = segmentAllocator.allocate(aSize * 8);
      if (segment == null) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Insufficient byte buffer capacity, only " + segmentAllocator.maxFreeSegmentSize() + " free capacity, and requesting " + aSize * 8 + ".");
        }

        // Fallback buffer outside the pool; it is not put in the map, so it is never returned to
        // the allocator.
        return ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(aSize);
      }
      // The map key is this exact view, so callers must pass this same object to release or
      // increaseCapacity.
      DoubleBuffer buffer = sliceSegment(segment).asDoubleBuffer();
      segmentsByBuffer.put(buffer, segment);
      print();
      return buffer;
    }
  }

  @Override
  public synchronized DoubleBuffer increaseCapacity(DoubleBuffer aBuffer, int aNewCapacityInt) throws IllegalArgumentException {
    synchronized (segmentAllocator) {
      // Capacities are compared in elements, not bytes.
      if (aNewCapacityInt < aBuffer.capacity()) {
        throw new IllegalArgumentException("Can only increase capacity");
      } else if (aNewCapacityInt == aBuffer.capacity()) {
        return aBuffer;
      }

      // Removed first because the old view is replaced by a new key on success; on failure it is
      // put back so it can still be released.
      BlockAllocator.Segment segment = segmentsByBuffer.remove(aBuffer);
      if (segment == null) {
        return null;
      }

      // Growth is requested in bytes: going to 50 doubles asks for 400 bytes.
      boolean succesful = segmentAllocator.growSegment(segment, aNewCapacityInt * 8);
      if (!succesful) {
        // put buffer back
        segmentsByBuffer.put(aBuffer, segment);
        return null;
      }

      // Builds a new view over the grown range; the old view is no longer in the map, so releasing
      // it does nothing.
      DoubleBuffer result = sliceSegment(segment).asDoubleBuffer();
      segmentsByBuffer.put(result, segment);
      return result;
    }
  }

  @Override
  public synchronized FloatBuffer increaseCapacity(FloatBuffer aBuffer, int aNewCapacityInt) throws IllegalArgumentException {
    synchronized (segmentAllocator) {
      if (aNewCapacityInt < aBuffer.capacity()) {
        throw new IllegalArgumentException("Can only increase capacity");
      } else if (aNewCapacityInt == aBuffer.capacity()) {
        return aBuffer;
      }

      BlockAllocator.Segment segment = segmentsByBuffer.remove(aBuffer);
      if (segment == null) {
        return null;
      }

      // Four bytes per float.
      boolean succesful = segmentAllocator.growSegment(segment, aNewCapacityInt * 4);
      if (!succesful) {
        // put buffer back
        segmentsByBuffer.put(aBuffer, segment);
        return null;
      }

      FloatBuffer result = sliceSegment(segment).asFloatBuffer();
      segmentsByBuffer.put(result, segment);
      return result;
    }
  }

  @Override
  public synchronized ByteBuffer increaseCapacity(ByteBuffer aBuffer, int aNewCapacityInt) throws IllegalArgumentException {
    synchronized (segmentAllocator) {
      if (aNewCapacityInt < aBuffer.capacity()) {
        throw new IllegalArgumentException("Can only increase capacity");
      } else if (aNewCapacityInt == aBuffer.capacity()) {
        return aBuffer;
      }

      BlockAllocator.Segment segment = segmentsByBuffer.remove(aBuffer);
      if (segment == null) {
        return null;
      }

      // Byte buffers need no scaling.
      boolean succesful = segmentAllocator.growSegment(segment, aNewCapacityInt);
      if (!succesful) {
        // put buffer back
        segmentsByBuffer.put(aBuffer, segment);
        return null;
      }

      ByteBuffer result = sliceSegment(segment);
      segmentsByBuffer.put(result, segment);
      return result;
    }
  }

  @Override
  public synchronized ByteBuffer allocateByteBufferPoolSegment(int aSize) throws IllegalArgumentException {
    if (aSize == 0) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(0);
    }
    synchronized (segmentAllocator) {
      BlockAllocator.Segment segment = segmentAllocator.allocate(aSize);
      if (segment == null) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Insufficient byte buffer capacity, only " + segmentAllocator.maxFreeSegmentSize() + " free capacity, and requesting " + aSize + ".");
        }
        return ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(aSize);
      }
      ByteBuffer buffer = sliceSegment(segment);
      segmentsByBuffer.put(buffer, segment);
      print();
      return buffer;
    }
  }

  @Override
  public synchronized FloatBuffer allocateFloatBufferPoolSegment(int aByteSize) throws IllegalArgumentException {
    if (aByteSize == 0) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(0);
    }

    synchronized (segmentAllocator) {
      // The count is in floats and is multiplied by 4 to get bytes.
      BlockAllocator.Segment segment = segmentAllocator.allocate(aByteSize * 4);
      if (segment == null) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Insufficient float buffer capacity, only " + segmentAllocator.maxFreeSegmentSize() + " free capacity, and requesting " + aByteSize * 4 + ".");
        }

        return ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(aByteSize);
      }

      FloatBuffer buffer = sliceSegment(segment).asFloatBuffer();
      segmentsByBuffer.put(buffer, segment);
      print();
      return buffer;
    }
  }

  @Override
  public synchronized ByteBuffer slice(ByteBuffer aBuffer) {
    // Slices never touch the allocator and are not tracked, so releasing a slice leaves its
    // segment reserved.
    ByteBuffer result = aBuffer.slice();
    print();
    return result;
  }

  @Override
  public synchronized IntBuffer slice(IntBuffer aBuffer) {
    IntBuffer result = aBuffer.slice();
    print();
    return result;
  }

  @Override
  public synchronized FloatBuffer slice(FloatBuffer aBuffer) {
    FloatBuffer result = aBuffer.slice();
    print();
    return result;
  }

  @Override
  public synchronized DoubleBuffer slice(DoubleBuffer aBuffer) {
    DoubleBuffer result = aBuffer.slice();
    print();
    return result;
  }

  @Override
  public synchronized IntBuffer allocateIntBufferPoolSegment(int aByteSize) throws IllegalArgumentException {
    if (aByteSize == 0) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(0);
    }
    synchronized (segmentAllocator) {
      BlockAllocator.Segment segment = segmentAllocator.allocate(aByteSize * 4);
      if (segment == null) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Insufficient integer buffer capacity, only " + segmentAllocator.maxFreeSegmentSize() + " free capacity, and requesting " + aByteSize * 4 + ".");
        }

        return ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(aByteSize);
      }
      IntBuffer buffer = sliceSegment(segment).asIntBuffer();
      segmentsByBuffer.put(buffer, segment);
      print();
      return buffer;
    }
  }

  @Override
  public synchronized void release(Buffer aBuffer) {
    if (aBuffer == null) {
      return;
    }
    // Only buffers handed out by the allocate or increaseCapacity methods are found here; others
    // are ignored.
    BlockAllocator.Segment segment = segmentsByBuffer.remove(aBuffer);
    if (segment != null) {
      segment.release();
    }
    print();
  }

  private void print() {
  }

  /**
   * Restricts the shared buffer to the segment, slices it, then restores the full range in finally
   * so the next call starts from a cleared buffer.
   */
  private ByteBuffer sliceSegment(BlockAllocator.Segment aSegment) {
    ByteBuffer result = null;
    try {
      if (!bindSegment(directBuffer, aSegment)) {
        return null;
      }
      result = directBuffer.slice();
      // ByteBuffer.slice always yields big-endian order, so the shared buffer's order is copied
      // onto the slice.
      result.order(directBuffer.order());
      return result;
    } finally {
      directBuffer.clear();
    }
  }

  private boolean bindSegment(Buffer aBuffer, BlockAllocator.Segment aSegment) {
    if (!aSegment.isValid()) {
      return false;
    }
    // Setting the limit first keeps position never above limit: after clear the limit is the
    // capacity, and setting position first to an offset beyond a stale smaller limit would throw.
    int position = aSegment.getOffset();
    int size = aSegment.getSize();

    // NOTE: order is important.
    aBuffer.limit(position + size);
    aBuffer.position(position);
    return true;
  }

}
