/*
 * Splits a list of inputs into one fork task per element, collects their results by index, and
 * hands the full list to a single join task whose result goes to the caller's callback. The entry
 * points build a ForkJoinExecution, which starts every fork, and the ForkCallback and JoinCallback
 * wrappers route each completion back into it. That execution moves through forking, joining and
 * done phases under its own lock. Whichever path first reaches done invokes the caller's callback
 * once and releases get(). Fork results go to the fork disposer once the join ends or the run is
 * aborted, and results that arrive too late go to the matching disposer.
 */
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
 * Runs a number of tasks in parallel and then consolidates the results.
 * @param <I> the input type of forked tasks
 * @param <T> the output type of forked tasks and the input for the join task
 * @param <V> the output type of the join task
 */
class ForkJoinRunner<I, T, V> implements ALinTasks.Task {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ForkJoinRunner.class);

  private final ALinTasks.Task<I, T> forkTask;
  private final ALinTasks.Task<List<T>, V> joinTask;

  /**
   * Disposers receive results that are no longer needed: fork results after the join or an abort,
   * and a join result that arrives after cancellation.
   */
  private final ILinDisposer<? super T> forkDataDisposer;
  private final ILinDisposer<? super V> joinDataDisposer;

  public ForkJoinRunner(ALinTasks.Task<I, T> aForkTask, ALinTasks.Task<List<T>, V> aJoinTask,
                        ILinDisposer<? super T> aForkDataDisposer, ILinDisposer<? super V> aJoinDataDisposer) {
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
    forkDataDisposer = aForkDataDisposer;
    joinDataDisposer = aJoinDataDisposer;
  }

  @Override
  public Future run(Object aData, ILinCallback aCallback) {
    // Raw entry point; the cast is unchecked, so the data must be a List of fork inputs.
    return execute((List<I>) aData, aCallback);
  }

  public Future execute(List<I> aData, ILinCallback<V> aCallback) {
    // With no inputs the join task runs directly on an empty list and its own Future is returned,
    // so no ForkJoinExecution is created.
    if (aData.isEmpty()) {
      // No need to split anything
      return joinTask.run(Collections.emptyList(), aCallback);
    }
    return new ForkJoinExecution(aData, aCallback);
  }

  /**
   * Callback for the forked tasks.
   */
  private class ForkCallback implements ILinCallback<T> {
    private final ForkJoinExecution execution;
    /**
     * Position of this fork's input, used to store its result in the same slot of the list given
     * to the join task.
     */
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

  /**
   * Callback for the joined task.
   */
  private class JoinCallback implements ILinCallback<V> {
    private final ForkJoinExecution execution;

    public JoinCallback(ForkJoinRunner<I, T, V>.ForkJoinExecution aExecution) {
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

  /**
   * Future for one run with a non-empty input list; its state is guarded by the object's monitor,
   * while the caller's callback is invoked outside it.
   */
  private class ForkJoinExecution implements Future {
    private static final int PHASE_FORKING = 0;
    private static final int PHASE_JOINING = 1;
    private static final int PHASE_DONE = 2;

    private final ILinCallback<V> callback;
    /**
     * Counted down once, by the path that moves the phase to done and invokes the callback; get()
     * waits on it.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    // Mutable state. All access must be protected through the object lock.
    private int phase;

    private boolean cancelled;
    private Throwable failure;

    /**
     * forkFutures and forkResults are pre-filled with nulls so each fork can set its own index;
     * pendingForks counts forks still to report, e.g. 3 inputs start it at 3, and the join starts
     * when it reaches 0.
     */
    private ArrayList<Future> forkFutures;
    private int pendingForks;
    private ArrayList<T> forkResults;

    /**
     * Stays null until the join task's run call has returned, so a cancel during joining before
     * that point does nothing and returns false.
     */
    private Future joinFuture;

    public ForkJoinExecution(List<I> aForkData, ILinCallback<V> aCallback) {
      callback = aCallback;

      pendingForks = aForkData.size();
      forkResults = new ArrayList<>(aForkData.size());
      forkFutures = new ArrayList<>(aForkData.size());

      for (int i = 0; i < aForkData.size(); i++) {
        forkResults.add(null);
        forkFutures.add(null);
      }

      phase = PHASE_FORKING;

      for (int i = 0; i < aForkData.size(); i++) {
        // A fork may call back before run returns, by failing or, for the last fork, by starting
        // the join, so the phase is rechecked after each call.
        Future forkFuture = forkTask.run(aForkData.get(i), new ForkCallback(this, i));
        synchronized (this) {
          if (phase != PHASE_FORKING) {
            // A failure or cancel already ran cancelForks before this future was recorded, so it
            // is cancelled here; the remaining inputs are never forked.
            if (phase == PHASE_DONE && forkFuture != null) {
              forkFuture.cancel(false);
            }
            break;
          }
          forkFutures.set(i, forkFuture);
        }
      }
    }

    public void onForkDone(int aForkIdx, T aForkResult) {
      boolean invokeJoinTask = false;
      synchronized (this) {
        switch (phase) {
          case PHASE_FORKING:
            // The slot index keeps results in input order whatever the completion order.
            forkResults.set(aForkIdx, aForkResult);
            pendingForks -= 1;
            if (pendingForks == 0) {
              phase = PHASE_JOINING;
              invokeJoinTask = true;
            }
            break;

          case PHASE_DONE:
            // The execution was already done (probably cancelled), result is no longer needed
            forkDataDisposer.dispose(aForkResult, null);
            break;

          default:
            throw new IllegalStateException("Unexpected phase: " + phase);
        }
      }

      if (invokeJoinTask) {
        // Trigger the join task
        // The callback can be invoked as soon as the join task is invoked. Hence, we
        // have to set the joinFuture under the lock, and stop using it once the task is done.
        Future joinFuture = joinTask.run(forkResults, new JoinCallback(this));
        synchronized (this) {
          this.joinFuture = joinFuture;
        }
      }
    }

    public void onForkCancelled(int aForkIdx) {
      synchronized (this) {
        switch (phase) {
          // Forks are only cancelled by cancelForks after the phase became done, so a cancel in
          // any other phase is treated as an error.
          case PHASE_DONE:
            // The execution was already done (probably failed), result is no longer useful
            break;

          default:
            throw new IllegalStateException("Unexpected phase: " + phase);
        }
      }
    }

    public void onForkFailed(int aForkIdx, Throwable aThrowable) {
      // Report the failure to the callback, and cancel all other forks
      boolean invokeCallback = false;
      synchronized (this) {
        switch (phase) {
          case PHASE_FORKING:
            // Fork failed, cancel everything else
            failure = aThrowable;
            // Setting done before cancelling means forks that complete later only have their
            // results disposed.
            phase = PHASE_DONE;
            cancelForks();
            invokeCallback = true;
            break;

          case PHASE_DONE:
            break;

          default:
            throw new IllegalStateException("Unexpected phase: " + phase);
        }
      }

      if (invokeCallback) {
        callback.threw(aThrowable);
        latch.countDown();
      }
    }

    public void onJoinDone(V aJoinResult) {
      boolean invokeCallback = false;
      synchronized (this) {
        // Fork results are disposed on every join outcome, so the join result must not depend on
        // them staying valid.
        disposeForkResults();
        switch (phase) {
          case PHASE_JOINING:
            phase = PHASE_DONE;
            invokeCallback = true;
            break;

          case PHASE_DONE:
            // This probably means that we got cancelled while joining
            // Result is no longer needed
            joinDataDisposer.dispose(aJoinResult, null);
            break;

          default:
            throw new IllegalStateException("Unexpected phase: " + phase);
        }
      }

      if (invokeCallback) {
        callback.done(aJoinResult);
        latch.countDown();
      }
    }

    public void onJoinCancelled() {
      synchronized (this) {
        // Only releases fork results; the callback and latch are left to the cancel() call that
        // moved the phase to done.
        disposeForkResults();
        // The execution should already be marked as done, as we cancelled the task ourselves.
      }
    }

    public void onJoinFailed(Throwable aThrowable) {
      boolean invokeCallback = false;
      synchronized (this) {
        disposeForkResults();
        switch (phase) {
          case PHASE_JOINING:
            failure = aThrowable;
            phase = PHASE_DONE;
            invokeCallback = true;
            break;

          case PHASE_DONE:
            break;

          default:
            throw new IllegalStateException("Unexpected phase: " + phase);
        }
      }

      if (invokeCallback) {
        callback.threw(aThrowable);
        latch.countDown();
      }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      // During forking every fork is cancelled and the callback is told at once; during joining
      // the cancel succeeds only if the join task's future accepts it; once done it returns false.
      boolean invokeCallback = false;
      synchronized (this) {
        switch (phase) {
          case PHASE_FORKING:
            cancelled = true;
            phase = PHASE_DONE;
            cancelForks();
            invokeCallback = true;
            break;

          case PHASE_JOINING:
            if (joinFuture != null) {
              // cancel(false) does not interrupt a running join task, the same as for the forks.
              cancelled = joinFuture.cancel(false);
              if (cancelled) {
                phase = PHASE_DONE;
                disposeForkResults();
                invokeCallback = true;
              }
            }
            break;

          case PHASE_DONE:
            return false;

          default:
            throw new IllegalStateException("Unexpected phase: " + phase);
        }
      }

      if (invokeCallback) {
        callback.cancelled();
        latch.countDown();
      }
      return invokeCallback;
    }

    @Override
    public synchronized boolean isCancelled() {
      return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
      switch (phase) {
        case PHASE_DONE:
          return true;
      }
      return false;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
      latch.await();
      return joinResult();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      if (!latch.await(timeout, unit)) {
        throw new TimeoutException();
      }
      return joinResult();
    }

    /**
     * Clearing forkFutures leaves nothing for a later call to cancel; the collected results are
     * disposed as well.
     */
    private synchronized void cancelForks() {
      for (Future forkFuture : forkFutures) {
        if (forkFuture != null) {
          forkFuture.cancel(false);
        }
      }
      forkFutures.clear(); // We no longer need the futures
      disposeForkResults();
    }

    /**
     * Cleared after disposing, so a second call finds an empty list and disposes nothing twice.
     */
    private synchronized void disposeForkResults() {
      for (T t : forkResults) {
        if (t != null) {
          forkDataDisposer.dispose(t, null);
        }
      }
      forkResults.clear();
    }

    // Called once the phase is PHASE_DONE; throws for a cancelled or failed execution
    private synchronized Object joinResult() throws ExecutionException {
      if (cancelled) {
        throw new CancellationException();
      }
      if (failure != null) {
        throw new ExecutionException(failure);
      }
      return null;
    }
  }
}
