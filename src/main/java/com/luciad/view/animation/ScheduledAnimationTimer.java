/*
 * Timer that runs a TickTask on one daemon thread and calls the callback once per interval with
 * the seconds elapsed since start. start and stop set the volatile stopped flag that TickTask
 * polls, and stop also cancels the task's future. While paused, the thread keeps looping but skips
 * the callback. The sleep granularity is read once from a system property and tells TickTask
 * whether to sleep in coarse steps and spin.
 */
package com.luciad.view.animation;

import com.luciad.internal.util.ThreadPools;
import com.luciad.internal.view.animation.Controllable;
import com.luciad.util.Platform;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

class ScheduledAnimationTimer implements Controllable {

  private static final Logger logger = LoggerFactory.getLogger(AnimationManager.class);

  private Consumer<Double> onTick;
  private boolean paused = false;
  private ExecutorService executor;
  private Future<?> future = null;
  private double elapsed;
  double interval;
  private double lastTime;

  volatile boolean stopped;

  static final long sleepGranularity;

  static {
    // Granularity is in milliseconds; 0 makes TickTask sleep the exact remainder instead.
    int defaultSleepGranularity = Platform.isPlatformGroup1() ? 10 : 0;
    String name = "com.luciad.view.animation.sleepGranularity";
    String prop = System.getProperty(name, Integer.toString(defaultSleepGranularity));
    int sleepGranularityInt = defaultSleepGranularity;
    try {
      // A non-numeric property value is logged and the platform default is kept.
      sleepGranularityInt = Integer.parseInt(prop);
    } catch (NumberFormatException e) {
      logger.error("Invalid value for system property [" + name + "]: " + prop);
    }
    sleepGranularity = sleepGranularityInt;

    if (logger.isDebugEnabled()) {
      logger.debug("Sleep granularity is " + sleepGranularity + " ms");
    }
  }

  ScheduledAnimationTimer(double aInterval, Consumer<Double> aOnTick) {
    interval = aInterval;
    onTick = aOnTick;
  }

  @Override
  public void start() {
    elapsed = 0;
    lastTime = System.nanoTime() * 1.0E-9;
    if (executor == null) {
      // Zero core threads and one maximum thread: a single tick thread, created on demand and
      // reused across restarts.
      executor = new ThreadPoolExecutor(0, 1, ThreadPools.THREAD_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new DaemonThreadFactory(this));
    }
    stopped = false;
    future = executor.submit(new TickTask(this));
  }

  @Override
  public void stop() {
    stopped = true;
    if (future != null) {
      // Interrupting the thread ends TickTask's sleep, and its loop then returns.
      future.cancel(true);
    }
  }

  public synchronized void setPaused(boolean aPaused) {
    if (paused && !aPaused) {
      // Resetting lastTime on resume keeps the paused span out of elapsed.
      lastTime = System.nanoTime() * 1.0E-9;
    }
    paused = aPaused;
  }

  public synchronized boolean isPaused() {
    return paused;
  }

  final void tick() {
    if (!isPaused()) {
      // The callback sees the time accumulated before this tick; this tick's delta is added
      // afterwards.
      onTick.accept(elapsed);
      double now = System.nanoTime() * 1.0E-9;
      double deltaT = now - lastTime;
      lastTime = now;
      elapsed += deltaT;
    }
  }

}
