package com.luciad.view;

import com.luciad.internal.view.TLinThreadInvocationUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * This class offers an abstraction to submit tasks for execution on the painting thread.
 * There are many strategies to execute the tasks submitted to a ALcdPaintExecutorService.
 * For example, tasks could be scheduled, put in a queue first, or discarded.
 */
public abstract class ALcdPaintExecutorService {
  /**
   * Creates a new paint executor service instance which executes its tasks on a single daemon thread.
   *
   * @return a fresh instance of this class.
   */
  public static ALcdPaintExecutorService create() {
    // One-element array so the anonymous factory and service can share the current thread; a
    // replacement thread overwrites it.
    final Thread[] viewPaintThread = new Thread[1];
    final ExecutorService executorService = Executors.newSingleThreadExecutor( new ThreadFactory() {

      @Override
      public Thread newThread( Runnable aRunnable ) {
        // Modulo keeps the counter non-negative: after Integer.MAX_VALUE - 1 it wraps to 0 rather
        // than overflowing. The static counter is shared across every service created.
        threadCounter = ( threadCounter + 1 ) % Integer.MAX_VALUE;
        viewPaintThread[0] = new Thread( aRunnable,
                                         "Paint Executor Service Thread " + threadCounter );
        try {
          // Daemon, so a live paint thread does not stop the JVM from exiting; a SecurityException
          // simply leaves the thread as non-daemon.
          viewPaintThread[0].setDaemon( true );
        } catch ( SecurityException e ) {
          //Ignore
        }
        return viewPaintThread[0];
      }
    } );

    return new ALcdPaintExecutorService() {

      @Override
      public boolean isCurrentThread() {
        // Compares against the most recently created pool thread only.
        return Thread.currentThread() == viewPaintThread[0];
      }

      @Override
      public void invokeAndWait( Runnable aRunnable ) {
        if ( isCurrentThread() ) {
          aRunnable.run();
          return;
        }
        Future f = executorService.submit( aRunnable );
        try {
          // Blocks until the task finishes; interruption and task failure are both rethrown as
          // unchecked RuntimeExceptions.
          f.get();
        } catch ( InterruptedException e ) {
          throw new RuntimeException( e );
        } catch ( ExecutionException e ) {
          throw new RuntimeException( e );
        }
      }

      @Override
      public void invokeLater( Runnable aRunnable ) {
        executorService.submit( aRunnable );
      }
    };
  }

  /**
   * Returns a paint executor service that runs its tasks on the AWT event dispatch thread.
   *
   * @return a paint executor service for the event dispatch thread.
   */
  public static ALcdPaintExecutorService createEDT() {
    return new TLinThreadInvocationUtil.EDTExecutorService();
  }

  private static int threadCounter = 0;

  /**
   * Executes a runnable on the painting thread and waits until it has completed.
   *
   * @param aRunnable the runnable to run.
   */
  public abstract void invokeAndWait( Runnable aRunnable );

  /**
   * Submits a runnable for later execution on the painting thread.
   *
   * @param aRunnable the runnable to run.
   */
  public abstract void invokeLater( Runnable aRunnable );

  /**
   * Return whether or not the current thread is the painting thread.
   *
   * @return <code>true</code>if the current thread is the painting thread.
   * <code>false</code> otherwise.
   */
  public abstract boolean isCurrentThread();
}
