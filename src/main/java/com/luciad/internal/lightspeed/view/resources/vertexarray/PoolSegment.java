package com.luciad.internal.lightspeed.view.resources.vertexarray;

/**
 * A segment allocated in a pool of a {@link MemoryPoolManager}.
 */
public interface PoolSegment {

  /**
   * Returns the manager of the pool this segment is in.
   */
  MemoryPoolManager getPool();

  /**
   * Returns the index of the pool this segment is in.
   */
  int getPoolIndex();

  /**
   * Returns the offset of this segment in its pool.
   */
  int getOffset();

  /**
   * Returns the size of this segment.
   */
  int getSize();

  /**
   * Returns whether this segment is still allocated.
   */
  boolean isValid();
}
