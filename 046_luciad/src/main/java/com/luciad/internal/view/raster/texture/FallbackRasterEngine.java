/*
 * Provides raster sources and GL textures for image tiles. loadSource selects a tile's raster
 * source on the load executor. loadTexture renders the requested region through ClRasterLoader on
 * the imaging executor and turns the image into a texture entry, batched on a throttled GL
 * executor when one exists and direct otherwise. A reference count tracks users: acquire
 * increments it, and the dispose call for which it reports release, or finalization, tears down
 * the imaging engine and the texture store.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.imaging.ImagingEngine;
import com.luciad.imaging.RasterSource;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.FlushableEngine;
import com.luciad.internal.imaging.conversion.GLSupportedImageTypes;
import com.luciad.internal.imaging.conversion.ImageTypeRegistry;
import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.imaging.engine.opencl.GpuResourcePool;
import com.luciad.internal.imaging.engine.opencl.ImageChunkKey;
import com.luciad.internal.imaging.engine.opencl.ImageLoadExecutors;
import com.luciad.internal.imaging.engine.opencl.ImageRenderer;
import com.luciad.internal.imaging.util.geometry.DistanceUtil;
import com.luciad.internal.util.concurrent.AsyncLoader;
import com.luciad.internal.util.concurrent.Loaders;
import com.luciad.internal.util.concurrent.ResultListener;
import com.luciad.internal.util.resource.Outcome;
import com.luciad.internal.util.resource.RefCounter;
import com.luciad.internal.util.resource.Releaser;
import com.luciad.internal.view.render.capture.RenderExecutor;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class FallbackRasterEngine implements TextureProvider {

  /**
   * Logs under the CachedRasterLayer category; BatchScheduler also writes its errors through this
   * logger.
   */
  final static Logger logger = LoggerFactory.getLogger(CachedRasterLayer.class);

  static {
    // Runs when this class is initialized and sets the static flag of both dispose task classes.
    DeferredTextureDispose.markInitialized();
    TextureDisposeTask.markInitialized();
  }

  // Maximum number of operations per batch.
  private final static TLinSystemProperty<Integer> maxBatchSize = TLinSystemProperty.getInt("com.luciad.imaging.engine.view.fallback.maxBatchSize", 50, logger);

  // Preferred batch size.
  private final static TLinSystemProperty<Integer> targetBatchSize = TLinSystemProperty.getInt("com.luciad.imaging.engine.view.fallback.targetBatchSize", 20, logger);

  /**
   * Shared by every loadTexture call: decoded images need no release, while finished entries are
   * recycled with the release handle.
   */
  private final static Releaser<LspImage> rasterReleaser = new RasterReleaseCallback();
  private final static Releaser<TextureEntry> resultReleaser = new ResultReleaseCallback();

  private final ImagingEngine imagingEngine;
  /**
   * Null exactly when glExecutor is null, which the constructor enforces.
   */
  final ILcdGLDrawable glDrawable;

  private final ExecutorService loadExecutor;
  final ExecutorService imagingExecutor;
  final ExecutorService glExecutor;
  final RenderExecutor viewExecutor;

  private final ClRasterLoader clLoader;

  final ImageRenderer clEngine;
  final GpuResourcePool textureStore;
  final TextureDisposeHandler disposeHandler;
  private final RefCounter refCounter = new RefCounter();

  final ImageTypeRegistry rasterFactory;

  final BatchScheduler batchScheduler;


  /**
   * Creates a texture provider
   *
   * @param engine           A raster engine used to read data
   * @param drawable         An opengl drawable for operations on the gl thread
   * @param loadExecutor     A threadpool used to read data for the layer
   * @param imagingExecutor  A threadpool or executor used to perform CPU based imaging operations
   * @param glExecutor       An executor used for GL operations, may be {@code null} only if {@code drawable} is {@code null}.
   * @param viewExecutor     An executor tied to the view, used to dispose textures when no GL executor is available.
   * @param textureStore     Backing texture cache for gl textures
   * @param clDrawable       Drawable used to determine the supported image types.
   */
  public FallbackRasterEngine(ImagingEngine engine, ILcdGLDrawable drawable, ExecutorService loadExecutor, ExecutorService imagingExecutor, ExecutorService glExecutor,
                              RenderExecutor viewExecutor, GpuResourcePool textureStore, ILcdGLDrawable clDrawable) {

    if (engine == null) {
      throw new NullPointerException("Imaging Engine");
    }
    if (loadExecutor == null) {
      throw new NullPointerException("Load Image ExecutorService");
    }
    if (imagingExecutor == null) {
      throw new NullPointerException("Imaging ExecutorService");
    }
    // Both or neither must be given: comparing the two null tests rejects a GL executor without a
    // drawable and a drawable without a GL executor.
    if ((glExecutor == null) != (drawable == null)) {
      throw new NullPointerException("OpenGL ExecutorService or GL drawable");
    }
    if (viewExecutor == null) {
      throw new NullPointerException("View ExecutorService");
    }


    this.imagingEngine = engine;
    this.glDrawable = drawable;
    this.loadExecutor = loadExecutor;
    this.imagingExecutor = imagingExecutor;

    // Must exist before the GL executor is wrapped, since it is passed to
    // ThrottledExecutorService.
    this.batchScheduler = new BatchScheduler(this);
    this.viewExecutor = viewExecutor;
    if (glExecutor != null) {
      // Wraps the given GL executor with the scheduler and the two batch limits read from system
      // properties, 50 and 20 unless set; the target is passed as a double.
      this.glExecutor = new ThrottledExecutorService(glExecutor, this.batchScheduler, maxBatchSize.getValue(), 1.0 * targetBatchSize.getValue());
    } else {
      this.glExecutor = null;
    }

    // Must follow the assignment of imagingExecutor, because the ClRasterLoader constructor reads
    // that field from this engine.
    this.clLoader = new ClRasterLoader(this);

    // Supported image types are determined from clDrawable, not from the GL drawable.
    this.rasterFactory = new ImageTypeRegistry(new GLSupportedImageTypes(true, false, clDrawable));

    this.clEngine = new ImageRenderer(this.rasterFactory, engine, false);

    this.textureStore = textureStore;
    // Releasing a texture through this handler reads glExecutor, viewExecutor and textureStore of
    // this engine, all assigned by this point.
    this.disposeHandler = new TextureDisposeHandler(this);
  }

  @Override
  public Future loadSource(ImageRequest task, ResultListener<Outcome<RasterSource>> listener) {
    // The runnable is wrapped with the request's priority before submission, and reports the
    // selected raster source or the failure to the listener.
    return this.loadExecutor.submit(ImageLoadExecutors.prioritize(task.getPriority(), new LoadRasterRunnable(task, listener)));
  }

  @Override
  public Future<?> loadTexture(RasterSource source, Rectangle region, TextureConfig params, ResultListener<TextureEntry> callback) {

    // Verify the region is within the bounds of the image
    if (!DistanceUtil.containsRegion(source, region)) {
      // Rejected before any work is queued; the message reports the image extent as a rectangle at
      // the origin with the image's width and height.
      throw new IllegalArgumentException(String.format("Requested region %s is outside of image extents %s", region, new Rectangle(0, 0, source.getImage().getWidth(),
                                                                                                                                   source.getImage().getHeight())));
    }

    // With a GL executor, BatchedLoadTask uploads the image on the GL side in a batch; without
    // one, DirectTextureLoader yields an entry whose TextureFactory uploads later.
    AsyncLoader textureLoader = this.glExecutor != null ? new BatchedLoadTask(this, source, region, params) :
        new DirectTextureLoader(this, source, region, params);
    // Loaders.cached combines clLoader, which renders the chunk for an ImageChunkKey of source and
    // region, with the texture loader, using the two shared releasers for images and entries.
    return Loaders.cached(this.clLoader, textureLoader, rasterReleaser, resultReleaser).load(new ImageChunkKey(source, region), callback);
  }

  @Override
  public WritableRaster getRaster(RasterSource source, Rectangle region) {
    return this.imagingEngine.getRaster(source, region);
  }

  @Override
  public ColorModel getColorModel(RasterSource source) {
    return this.imagingEngine.getColorModel(source);
  }

  /**
   * Casts the imaging engine, so an engine that does not implement FlushableEngine fails with
   * ClassCastException.
   */
  @Override
  public void flush() {
    ((FlushableEngine) this.imagingEngine).flush();
  }

  @Override
  public List<TLcdPair<String, String>> getProperties() {
    // Two pairs describe this engine: its type and the display name of the imaging engine's
    // descriptor.
    ArrayList<TLcdPair<String, String>> result = new ArrayList<>();
    result.add(new TLcdPair<>("TYPE", "Fallback"));

    result.add(new TLcdPair<>("DESCRIPTOR", this.imagingEngine.getDescriptor().getDisplayName()));
    return result;
  }

  @Override
  public synchronized void acquire() {
    // Each acquire needs a matching dispose; teardown happens only on the dispose for which
    // decrement returns true.
    this.refCounter.increment();
  }

  @Override
  public synchronized void dispose(Object glContext) {
    if (this.refCounter.decrement()) {
      disposeEngine(glContext);
    }
  }

  @Override
  public synchronized boolean isAlive() {
    // Delegates to a static RefCounter check on this object rather than asking refCounter
    // directly.
    return RefCounter.isAlive(this);
  }

  public synchronized int pendingCount() {
    return this.refCounter.getCount();
  }

  @Override
  protected synchronized void finalize() throws Throwable {
    // Teardown here passes a null GL context to the texture store, and happens only if tryFinalize
    // returns true.
    if (this.refCounter.tryFinalize(this)) {
      disposeEngine(null);
    }
    super.finalize();
  }

  /**
   * Disposes the imaging engine before the texture store; glContext goes to the store unchanged
   * and may be null.
   */
  private synchronized void disposeEngine(Object glContext) {
    this.imagingEngine.dispose();
    this.textureStore.dispose(glContext);
  }

  private final AtomicLong requestCount = new AtomicLong();
  private final AtomicLong resultCount = new AtomicLong();


}
