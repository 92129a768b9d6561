/*
 * Joins any number of sub-futures into one point that callers can wait on. A single atomic state
 * is null while the composite is open; otherwise it holds a cancellation marker, a done marker or
 * a failure cause, and the first compare-and-set to land wins. cancel and fail pass cancellation
 * on to the registered sub-futures, and addFuture cancels a new sub-future at once instead of
 * registering it once any state is set. get waits on each sub-future in turn, ignores their
 * individual outcomes, and then reports from the shared state.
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
 * Future implementation that has a list of sub-futures and finishes its operation when all subtasks are finished. If
 * any subtask fails, then all sub-futures are cancelled and get() will throw an ExecutionException that wraps the
 * failed task exception.
 *
 * @param <R> Return type for getter methods. This does not make sense for this future type, which serves more as a
 *            synchronization point than a receptacle for task results
 */
public class CompositeFuture<R> implements Future<R> {
  /**
   * These markers are compared by identity, never by message. There are two cancellation markers
   * so that confirmCancel can move pending to done, and reportResult maps both to a
   * CancellationException.
   */
  private static final Throwable CANCELLED_PENDING = new IllegalStateException("CANCELLED");
  private static final Throwable CANCELLED_DONE = new IllegalStateException("CANCELLED");
  /**
   * cancel sets this marker when every sub-future had already finished, so a late cancel does not
   * turn a completed composite into a cancelled one; isFailureState excludes it, so get returns
   * null.
   */
  private static final Throwable DONE_MARKER = new IllegalStateException("DONE");

  private final ILinClock clock;
  /**
   * This flag is passed to each sub-future's cancel when a call to fail wins the state.
   */
  private final boolean interruptOnFail;

  private final AtomicReference<Throwable> state = new AtomicReference<>(null);
  /**
   * Remembers the interrupt flag of the last cancel so that addFuture cancels sub-futures that
   * arrive later in the same way; it is written and read under the instance lock.
   */
  private boolean cancelInterrupt;

  private final List<Future<?>> futures = new ArrayList<>();

  public CompositeFuture(ILinClock aClock, boolean aInterruptOnFail) {
    clock = aClock;
    interruptOnFail = aInterruptOnFail;
  }

  @Override
  public boolean cancel(boolean aMayInterrupt) {
    // isDone is evaluated before the lock is taken. If all sub-futures have finished, the state
    // becomes DONE_MARKER and the call returns false; otherwise it returns true only when this
    // call is the first to set the state.
    boolean alreadyDone = isDone();
    boolean result = false;

    List<Future<?>> cancellingFutures;
    synchronized (this) {
      if (alreadyDone) {
        state.compareAndSet(null, DONE_MARKER);
      } else {
        result = state.compareAndSet(null, CANCELLED_PENDING);
      }

      // Whichever state won, the flag is stored and every registered sub-future is still asked to
      // cancel.
      cancelInterrupt = aMayInterrupt;
      cancellingFutures = futures;
    }


    for (Future<?> future : cancellingFutures) {
      future.cancel(aMayInterrupt);
    }

    return result;
  }

  public boolean fail(Throwable aCause) {
    // Only the first cause is kept. For example, fail(a) returns true and a later fail(b) returns
    // false and cancels nothing, so get throws an ExecutionException wrapping a.
    boolean result = state.compareAndSet(null, aCause);
    if (result) {
      for (Future<?> future : getFutures()) {
        future.cancel(interruptOnFail);
      }
    }
    
    return result;
  }

  /**
   * This succeeds only from CANCELLED_PENDING, and isCancelled treats both cancellation markers
   * alike.
   */
  public boolean confirmCancel() {
    return state.compareAndSet(CANCELLED_PENDING, CANCELLED_DONE);
  }

  @Override
  public boolean isCancelled() {
    return isCancelledState(state.get());
  }

  private boolean isCancelledState(Throwable aState) {
    return aState == CANCELLED_PENDING || aState == CANCELLED_DONE;
  }

  private boolean isFailureState(Throwable aState) {
    return aState != null && aState != DONE_MARKER;
  }

  @Override
  public boolean isDone() {
    // With no sub-futures registered the loop never runs, so an empty composite reports itself
    // done.
    for (Future<?> future : getFutures()) {
      if (!future.isDone()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public R get() throws InterruptedException, ExecutionException {
    // A sub-future's own exception is swallowed here; the result comes only from the shared state,
    // so a sub-future that fails without a call to fail leaves get returning null.
    for (Future<?> future : getFutures()) {
      try {
        future.get();
      } catch (ExecutionException e) {
        //Noop
      } catch (CancellationException e) {
        //Noop
      }
    }

    return reportResult();
  }

  private synchronized List<Future<?>> getFutures() {
    return new ArrayList<>(futures);
  }

  @Override
  public R get(long aTimeout, TimeUnit aUnit)
      throws InterruptedException, ExecutionException, TimeoutException {
    // The budget is converted to the clock's unit and reduced by the clock time spent on each
    // sub-future. For example, 2 s with a millisecond clock gives 2000; if the first sub-future
    // takes 1500, the rest share the remaining 500.
    long lastTime = clock.getTime();
    TimeUnit expectedUnit = clock.getTimeUnit();
    long leftToWait = expectedUnit.convert(aTimeout, aUnit);
    for (Future<?> future : getFutures()) {
      try {
        future.get(leftToWait, expectedUnit);
        long now = clock.getTime();
        leftToWait -= now - lastTime;
        lastTime = now;
      } catch (ExecutionException e) {
        //Noop
      } catch (CancellationException e) {
        //Noop
      } catch (TimeoutException e) {
        // The exception reports the timeout the caller asked for, not the remaining budget at the
        // moment of expiry.
        throw new TimeoutException(aTimeout + " " + aUnit);
      }

      // Once the budget runs out, the remaining sub-futures are checked without waiting, and any
      // unfinished one causes a TimeoutException.
      if (leftToWait <= 0) {
        leftToWait = 0;
      }
    }

    return reportResult();
  }

  private R reportResult() throws ExecutionException {
    Throwable state = this.state.get();
    // Cancellation must be checked first, because both cancellation markers are non-null and not
    // DONE_MARKER, so isFailureState would also accept them.
    if (isCancelledState(state)) {
      throw new CancellationException();
    } else if (isFailureState(state)) {
      throw new ExecutionException(state);
    } else {
      return null;
    }
  }

  public void addFuture(Future<?> aFuture) {
    boolean mustCancel;
    boolean cancelInterruptLocal;
    synchronized (this) {
      // Any non-null state, including DONE_MARKER or a failure cause, makes the new future be
      // cancelled rather than registered.
      mustCancel = state.get() != null;

      if (mustCancel) {
        cancelInterruptLocal = cancelInterrupt;
      } else {
        futures.add(aFuture);
        cancelInterruptLocal = false;
      }
    }

    if (mustCancel) {
      // The cancel happens after the lock is released, so the sub-future's cancel never runs while
      // this instance is locked.
      aFuture.cancel(cancelInterruptLocal);
    }
  }
}
