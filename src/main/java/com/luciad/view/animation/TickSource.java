package com.luciad.view.animation;

/**
 * Simple tick source
 */
interface TickSource {
  /**
   * Start ticking, from 0
   */
  void start();

  /**
   * Stop. Nothing happens if we were not ticking.
   */
  void stop();

  /**
   * Add a tick listener
   */
  void addListener(TickListener aListener);

  /**
   * Remove a tick listener
   */
  void removeListener(TickListener aListener);

  /**
   * Set whether suspended: when suspended, either don't tick, or send 0 as delay
   */
  void setSuspended(boolean aSuspend);

  /**
   * Is this object emitting ticks or not? (for instance because it has been paused)
   *
   * @return An indication whether ticks are emitted
   */
  boolean isSuspended();
}
