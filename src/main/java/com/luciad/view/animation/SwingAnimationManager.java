/*
 * Ticks every 1/updateRate seconds and hands setTime to the Swing thread. It ignores the elapsed
 * value and passes absolute nanoTime in seconds, which matches the start times recorded on attach.
 */
package com.luciad.view.animation;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.animation.Controllable;

class SwingAnimationManager extends BaseAnimationManager {

  SwingAnimationManager() {
  }

  @Override
  protected Controllable createTimer() {
    return new ScheduledAnimationTimer(1 / getUpdateRate(), aElapsed -> {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(() -> setTime(System.nanoTime() * 1.0E-9));
    });
  }
}
