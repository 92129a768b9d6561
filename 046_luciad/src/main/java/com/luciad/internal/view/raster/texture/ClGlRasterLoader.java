/*
 * An imaging engine whose tiles pass through an OpenCL step and land in OpenGL textures drawn from
 * a shared GPU resource pool. loadTextureRegion wraps each request in a ClTileTask. Tile tasks and
 * deferred texture flushes run through a throttled processing executor, with BatchScheduler2
 * estimating costs and executing batches. Finished textures return through TileCompletionListener,
 * either straight into the pool or through a BatchFlushTask. A use count governs lifetime: the
 * last release calls dispose, and destroy releases the pool and the kernel after the superclass
 * cleanup.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.image.ImagingEngine;
import com.luciad.image.Raster;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.imaging.engine.opencl.OpenCLImagingEngine;
import com.luciad.internal.imaging.engine.opencl.OpenClEngine;
import com.luciad.internal.imaging.engine.opencl.GpuResourcePool;
import com.luciad.internal.imaging.engine.opencl.RenderTask;
import com.luciad.internal.util.concurrent.Callback;
import com.luciad.internal.util.context.ContextFactory;
import com.luciad.internal.util.ref.Handle;
import com.luciad.internal.util.ref.Releaser;
import com.luciad.internal.util.ref.UseCounter;
import com.luciad.internal.view.opencl.ClKernelObject;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Loads raster tiles into OpenGL textures, with an OpenCL processing step in
 * between.
 */
public class ClGlRasterLoader extends OpenCLImagingEngine implements TextureProvider {

  static {
    // Runs once when the class is loaded; BatchFlushTask.initialize only sets that class's static
    // flag.
    BatchFlushTask.initialize();
  }

  /**
   * BatchScheduler2 also logs failed tile callbacks through this logger.
   */
  static final Logger LOG = LoggerFactory.getLogger(ImagingEngine.class);

  /**
   * The maximum number of tasks per batch is read from a system property and defaults to 50.
   */
  private static final TLinSystemProperty<Integer> maxBatchSize = TLinSystemProperty.getInt("com.luciad.imaging.engine.view.opencl.maxBatchSize", 50, LOG);
  /**
   * The default of 20 is turned into a double target cost for the throttled executor.
   */
  private static final TLinSystemProperty<Integer> targetBatchSize = TLinSystemProperty.getInt("com.luciad.imaging.engine.view.opencl.targetBatchSize", 20, LOG);

  /**
   * Supplies the GL context for every batch, and its kernel is released in destroy.
   */
  final ClKernelObject context;
  final OpenClBatchRenderer renderer;
  /**
   * Attached to every TextureEntry this loader produces, so released textures flow back to
   * clQueue.
   */
  final Releaser<GlTexture> completionListener;
  final BatchScheduler2 batchScheduler;
  /**
   * uploadTile acquires textures from this pool, and flush tasks and the completion listener
   * return them to it.
   */
  final GpuResourcePool clQueue;

  public ClGlRasterLoader(ClKernelObject resources, OpenClBatchRenderer renderer, ExecutorService renderExecutor, ExecutorService copyExecutor, ExecutorService batchExecutor, GpuResourcePool clQueue, String layerName, ContextFactory createContext) {
    super(new OpenClEngine(resources.getKernelInstance().getDevice()), renderer, renderExecutor, false, copyExecutor, false, batchExecutor, false, layerName, createContext);
    this.context = resources;
    this.renderer = renderer;
    this.completionListener = new TileCompletionListener(this);
    this.batchScheduler = new BatchScheduler2(this);
    this.clQueue = clQueue;
    // With the defaults, twenty tile tasks at cost 1.0 sum to the 20.0 target, and each flush task
    // adds 0.1.
    setProcessingExecutor(new ThrottledExecutorService(batchExecutor, batchScheduler, maxBatchSize.getValue(), 1.d * targetBatchSize.getValue()));
  }

  @Override
  public Future loadTextureAsync(ImageRequest request, Callback<Handle<Raster>> callback) {
    // The adapter wraps each resulting raster in a new SimpleHandle before the caller's callback
    // sees it.
    return super.create(request, new ResultAdapter(callback));
  }

  /**
   * A single static instance is shared by every loader; it releases non-null entries and ignores
   * null ones.
   */
  private static final Releaser<TextureEntry> releaseListener = new ReleaseListener();

  @Override
  public Future<?> loadTextureRegion(Raster raster, Rectangle bounds, TextureConfig params, Callback<TextureEntry> callback) {
    RenderTask task = new ClTileTask(this, raster, bounds, params);
    return super.loadRasterAsync(raster, bounds, task, releaseListener, callback);
  }

  @Override
  public List<TLcdPair<String, String>> getProperties() {
    ArrayList<TLcdPair<String, String>> result = new ArrayList<TLcdPair<String, String>>();
    result.add(new TLcdPair<>("TYPE", "OpenCL-OpenGL"));
    result.addAll(renderer.getProperties());
    return result;
  }

  private final UseCounter useCounter = new UseCounter();

  @Override
  public synchronized void acquire() {
    // All four use-count methods synchronize on this loader, so acquire and release cannot
    // interleave.
    useCounter.acquire();
  }

  @Override
  public synchronized void release(Object parent) {
    // The parent argument is ignored; only the counter decides when dispose runs.
    if (useCounter.release()) {
      dispose();
    }
  }

  @Override
  public synchronized boolean isInUse() {
    return UseCounter.isInUse(this);
  }

  public synchronized int getUseCount() {
    return useCounter.getCount();
  }

  @Override
  protected void destroy() {
    // The superclass cleanup runs first, then the pool releases resources using the kernel's
    // context, and only then is the kernel itself released.
    super.destroy();
    clQueue.release(context.getContext());
    context.releaseKernel();
  }
}
