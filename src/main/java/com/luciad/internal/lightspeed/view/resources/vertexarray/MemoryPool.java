package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.LinkedList;

/**
 * <p>Simple memory manager that manages memory so that it is used in a cyclic
 * way.</p>
 *
 * <p>When memory is requested from this pool, it will verify if there is sufficient
 * free memory at the end of the pool. If not, the free area is wrapped around to the
 * beginning of the pool. If not enough sufficient memory is available at the beginning
 * of the pool, previously used memory is gradually reclaimed.<p/>
 */
public class MemoryPool implements MemoryPoolManager {

  /**
   * Logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MemoryPool.class.getName());

  /**
   * Size of this pool.
   */
  private int size;

  /**
   * The offset of the next free area of memory managed by this pool.
   */
  private int nextFree;

  /**
   * The offset of the end of the memory area that can be used.
   */
  private int freeEnd;

  /**
   * The offset of the end of the next free region after the wrap around.
   */
  private int wrapMark;

  /**
   * The segments allocated by this pool.
   */
  private LinkedList<PoolSegmentImpl> segments;

  /**
   * Creates a new memory pool of the specified size.
   *
   * @param aSize Size of the pool in bytes.
   */
  public MemoryPool(int aSize) {
    size = aSize;
    nextFree = 0;
    freeEnd = size;
    wrapMark = 0;
    segments = new LinkedList<PoolSegmentImpl>();

    if (sLogger.isTraceEnabled())
      sLogger.trace("Allocated pool segment at " + nextFree);
  }

  @Override
  public int getPoolCount() {
    return 1;
  }

  @Override
  public synchronized int getPoolSize(int aIndex) {
    return size;
  }

  @Override
  public synchronized PoolSegment allocateSegment(int aSize) throws IllegalArgumentException {
    if (sLogger.isTraceEnabled())
      sLogger.trace("Allocated pool segment at " + nextFree);

    // Requests larger than the whole pool can never fit, so they are rejected before any segment
    // is discarded.
    if (aSize > size) {
      sLogger.error("Pool (" + size + " bytes) too small for requested segment (" + aSize + " bytes)");
      throw new IllegalArgumentException("Pool (" + size + " bytes) too small for requested segment (" + aSize + " bytes)");
    }

    // Handle the zero size segment case.
    if (aSize == 0) {
      // A zero size segment is not tracked, so it is never reclaimed or invalidated.
      return new PoolSegmentImpl(0, 0);
    }

    // While the segment does not fit in the free area at the end...
    while (aSize > freeEnd-nextFree) {
      // Get the oldest segment and remove it.
      PoolSegmentImpl discard_segment = segments.remove();

      if (sLogger.isTraceEnabled())
        sLogger.trace("Allocated pool segment at " + nextFree);

      // If the discarded segment lies at the beginning of the pool...
      if (discard_segment.getOffset() == 0) {
        // Set the wrap mark, move the next free area to the beginning of the pool and update the end of the free region.
        wrapMark = nextFree;
        nextFree = 0;
        freeEnd = discard_segment.getSize();
      } else {
        // Add the discarded segment's size to the free region.
        freeEnd += discard_segment.getSize();
      }

      // If this was the last segment of the memory area that was left after the wrap around...
      if (freeEnd == wrapMark) {
        // Reset the wrap around mark and set the end of the free area to the end of the pool.
        wrapMark = nextFree;
        freeEnd = size;
      }

      // Invalidate the discarded segment.
      discard_segment.invalidate();
    }

    // Verify if the size of the requested segment fits in the available memory, i.e. if nextFree+size
    // is smaller then the total size of the pool.
    if (size < nextFree+aSize) {
      // Clear the segments reference to invalidate existing segments.
      while (!segments.isEmpty()) {
        PoolSegmentImpl pool_segment = segments.remove();
        pool_segment.invalidate();
      }

      nextFree = 0;
      freeEnd = size;
      wrapMark = 0;

      if (sLogger.isTraceEnabled())
        sLogger.trace("Allocated pool segment at " + nextFree);
    }

    // Create the pool segment.
    PoolSegmentImpl pool_segment = new PoolSegmentImpl(nextFree, aSize);
    segments.add(pool_segment);

    if (sLogger.isTraceEnabled())
      sLogger.trace("Allocated pool segment at " + nextFree);

    nextFree += aSize;

    return pool_segment;
  }

  /**
   * Memory pool segment implementation for use in MemoryPool.
   */
  class PoolSegmentImpl implements PoolSegment {

    /**
     * The offset of this segment in the memory pool.
     */
    private int fOffset;

    /**
     * The size of this segment in the memory pool.
     */
    private int size;

    /**
     * Creates a new pool segment with the given offset and size.
     *
     * @param aOffset  the offset of the segment
     * @param aSize    the size of the segment
     */
    PoolSegmentImpl(int aOffset, int aSize) {
      fOffset = aOffset;
      size = aSize;
    }

    @Override
    public MemoryPoolManager getPool() {
      return MemoryPool.this;
    }

    @Override
    public int getPoolIndex() {
      return 0;
    }

    @Override
    public int getOffset() {
      if (sLogger.isTraceEnabled() && fOffset < 0) {
        sLogger.warn("Retrieving offset of invalid pool segment");
      }
      return fOffset;
    }

    @Override
    public int getSize() {
      if (sLogger.isTraceEnabled() && fOffset < 0) {
        sLogger.warn("Getting size of invalid pool segment");
      }
      return size;
    }

    @Override
    public boolean isValid() {
      // Invalidated segments have offset minus one, which is the only state this reports as
      // invalid.
      return fOffset > -1;
    }

    /**
     * Resets this pool segment with the specified offset and size.
     *
     * @param aOffset The offset of the new pool segment.
     * @param aSize The size of the new pool segment.
     */
    void reset(int aOffset, int aSize) {
      fOffset = aOffset;
      size = aSize;
    }

    /**
     * Invalidates this segment.
     */
    void invalidate() {
      fOffset = -1;
      size = -1;
    }
  }
}
