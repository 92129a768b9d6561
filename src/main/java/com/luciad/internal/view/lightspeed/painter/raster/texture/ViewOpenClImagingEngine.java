/*
 * Provides OpenCL-based imaging for the view: an OpenCL imaging engine that also implements the
 * view's ImagingEngine contract. Tiles are produced through the inherited runMosaicTile, and the
 * result is wrapped into a ref-counted holder. The process executor is replaced by a BatchExecutor
 * driven by OpenClBatchScheduler. Each batch runs inside one invokeAndWait on the CL context's GL
 * drawable: disposals first, then texture acquisition and parameter building per tile, one
 * processTextures call, then glFinish and the callbacks. Reference counting calls dispose on the
 * last release, and destroy then releases the pool and the CL context.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.imaging.engine.opencl.ClImageOperations;
import com.luciad.internal.imaging.engine.opencl.OpenClResourcePool;
import com.luciad.internal.imaging.engine.opencl.ImageChunk;
import com.luciad.internal.imaging.engine.opencl.OpenCLEngineDescriptor;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.concurrent.ILinCallback;
import com.luciad.internal.util.memory.ILinDisposer;
import com.luciad.internal.util.memory.ILinRefCountedData;
import com.luciad.internal.util.memory.TLinReferenceCountedSupport;
import com.luciad.internal.util.memory.TLinSimpleRefCountedData;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinViewCLContext;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ViewOpenClImagingEngine extends com.luciad.internal.imaging.engine.opencl.OpenCLImagingEngine implements ImagingEngine {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);

  private static final TLinSystemProperty<Integer> maxBatchSize = TLinSystemProperty.getInt(
      "com.luciad.imaging.engine.view.opencl.maxBatchSize",
      50,
      sLogger
  );
  private static final TLinSystemProperty<Integer> targetBatchSize = TLinSystemProperty.getInt(
      "com.luciad.imaging.engine.view.opencl.targetBatchSize",
      20,
      sLogger
  );

  /**
   * Tolerates a null texture and passes the context on to its release.
   */
  private static final ILinDisposer<ManagedTexture> TILE_DISPOSER = new ILinDisposer<ManagedTexture>() {
    @Override
    public void dispose(ManagedTexture aData, Object aContext) {
      if (aData != null) {
        aData.release(aContext);
      }
    }
  };

  private final TLinViewCLContext clContext;
  private final CLTextureGenerator imageProcessor2;
  private final OpenClBatchScheduler batchScheduler;
  private final ILinDisposer<GLTexture> textureDisposer;
  private final OpenClResourcePool gpuResourcePool;
  private final TLinReferenceCountedSupport refCount = new TLinReferenceCountedSupport();

  public ViewOpenClImagingEngine(TLinViewCLContext aViewCLContext,
                                 CLTextureGenerator aImageProcessor, ExecutorService aLoadImageExecutorService, ExecutorService aLoadDataExecutorService, ExecutorService aProcessExecutorService,
                                 OpenClResourcePool aGPUResourcePool, String aIdentifier, ILinMemoryLimitedCache aDataCache) {
    // The engine descriptor is built from the device of the view's CL context.
    super(new OpenCLEngineDescriptor(aViewCLContext.getCLContext().getDevice()), aImageProcessor, aLoadImageExecutorService, false, aLoadDataExecutorService, false, aProcessExecutorService, false,
          aIdentifier, aDataCache);

    this.clContext = aViewCLContext;
    this.imageProcessor2 = aImageProcessor;
    this.textureDisposer = new OpenClTextureDisposer();
    this.batchScheduler = new OpenClBatchScheduler();
    this.gpuResourcePool = aGPUResourcePool;

    // Wraps the same process executor service in a BatchExecutor scheduled by batchScheduler. The
    // max and target batch sizes come from system properties, with defaults of 50 and 20.
    setProcessExecutor(new BatchExecutor(aProcessExecutorService, batchScheduler, maxBatchSize.getValue(), 1. * targetBatchSize.getValue()));
  }

  @Override
  public Future loadTile(TLinMosaicTileImageKey aKey, final ILinCallback<ILinRefCountedData<ALcdBasicImage>> aCallback) {
    // The adapter converts the plain image result into the ref-counted holder the caller expects.
    return super.runMosaicTile(aKey, new CallbackAdapter(aCallback));
  }

  @Override
  public synchronized void retain() {
    this.refCount.retaining();
  }

  @Override
  public synchronized void release(Object aContext) {
    // Disposes the engine only when the reference counter reports that the last reference is gone.
    if (this.refCount.releasing()) {
      dispose();
    }
  }

  @Override
  public synchronized boolean tryRetain() {
    return TLinReferenceCountedSupport.tryRetain(this);
  }

  @Override
  public synchronized int getReferenceCount() {
    return this.refCount.getReferenceCount();
  }

  @Override
  protected void destroy() {
    // After the base cleanup, the pool is released against the CL context's drawable, and only
    // then is the CL context itself released.
    super.destroy();
    gpuResourcePool.release(clContext.getGLDrawable());
    clContext.release();
  }

