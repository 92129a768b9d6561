package com.luciad.internal.imaging;

import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.util.memory.ILinRefCountedData;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * <p>Provides a shared instance of the default ALcdImagingEngine. The engine is only created when first used,
 * and is kept in memory for some time after its last reference has been released.</p>
 */
public class TLinSharedImagingEngine {

  private static final SharedEngineHolder engineHolder = new SharedEngineHolder();
  public static final String DEFAULT_IMAGING_ENGINE_DISPOSER_THREAD_NAME = "DefaultImagingEngineDisposer";

  private TLinSharedImagingEngine() {
  }

  /**
   * Retrieves an instance of the default ALcdImagingEngine.
   * 
   * Make sure to balance every call to this method with a call to {@link #releaseImagingEngine(ALcdImagingEngine)}.
   *
   * @return An instance of the default ALcdImagingEngine.
   */
  public static ALcdImagingEngine getImagingEngine() {
    return engineHolder.retainEngine();
  }

  /**
   * Methods that retrieve a ALcdImagingEngine via {@link #getImagingEngine()} should, at some point in their lifetime,
   * call this method to release the engine again properly.
   *
   * @param aImagingEngine An instance of the default ALcdImagingEngine, retrieved via {@link #getImagingEngine()}.
   */
  public static void releaseImagingEngine(ALcdImagingEngine aImagingEngine) throws IllegalArgumentException {
    // Only the exact engine instance currently held is accepted; releasing one after it was
    // disposed and recreated throws.
    if ((aImagingEngine == engineHolder.imagingEngine) && (engineHolder.imagingEngine != null)) {
      engineHolder.release();
    } else {
      throw new IllegalArgumentException("Can't release a context that wasn't acquired via getImagingEngine");
    }
  }

  public static void dispose() throws ExecutionException, InterruptedException {
    engineHolder.dispose();
  }

  private static class SharedEngineHolder implements ILinRefCountedData {

    private ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);

    private ALcdImagingEngine imagingEngine;
    private int referenceCount = 0;
    private final ExecutorService disposerExecutor =
        TLinThreadExecutorUtil.newBuilder()
                              .threadCount(1)
                              .threadName(DEFAULT_IMAGING_ENGINE_DISPOSER_THREAD_NAME)
                              .aliveTime(60L).threadPriority(Thread.MIN_PRIORITY).build();
    private Future<?> pendingDispose;

    /**
     * Delay in milliseconds, here 10 seconds, before an unreferenced engine is disposed.
     */
    private static int disposeDelay = 1000 * 10;

    private Runnable disposeTask = new Runnable() {
      @Override
      public void run() {
        try {
          // Cancelling the pending task interrupts this sleep, which ends the task without
          // disposing.
          Thread.sleep(disposeDelay);
        } catch (InterruptedException e) {
          return;
        }
        doDispose();
      }
    };

    private synchronized void doDispose() {
      // Checked again under the lock: a retain that ran during the sleep leaves the engine alive.
      if (imagingEngine != null && referenceCount == 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Disposing imaging engine: " + imagingEngine.getDescriptor().toString());
        }
        imagingEngine.dispose();
        imagingEngine = null;
        pendingDispose = null;
      }
    }


    public synchronized ALcdImagingEngine retainEngine() {
      retain();
      return imagingEngine;
    }

    @Override
    public synchronized boolean tryRetain() {
      // The count is never increased from zero here, so this cannot bring a released engine back.
      if (getReferenceCount() > 0) {
        retain();
        return true;
      }

      return false;
    }

    @Override
    public synchronized void retain() {
      if (pendingDispose != null) {
        pendingDispose.cancel(true);
        pendingDispose = null;
      }

      // Lazily recreates the engine after a delayed dispose, starting the count again from zero.
      if (imagingEngine == null) {
        referenceCount = 0;
        imagingEngine = ALcdImagingEngine.createEngine();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Created new default imaging engine: " + imagingEngine.getDescriptor().toString());
        }
      }

      referenceCount++;
    }

    public final void release() {
      release(null);
    }

    @Override
    public synchronized void release(Object aContext) {
      if (referenceCount > 0) {
        --referenceCount;

        if (referenceCount == 0) {
          // The engine is not disposed immediately; the single low-priority thread waits first,
          // and a retain within the delay cancels it.
          pendingDispose = disposerExecutor.submit(disposeTask);
        }
      }
    }

    @Override
    public synchronized int getReferenceCount() {
      return referenceCount;
    }

    public synchronized void dispose() throws ExecutionException, InterruptedException {
      if (imagingEngine == null) {
        return;
      }

      if (referenceCount != 0) {
        throw new IllegalStateException("Cannot dispose shared imaging engine while there is still a reference to it.");
      }

      // try to cancel pendingDispose and wait until the task is canceled or finished
      if (!pendingDispose.cancel(true)) {
        pendingDispose.get();
      }

      // The task may already have disposed the engine and cleared the reference.
      if (imagingEngine != null) {
        doDispose();
      }
    }

    @Override
    public Object getData() {
      // Each call retains the engine, so callers must release it.
      return retainEngine();
    }
  }
}
