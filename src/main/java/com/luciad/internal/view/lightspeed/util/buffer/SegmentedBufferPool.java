package com.luciad.internal.view.lightspeed.util.buffer;

import com.luciad.internal.view.lightspeed.util.buffer.BlockAllocator.Segment;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Allocates multiple segments out of large {@code ByteBuffers}. Deallocating
 * will reuse those large buffers by slicing those.
 * </p>
 */
public class SegmentedBufferPool implements BufferMemoryPool {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SegmentedBufferPool.class.getName());

  private final int blockSize;
  private final int maxSoftBufferCount;
  private final boolean fallbackToHeap;
  /**
   * blocks and backingBuffers are parallel lists: a block's id is its index in both, and
   * mapSegment looks up the backing buffer by that id.
   */
  private final List<BlockAllocator> blocks = new ArrayList<BlockAllocator>();
  private final List<ByteBuffer> backingBuffers = new ArrayList<ByteBuffer>();
  /**
   * Backing buffers of blocks that became completely free, kept for reuse by getByteBuffer.
   */
  private final List<Reference<ByteBuffer>> recycledBuffers = new ArrayList<Reference<ByteBuffer>>();
  /**
   * Keys are compared by identity because NIO buffers compare by remaining content, so two
   * distinct segments holding equal data would otherwise collide.
   */
  private Map<Buffer, BlockAllocator.Segment> segmentsByBuffer = new IdentityHashMap<Buffer, BlockAllocator.Segment>();

  /**
   * Creates a new polling {@code ByteBuffer}, using the given parameters.
   *
   * @param aBlockSize   the size of the large buffer. One large buffer
   *                     contains multiple {@code slices} of actual data.
   * @param aMaxSoftBytes The largest amount to keep around through soft references, in bytes.
   */
  public SegmentedBufferPool(int aBlockSize, int aMaxSoftBytes, boolean aFallbackToHeapBuffer) {
    this.blockSize = aBlockSize;
    this.fallbackToHeap = aFallbackToHeapBuffer;
    // Integer division. For example, 10 MB of soft bytes with 4 MB blocks keeps at most 2 soft
    // references.
    this.maxSoftBufferCount = aMaxSoftBytes / aBlockSize;
  }

  private synchronized double computeFreePercentage() {
    long totalSize = 0;
    long totalFreeSize = 0;
    for (BlockAllocator manager : blocks) {
      totalSize += manager.getSize();
      totalFreeSize += manager.getFreeSize();
    }
    // With no blocks this is 0.0 / 0 and yields NaN; it is only used for trace output.
    return (double) totalFreeSize / totalSize * 100;
  }

  /**
   * Returns the capacity of this polling {@code ByteBuffer}, in bytes. The
   * capacity is the total number of internal {@code ByteBuffers}, multiplied
   * by the size of one such internal {@code ByteBuffer}.
   *
   * @return the capacity of this polling {@code ByteBuffer}
   */
  public synchronized long getCapacity() {
    return blocks.size() * blockSize;
  }

  /**
   * Returns the total amount of available slices of memory.
   * This number will be lower or equal to {@code getCapacity()}.
   *
   * @return the total number of bytes available across {@code internal ByteBuffers}
   */
  public synchronized long getFreeBytes() {
    long totalFreeSize = 0L;
    for (BlockAllocator manager : blocks) {
      totalFreeSize += manager.getFreeSize();
    }
    return totalFreeSize;
  }

  /**
   * Returns the used amount of memory: capacity - available.
   *
   * @return the number of bytes used
   */
  public synchronized long getUsedBytes() {
    return getCapacity() - getFreeBytes();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized ByteBuffer allocateByteBufferPoolSegment(int aCapacity) throws IllegalArgumentException {
    // Oversized requests are returned untracked; release recognises them by capacity and ignores
    // them.
    if (aCapacity > blockSize) {
      // If the requested capacity is larger than the polling block size, allocate a separate heap or managed buffer.
      return fallbackToHeap ? ByteBuffer.allocate(aCapacity) : ALcdGLBinding.getInstance().getNIOBufferFactory().newManagedByteBuffer(aCapacity);
    }
    // If the requested capacity is smaller than the polling block size, allocate from the polling block.
    Segment segment = obtainSegment(aCapacity);
    ByteBuffer buffer = mapSegment(segment);
    segmentsByBuffer.put(buffer, segment);
    logUsage();
    return buffer;
  }

  @Override
  public ByteBuffer increaseCapacity(ByteBuffer aInput, int aNewCapacity) {
    return null;
  }

  @Override
  public FloatBuffer increaseCapacity(FloatBuffer aInput, int aNewCapacity) {
    return null;
  }

  @Override
  public DoubleBuffer increaseCapacity(DoubleBuffer aInput, int aNewCapacity) {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized DoubleBuffer allocateDoubleBufferPoolSegment(int aCapacity) throws IllegalArgumentException {
    // The capacity is in doubles while blockSize is in bytes, hence the factor 8. For example, a 1
    // MB block fits 131072 doubles.
    if (aCapacity * 8 > blockSize) {
      return fallbackToHeap ? DoubleBuffer.allocate(aCapacity) : ALcdGLBinding.getInstance().getNIOBufferFactory().newManagedDoubleBuffer(aCapacity);
    }
    Segment segment = obtainSegment(aCapacity * 8);
    // The map key is this view, not the underlying ByteBuffer, so release must be passed exactly
    // this object.
    DoubleBuffer buffer = mapSegment(segment).asDoubleBuffer();
    segmentsByBuffer.put(buffer, segment);
    logUsage();
    return buffer;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FloatBuffer allocateFloatBufferPoolSegment(int aCapacity) throws IllegalArgumentException {
    if (aCapacity * 4 > blockSize) {
      return fallbackToHeap ? FloatBuffer.allocate(aCapacity) : ALcdGLBinding.getInstance().getNIOBufferFactory().newManagedFloatBuffer(aCapacity);
    }
    Segment segment = obtainSegment(aCapacity * 4);
    FloatBuffer buffer = mapSegment(segment).asFloatBuffer();
    segmentsByBuffer.put(buffer, segment);
    logUsage();
    return buffer;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized IntBuffer allocateIntBufferPoolSegment(int aCapacity) throws IllegalArgumentException {
    if (aCapacity * 4 > blockSize) {
      return fallbackToHeap ? IntBuffer.allocate(aCapacity) : ALcdGLBinding.getInstance().getNIOBufferFactory().newManagedIntBuffer(aCapacity);
    }
    Segment segment = obtainSegment(aCapacity * 4);
    IntBuffer buffer = mapSegment(segment).asIntBuffer();
    segmentsByBuffer.put(buffer, segment);
    logUsage();
    return buffer;
  }


  /**
   * First fit over existing blocks in list order; a new block is added only when none has room.
   */
  private Segment obtainSegment(int aCapacity) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Free byte buffer percentage: " + computeFreePercentage() + "%");
    }
    for (int i = 0; i < blocks.size(); i++) {
      BlockAllocator manager = blocks.get(i);
      Segment segment = manager.allocate(aCapacity);
      if (segment != null) return segment;
    }
    // The new id equals the current size, which becomes its index once added.
    BlockAllocator newManager = new BlockAllocator(blockSize,
                                                       blocks.size());
    // The buffer is obtained before both lists are changed, so a failing allocation leaves blocks
    // and backingBuffers the same length.
    ByteBuffer newByteBuffer = getByteBuffer();
    blocks.add(newManager);
    backingBuffers.add(newByteBuffer);
    return newManager.allocate(aCapacity);
  }

  /**
   * Reuses the first recycled buffer that is still reachable and discards cleared references along
   * the way. Otherwise it allocates a new managed buffer of blockSize, even when fallbackToHeap is
   * set.
   */
  private ByteBuffer getByteBuffer() {
    Iterator<Reference<ByteBuffer>> it = recycledBuffers.iterator();
    while (it.hasNext()) {
      Reference<ByteBuffer> bufferRef = it.next();
      ByteBuffer buffer = bufferRef.get();
      // Always remove the reference, bookkeeping/gc effort.
      it.remove();
      // Always return the first present buffer.
      if (buffer != null) return buffer;
    }
    return ALcdGLBinding.getInstance().getNIOBufferFactory().newManagedByteBuffer(blockSize);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized ByteBuffer slice(ByteBuffer aBuffer) {
    segmentOf(aBuffer);
    ByteBuffer result = aBuffer.slice();
    logUsage();
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized IntBuffer slice(IntBuffer aBuffer) {
    segmentOf(aBuffer);
    IntBuffer result = aBuffer.slice();
    logUsage();
    return result;
  }

  private Segment segmentOf(Buffer aBuffer) {
    return segmentsByBuffer.get(aBuffer);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FloatBuffer slice(FloatBuffer aBuffer) {
    segmentOf(aBuffer);
    FloatBuffer result = aBuffer.slice();
    logUsage();

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized DoubleBuffer slice(DoubleBuffer aBuffer) {
    segmentOf(aBuffer);
    DoubleBuffer result = aBuffer.slice();
    logUsage();

    return result;
  }

  @Override
  public synchronized void release(Buffer aBuffer) {
    if (aBuffer == null) return;

    // Don't release buffer if it was allocated outside of the blocks
    if (isOversized(aBuffer)) return;

    // aBuffer must be an object returned by one of the allocate methods and not yet released;
    // otherwise no segment is found.
    Segment segment = segmentsByBuffer.remove(aBuffer);
    segment.release();
    BlockAllocator manager = segment.getManager();
    // Once a block is completely free, its backing buffer is retired to the recycle list and the
    // block is dropped.
    if (manager.getFreeSize() == manager.getSize()) {
      int softBufferCount = 0;
      // Add byte buffer to recycle list.
      // Cleans up all stale references and determines the amount of soft references.
      Iterator<Reference<ByteBuffer>> it = recycledBuffers.iterator();
      while (it.hasNext()) {
        Reference<ByteBuffer> bufferRef = it.next();
        if ( bufferRef.get() == null ) {
          it.remove();
        }
        else if ( bufferRef instanceof SoftReference ) {
          softBufferCount++;
        }
      }
      // Remove marked blocks, it's buffer and synchronize the id's with their index.
      blocks.remove(manager.getId());
      ByteBuffer byteBuffer = backingBuffers.remove(manager.getId());
      // Soft references are used while fewer than maxSoftBufferCount live ones remain, and weak
      // ones after that. For example, with a maximum of 2 and two live soft references, the third
      // becomes weak.
      recycledBuffers.add(softBufferCount < maxSoftBufferCount ? new SoftReference(byteBuffer) : new WeakReference(byteBuffer));
      // Later blocks shifted down by one; renumbering keeps each id equal to its index.
      for (int i = manager.getId(); i < blocks.size(); i++) {
        blocks.get(i).setId(i);
      }
    }
    logUsage();
  }

  private boolean isOversized(Buffer aBuffer) {
    return BufferUtils.capacityInBytes(aBuffer) > blockSize;
  }


  /**
   * Returns a view that shares memory with the block's backing buffer, or null for an invalid
   * segment.
   */
  private synchronized ByteBuffer mapSegment(Segment aSegment) {
    int id = aSegment.getManager().getId();
    ByteBuffer byteBuffer = backingBuffers.get(id);
    try {
      // Apply the required limit/position depending on the segment
      if (!applySegmentBounds(byteBuffer, aSegment)) {
        return null;
      }
      // The returned ByteBuffer will share contents with byteBuffer.
      ByteBuffer result = byteBuffer.slice();
      // A slice always starts in big-endian order; copying the order also makes the
      // asFloatBuffer/asIntBuffer views use it.
      result.order(byteBuffer.order());
      return result;
    } finally {
      // Clear the byte buffer afterwards to revert back to its initial position
      byteBuffer.clear();
    }
  }

  /**
   * The limit is set before the position, because position(offset) throws when offset exceeds the
   * current limit. For example, offset 4096 and size 1024 give limit 5120 and position 4096, so
   * the slice spans 1024 bytes.
   */
  private synchronized boolean applySegmentBounds(Buffer aBuffer, Segment aSegment) {
    if (!aSegment.isValid()) return false;

    int position = aSegment.getOffset();
    int size = aSegment.getSize();
    // Set the max position of the ByteBuffer so that the slice doesn't span more than
    // the Segment's size.
    aBuffer.limit(position + size);
    // Set the position of the ByteBuffer to the position that corresponds to the Segment.
    aBuffer.position(position);
    return true;
  }

  private void logUsage() {
    // The sizes are computed only when debug logging is on.
    if (sLogger.isDebugEnabled()) {
      sLogger.debug(String.format("Size: %.3f MB used / %.3f MB allocated",
                                  getUsedBytes() / (1024.0 * 1024.0),
                                  getCapacity() / (1024.0 * 1024.0)
      ));
    }
  }

}