// Callback

  private static class CallbackAdapter implements ILinCallback<ALcdBasicImage> {

    private final ILinCallback<ILinRefCountedData<ALcdBasicImage>> callback;

    public CallbackAdapter(ILinCallback<ILinRefCountedData<ALcdBasicImage>> aCallback) {
      callback = aCallback;
    }

    /**
     * Each image is wrapped in a new simple ref-counted holder. Cancellation and errors pass
     * through unchanged.
     */
    @Override
    public void done(ALcdBasicImage aResult) {
      callback.done(new TLinSimpleRefCountedData<ALcdBasicImage>(aResult));

    }

    @Override
    public void cancelled() {
      callback.cancelled();
    }

    @Override
    public void threw(Throwable aThrowable) {
      callback.threw(aThrowable);
    }
  }

// Batch scheduler

  private class OpenClBatchScheduler implements BatchExecutor.BatchHandler {

    /**
     * Gives tile tasks priority 1 and disposal tasks 0.1; any other runnable gets
     * Double.MAX_VALUE.
     */
    @Override
    public double getPriority(Runnable aRunnable) {
      if (aRunnable instanceof OpenClTileTask) {
        return 1;
      } else if (aRunnable instanceof OpenClTextureDisposeTask) {
        return .1;
      }
      return Double.MAX_VALUE;
    }

    @Override
    public void runBatch(final ArrayList<Runnable> aRunnables) {
      ILcdGLDrawable glDrawable = clContext.getGLDrawable();
      // Disposals run before parameters are built, so released textures return to the pool before
      // new ones are acquired. processTextures is skipped when the batch holds only disposals.
      // glFinish and the notifications sit in finally, so they run even when a step throws.
      glDrawable.invokeAndWait(ignored -> {
        Throwable err = null;
        final ArrayList<CLTextureProvider.TileTextureParams> params = new ArrayList<CLTextureProvider.TileTextureParams>(aRunnables.size());
        try {
          disposeBatchTextures(aRunnables, glDrawable);
          createBatchParams(aRunnables, params, glDrawable);
          if (!params.isEmpty()) {
            imageProcessor2.processTextures(params, glDrawable);
          }
        } catch (RuntimeException | Error aThrowable) {
          err = aThrowable;
        } finally {
          glDrawable.getGL().glFinish();
          notifyBatchResults(aRunnables, params, err, glDrawable);
        }
        return false;
      });
      gpuResourcePool.releaseUnused();
    }

    private void disposeBatchTextures(ArrayList<Runnable> aRunnables, ILcdGLDrawable aGlDrawable) {
      for (int i = 0; i < aRunnables.size(); i++) {
        Runnable runnable = aRunnables.get(i);

        if (runnable instanceof OpenClTextureDisposeTask) {
          ((OpenClTextureDisposeTask) runnable).disposeTexture(aGlDrawable);
        }
      }
    }

    /**
     * One params entry is added per tile task, in task order. If createParams throws partway,
     * later tasks get no entry.
     */
    public void createBatchParams(ArrayList<Runnable> aRunnables, ArrayList<CLTextureProvider.TileTextureParams> aParams, ILcdGLDrawable aGlDrawable) {
      for (int i = 0; i < aRunnables.size(); i++) {
        Runnable runnable = aRunnables.get(i);

        if (runnable instanceof OpenClTileTask) {
          aParams.add(((OpenClTileTask) runnable).createParams(aGlDrawable));
        }
      }
    }

    /**
     * Pairs params with tile tasks by position, with null for tasks that got none. Every tile task
     * receives the same error.
     */
    public void notifyBatchResults(ArrayList<Runnable> aRunnables, ArrayList<CLTextureProvider.TileTextureParams> aParams, Throwable aErr, ILcdGLDrawable aGLDrawable) {
      int paramsIdx = 0;
      for (int i = 0; i < aRunnables.size(); i++) {
        Runnable runnable = aRunnables.get(i);

        if (runnable instanceof OpenClTileTask) {
          // catching unexpected errors
          // otherwise some callbacks can be skipped
          try {
            CLTextureProvider.TileTextureParams params = paramsIdx < aParams.size() ? aParams.get(paramsIdx++) : null;
            ((OpenClTileTask) runnable).completeLoad(params, aErr, aGLDrawable);
          } catch (Throwable aThrowable) {
            sLogger.error("Unexpected error while processing image", aThrowable);
          }
        }
      }
    }
  }

  private class OpenClTileTask extends ProcessDataTask {

    private ALcdBasicImage image;
    private Rectangle bounds;
    private TextureConfig format;

    ViewOpenClImagingEngine owner = ViewOpenClImagingEngine.this;

    @Override
    protected void doRunSafe(Object aData, ILinCallback aCallback) {
      // The list and callback are not used directly: the batch works from the task's own image,
      // bounds and format, and from getCallback.
      submitBatch((List<ImageChunk>) aData, aCallback);
    }

    protected void submitBatch(List<ImageChunk> aData, ILinCallback<ManagedTexture> aCallback) {
      ArrayList<Runnable> values = new ArrayList<Runnable>(1);
      values.add(this);
      owner.batchScheduler.runBatch(values);
    }

    /**
     * The tile listener from joinContext is used both to create the texture key and inside the
     * returned params. The GL texture is acquired from the pool under that key on the given
     * drawable.
     */
    public CLTextureProvider.TileTextureParams createParams(ILcdGLDrawable aGLDrawable) {
      ClImageOperations.TileListener context = joinContext();
      GLTextureKey glTextureType = owner.imageProcessor2.createTexture(image, bounds, format, context);
      GLTexture glTextureResource = owner.gpuResourcePool.acquireTexture(glTextureType, aGLDrawable);
      return new CLTextureProvider.TileTextureParams(image, bounds, context, glTextureResource);
    }

    /**
     * With no error, every tile task got a params entry, so aParams is non-null on the success
     * path. On error, an acquired texture is handed to the disposer with this drawable as context.
     */
    public void completeLoad(CLTextureProvider.TileTextureParams aParams, Throwable aError, ILcdGLDrawable aGLDrawable) {
      ILinCallback<ManagedTexture> callback = getCallback();
      if (aError == null) {
        callback.done(new ManagedTexture(image, bounds, aParams.getTexture(), owner.textureDisposer));
      } else {
        if (aParams != null && aParams.getTexture() != null) {
          owner.textureDisposer.dispose(aParams.getTexture(), aGLDrawable);
        }
        callback.threw(aError);
      }
    }
  }


