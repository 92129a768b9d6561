package com.luciad.internal.imaging;

import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.util.memory.ILinRefCountedData;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Provides the default imaging engine that can be shared by multiple entities.
 *
 * @see ALcdImagingEngine
 */
public class TLinSharedImagingEngine {

  private TLinSharedImagingEngine() {
  }

  /**
   * Gets an imaging engine that can be shared between the application and other entities, such as
   * image data models.
   *
   * <p>This method implements a lazy disposal technique.</p>
   * <ul>
   * <li>To release the engine that was acquired through this method, call {@link #releaseImagingEngine(ALcdImagingEngine)}.</li>
   * <li>If an engine remains unused for some time, it is automatically disposed, to free up the
   * associated resources.</li>
   * </ul>
   *
   * @return The engine that has been acquired.
   */
  public static ALcdImagingEngine getImagingEngine() {
    return holder.acquireEngine();
  }


  /**
   *
   * Allows disposal of the imaging engine.
   *
   * @param aImagingEngine
   * @throws java.lang.IllegalArgumentException if the given engine isn't the one acquired with {@link #getImagingEngine()}
   */
  public static void releaseImagingEngine(ALcdImagingEngine aImagingEngine) throws IllegalArgumentException {
    // Only the engine currently held can be released; after the lazy disposal clears it, any
    // release throws.
    if (aImagingEngine == holder.engine && holder.engine != null) {
      holder.release();
    } else {
      throw new IllegalArgumentException("Can't release a context that wasn't acquired via getImagingEngine");
    }
  }

  private static class EngineHolder implements ILinRefCountedData {
    private ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);

    private ALcdImagingEngine engine;
    /**
     * Counts acquirers of the current engine; it is reset when a new engine is created.
     */
    private int refCount = 0;
    private ExecutorService disposerExecutor;

    private Future<?> disposeFuture;
    private static int DISPOSE_DELAY_MS = 10000;
    private Runnable disposeTask = new Runnable() {
      public void run() {
        try {
          // The delay lets an engine that is soon reacquired be reused instead of recreated; an
          // interrupt from cancel skips disposal.
          Thread.sleep(DISPOSE_DELAY_MS);
        } catch (InterruptedException e) {
          return;
        }
        doDispose();
      }
    };

    private static ThreadPoolExecutor createDisposerExecutor() {
      return TLinThreadExecutorUtil.newBuilder()
                                   .threadCount(1).threadName("DefaultImagingEngineDisposer")
                                   .aliveTime(60).threadPriority(Thread.MIN_PRIORITY)
                                   .build();
    }

    private synchronized void doDispose() {
      // The check is repeated under the lock because a retain may have happened after the task was
      // scheduled.
      if (engine != null && refCount == 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Disposing imaging engine: " + engine.getDescriptor().toString());
        }
        engine.dispose();
        engine = null;
        disposeFuture = null;
      }
    }

    public synchronized ALcdImagingEngine acquireEngine() {
      retain();
      return engine;
    }

    @Override
    public synchronized boolean tryRetain() {
      if (getReferenceCount() > 0) {
        retain();
        return true;
      }

      //already disposed
      return false;
    }

    @Override
    public synchronized void retain() {
      // Reacquiring within the delay cancels the pending disposal, so the same engine instance is
      // kept.
      if (disposeFuture != null) {
        //cancel lazy disposal
        disposeFuture.cancel(true);
        disposeFuture = null;
      }

      // An engine is created lazily on first acquire, or again after the previous one has been
      // disposed.
      if (engine == null) {
        refCount = 0;
        engine = ALcdImagingEngine.createEngine();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Created new default imaging engine: " + engine.getDescriptor().toString());
        }
      }
      ++refCount;
    }

    public final void release() {
      release(null);
    }

    @Override
    public synchronized void release(Object aContext) {
      // Releasing at zero does nothing, so extra releases cannot push the count negative.
      if (refCount > 0) {
        --refCount;
        if (refCount == 0) {
          //trigger lazy disposal
          if (disposerExecutor == null) {
            // A single low-priority thread is created on first need; its 60 alive time lets it be
            // reclaimed when idle.
            disposerExecutor = createDisposerExecutor();
          }
          disposeFuture = disposerExecutor.submit(disposeTask);
        }
      }
    }

    public synchronized int getReferenceCount() {
      return refCount;
    }

    /**
     * Each call acquires a reference that the caller must release.
     */
    public Object getData() {
      return acquireEngine();
    }
  }

  private static final EngineHolder holder = new EngineHolder();

}
