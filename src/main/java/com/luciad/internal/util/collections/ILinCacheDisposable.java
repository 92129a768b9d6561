package com.luciad.internal.util.collections;

/**
 * A cache value that holds resources: a cache disposes it when it removes the value (the weak
 * identity multi-key cache queues the disposal until the current update on the thread has ended).
 */
public interface ILinCacheDisposable {

  /**
   * Releases the resources this value holds. Called once, when the cache removes the value.
   */
  void dispose();
}
