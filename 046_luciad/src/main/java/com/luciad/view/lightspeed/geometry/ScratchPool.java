/*
 * Lends out ScratchBuffers and takes them back, with both operations synchronized on the pool.
 */
package com.luciad.view.lightspeed.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Synchronized pool of reusable scratch buffers.
 *
 */
class ScratchPool {
  private List<ScratchBuffers> pool = new ArrayList<ScratchBuffers>(1);

  /**
   * The most recently released buffers go out first. An empty pool builds new buffers, and release
   * never limits the pool's size.
   */
  public synchronized ScratchBuffers acquire() {
    if ( pool.size()>0) {
      return pool.remove( pool.size()-1 );
    }
    return new ScratchBuffers();
  }

  public synchronized void release(ScratchBuffers data) {
    pool.add( data );
  }
}
