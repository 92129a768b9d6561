package com.luciad.internal.format.jpeg2000;

import java.io.IOException;
import java.util.concurrent.locks.Lock;

/**
 * Thread safe wrapper around {@link TLcdJPIPImageKduCache}.
 */
public class SynchronizedKduCache {

  private final TLcdJPIPImageKduCache cache;

  public SynchronizedKduCache(TLcdJPIPImageKduCache aCache) {
    cache = aCache;
  }

  public boolean readRegion(int aLevel, int aLayer, int aX, int aY, int aWidth, int aHeight, boolean aBlocking) throws IOException {
    // The open check and the client read happen under the same lock. The lock is released in
    // finally on every path.
    Lock lock = cache.getReadLock();
    lock.lock();
    try {
      if (!cache.isOpen()) {
        return true; // cache is closed, so don't continue reading
      }
      // make the access to the client thread safe
      synchronized (cache.client) {
        return cache.client.readRegion(aLevel, aLayer, aX, aY, aWidth, aHeight, aBlocking);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Unlike readRegion, this takes no lock here. Any locking is left to flushClient.
   */
  public void flush() throws IOException {
    cache.flushClient();
  }
}
