package com.luciad.internal.fusion.util;

import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.ILinExecutorService;
import com.luciad.internal.util.TLinIdentityString;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>
 * An asynchronous mutable task that has completed when the executing thread has finished.
 * </p>
 * <p>
 * The completion of the computation is signaled by the use of a latch.
 * </p>
 *
 * @param <R> The type of this Future's result.
 * @param <C> The type of this Future's callback.
 */
public abstract class AbstractCallbackFuture<R, C extends ILfnCallback<R>> implements Runnable, Future<R> {

  private final static Object STATE_SUBMITTED = "SUBMITTED";
  private final static Object STATE_CANCELLED = "CANCELLED";
  private final static Object STATE_DONE = "DONE";

  protected final C callback;

  /**
   * Only stageFuture is guarded by this lock; the state uses the atomic reference.
   */
  private final Object futureLock = new TLinIdentityString("Future lock");

  private Future stageFuture = null;

  /**
   * States only move away from SUBMITTED, once, through compare-and-set, so cancel and done cannot
   * both win.
   */
  private final AtomicReference<Object> state = new AtomicReference<Object>(STATE_SUBMITTED);
  private final CountDownLatch doneLatch = new CountDownLatch(1);
  protected volatile Throwable failure;

  /**
   * Creates a future for a given callback.
   *
   * @param aCallback A callback.
   */
  public AbstractCallbackFuture(C aCallback) {
    this.callback = aCallback;
  }

  /**
   * <p>Submits this callback future to a given executor service.</p>
   *
   * <p><b>This overwrites any stage on which this future was submitted earlier</b>.</p>
   *
   * @param aStage The stage to submit this callback future to.
   * @return This.
   */
  public Future<R> submitTo(ILinExecutorService aStage) {
    InterruptedException lInterruptedException = null;
    Throwable lThrowable = null;
    synchronized (futureLock) {
      try {
        // Submit runs under the lock so a concurrent getFuture never sees a half-set stage future.
        stageFuture = aStage.submit(this);
      } catch (InterruptedException e) {
        stageFuture = TLinExecutionExceptionFuture.newInstance(e);
        lInterruptedException = e;
      } catch (Throwable t) {
        stageFuture = TLinExecutionExceptionFuture.newInstance(t);
        lThrowable = t;
      }
    }
    // Callbacks run outside the lock to avoid calling foreign code while holding it.
    if (lInterruptedException != null) {
      interrupted(lInterruptedException);
      done();
    }
    if (lThrowable != null) {
      threw(lThrowable);
      done();
    }
    return this;
  }

  /**
   * <p>
   * Returns <code>true</code> if this task was cancelled before it completed
   * normally.
   * </p>
   *
   * @return <code>true</code> if this task was cancelled before it completed
   */
  @Override
  public boolean isCancelled() {
    return state.get() == STATE_CANCELLED;
  }

  /**
   * Tries to cancel execution of this task. Returns <code>false</code> if the
   * task could not be cancelled, typically because it has already completed
   * normally. If successful it sets the state to cancelled and notifies the
   * callback. Retrieving the result of a cancelled task throws a
   * CancellationException.
   *
   * @return <code>true</code> if this task is now cancelled
   */
  protected final boolean tryCancel() {
    // Cancelling only succeeds from SUBMITTED; a done future stays done and the callback is not
    // notified.
    boolean lCancelled = state.compareAndSet(STATE_SUBMITTED, STATE_CANCELLED);
    if (lCancelled) {
      callback.threw(new CancellationException());
    }

    return lCancelled;
  }

  /**
   * Marks the Future as done if it is still submitted and releases the done latch.
   */
  public void done() {
    // The latch is released even when the future was already cancelled, so waiting get calls
    // return.
    state.compareAndSet(STATE_SUBMITTED, STATE_DONE);
    doneLatch.countDown();
  }

  /**
   * Returns <code>true</code> if this task completed.
   * <p/>
   * Completion may be due to normal termination, an exception, or
   * cancellation -- in all of these cases, this method will return
   * <code>true</code>.
   *
   * @return <code>true</code> if this task completed
   */
  @Override
  public boolean isDone() {
    return state.get() != STATE_SUBMITTED;
  }

  /**
   * Waits if necessary for this task to complete, and then returns its result.
   *
   * @return The computed result.
   * @throws InterruptedException If the current thread was interrupted while
   *                              waiting.
   * @throws ExecutionException   If the computation threw an exception.
   */
  @Override
  public final R get() throws InterruptedException, ExecutionException {
    // After the latch, result() reports cancellation before failure; a normal finish returns null.
    doneLatch.await();

    return result();
  }

  /**
   * Waits if necessary for at most the given time for this task to complete,
   * and then returns its result, if available.
   *
   * @param timeout The maximum time to wait.
   * @param unit    The time unit of the timeout argument.
   * @return The computed result.
   * @throws InterruptedException If the current thread was interrupted while
   *                              waiting.
   * @throws ExecutionException   If the computation threw an exception.
   * @throws TimeoutException     If the wait timed out.
   */
  @Override
  public final R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    if (!doneLatch.await(timeout, unit)) {
      throw new TimeoutException(timeout + " " + unit);
    }

    return result();
  }

  /**
   * @return The outcome of a computation.
   * 
   * @throws ExecutionException If this Future encountered a Throwable during a computation.
   */
  private R result() throws ExecutionException {
    if (isCancelled()) {
      throw new CancellationException();
    }

    if (failure != null) {
      throw new ExecutionException(failure);
    }

    return null;
  }

  /**
   * This method is to be called if any implementation calculating the result of
   * this future-callback <code>threw up</code> as implied by the Throwable.
   *
   * @param aThrowable The Throwable that was thrown during the computation of
   *                   this future's callback
   */
  public final void threw(Throwable aThrowable) {
    // A cancelled future already gave its callback a CancellationException, so a later failure is
    // dropped.
    if (!isCancelled()) {
      // The callback is notified before failure is set, so a get racing this call can still see no
      // failure.
      callback.threw(aThrowable);
      this.failure = aThrowable;
    }
  }

  /**
   * This method is to be called if any implementation calculating the result of
   * this future-callback was interrupted while doing so.
   *
   * @param aException An interrupted exception.
   */
  public final void interrupted(InterruptedException aException) {
    // Restores the interrupt flag that catching the exception cleared.
    Thread.currentThread().interrupt();
    threw(aException);
  }

  public Future getFuture() {
    return stageFuture;
  }

}