// Texture Disposal

  private class OpenClTextureDisposer implements ILinDisposer<GLTexture> {

    @Override
    public void dispose(GLTexture aData, Object aContext) {
      // A null texture is rejected with a NullPointerException.
      if (aData == null) {
        throw new NullPointerException();
      }
      // A texture is released at once when the context is a current GL drawable; otherwise a
      // disposal task is submitted to this engine.
      if (aContext instanceof ILcdGLDrawable && ((ILcdGLDrawable) aContext).isCurrent()) {
        gpuResourcePool.releaseTexture(aData, (ILcdGLDrawable) aContext);
      } else {
        submitTask(new OpenClTextureDisposeTask(ViewOpenClImagingEngine.this, aData));
      }
    }
  }

  static {
    // Force initialization of the class.
    OpenClTextureDisposeTask.forceInit();
  }

  private static class OpenClTextureDisposeTask implements Runnable {

    private final ViewOpenClImagingEngine owner;
    private final GLTexture data;
    private static boolean initialized;

    public OpenClTextureDisposeTask(ViewOpenClImagingEngine aOwner, GLTexture aData) {
      owner = aOwner;
      data = aData;
    }

    /**
     * Runs itself as a one-element batch, so the release happens inside the drawable's
     * invokeAndWait.
     */
    @Override
    public void run() {
      ArrayList<Runnable> runnables = new ArrayList<Runnable>(1);
      runnables.add(this);
      owner.batchScheduler.runBatch(runnables);
    }

    /**
     * Called by the batch scheduler while the drawable's GL work is running.
     */
    public void disposeTexture(ILcdGLDrawable aGlDrawable) {
      owner.gpuResourcePool.releaseTexture(data, aGlDrawable);
    }

    static void forceInit() {
      initialized = true;
    }
  }
}
