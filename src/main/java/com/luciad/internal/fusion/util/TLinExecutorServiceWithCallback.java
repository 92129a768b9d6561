/*
 * Runs callback-style tasks on an ExecutorService. What a task reports is collected in an
 * interceptor and passed on to the caller's callback once the task returns. A shared state
 * reference moves from SUBMITTED to either RUNNING or CANCELLED. Whichever side wins that change,
 * the task or the returned future's cancel, is the one that notifies the caller.
 */
package com.luciad.internal.fusion.util;

import com.luciad.fusion.util.ILfnCallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class TLinExecutorServiceWithCallback {
  /**
   * Each marker is built with new String so it is a distinct object, because compareAndSet
   * compares by identity.
   */
  private static final Object STATE_SUBMITTED = new String("SUBMITTED");
  private static final Object STATE_CANCELLED = new String("CANCELLED");
  private static final Object STATE_RUNNING = new String("RUNNING");

  private final ExecutorService delegate;

  public TLinExecutorServiceWithCallback(ExecutorService aDelegate) {
    delegate = aDelegate;
  }

  public Future<?> submit(final RunnableWithCallback aRunnable, final ILfnCallback aCallback) {
    final CallbackInterceptor callbackInterceptor = new CallbackInterceptor();
    final AtomicReference<Future<?>> futureRef = new AtomicReference<Future<?>>();
    final AtomicReference<Object> state = new AtomicReference<Object>(STATE_SUBMITTED);
    final Future<?> future = delegate.submit(new Runnable() {
      @Override
      public void run() {
        if (state.compareAndSet(STATE_SUBMITTED, STATE_RUNNING)) {
          try {
            // Anything the runnable reports after it returns is not forwarded, because the
            // interceptor is read in the finally block right after.
            aRunnable.run(callbackInterceptor);
          } catch (RuntimeException | Error e) {
            callbackInterceptor.threw(e);
            // Rethrown so the delegate's future also fails with it.
            throw e;
          } finally {
            // the future may not be set yet
            Future<?> future = futureRef.get();
            // A cancel that arrives while the task runs takes precedence over its result. If the
            // task ends before futureRef is set, this check is skipped and the collected outcome
            // is reported.
            if (future != null && future.isCancelled()) {
              aCallback.threw(new CancellationException());
            } else {
              if (callbackInterceptor.fThrowable != null) {
                aCallback.threw(callbackInterceptor.fThrowable);
              } else {
                // If the runnable never called its callback, the caller gets completed with null.
                aCallback.completed(callbackInterceptor.fResult);
              }
            }
          }
        }
      }
    });
    Future<?> futureDecorator = new Future() {
      @Override
      public boolean cancel(boolean aMayInterruptIfRunning) {
        boolean cancelled = future.cancel(aMayInterruptIfRunning);
        // Notifies here only when the task had not started; once it has started, its finally block
        // reports the cancellation.
        if (cancelled && state.compareAndSet(STATE_SUBMITTED, STATE_CANCELLED)) {
          aCallback.threw(new CancellationException());
        }
        return cancelled;
      }

      @Override
      public boolean isCancelled() {
        return future.isCancelled();
      }

      @Override
      public boolean isDone() {
        return future.isDone();
      }

      @Override
      public Object get() throws InterruptedException, ExecutionException {
        return future.get();
      }

      @Override
      public Object get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(aTimeout, aUnit);
      }
    };
    futureRef.set(future);
    return futureDecorator;
  }

  public interface RunnableWithCallback {
    void run(ILfnCallback aCallback);
  }

  private static class CallbackInterceptor implements ILfnCallback {
    private volatile Object fResult;
    private volatile Throwable fThrowable;

    @Override
    public void completed(Object aResult) {
      fResult = aResult;
    }

    @Override
    public void threw(Throwable aThrowable) {
      fThrowable = aThrowable;
    }
  }
}
