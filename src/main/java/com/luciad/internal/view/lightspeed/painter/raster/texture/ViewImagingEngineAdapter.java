/*
 * Adapts a general imaging engine to the view's ImagingEngine contract. Tiles are loaded on the
 * load executor, ordered by their mosaic level, and image chunks are converted to GPU images on
 * the imaging executor. GL texture uploads and texture disposals each run through GlBatchScheduler
 * inside a single invokeAndWait on the GL drawable: disposals first, then uploads, then glFinish,
 * then callbacks. The adapter is reference counted, and dropping the last reference (or
 * finalization) disposes the wrapped engine and releases the GPU resource pool. Textures handed
 * out as ManagedTexture come back through TextureDisposer, which frees them at once on a current
 * drawable and otherwise queues a disposal task.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.imaging.engine.opencl.ImageChunkKey;
import com.luciad.internal.imaging.engine.opencl.ImageConverterEngine;
import com.luciad.internal.imaging.engine.opencl.ImageLoadExecutors;
import com.luciad.internal.imaging.engine.opencl.OpenClResourcePool;
import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry;
import com.luciad.internal.util.concurrent.ALinTasks;
import com.luciad.internal.util.concurrent.ILinCallback;
import com.luciad.internal.util.memory.ILinDisposer;
import com.luciad.internal.util.memory.ILinRefCountedData;
import com.luciad.internal.util.memory.TLinReferenceCountedSupport;
import com.luciad.internal.util.memory.TLinSimpleRefCountedData;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintExecutorService;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintRunnable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implementation of {@link ImagingEngine}, based on an {@link ALcdImagingEngine}.
 */
public class ViewImagingEngineAdapter implements ImagingEngine {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  /**
   * Upper bound for a GL batch, read from a system property with a default of 50; it is handed to
   * the BatchExecutor wrapping the GL executor.
   */
  private static final TLinSystemProperty<Integer> maxBatchSize = TLinSystemProperty.getInt( //
      "com.luciad.imaging.engine.view.fallback.maxBatchSize", //
      50, //
      sLogger
  );
  /**
   * Target GL batch size, read from a system property with a default of 20; it is converted to a
   * double before being passed to the BatchExecutor.
   */
  private static final TLinSystemProperty<Integer> targetBatchSize = TLinSystemProperty.getInt( //
      "com.luciad.imaging.engine.view.fallback.targetBatchSize", //
      20, //
      sLogger
  );

  private static final ILinDisposer<GpuImageBridge.GpuImage> gpuImageDisposer = new ILinDisposer<GpuImageBridge.GpuImage>() {
    @Override
    public void dispose(GpuImageBridge.GpuImage aData, Object aContext) {
      // Nothing to do
    }
  };
  /**
   * Passes the dispose context straight on to the tile's own release.
   */
  private static final ILinDisposer<ManagedTexture> tileDisposer = new ILinDisposer<ManagedTexture>() {
    @Override
    public void dispose(ManagedTexture aData, Object aContext) {
      aData.release(aContext);
    }
  };

  private final ALcdImagingEngine imagingEngine;
  private final ILcdGLDrawable glDrawable;

  private final ExecutorService loadExecutor;
  private final ExecutorService imagingExecutor;
  private final ExecutorService glExecutor;
  private final ILinLspPaintExecutorService viewExecutor;

  private final GpuImageConvertTask convertTask;
  private final ImageConverterEngine gpuImageConverter;
  private final OpenClResourcePool gpuResourcePool;
  private final TextureDisposer textureDisposer;
  private final TLinReferenceCountedSupport refCount = new TLinReferenceCountedSupport();
  private final GpuImageTypeRegistry gpuContext;
  private final GlBatchScheduler batchScheduler;

