package com.luciad.internal.imaging;

import com.luciad.band.ImagingEngine;
import com.luciad.internal.util.ThreadPools;
import com.luciad.internal.util.refcount.RefCountedValue;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Manages a possibly empty refcounted engine instance.
 *
 * Disposes the engine after a short delay when the refcount drops to 0.
 * Only allows re-acquiring the engine if it hasn't been destructed yet. Otherwise
 * a new engine instance is returned.
 */
class SharedEngineManager implements RefCountedValue {
  private Logger sLogger = LoggerFactory.getLogger(ImagingEngine.class);
  ImagingEngine sharedEngine;
  private int refCount = 0;
  private ExecutorService disposerExecutor;
  private Future<?> disposeTask;

  /**
   * One runnable serves every scheduled disposal; it reads the manager's state only when it runs.
   */
  private Runnable disposeRunnable = new DisposeTask(this);

  /**
   * Delay in milliseconds, spent by DisposeTask sleeping on the disposer thread; read when each
   * task runs, so changing it affects later disposals.
   */
  static int DISPOSE_DELAY_MS = 10 * 1000;

  /**
   * One thread at most, so scheduled disposals run one at a time.
   */
  private static ThreadPoolExecutor createDisposerExecutor() {
    return ThreadPools.builder()
        .corePoolSize(1)
        .threadName(ImagingEngines.DISPOSER_THREAD_NAME)
        .keepAliveSeconds(60L)
        .maximumPoolSize(1)
        .build();
  }

  /**
   * Disposes the engine instance immediately when the refcount is 0.
   */
  final synchronized void disposeIfUnused() {
    // The count is rechecked under the lock, so an engine re-acquired during the delay is kept.
    if (sharedEngine != null && refCount == 0) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Disposing imaging engine: " + sharedEngine.getDescriptor().toString());
      }
      sharedEngine.dispose();
      sharedEngine = null;
      disposeTask = null;
    }
  }

  /**
   * Acquires access to the shared engine.
   *
   * @return The shared engine.
   */
  public synchronized ImagingEngine acquire() {
    retain();
    return sharedEngine;
  }

  @Override
  public synchronized boolean tryRetain() {
    if (getRefCount() > 0) {
      retain();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public synchronized void retain() {
    // Acquiring during the delay cancels the pending disposal; the interrupt ends DisposeTask's
    // sleep, and it returns without disposing.
    if (disposeTask != null) {
      disposeTask.cancel(true);
      disposeTask = null;
    }

    if (sharedEngine == null) {
      // A newly created engine starts with no references.
      refCount = 0;
      sharedEngine = ImagingEngine.createDefault();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Created new default imaging engine: " + sharedEngine.getDescriptor().toString());
      }
    }

    refCount++;
  }

  /**
   * Releases one reference, without a parameter.
   *
   * @see #release(Object)
   */
  public final void release() {
    release(null);
  }

  @Override
  public synchronized void release(Object aParam) {
    // Releases at zero are ignored; only the drop from one to zero schedules disposal.
    if (refCount > 0 && --refCount == 0) {
      // Schedule disposal after a (short) delay
      if (disposerExecutor == null) {
        disposerExecutor = createDisposerExecutor();
      }
      disposeTask = disposerExecutor.submit(disposeRunnable);
    }
  }

  @Override
  public synchronized int getRefCount() {
    return refCount;
  }

  /**
   * Disposes the shared engine, waiting for a pending delayed disposal to complete.
   *
   * @throws IllegalStateException if the engine is still referenced.
   * @throws java.util.concurrent.ExecutionException
   * @throws InterruptedException
   */
  public synchronized void dispose() throws ExecutionException, InterruptedException {
    if (sharedEngine == null) {
      // Nothing to do.
      if (disposerExecutor != null) {
        disposerExecutor.shutdown();
        disposerExecutor = null;
      }
      return;
    }

    if (refCount != 0) {
      throw new IllegalStateException("Cannot dispose shared imaging engine while there is still a reference to it.");
    }

    // An engine with no references always has a pending task, since only a release to zero leaves
    // it so; cancelling it means the engine is disposed below instead.
    if (!disposeTask.cancel(true)) {
      // Already completed. Wait for its result.
      disposeTask.get();
    }
    assert disposerExecutor != null;

    disposerExecutor.shutdown();
    disposerExecutor = null;

    // Just in case
    if (sharedEngine != null) {
      // Disposes right away rather than after the delay.
      disposeIfUnused();
    }
  }

  @Override
  public Object getValue() {
    // Each call takes a new reference that must be released.
    return acquire();
  }
}
