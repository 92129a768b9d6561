package com.luciad.view.animation;

import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Time stepping loop that calls a callback with the elapsed time at a fixed time step.
 */
class AnimationLoop {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger ( ALcdAnimationManager.class );

  private double timeStep;
  private Consumer<Double> onTick;
  private boolean suspended = false;
  private ExecutorService executor;
  private Future task = null;
  private double elapsedTime;
  private double lastTime;
  private volatile boolean stopped;

  AnimationLoop ( double aTimeStep, Consumer<Double> aOnTick ) {
    timeStep = aTimeStep;
    onTick = aOnTick;
  }

  /**
   * Starts the loop
   */
  public void start () {
    elapsedTime = 0.0;
    // Times are kept in seconds as doubles, and elapsedTime restarts at 0 so the first tick after
    // start reports 0.0.
    lastTime = System.nanoTime () * 1e-9;

    if ( executor == null ) {
      // Core size 0 and max 1 mean at most one loop thread runs, and it exits after 30 s idle.
      // Because the queue is unbounded, a task submitted while another still runs waits behind it.
      ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor ( 0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable> (), new ThreadFactory () {
        @Override
        public Thread newThread ( Runnable r ) {
          Thread t = new Thread ( r );
          // Minimum priority and daemon status keep this thread from competing with the UI or
          // holding the JVM open.
          t.setPriority ( Thread.MIN_PRIORITY );
          t.setName ( ALcdAnimationManager.class.getName () + " [0x" + Integer.toHexString ( this.hashCode () ) + "]" );
          t.setDaemon ( true );
          return t;
        }
      } );
      executor = threadPoolExecutor;
    }

    // Reset before submit; the loop thread reads this volatile flag on every iteration.
    stopped = false;
    task = executor.submit ( new TimeStepTask () );
  }

  /**
   * Stops the loop
   */
  public void stop () {
    stopped = true;
    if ( task != null ) {
      // The interrupt wakes a sleeping loop, and the stopped flag ends a loop that is busy
      // ticking.
      task.cancel ( true );
    }
  }

  /**
   * Runs one tick per time step until the loop is stopped or the thread is interrupted.
   */
  private class TimeStepTask implements Runnable {

    @Override
    public void run () {

      // For example, a timeStep of 0.02 s gives 20,000,000 ns.
      final long timeStepNs = (long) ( timeStep * 1E9 );
      while ( !stopped ) {
        long t0 = System.nanoTime ();
        tick ();
        long t1 = System.nanoTime ();

        try {

          // The target is measured from the tick start, so tick duration counts toward the step.
          // If a tick overruns, dif is <= 0 and the next tick starts immediately.
          long targetTime = t0 + timeStepNs;
          long dif = targetTime - t1;
          if ( dif > 0 ) {
            if ( sleepGranularity > 0 ) {
              // Only sleep for whole multiples of sleepGranularity ms, then
              // yield until the target time has been reached.

              long millis = dif / 1000000 / sleepGranularity * sleepGranularity;
              // For example, with dif = 27 ms and a granularity of 10, the loop sleeps 20 ms and
              // yields for the remaining ~7 ms.
              if ( millis > 0 ) {
                Thread.sleep ( millis, 0 );
              }

              long currTimeNs = System.nanoTime ();
              while ( currTimeNs < targetTime ) {
                Thread.yield ();
                currTimeNs = System.nanoTime ();
              }

            }
            else {
              // Sleep until the target time.
              long millis = dif / 1000000;
              // For example, dif = 20,500,000 ns gives 20 ms plus 500,000 ns.
              int nanos = (int) ( dif % 1000000 );
              Thread.sleep ( millis, nanos );
            }
          }

          // The loop can skip sleeping entirely, so the interrupt flag is also checked here.
          if ( Thread.currentThread ().isInterrupted () ) {
            return;
          }
        }
        catch ( Throwable ignored ) {
          //ignore the InterruptedException and stop the task
          return;
        }
      }
    }
  }

  private void tick () {
    if ( !isSuspended () ) {
      // The callback gets the time accumulated before this tick, so the first call after start
      // sees 0.0.
      onTick.accept ( elapsedTime );

      // lastTime is not updated while suspended, so the first tick after resuming adds the whole
      // suspended span to elapsedTime.
      double time = System.nanoTime () * 1e-9;
      double dt = time - lastTime;
      lastTime = time;
      elapsedTime += dt;
    }
  }

  /**
   * Synchronized so the loop thread sees suspension changes made by other threads.
   */
  public synchronized boolean isSuspended () {
    return suspended;
  }

  // Sleep granularity in ms, enabled by default only on Windows; can be set with a system property.
  private static final long sleepGranularity;
  static {
    // Defaults to 10 ms on Windows and 0 elsewhere. A value of 0 or less selects the plain sleep
    // path.
    int granularity = TLcdSystemPropertiesUtil.isWindows () ? 10 : 0;
    String propertyName = "com.luciad.view.animation.sleepGranularity";
    String propertyValue = System.getProperty ( propertyName, Integer.toString ( granularity ) );
    try {
      granularity = Integer.parseInt ( propertyValue );
    }
    catch ( NumberFormatException e ) {
      // A non-numeric property value is logged, and the platform default is kept.
      sLogger.error ( "Invalid value for system property [" + propertyName + "]: " + propertyValue );
    }
    sleepGranularity = granularity;
    if ( sLogger.isDebugEnabled () ) {
      sLogger.debug ( "Sleep granularity is " + sleepGranularity + " ms" );
    }
  }
}
