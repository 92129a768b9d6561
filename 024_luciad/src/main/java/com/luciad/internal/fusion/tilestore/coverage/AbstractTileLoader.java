/*
 * Runs a tile load as a chain of states, each executed as a separate submission to the queue the
 * scheduler picks for that state. getFuture submits the initial state unless the task is already
 * cancelled. run loads the current state; if the subclass called setPending during that load, the
 * finally block submits the next state, otherwise the task completes. Failures go to fail or
 * failInterrupted, and the chain still ends or continues in the finally block.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.support.TaskFuture;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.security.DigestException;
import java.util.concurrent.Future;

abstract class AbstractTileLoader<Result, Callback extends FusionCallback<Result>>
    extends TaskFuture<Result, Callback>
    implements FutureRunnable<Result> {

  protected final Logger log = LoggerFactory.getLogger(getClass());
  protected final RequestScheduler keyResolver;

  /**
   * current is the state being loaded; pending is the next one and is null when no further step is
   * queued.
   */
  private volatile TaskState current;
  private volatile TaskState pending;
  private final String name;

  public AbstractTileLoader(Callback callback,
                            RequestScheduler keyResolver,
                            TaskState init,
                            String name) {
    super(callback);
    this.keyResolver = keyResolver;
    this.pending = init;
    this.name = name;
  }

  @Override
  public Future<Result> getFuture() {
    if (this.log.isTraceEnabled()) {
      this.log.trace("Initializing: " + this);
    }

    if (!isCancelled()) {
      advance();
    }

    return this;
  }

  private void advance() {
    // pending is cleared before submission, so a load that does not call setPending ends the chain
    // after this step.
    current = pending;
    pending = null;

    // The queue is chosen per state, so successive steps of one task may run on different queues.
    super.submit(keyResolver.getQueue(current));
  }

  protected void setPending(TaskState pending) {
    this.pending = pending;
  }

  protected abstract void load(TaskState state) throws IOException, Error, InterruptedException, DigestException;

  @Override
  public void run() {
    try {
      try {
        if (!isCancelled()) {
          if (this.log.isTraceEnabled()) {
            this.log.trace(current.toString() + this);
          }

          load(current);
        }
      } catch (InterruptedException e) {
        failInterrupted(e);
      } catch (Throwable t) {
        fail(t);
      }
    } finally {
      // Runs even after a failure, so a failed load with a pending state still advances; only
      // cancellation or an empty pending slot completes the task.
      if (pending == null || isCancelled()) {
        done();
      } else {
        advance();
      }
    }
  }

  @Override
  public final boolean cancel(boolean interruptIfRunning) {
    // Only the caller that wins tryCancel cancels the submitted future, without interrupting it,
    // and completes the task.
    boolean cancelled = tryCancel();
    if (cancelled) {
      Future<?> f = getSubmittedFuture();
      if (f != null) {
        f.cancel(false);
      }
      done();
    }
    return cancelled;
  }

  @Override
  public String toString() {
    return name + "//" + Integer.toHexString(System.identityHashCode(this)) + ":" + current;
  }
}
