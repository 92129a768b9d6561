/*
 * Static factory with no instances that hands out the shared heap buffer pool as the default
 * memory pool for painters.
 */
package com.luciad.internal.view.lightspeed.util.buffer;

/**
 * Creates the buffer memory pools used by the Lightspeed painters.
 */
public final class TLinMemoryPoolFactory {

  private TLinMemoryPoolFactory() {
  }

  /**
   * Returns the default pool: buffers are allocated on demand, without a pooled segment size.
   */
  public static BufferMemoryPool createDefaultPool() {
    return HeapBufferPool.getInstance();
  }
}