  public ViewImagingEngineAdapter(ALcdImagingEngine aImagingEngine, ILcdGLDrawable aGLDrawable, ExecutorService aLoadImageExecutor, ExecutorService aImagingExecutor, ExecutorService aGLExecutor,
                                  ILinLspPaintExecutorService aViewExecutor, OpenClResourcePool aGPUResourcePool, ILcdGLDrawable aCurrentGlDrawable) {
    if (aImagingEngine == null) {
      throw new NullPointerException("Imaging Engine");
    }
    if (aLoadImageExecutor == null) {
      throw new NullPointerException("Load Image ExecutorService");
    }
    if (aImagingExecutor == null) {
      throw new NullPointerException("Imaging ExecutorService");
    }
    // The GL executor and the GL drawable must be given together or both left null; a mismatch
    // fails with a NullPointerException.
    if ((aGLExecutor == null) != (aGLDrawable == null)) {
      throw new NullPointerException("OpenGL ExecutorService or GL drawable");
    }
    if (aViewExecutor == null) {
      throw new NullPointerException("View ExecutorService");
    }

    this.imagingEngine = aImagingEngine;
    this.glDrawable = aGLDrawable;
    this.loadExecutor = aLoadImageExecutor;
    this.imagingExecutor = aImagingExecutor;
    batchScheduler = new GlBatchScheduler();
    this.viewExecutor = aViewExecutor;
    // With a GL executor, every task submitted to glExecutor goes through a BatchExecutor driven
    // by batchScheduler. Without one, glExecutor stays null and TextureDisposer falls back to the
    // view executor.
    if (aGLExecutor != null) {
      this.glExecutor = new BatchExecutor(aGLExecutor, batchScheduler, maxBatchSize.getValue(), 1. * targetBatchSize.getValue());
    } else {
      this.glExecutor = null;
    }
    this.convertTask = new GpuImageConvertTask();
    this.gpuContext = new GpuImageTypeRegistry(new GpuImageTypeRegistry.SupportedGPUImageTypesGL(true, false, aCurrentGlDrawable));
    this.gpuImageConverter = new ImageConverterEngine(gpuContext, aImagingEngine, false);
    this.gpuResourcePool = aGPUResourcePool;
    // The disposer keeps a reference back to this adapter so it can reach the pool and the
    // executors.
    this.textureDisposer = new TextureDisposer(this);
  }


  @Override
  public Future loadTile(TLinMosaicTileImageKey aKey, final ILinCallback<ILinRefCountedData<ALcdBasicImage>> aCallback) {
    // The tile's mosaic level is used as the load priority, and the returned Future comes from the
    // load executor.
    return this.loadExecutor.submit(ImageLoadExecutors.withPriority(aKey.getLevel(), new TileLoadTask(aKey, aCallback)));
  }

  @Override
  public synchronized void retain() {
    this.refCount.retaining();
  }

