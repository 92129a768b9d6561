package com.luciad.internal.util.async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future over a list of inputs. Every input is submitted to the fork tasks; once all element results are in,
 * they are handed to the join task, whose outcome completes this future.
 * <p>
 * Phases: pending (elements running), combining (join task running) and done. A failure of an element or of the
 * combination, or a cancellation, moves directly to done.
 *
 * @see IndexedResultListener
 * @see CombinedResultListener
 */
class CompositeFuture implements Future {

  /**
   * Phases only move forward: pending to combining to done, or pending straight to done. Done is
   * final.
   */
  private static final int PHASE_PENDING = 0;
  private static final int PHASE_COMBINING = 1;
  private static final int PHASE_DONE = 2;

  final ForkTask owner;

  private final TaskCallback callback;
  private final CountDownLatch doneLatch;
  private int phase;
  private int remaining;
  private ArrayList results; // element results, outstanding ones are counted with 'remaining'
  private ArrayList<Future> futures; // element futures, kept for cancellation
  private Future combineFuture; // combine action in progress
  private Throwable failure; // failure as final outcome
  private boolean cancelled; // whether the outcome is a cancellation

  public CompositeFuture(ForkTask owner, List input, TaskCallback callback) {
    // If all elements complete successfully, we move from pending to combining to done.
    // If one of them fails, we jump directly to done.
    this.owner = owner;
    // Opened exactly once, after the callback has reported the outcome.
    this.doneLatch = new CountDownLatch(1);
    this.callback = callback;
    remaining = input.size();
    // Both lists are pre-filled with nulls so results and futures can be set by index in any
    // completion order.
    results = new ArrayList(input.size());
    futures = new ArrayList(input.size());
    for (int i = 0; i < input.size(); i++) {
      results.add(null);
      futures.add(null);
    }
    phase = PHASE_PENDING;

    // iterate and submit tasks, bail out once the phase has changed
    for (int i = 0; i < input.size(); i++) {
      Object t = input.get(i);
      // A failure or cancel reported during a submit stops submission of the remaining inputs, and
      // that element's future is not stored.
      Future element = owner.forkTasks.submit( //  warning: unsynchronized here,
          t, new IndexedResultListener(owner, this, i) // but callback may be called immediately! (after submit)
      );
      synchronized (this) {
        if (phase != PHASE_PENDING) {
          element.cancel(false);
          break;
        }
        futures.set(i, element);
      }
    }
  }

  public void onElementResult(int index, Object result) { // called from callback
    // sending results, or failure, may need to be done outside sync block.
    boolean shouldCallback = false;
    synchronized (this) {
      // In done, a late element result has no consumer and is disposed. Combining is unexpected,
      // since every element has already reported.
      switch (phase) {
        case PHASE_PENDING:
          results.set(index, result);
          remaining--;
          if (remaining == 0) {
            phase = PHASE_COMBINING;
            shouldCallback = true;
          }
          break;
        case PHASE_DONE:
          owner.forkDisposer.dispose(result, null);
          break;
        default:
          throw new IllegalStateException("Unexpected phase: " + phase);
      }
    }
    if (shouldCallback) {
      // The join task gets the same results list that releaseResults later disposes. Until
      // combineFuture is set, cancel() in the combining phase returns false.
      Future future = owner.joinTask.submit(results, new CombinedResultListener(owner, this));
      synchronized (this) {
        combineFuture = future;
      }
    }
  }

  /**
   * Called from callback of a pending element.
   */
  public void onElementCancelled(int index) {
    // Element cancellation is accepted only once this future is done.
    synchronized (this) {
      switch (phase) {
        case PHASE_DONE:
          // Final state, do not reset
          break;
        default:
          throw new IllegalStateException("Unexpected phase: " + phase);
      }
    }
  }

