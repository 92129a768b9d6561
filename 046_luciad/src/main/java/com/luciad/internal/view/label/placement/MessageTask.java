/*
 * Task runnable that passes its key, priority, coalescing and delay settings straight to
 * TaskRunnable and reports the message given at construction through getMessage, while keeping a
 * reference to the AdaptiveModelUpdater.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.task.TaskRunnable;

import java.util.concurrent.TimeUnit;

class MessageTask extends TaskRunnable {

  final AdaptiveModelUpdater throttler;
  final String message;

  MessageTask(AdaptiveModelUpdater aThrottler,
              Object aKey,
              Runnable aRunnable,
              int aPriority,
              boolean aCoalesceWithSameKey,
              long aDelay,
              TimeUnit aUnit,
              String aMessage) {
    super(aKey, aRunnable, aPriority, aCoalesceWithSameKey, aDelay, aUnit);
    throttler = aThrottler;
    message = aMessage;
  }

  @Override
  public String getMessage() {
    return message;
  }
}
