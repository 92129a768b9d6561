package com.luciad.internal.lightspeed.view.resources.vertexarray;

/**
 * Hands out segments of one or more memory pools, such as the client memory or buffer objects that
 * hold vertex data.
 */
public interface MemoryPoolManager {

  /**
   * Returns the number of pools.
   */
  int getPoolCount();

  /**
   * Returns the size of the pool with the given index.
   *
   * @param aIndex the index of the pool
   */
  int getPoolSize(int aIndex);

  /**
   * Allocates a segment of the given size in one of the pools.
   *
   * @param aSize the size of the segment
   * @return the segment
   * @throws IllegalArgumentException if the size does not fit in a pool
   */
  PoolSegment allocateSegment(int aSize) throws IllegalArgumentException;
}