  /**
   * Called from callback of a pending element.
   */
  public void onElementFailure(int index, Throwable failure) {
    boolean shouldCallback = false;
    synchronized (this) {
      // The first element failure wins: the other elements are cancelled and the results gathered
      // so far are disposed. Later failures are ignored.
      switch (phase) {
        case PHASE_PENDING:
          this.failure = failure;
          phase = PHASE_DONE;
          cancelPendingFutures();
          shouldCallback = true;
          break;
        case PHASE_DONE:
          break;
        default:
          throw new IllegalStateException("Unexpected phase: " + phase);
      }
    }
    // The callback runs outside the monitor, so this future is never locked while it runs. The
    // latch opens only after the callback returns.
    if (shouldCallback) {
      callback.onError(failure);
      doneLatch.countDown();
    }
  }

  /**
   * Called from callback of a combiner.
   */
  public void onCombinedResult(Object result) {
    boolean shouldCallback = false;
    synchronized (this) {
      // The join task is finished with the element results in every outcome, so they are disposed
      // first.
      releaseResults();
      switch (phase) {
        case PHASE_COMBINING:
          phase = PHASE_DONE;
          shouldCallback = true;
          break;
        case PHASE_DONE:
          // already done, but the combine job still produced a result
          owner.joinDisposer.dispose(result, null);
          break;
        default:
          throw new IllegalStateException("Unexpected phase: " + phase);
      }
    }
    if (shouldCallback) {
      callback.onResult(result);
      doneLatch.countDown();
    }
  }

  /**
   * Called from callback of a combiner.
   */
  public void onCombinedCancelled() {
    synchronized (this) {
      releaseResults();
      // phase should remain as it is now
    }
  }

  /**
   * Called from callback of a combiner.
   */
  public void onCombinedFailure(Throwable failure) {
    boolean shouldCallback = false;
    synchronized (this) {
      releaseResults();
      switch (phase) {
        case PHASE_COMBINING:
          this.failure = failure;
          phase = PHASE_DONE;
          shouldCallback = true;
          break;
        case PHASE_DONE:
          break;
        default:
          throw new IllegalStateException("Unexpected phase: " + phase);
      }
    }
    if (shouldCallback) {
      callback.onError(failure);
      doneLatch.countDown();
    }
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // mayInterruptIfRunning is ignored; inner futures are always cancelled without interrupting.
    boolean shouldCallback = false;
    synchronized (this) {
      switch (phase) {
        case PHASE_PENDING:
          cancelled = true;
          phase = PHASE_DONE;
          cancelPendingFutures();
          shouldCallback = true;
          break;
        // Cancelled only if the join task accepts cancel(false); otherwise the combination keeps
        // running, completes this future, and false is returned.
        case PHASE_COMBINING:
          if (combineFuture != null) {
            cancelled = combineFuture.cancel(false);
            if (cancelled) {
              phase = PHASE_DONE;
              releaseResults();
              shouldCallback = true;
            }
          }
          break;
        case PHASE_DONE:
          return false;
        default:
          throw new IllegalStateException("Unexpected phase: " + phase);
      }
    }
    if (shouldCallback) {
      callback.onComplete();
      doneLatch.countDown();
    }
    return shouldCallback;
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
      default:
        return false;
    }
  }

  @Override
  public Object get() throws InterruptedException, ExecutionException {
    doneLatch.await();
    return getOutcome();
  }

  @Override
  public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    if (!doneLatch.await(timeout, unit)) {
      throw new TimeoutException();
    }
    return getOutcome();
  }

  private synchronized void cancelPendingFutures() {
    // Null slots are element futures that were never stored. Clearing makes a second call a no-op.
    for (Future future : futures) {
      if (future != null) {
        future.cancel(false);
      }
    }
    futures.clear();
    // Remove elements from results
    releaseResults();
  }

  private synchronized void releaseResults() {
    // Null slots are elements that have not reported. Clearing the list means each stored result
    // is disposed at most once.
    for (Object result : results) {
      if (result != null) {
        owner.forkDisposer.dispose(result, null);
      }
    }
    results.clear();
  }

  private synchronized Object getOutcome() throws ExecutionException {
    // Cancellation takes precedence over failure. On success null is returned, because the
    // combined result only goes to the callback.
    if (cancelled) {
      throw new CancellationException();
    } else if (failure != null) {
      throw new ExecutionException(failure);
    } else {
      return null;
    }
  }
}
