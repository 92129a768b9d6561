/*
 * Reuses ScratchBuffers last-in first-out and creates a new one when the pool is empty;
 * synchronized methods let several threads share the pool.
 */
package com.luciad.internal.view.complexstroke;

import java.util.ArrayList;
import java.util.List;

class ScratchBuffersPool {
  private final List<ScratchBuffers> pool = new ArrayList<ScratchBuffers>(1);

  public synchronized ScratchBuffers acquire() {
    if (pool.size() > 0) {
      return pool.remove(pool.size() - 1);
    } else {
      return new ScratchBuffers();
    }
  }

  public synchronized void release(final ScratchBuffers buffers) {
    pool.add(buffers);
  }
}
