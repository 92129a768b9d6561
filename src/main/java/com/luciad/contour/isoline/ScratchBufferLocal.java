package com.luciad.contour.isoline;

import com.luciad.internal.util.MaxRectangleFinder;

/**
 * Provides a separate {@link MaxRectangleFinder} instance per thread.
 */
class ScratchBufferLocal extends ThreadLocal {

  /**
   * Creates a new scratch buffer.
   *
   * @return a new scratch buffer.
   */
  protected MaxRectangleFinder createBuffer() {
    return new MaxRectangleFinder();
  }

  /**
   * Each thread gets its own finder, created lazily on that thread's first get(), so one instance
   * never serves two threads.
   */
  @Override
  protected Object initialValue() {
    return createBuffer();
  }
}
