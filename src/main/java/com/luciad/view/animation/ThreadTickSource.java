/*
 * Drives periodic ticks on one low-priority daemon background thread. start resets the clock and
 * submits a TickLoop to a lazily created executor that holds at most one thread. The loop calls
 * tick, which hands each listener the elapsed time, and then sleeps for the rest of the time step.
 * stop sets a volatile flag and interrupts the loop, while suspension skips both the listener
 * calls and the clock advance.
 */
package com.luciad.view.animation;

import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Simple thread based tick source
 */
class ThreadTickSource implements TickSource {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdAnimationManager.class);
  private ArrayList<TickListener> listeners = new ArrayList<TickListener>();
  private boolean suspended = false;
  private ExecutorService executor;
  private Future future = null;
  /**
   * Seconds accumulated since start, excluding suspended intervals; this is the value passed to
   * listeners.
   */
  private double currentTime;
  private double timeStep;
  private double lastTime;
  /**
   * Written by the thread calling stop and read by the loop thread, hence volatile.
   */
  private volatile boolean stopRequested;

  /**
   * Uses a multiple of this to sleep. A sleep granularity of 10 gives 10, 20, 30, ... ms etc.
   */
  private static final long sleepGranularity;

  static {
    // Default of 10 ms on Windows and 0 elsewhere; 0 or less makes the loop sleep the exact
    // remainder instead of sleeping in granular steps.
    int granularity = TLcdSystemPropertiesUtil.isWindows() ? 10 : 0;
    String propertyName = "com.luciad.view.animation.sleepGranularity";
    String propertyValue = System.getProperty(propertyName, Integer.toString(granularity));
    try {
      // An unparsable property value is logged and the platform default kept.
      granularity = Integer.parseInt(propertyValue);
    } catch (NumberFormatException e) {
      sLogger.error("Invalid value for system property [" + propertyName + "]: " + propertyValue);
    }
    sleepGranularity = granularity;
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Sleep granularity is " + sleepGranularity + " ms");
    }
  }

  /**
   * Create tick source
   *
   * @param aTimeStep The time between ticks in seconds
   */
  public ThreadTickSource(double aTimeStep) {
    timeStep = aTimeStep;
  }

  @Override
  public void start() {
    // Listeners count from zero again after each start, and lastTime anchors the first delta.
    currentTime = 0;
    lastTime = System.nanoTime() * 1.0e-9;
    if (executor == null) {
      // Core size 0 with a 30 second keep-alive lets the idle thread end. With a single thread, a
      // newly submitted loop waits in the queue until a previous loop has exited.
      executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
                                        new LinkedBlockingQueue<Runnable>(),
                                        new ThreadFactory() {
                                          public Thread newThread(Runnable r) {
                                            Thread t = new Thread(r);
                                            t.setPriority(Thread.MIN_PRIORITY);
                                            t.setName(ALcdAnimationManager.class.getName() + " [0x" + Integer.toHexString(hashCode()) + "]");
                                            t.setDaemon(true);
                                            return t;
                                          }
                                        });
    }
    stopRequested = false;
    future = executor.submit(new TickLoop());
  }

  @Override
  public void stop() {
    stopRequested = true;
    if (future != null) {
      // Interrupting the loop thread cuts a pending sleep short, so the loop exits without waiting
      // out the step.
      future.cancel(true);
    }
  }

  @Override
  public synchronized void setSuspended(boolean aSuspended) {
    if (suspended && !aSuspended) {
      lastTime = System.nanoTime() * 1.0e-9;
    }
    suspended = aSuspended;
  }

  @Override
  public synchronized boolean isSuspended() {
    return suspended;
  }

  private void tick() {
    // While suspended, neither listeners nor the clock advance. Resuming refreshes lastTime, so the
    // suspended interval is not added.
    if (!isSuspended()) {
      TickListener[] snapshot;
      synchronized (listeners) {
        // Copying under the lock lets listeners be added or removed while onTick runs.
        snapshot = listeners.toArray(new TickListener[0]);
      }
      for (TickListener l : snapshot) {
        // Listeners get the time before this tick's advance, so the first tick after start passes
        // 0.
        l.onTick(currentTime);
      }
      double time = System.nanoTime() * 1.0e-9;
      double dt = time - lastTime;
      lastTime = time;
      currentTime += dt;
    }
  }

  @Override
  public void addListener(TickListener aListener) {
    synchronized (listeners) {
      listeners.add(aListener);
    }
  }

  @Override
  public void removeListener(TickListener aListener) {
    synchronized (listeners) {
      listeners.remove(aListener);
    }
  }

  private class TickLoop implements Runnable {
    public void run() {
      // For example, 60 Hz gives a time step of 1/60 s, which is 16,666,666 ns.
      long timeStepNs = (long) ((timeStep * 1e9));
      while (!stopRequested) {
        long t0 = System.nanoTime();
        tick();
        long t1 = System.nanoTime();

        try {
          long targetTime = t0 + timeStepNs;
          // Measured from the tick's start, so time spent in listeners shortens the wait; an
          // overrunning tick is followed immediately by the next one.
          long dif = targetTime - t1;

          if (dif > 0) {
            // Granular sleep: sleep a multiple of the granularity in ms
            if (sleepGranularity > 0) {
              // For example, with a granularity of 10 and a remainder of 16,666,666 ns: 16,666,666
              // / 10,000,000 = 1, so the thread sleeps 10 ms and then spins for the remaining ~6.7
              // ms.
              long millis = (dif / (1000000 * sleepGranularity)) * sleepGranularity;
              if (millis > 0) {
                Thread.sleep(millis, 0);
              }
              // Busy-wait over the remaining amount of time:
              long currTimeNs = System.nanoTime();
              while (currTimeNs < targetTime) {
                Thread.yield();
                currTimeNs = System.nanoTime();
              }
            } else {
              long millis = dif / 1000000;
              int nanos = (int) (dif % 1000000);
              Thread.sleep(millis, nanos);
            }
          }

          // Thread.yield does not throw on interrupt, so the flag is checked here.
          if (Thread.currentThread().isInterrupted()) {
            break;
          }
        } catch (Throwable t) {
          break;
        }
      }
    }
  }
}
