package com.luciad.view.animation;

/**
 * Basic listener to ticks
 */
interface TickListener {
  /**
   * Launch a new tick
   *
   * @param aCurrentTime The time in seconds since the tick source was started
   */
  void onTick(double aCurrentTime);
}
