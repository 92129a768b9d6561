/*
 * Tracks a set of futures as one: completion comes from the delegates, while a single atomic state
 * slot records whether the whole was cancelled, failed with a throwable, or marked done when
 * cancel arrived too late. cancel and failWith cancel the delegates already added, and addDelegate
 * cancels any delegate that arrives after the state is set. get waits for the delegates and then
 * reports only that state, never a value.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.internal.fusion.core.util.ILinClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Future implementation that completes when all registered delegates are done.
 * This future does not provide a result value.
 */
public class CompositeFuture<R> implements Future<R> {
  /**
   * Sentinel states are compared by identity, so the two cancellation markers stay distinct even
   * though their messages match; cancel sets CANCELLED_FAILURE, which becomes CANCELLED_CONFIRMED
   * only through confirmCancel.
   */
  private static final Throwable CANCELLED_FAILURE = new IllegalStateException("CANCELLED");
  private static final Throwable CANCELLED_CONFIRMED = new IllegalStateException("CANCELLED");
  /**
   * Recorded when cancel finds every delegate already done; isFailedState excludes it, so get
   * returns null instead of throwing.
   */
  private static final Throwable DONE_STATE = new IllegalStateException("DONE");

  private final ILinClock clock;
  private final boolean mayInterruptOnFailure;
  /**
   * null means still running; any other value is set by compareAndSet from null, except the move
   * from CANCELLED_FAILURE to CANCELLED_CONFIRMED.
   */
  private final AtomicReference<Throwable> state = new AtomicReference<>(null);

  /**
   * Interrupt flag of the last cancel call, reused by addDelegate for late delegates; stays false
   * if the composite only failed.
   */
  private boolean mayInterruptOnCancel;
  private final List<Future<?>> delegates = new ArrayList<>();

  public CompositeFuture(ILinClock aClock, boolean aMayInterruptIfRunningOnFailure) {
    clock = aClock;
    mayInterruptOnFailure = aMayInterruptIfRunningOnFailure;
  }

  @Override
  public boolean cancel(boolean aMayInterruptIfRunning) {
    boolean done = isDone();
    boolean cancelled = false;
    final List<Future<?>> delegates;
    synchronized (this) {
      if (done) {
        state.compareAndSet(null, DONE_STATE);
      } else {
        // True only for the call that moves the state from null; a second cancel, or one after
        // failWith, returns false but still cancels the delegates.
        cancelled = state.compareAndSet(null, CANCELLED_FAILURE);
      }
      mayInterruptOnCancel = aMayInterruptIfRunning;
      delegates = this.delegates;
    }
    for (Future<?> delegate : delegates) {
      delegate.cancel(aMayInterruptIfRunning);
    }
    return cancelled;
  }

  public boolean failWith(Throwable aFailure) {
    boolean firstFailure;
    // Only the first failure is kept; a later failure, or one after cancel, returns false and
    // leaves the delegates alone.
    if (firstFailure = state.compareAndSet(null, aFailure)) {
      for (Future<?> delegate : getDelegates()) {
        delegate.cancel(mayInterruptOnFailure);
      }
    }
    return firstFailure;
  }

  public boolean confirmCancel() {
    // Succeeds only from the unconfirmed cancel marker; from any other state it returns false.
    return state.compareAndSet(CANCELLED_FAILURE, CANCELLED_CONFIRMED);
  }

  @Override
  public boolean isCancelled() {
    return isCancelledState(state.get());
  }

  private boolean isCancelledState(Throwable aState) {
    return aState == CANCELLED_FAILURE || aState == CANCELLED_CONFIRMED;
  }

  private boolean isFailedState(Throwable aState) {
    return aState != null && aState != DONE_STATE;
  }

  @Override
  public boolean isDone() {
    // Depends only on the delegates, not on the state, so with no delegates this returns true.
    for (Future<?> delegate : getDelegates()) {
      if (!delegate.isDone()) {
        return false;
      }
    }
    return true;
  }

  @SuppressWarnings("RedundantThrows")
  @Override
  public R get() throws InterruptedException, ExecutionException {
    for (Future<?> delegate : getDelegates()) {
      try {
        // Delegate failures and cancellations are swallowed; the reported outcome comes from the
        // state through resultOrThrow.
        delegate.get();
      } catch (ExecutionException | CancellationException ignore) {
      }
    }
    return resultOrThrow();
  }

  private synchronized List<Future<?>> getDelegates() {
    // Copying under the lock lets callers iterate while addDelegate appends concurrently.
    return new ArrayList<>(delegates);
  }

  @SuppressWarnings("RedundantThrows")
  @Override
  public R get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException, TimeoutException {
    long beginTime = clock.getTime();
    TimeUnit internalUnit = clock.getTimeUnit();
    long internalTimeout = internalUnit.convert(aTimeout, aUnit);
    for (Future<?> delegate : getDelegates()) {
      try {
        // The remaining budget goes to each delegate in turn: with a 2 second timeout and a
        // millisecond clock, a first delegate taking 1500 ms leaves 500 ms for the next.
        delegate.get(internalTimeout, internalUnit);
        long endTime = clock.getTime();
        internalTimeout -= (endTime - beginTime);
        beginTime = endTime;
      } catch (ExecutionException | CancellationException ignore) {
        // Anyway, failures are handled with state.
      } catch (TimeoutException convertMe) {
        // The new exception names the caller's timeout and unit, not the converted internal value.
        throw new TimeoutException(aTimeout+" "+aUnit);
      }
      // Once the budget is spent, the remaining delegates are checked without waiting, and any
      // unfinished one causes a TimeoutException.
      if (internalTimeout <= 0) {
        internalTimeout = 0;
      }
    }
    return resultOrThrow();
  }

  private R resultOrThrow() throws ExecutionException {
    Throwable state = this.state.get();
    // Cancellation is checked first because the cancel markers are non-null and would otherwise
    // count as failures.
    if (isCancelledState(state)) {
      throw new CancellationException();
    }
    if (isFailedState(state)) {
      throw new ExecutionException(state);
    }
    // there is no real/informative result to return
    return null;
  }

  /**
   * Adds a future that this task should by waiting for.  If this task is already
   * done, cancelled, or failed, then the added delegate will be cancelled.
   */
  public void addDelegate(Future<?> aDelegate) {
    boolean mayInterruptIfRunning = false;
    boolean cancelledOrFailedOrDone;
    synchronized (this) {
      // Any set state, including DONE_STATE, blocks the add; the delegate is then cancelled
      // outside the lock.
      if (cancelledOrFailedOrDone = state.get() != null) {
        mayInterruptIfRunning = mayInterruptOnCancel;
      } else {
        delegates.add(aDelegate);
      }
    }
    if (cancelledOrFailedOrDone) {
      aDelegate.cancel(mayInterruptIfRunning);
    }
  }

}