  @Override
  public synchronized void release(Object aContext) {
    // Frees the engine and pool only when the reference counter reports that the last reference is
    // gone.
    if (this.refCount.releasing()) {
      doRelease(aContext);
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
  synchronized protected void finalize() throws Throwable {
    // Finalization is a fallback path, and it releases with a null context because no drawable is
    // known here.
    if (this.refCount.finalizing(this)) {
      doRelease(null);
    }
    super.finalize();
  }

  /**
   * The wrapped engine is disposed first, then the pool is released with the caller's context.
   */
  private synchronized void doRelease(Object aContext) {
    this.imagingEngine.dispose();
    this.gpuResourcePool.release(aContext);
  }

  private static class TileLoadTask implements Runnable {
    private final TLinMosaicTileImageKey key;
    private final ILinCallback<ILinRefCountedData<ALcdBasicImage>> callback;

    public TileLoadTask(TLinMosaicTileImageKey aKey, ILinCallback<ILinRefCountedData<ALcdBasicImage>> aCallback) {
      key = aKey;
      callback = aCallback;
    }

    /**
     * Resolves the mosaic at the key's level, fetches the tile at the key's x/y, and hands it to
     * the callback in a simple ref-counted holder. Runtime exceptions and errors are reported
     * through threw instead of escaping into the executor.
     */
    @Override
    public void run() {
      try {
        ALcdImageMosaic mosaic = key.getMosaic().getLevel(key.getLevel());
        ALcdBasicImage tile = mosaic.getTile(key.getTileX(), key.getTileY());
        callback.done(new TLinSimpleRefCountedData<ALcdBasicImage>(tile));
      } catch (RuntimeException | Error e) {
        callback.threw(e);
      }
    }
  }

// Executor tasks

  private abstract class ExecutorTask<I, O> implements ALinTasks.Task<I, O> {

    private final ExecutorService executor;

    protected ExecutorTask(ExecutorService aExecutorService) {
      this.executor = aExecutorService;
    }

    /**
     * Submits one conversion to this task's executor and returns its Future. A successful result
     * goes to done, and a RuntimeException or Error goes to threw, so the callback receives
     * exactly one of the two.
     */
    @Override
    public Future run(final I aData, final ILinCallback<O> aCallback) {
      return this.executor.submit(new Runnable() {
        @Override
        public void run() {
          try {
            O result = convert(aData);
            aCallback.done(result);
          } catch (RuntimeException | Error e) {
            aCallback.threw(e);
          }
        }
      });
    }

    protected abstract O convert(I aData);
  }

  private class GpuImageConvertTask extends ExecutorTask<ImageChunkKey, GpuImageBridge.GpuImage> {

    private GpuImageConvertTask() {
      super(imagingExecutor);
    }

    /**
     * Converts only the chunk's rectangle of its source image into a GPU image, using the
     * adapter's converter.
     */
    @Override
    protected GpuImageBridge.GpuImage convert(ImageChunkKey aData) {
      ALcdBasicImage image = aData.getImage();
      Rectangle rectangle = aData.getRectangle();

      GpuImageBridge.GpuImage gpuImage = gpuImageConverter.convertImage(image, rectangle);
      return gpuImage;
    }
  }

// Gl batching

  private class GlBatchScheduler implements BatchExecutor.BatchHandler {

    /**
     * Gives upload tasks priority 1 and disposal tasks 0.5; any other runnable gets
     * Double.MAX_VALUE.
     */
    @Override
    public double getPriority(Runnable aRunnable) {
      if (aRunnable instanceof GlTextureTask) {
        return 1;
      } else if (aRunnable instanceof TextureDisposeTask) {
        return .5;
      }
      return Double.MAX_VALUE;
    }

    @Override
    public void runBatch(final ArrayList<Runnable> aRunnables) {
      // The error is held in a one-element array because the lambda cannot assign a captured
      // local.
      final Throwable[] err = {null};

      final ArrayList<ManagedTexture> results = new ArrayList<ManagedTexture>(aRunnables.size());
      final ILcdGLDrawable glDrawable = ViewImagingEngineAdapter.this.glDrawable;
      // All GL work for the batch runs inside one invokeAndWait on the drawable. Disposals run
      // before uploads so that released textures are back in the pool first. glFinish makes the
      // uploads complete before any callback reports a texture as done.
      glDrawable.invokeAndWait(ignored -> {
        try {
          disposeBatchTextures(aRunnables, glDrawable);
          uploadBatchTextures(aRunnables, results, glDrawable);
          glDrawable.getGL().glFinish();
        } catch (RuntimeException | Error aThrowable) {
          err[0] = aThrowable;
        } finally {
          // The finally block notifies every upload task even when a step throws, so no callback
          // is left waiting.
          notifyBatchResults(aRunnables, results, err[0]);
        }
        return false;
      });
      // Runs after invokeAndWait has returned, outside the GL call.
      gpuResourcePool.releaseUnused();
    }

    private void disposeBatchTextures(ArrayList<Runnable> aRunnables, ILcdGLDrawable aGlDrawable) {
      for (int i = 0; i < aRunnables.size(); i++) {
        Runnable runnable = aRunnables.get(i);

        if (runnable instanceof TextureDisposeTask) {
          ((TextureDisposeTask) runnable).disposeTexture(aGlDrawable);
        }
      }
    }

    /**
     * Results are appended in the order of the upload tasks. If an upload throws, the list ends
     * early: with three uploads where the second fails, aResults holds one texture.
     */
    public void uploadBatchTextures(ArrayList<Runnable> aRunnables, ArrayList<ManagedTexture> aResults, ILcdGLDrawable aGlDrawable) {
      for (int i = 0; i < aRunnables.size(); i++) {
        Runnable runnable = aRunnables.get(i);

        if (runnable instanceof GlTextureTask) {
          GlTextureTask glTextureTask = (GlTextureTask) runnable;
          aResults.add(glTextureTask.createGlTexture(glTextureTask.getData(), glTextureTask.getCallback(), aGlDrawable));
        }
      }
    }

    /**
     * Pairs results with upload tasks by position, so missing results become null. After a failure
     * every upload task is told the same error, including those whose upload did succeed.
     */
    public void notifyBatchResults(ArrayList<Runnable> aRunnables, ArrayList<ManagedTexture> aResults, Throwable aErr) {
      int paramsIdx = 0;
      for (int i = 0; i < aRunnables.size(); i++) {
        Runnable runnable = aRunnables.get(i);
        if (runnable instanceof GlTextureTask) {
          // catching unexpected errors
          // otherwise some callbacks can be skipped
          try {
            ManagedTexture result = paramsIdx < aResults.size() ? aResults.get(paramsIdx++) : null;
            GlTextureTask glTextureTask = (GlTextureTask) runnable;
            glTextureTask.completeUpload(result, aErr);
          } catch (Throwable aThrowable) {
            sLogger.error("Unexpected error while processing image", aThrowable);
          }
        }
      }
    }

  }

  private class GlTextureTask extends ALinTasks.RunnableTaskBase<GpuImageBridge.GpuImage, ManagedTexture> {

    private ALcdBasicImage image;
    private Rectangle bounds;
    private TextureConfig format;
    ViewImagingEngineAdapter owner;

    /**
     * The task runs on the GL executor, which batches it through the adapter's batch scheduler.
     */
    GlTextureTask() {
      super(glExecutor);
      owner = ViewImagingEngineAdapter.this;
    }

    @Override
    protected void doRunSafe(GpuImageBridge.GpuImage aData, ILinCallback<ManagedTexture> aCallback) {
      submitToBatch(aData, aCallback);
    }

    /**
     * Runs this task as a one-element batch on the calling thread. The GPU image and callback are
     * read back later through getData and getCallback.
     */
    protected void submitToBatch(GpuImageBridge.GpuImage aData, ILinCallback<ManagedTexture> aCallback) {
      ArrayList<Runnable> batch = new ArrayList<Runnable>(1);
      batch.add(this);
      owner.batchScheduler.runBatch(batch);
    }

    public ManagedTexture createGlTexture(GpuImageBridge.GpuImage aData, ILinCallback<ManagedTexture> aCallback, ILcdGLDrawable aGlDrawable) {
      // The GL image type is looked up from the GPU image's type, and the texture key combines
      // width, height, that type and the task's format. The pixel buffer is first made compatible
      // with the GL binding's NIO buffer factory. The ManagedTexture carries the adapter's
      // textureDisposer, so releasing it goes through TextureDisposer.
      GpuImageTypeRegistry.GLImageType glImageType = owner.gpuContext.findGLImageType(aData.getImageType());
      GLTexture texture = owner.gpuResourcePool.uploadTexture( //
          new GLTextureKey(aData.getWidth(), aData.getHeight(), glImageType, format), //
          ALcdGLBinding.getInstance().getNIOBufferFactory().makeCompatible(aData.getBuffer()), //
          aGlDrawable //
      );
      return new ManagedTexture(image, bounds, texture, owner.textureDisposer);
    }

    /**
     * On error, a texture that was created is released before threw is called, so a failed batch
     * does not keep it.
     */
    public void completeUpload(ManagedTexture aResult, Throwable aError) {
      ILinCallback<ManagedTexture> callback = getCallback();
      if (aError == null) {
        callback.done(aResult);
      } else {
        if (aResult != null) {
          aResult.release(null);
        }
        callback.threw(aError);
      }
    }

  }

// Texture disposal


  private static class TextureDisposer implements ILinDisposer<GLTexture> {

    private final ViewImagingEngineAdapter adapter;

    public TextureDisposer(ViewImagingEngineAdapter aViewImagingEngineAdapter) {
      adapter = aViewImagingEngineAdapter;
    }

    /**
     * A texture is released right away when the context is a current GL drawable. Otherwise it is
     * queued as a batched disposal on the GL executor, or, without one, as a paint task on the
     * view executor, which supplies the drawable.
     */
    @Override
    public void dispose(GLTexture aData, Object aContext) {
      if (aContext instanceof ILcdGLDrawable && ((ILcdGLDrawable) aContext).isCurrent()) {
        adapter.gpuResourcePool.releaseTexture(aData, (ILcdGLDrawable) aContext);
      } else if (adapter.glExecutor != null) {
        adapter.glExecutor.submit(new TextureDisposeTask(adapter, aData));
      } else {
        adapter.viewExecutor.submit(new TexturePaintDisposeTask(adapter, aData), "GLTextureDispose");
      }
    }
  }

  static {
    // Force initialization of the class.
    TextureDisposeTask.forceInit();
    // Force initialization of the class.
    TexturePaintDisposeTask.forceInit();
  }

  private static class TextureDisposeTask implements Runnable {

    private final ViewImagingEngineAdapter adapter;
    private final GLTexture data;
    private static boolean initialized;

    public TextureDisposeTask(ViewImagingEngineAdapter aViewImagingEngineAdapter, GLTexture aData) {
      adapter = aViewImagingEngineAdapter;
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
      adapter.batchScheduler.runBatch(runnables);
    }

    /**
     * Called by the batch scheduler while the drawable's GL work is running.
     */
    public void disposeTexture(ILcdGLDrawable aGlDrawable) {
      adapter.gpuResourcePool.releaseTexture(data, aGlDrawable);
    }

    static void forceInit() {
      initialized = true;
    }
  }

  private static class TexturePaintDisposeTask implements ILinLspPaintRunnable {

    private final GLTexture data;
    private final ViewImagingEngineAdapter adapter;
    private static boolean initialized;

    public TexturePaintDisposeTask(ViewImagingEngineAdapter aViewImagingEngineAdapter, GLTexture aData) {
      adapter = aViewImagingEngineAdapter;
      data = aData;
    }

    @Override
    public void run(ILspView aView, ILcdGLDrawable aGLDrawable) {
      adapter.gpuResourcePool.releaseTexture(data, aGLDrawable);
    }

    static void forceInit() {
      initialized = true;
    }
  }

  private final AtomicLong submittedCount = new AtomicLong();
  private final AtomicLong completedCount = new AtomicLong();

}
