package com.luciad.view.animation;

class TickTask implements Runnable {
  final ScheduledAnimationTimer ticker;

  TickTask(ScheduledAnimationTimer aTicker) {
    ticker = aTicker;
  }

  @Override
  public void run() {
    // Read once per run: 1/60 s gives 16,666,666 ns.
    long intervalNanos = (long) (ticker.interval * 1E9);
    while (!ticker.stopped) {
      // time at the start of this tick
      long t0 = System.nanoTime();

      // execute the action
      ticker.tick();
      long t1 = System.nanoTime();

      try {
        // Measured from the start of the tick, so the time spent in tick is subtracted from the
        // wait.
        long timeLeft = t0 + intervalNanos - t1;
        if (timeLeft > 0) {
          if (ScheduledAnimationTimer.sleepGranularity > 0) {
            // sleep a whole number of granularity steps (in ms), rounded down
            long sleepTime = timeLeft / (1000000L * ScheduledAnimationTimer.sleepGranularity) * ScheduledAnimationTimer.sleepGranularity;
            if (sleepTime > 0) {
              Thread.sleep(sleepTime, 0);
            }
            // spin for the remaining time
            t1 = System.nanoTime();
            long t2 = t0 + intervalNanos;
            while (t1 < t2) {
              Thread.yield();
              t1 = System.nanoTime();
            }
          } else {
            // Splits nanoseconds into milliseconds and remaining nanoseconds: 12,345,678 becomes
            // 12 ms plus 345,678 ns.
            Thread.sleep(timeLeft / 1000000, (int) (timeLeft % 1000000));
          }
        }
        // An interrupt from cancel ends the loop even when no sleep took place.
        if (Thread.currentThread().isInterrupted()) {
          return;
        }
      } catch (Throwable ignored) {
        // Any Throwable, including the interrupt during sleep, ends this task; only a new start
        // resumes ticking.
        return;
      }
    }
  }
}
