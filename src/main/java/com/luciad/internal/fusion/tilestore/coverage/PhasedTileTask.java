package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.util.AbstractCallbackFuture;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.security.DigestException;
import java.util.concurrent.Future;

/**
 * A base class for tasks that complete in a series of phases, depending on the task.
 * Each phase is scheduled on the executor defined for the corresponding phase in the given life cycle.
 * <p/>
 * The caller can submit this task by invoking the {@link #startTask()} method, which sets the first phase.
 * {@link #run()} is then called by the executor to perform the current phase.
 * This can result in more phases being scheduled via the {@link #setNextPhase(TaskPhase)} method.
 * <p/>
 * For derived classes, only {@link #executePhase(TaskPhase)} needs to be implemented. That's where
 * all the work for a specific phase is done. Changing the next phase can be done from within
 * that method.
 * */
abstract class PhasedTileTask<R, C extends ILfnCallback<R>> extends AbstractCallbackFuture<R, C> implements StartableTask<R> {
  protected final ILcdLogger fLogger = TLcdLoggerFactory.getLogger(getClass());

  protected final LifeCycleExecutor executor;
  /**
   * Volatile because consecutive phases may run on different executor threads.
   */
  private volatile TaskPhase currentPhase;
  private volatile TaskPhase nextPhase;
  private final String fName;

  /**
   * @param aCallback    the call back to fire upon completion.
   * @param aExecutor    the executor which will schedule the individual steps to perform
   * @param aInitialPhase the first phase
   * @param aName        the name used in the string representation of this task
   */
  public PhasedTileTask(C aCallback, LifeCycleExecutor aExecutor, TaskPhase aInitialPhase, String aName) {
    super(aCallback);
    this.executor = aExecutor;
    nextPhase = aInitialPhase;
    fName = aName;
  }

  @Override
  public Future<R> startTask() {
    if (fLogger.isTraceEnabled() ) {
      fLogger.trace("Initializing: " + this);
    }
    // A task cancelled before starting is never submitted.
    if (!isCancelled()) {
        advancePhase();
    }
    return this;
  }

  private void advancePhase() {
    currentPhase = nextPhase;
    // Cleared before submission, so a phase that does not call setNextPhase ends the task.
    nextPhase = null;
    // Each phase goes to the executor the life cycle maps to that phase.
    super.submitTo(executor.getExecutor(currentPhase));
  }

  /**
   * Sets the phase to be executed as the next step in the task.
   * This method is invoked by derived classes to alter the path the task will take
   * depending on the result of the current phase.
   */
  protected void setNextPhase(TaskPhase aPhase) {
    nextPhase = aPhase;
  }

  /**
   * Execute the given phase.
   * <p/>
   * Only the code to execute the given phase needs to be implemented here. If another phase
   * should be executed after the current one, this can be done by calling {@link #setNextPhase(TaskPhase)}
   * in this method before completing it.
   */
  protected abstract void executePhase(TaskPhase aPhase) throws IOException, Error, InterruptedException, DigestException;

  @Override
  public void run() {
    try {
      if (!isCancelled()) {
        if( fLogger.isTraceEnabled() ) {
          fLogger.trace(currentPhase.toString() + this);
        }
        executePhase(currentPhase);
      }
    } catch (InterruptedException aE) {
      interrupted(aE);
    } catch (Throwable t) {
      threw(t);
    } finally {
      // Reached after normal completion and after exceptions alike. A phase set through
      // setNextPhase is scheduled unless the task is cancelled; otherwise the task is finished.
      if (nextPhase != null && !isCancelled()) {
        advancePhase();
      } else {
        done();
      }
    }
  }

  @Override
  public final boolean cancel(boolean aMayInterruptIfRunning) {
    boolean cancelled = tryCancel();
    if (cancelled) {
      Future<?> future = getFuture();
      if (future != null) {
        // Passing false lets a phase that is already running continue rather than interrupting its
        // thread.
        future.cancel(false);
      }
      done();
    }
    return cancelled;
  }

  @Override
  public String toString() {
    // The identity hash lets tasks with the same name be told apart in trace logs.
    return fName + "//" + Integer.toHexString(System.identityHashCode(this)) + ":" + currentPhase;
  }
}
