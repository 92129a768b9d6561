/*
 * Builds threads for the animation timer's executor. Each thread gets minimum priority and a name
 * made from AnimationManager plus this factory's hex hash, and is a daemon so it does not keep the
 * JVM alive.
 */
package com.luciad.view.animation;

import java.util.concurrent.ThreadFactory;

class DaemonThreadFactory implements ThreadFactory {
  final ScheduledAnimationTimer owner;

  DaemonThreadFactory(ScheduledAnimationTimer aTimer) {
    owner = aTimer;
  }

  @Override
  public Thread newThread(Runnable aRunnable) {
    Thread result = new Thread(aRunnable);
    result.setPriority(Thread.MIN_PRIORITY);
    result.setName(AnimationManager.class.getName() + " [0x" + Integer.toHexString(hashCode()) + "]");
    result.setDaemon(true);
    return result;
  }
}
