package com.luciad.internal.util.concurrent;

import com.luciad.internal.util.memory.ILinDisposer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a fork task on each input item and a join task on the list of fork results.
 *
 * @param <I> The class of items to fork
 * @param <T> The class of items to join
 * @param <V> The class of the result of the join task.
 */
class ForkJoinRunner<I, T, V> implements ALinTasks.Task {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ForkJoinRunner.class);

  // The task that is forked
  private final ALinTasks.Task<I, T> forkTask;

  // The task that executes when all forks have completed successfully.
  private final ALinTasks.Task<List<T>, V> joinTask;

  // TODO: is there a way to avoid having separate ones?

  // Handles disposing of the fork results once they are no longer needed.
  private final ILinDisposer<? super T> forkDisposer;

  // Handles disposing of the joined object if the join has succeeded but the callback is not invoked so no one can use it.
  private final ILinDisposer<? super V> joinDisposer;

  public ForkJoinRunner(ALinTasks.Task<I, T> aForkTask, ALinTasks.Task<List<T>, V> aJoinTask, ILinDisposer<? super T> aForkDataDisposer, ILinDisposer<? super V> aJoinDataDisposer) {
    if (aForkTask == null) {
      throw new NullPointerException("ForkTasks");
    }
    if (aJoinTask == null) {
      throw new NullPointerException("JoinTask");
    }
    if (aForkDataDisposer == null) {
      throw new NullPointerException("ForkDataDisposer");
    }
    if (aJoinDataDisposer == null) {
      throw new NullPointerException("JoinDataDisposer");
    }

    forkTask = aForkTask;
    joinTask = aJoinTask;
    forkDisposer = aForkDataDisposer;
    joinDisposer = aJoinDataDisposer;
  }

  /**
   * With no input, no fork runs and the join gets an empty list; its future is returned as is.
   * Otherwise the forks start inside the ForkJoinExecution constructor.
   */
  public Future execute(List<I> aData, ILinCallback<V> aCallback) {
    if (aData.isEmpty()) {
      return joinTask.run(Collections.<T>emptyList(), aCallback);
    } else {
      return new ForkJoinExecution(aData, aCallback);
    }
  }

  @Override
  public Future run(Object aData, ILinCallback aCallback) {
    // Unchecked cast: aData must be a List of I.
    return execute((List<I>) aData, aCallback);
  }

  /**
   * State changes happen under this object's monitor. Client callbacks run after leaving it, and
   * only the path that moves the phase to 2 calls the callback and counts down doneLatch, so both
   * happen exactly once.
   */
  private class ForkJoinExecution implements Future {
    private final ILinCallback<V> callback;

    private final CountDownLatch doneLatch = new CountDownLatch(1);

    // Overall execution phase: 0 = forking, 1 = joining, 2 = done, failed or cancelled
    private int phase;

    // Set if phase == 2 and the entire execution was cancelled, including any forking and joining steps
    private boolean cancelled;

    // Set if phase == 2 and the entire execution failed due to a fork or join failing.
    private Throwable failure;

    private ArrayList<Future> forkFutures;

    // During the fork phase, tracks the number of forks that have not yet completed.
    private int pendingForks;

    // During the fork phase, keeps track of the successful results.
    private ArrayList<T> forkResults;

    // During the join phase, keeps track of the joining future.
    private Future joinFuture;

    public ForkJoinExecution(List<I> aForkData, ILinCallback<V> aCallback) {
      callback = aCallback;
      pendingForks = aForkData.size();
      forkResults = new ArrayList<T>(aForkData.size());
      forkFutures = new ArrayList<Future>(aForkData.size());
      for (int i = 0; i < aForkData.size(); i++) {
        // Maintain the array indexes so we can place our results in the correct order.
        forkResults.add(null);
        forkFutures.add(null);
      }

      phase = 0;
      // A fork may finish or fail inside run(), on this or another thread. Once a failure ends the
      // execution, cancelForks has cleared forkFutures, so set() would be out of range; the loop
      // cancels this fork instead and starts no further forks.
      for (int i = 0; i < aForkData.size(); i++) {
        Future forkFuture = forkTask.run(aForkData.get(i), new ForkCallback(this, i));
        synchronized (this) {
          if (phase == 0) {
            forkFutures.set(i, forkFuture);
          } else {
            forkFuture.cancel(false);
            break;
          }
        }
      }
    }

    // If the execution has already ended, the result is disposed using the fork disposer.
    // TODO: an exception during joinTask.run will mean the result is no longer accessible at all!
    public void onForkDone(int aForkIdx, T aForkResult) {
      // joinTask.run is called outside the monitor so a join finishing on another thread is not
      // blocked while it runs.
      boolean invokeJoinTask = false;
      synchronized (this) {
        switch (phase) {
          case 0:
            // Stored by index, so the join sees results in input order whatever the completion
            // order.
            forkResults.set(aForkIdx, aForkResult);
            pendingForks--;
            if (pendingForks == 0) {
              phase = 1;
              invokeJoinTask = true;
            }
            break;

          case 2:
            // The execution was cancelled or failed, immediately dispose of the result.
            forkDisposer.dispose(aForkResult, null);
            break;

          default:
            throw new IllegalStateException("Unexpected phase: "+phase);
        }
      }
      if (invokeJoinTask) {
        // The join gets the live forkResults list, which is disposed and cleared once the join
        // ends. Until joinFuture is set, cancel() in phase 1 returns false without cancelling.
        Future joinFuture = joinTask.run(forkResults, new JoinCallback(this));
        synchronized (this) {
          this.joinFuture = joinFuture;
        }
      }
    }

    /**
     * Forks are cancelled only by cancelForks, which runs after the phase is set to 2; any other
     * phase is rejected.
     */
    public void onForkCancelled(int aForkIdx) {
      synchronized (this) {
        switch (phase) {
          case 2:
            // The execution was cancelled or failed, we don't have to do anything.
            break;

          default:
            throw new IllegalStateException("Unexpected phase: "+phase);
        }
      }
    }

    /**
     * Only the first failure is reported; later failures are dropped and later results disposed.
     */
    public void onForkFailed(int aForkIdx, Throwable aThrowable) {
      boolean invokeCallback = false;
      synchronized (this) {
        switch (phase) {
          case 0:
            // Cancel the remaining forks.
            failure = aThrowable;
            phase = 2;
            cancelForks();
            invokeCallback = true;
            break;

          case 2:
            // Already cancelled or failed, nothing to report.
            break;

          default:
            throw new IllegalStateException("Unexpected phase: "+phase);
        }
      }
      if (invokeCallback) {
        callback.threw(aThrowable);
        doneLatch.countDown();
      }
    }

    public void onJoinDone(V aJoinResult) {
      boolean invokeCallback = false;
      synchronized (this) {
        // The join has ended in every branch, so the fork results are no longer needed.
        disposeForkResults();

        // If we are not in cancelled state, signal it from here so the callback is not called by cancel...
        switch (phase) {
          case 1:
            phase = 2;
            invokeCallback = true;
            break;

          case 2:
            // The execution already ended, so nobody receives this result and it is disposed here.
            joinDisposer.dispose(aJoinResult, null);
            break;

          default:
            throw new IllegalStateException("Unexpected phase: "+phase);
        }
      }
      if (invokeCallback) {
        callback.done(aJoinResult);
        doneLatch.countDown();
      }
    }

    public void onJoinCancelled() {
      synchronized (this) {
        // The phase is updated by the cancel method, only the fork results are disposed here.
        disposeForkResults();
      }
    }

    public void onJoinFailed(Throwable aThrowable) {
      boolean invokeCallback = false;
      synchronized (this) {
        disposeForkResults();

        // If we are not in cancelled state, signal it from here so the callback is not called by cancel...
        switch (phase) {
          case 1:
            failure = aThrowable;
            phase = 2;
            invokeCallback = true;
            break;

          case 2:
            // Don't report a double failure.
            break;

          default:
            throw new IllegalStateException("Unexpected phase: "+phase);
        }
      }
      if (invokeCallback) {
        callback.threw(aThrowable);
        doneLatch.countDown();
      }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      // Must obtain the lock as long as we try to update the internal state
      boolean invokeCallback = false;
      synchronized (ForkJoinExecution.this) {
        switch (phase) {
          case 0:
            cancelled = true;
            phase = 2;
            cancelForks();
            invokeCallback = true;
            break;

          case 1:
            if (joinFuture != null) {
              // false: a join that is already running is not interrupted. If the join cannot be
              // cancelled, the phase stays 1 and false is returned.
              cancelled = joinFuture.cancel(false);
              if (cancelled) {
                // When the join was cancelled, assume the callback should not be called.
                phase = 2;
                // onJoinCancelled disposes again, but the list is cleared by then, so that second
                // call does nothing.
                disposeForkResults();
                invokeCallback = true;
              }
            }
            break;

          case 2:
            return false;

          default:
            throw new IllegalStateException("Unexpected phase: "+phase);
        }
      }

      if (invokeCallback) {
        callback.cancelled();
        doneLatch.countDown();
      }
      // True only when this call ended the execution.
      return invokeCallback;
    }

    @Override
    public synchronized boolean isCancelled() {
      return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
      switch (phase) {
        case 2: // Done, error or cancelled
          return true;

        default:
          return false;
      }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
      // If we're at the final step, the callback was invoked! Report according to the state or outcome.
      doneLatch.await();
      // doneLatch opens only after phase 2 is reached, so the outcome fields no longer change.
      return reportOutcome();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      if (!doneLatch.await(timeout, unit)) {
        throw new TimeoutException();
      }
      return reportOutcome();
    }

    /**
     * Called with the monitor already held; it is reentrant. Forks that still complete later land
     * in onForkDone in phase 2 and are disposed there.
     */
    private synchronized void cancelForks() {
      // Cancel all started forks.
      for (Future forkFuture :  forkFutures) {
        if (forkFuture != null) {
          forkFuture.cancel(false);
        }
      }
      // Don't hold on to the futures or the fork results they reference.
      forkFutures.clear();
      disposeForkResults();
    }

    /**
     * clear() makes later calls do nothing, so each result is disposed at most once.
     */
    private synchronized void disposeForkResults() {
      for (T t : forkResults) {
        if (t != null) {
          forkDisposer.dispose(t, null);
        }
      }
      forkResults.clear();
    }

    private synchronized Object reportOutcome() throws ExecutionException {
      // Cancellation is reported ahead of failure.
      if (cancelled) {
        throw new CancellationException();
      } else if (failure != null) {
        throw new ExecutionException(failure);
      } else {
        // The join result is only handed to the callback, not returned here.
        return null;
      }
    }
  }

  private class ForkCallback implements ILinCallback<T> {
    private final ForkJoinExecution execution;
    private final int forkIdx;

    public ForkCallback(ForkJoinExecution aExecution, int aForkIdx) {
      execution = aExecution;
      forkIdx = aForkIdx;
    }

    @Override
    public void done(T aResult) {
      execution.onForkDone(forkIdx, aResult);
    }

    @Override
    public void cancelled() {
      execution.onForkCancelled(forkIdx);
    }

    @Override
    public void threw(Throwable aThrowable) {
      execution.onForkFailed(forkIdx, aThrowable);
    }
  }

  private class JoinCallback implements ILinCallback<V> {
    private final ForkJoinExecution execution;

    public JoinCallback(ForkJoinExecution aExecution) {
      execution = aExecution;
    }

    @Override
    public void done(V aResult) {
      execution.onJoinDone(aResult);
    }

    @Override
    public void cancelled() {
      execution.onJoinCancelled();
    }

    @Override
    public void threw(Throwable aThrowable) {
      execution.onJoinFailed(aThrowable);
    }
  }
}
