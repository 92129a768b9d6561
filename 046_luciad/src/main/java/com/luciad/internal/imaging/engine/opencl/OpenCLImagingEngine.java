package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ImagingEngine;
import com.luciad.imaging.ImagingEngineProvider;
import com.luciad.imaging.LoadedImage;
import com.luciad.internal.imaging.AbstractImagingEngine;
import com.luciad.internal.imaging.cache.ImageCaches;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.util.ThreadPoolBuilder;
import com.luciad.internal.util.cache.Cache;
import com.luciad.internal.util.concurrent.AsyncLoader;
import com.luciad.internal.util.concurrent.AsyncLoaders;
import com.luciad.internal.util.concurrent.BlockingCallback;
import com.luciad.internal.util.concurrent.Callback;
import com.luciad.internal.util.listener.ReleaseListener;
import com.luciad.internal.view.opencl.OpenClContext;
import com.luciad.util.ComponentCheck;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Rectangle;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Image engine implementation for image datasets using OpenCL for image processing and loading.
 */
public class OpenCLImagingEngine extends AbstractImagingEngine {

  /**
   * The name for the thread pool used to load image data
   */
  public static final String LOADING_THREAD_NAME = "ImagingEngine-Loading";
  /**
   * The name for the thread pool used to perform processing operations
   */
  public static final String PROCESSING_THREAD_NAME = "ImagingEngine-Processing";

  /**
   * A no-op listener for images loaded.
   */
  private static final ReleaseListener<LoadedImage> NOOP_IMAGE_LISTENER = new NoOpImageListener();

  /**
   * A no-op listener for data loaded.
   */
  static final ReleaseListener<ImageChunk> NOOP_DATA_LISTENER = new NoOpDataListener();

  /**
   * A no-op listener for launching after task completion.
   */
  private static final ReleaseListener<Object> NOOP_PROCESS_LISTENER = new NoOpReleaseListener();

  /**
   * The provider of this engine.
   */
  private final ImagingEngineProvider dataSource;
  /**
   * The image processor of this engine.
   */
  final RenderEngine imageProcessor;
  /**
   * A request dispatcher.
   */
  private final ImageLoader requestDispatcher;
  /**
   * The processing task dispatcher.
   */
  final BoundsCheckedLoader processDispatcher;
  final ImageResourceCache cache;
  final ImageChunkCache loader;
  /**
   * The ExecutorService responsible for loading full images.
   */
  private final ExecutorService loadingExecutor;
  private final boolean ownsLoadingExecutor;
  /**
   * The ExecutorService responsible for loading image data.
   */
  private final ExecutorService dataExecutor;
  private final boolean ownsDataExecutor;
  /**
   * The ExecutorService responsible for processing operations.
   */
  ExecutorService processingExecutor;
  private final boolean ownsProcessingExecutor;

  public static ImagingEngine create(OpenClEngine gpu, Cache cache, GpuResourcePool pool) {
    if (cache == null) {
      cache = ImageCaches.getDefaultCache();
    }
    // create executors
    int numLoadThreads = 4;
    int numProcessingThreads = 1;
    ThreadPoolExecutor loadingExecutorService = ThreadPoolBuilder.create()
        .threads(numLoadThreads)
        .named(LOADING_THREAD_NAME)
        .build();
    ThreadPoolExecutor processingExecutorService = ThreadPoolBuilder.create()
        .threads(numProcessingThreads)
        .named(PROCESSING_THREAD_NAME)
        .build();
    // create the OpenCL context for the device
    OpenClContext context = OpenClContext.createForDevice(gpu.getDevice(), false, null);
    if (pool != null && pool.getContext().isCompatible(context)) {
      // reuse the resource pool
      pool.retain();
    } else {
      // create a new pool
      pool = new GpuResourcePool(OpenClImageEngine.MAX_CL_CACHE_SIZE_MB.getValue() * 1024 * 1024, OpenClImageEngine.CACHE_CHUNK_COUNT,
                                 9 * 1024 * 1024, context, null, null,
                                 LoggerFactory.getLogger(ImagingEngine.class));
    }
    OpenClImageEngine imageProcessor = new OpenClImageEngine(context, pool);

    return new OpenCLImagingEngine(gpu, imageProcessor, loadingExecutorService, false, loadingExecutorService, true, processingExecutorService, true,
                                   "ImagingEngineOpenCL", cache);
  }

  /**
   * Creates an ImageEngine.
   *
   * @param dataSource             the provider of this engine
   * @param imageProcessor         an image processor that will process the images to the correct format
   * @param loadImageExecutor      the ExecutorService responsible for loading images
   * @param ownsLoadImageExecutor  whether this engine owns the loadImageExecutor
   * @param loadDataExecutor       the ExecutorService responsible for loading data
   * @param ownsDataExecutor       whether this engine owns the loadDataExecutor
   * @param renderTileExecutor     the ExecutorService responsible for rendering data
   * @param ownsRenderTileExecutor whether this engine owns the renderTileExecutor
   * @param identifier             the identifier assigned to this engine
   * @param cache                  the cache in which completed data requests are cached
   */
  protected OpenCLImagingEngine(ImagingEngineProvider dataSource, final RenderEngine imageProcessor,
                                ExecutorService loadImageExecutor, boolean ownsLoadImageExecutor,
                                ExecutorService loadDataExecutor, boolean ownsDataExecutor,
                                ExecutorService renderTileExecutor, boolean ownsRenderTileExecutor,
                                String identifier,
                                Cache cache) {
    ComponentCheck.isAllowed(new byte[]{});

    if (imageProcessor == null) {
      throw new NullPointerException("Image Processor");
    }
    if (loadImageExecutor == null) {
      throw new NullPointerException("Load Image ExecutorService");
    }
    if (loadDataExecutor == null) {
      throw new NullPointerException("Load Data ExecutorService");
    }
    if (renderTileExecutor == null) {
      throw new NullPointerException("Process ExecutorService");
    }
    if (identifier == null) {
      throw new NullPointerException("Identifier");
    }
    if (cache == null) {
      throw new NullPointerException("Cache");
    }

    this.loadingExecutor = loadImageExecutor;
    this.ownsLoadingExecutor = ownsLoadImageExecutor;
    this.dataExecutor = loadDataExecutor;
    this.ownsDataExecutor = ownsDataExecutor;
    this.processingExecutor = renderTileExecutor;
    this.ownsProcessingExecutor = ownsRenderTileExecutor;
    this.dataSource = dataSource;
    this.imageProcessor = imageProcessor;
    this.requestDispatcher = new ImageLoader(this);
    this.processDispatcher = new BoundsCheckedLoader(this);
    this.cache = new ImageResourceCache(loadImageExecutor, cache);
    RefCountedCache countCache = new RefCountedCache(identifier, cache);
    this.loader = new ImageChunkCache(loadDataExecutor, countCache, this.imageProcessor);
  }

  protected void setProcessingExecutor(ExecutorService executor) {
    this.processingExecutor = executor;
  }

  @Override
  public ImagingEngineProvider getProvider() {
    return dataSource;
  }

  public List<TLcdPair<String, String>> getProperties() {
    List<TLcdPair<String, String>> result = new ArrayList<TLcdPair<String, String>>();
    result.add(new TLcdPair<String, String>("TYPE", "OpenCL"));
    result.addAll(imageProcessor.getProperties());
    return result;
  }

  protected Future loadImage(ImageRequest request, Callback<LoadedImage> callback) {
    return requestDispatcher.load(request, callback);
  }

  protected void loadRaster(final LoadedImage request, Rectangle part, final WritableRaster toRaster) {
    Rectangle recommendedPartSize = imageProcessor.getTileBounds(request, part);
    final int partWidth = recommendedPartSize.width;
    final int partHeight = recommendedPartSize.height;
    if (part.width <= partWidth && part.height <= partHeight) {
      // the part fits in a single tile: load it directly
      loadPart(request, toRaster, part);
    } else {
      // the part is too large: load it in multiple clipped parts
      final List<TLcdPair<BlockingCallback<WritableRaster>, Future<WritableRaster>>> pendingTasks = new ArrayList<TLcdPair<BlockingCallback<WritableRaster>, Future<WritableRaster>>>();
      Rectangle recommendedClipping = imageProcessor.getClipBounds(request, part);

      final int clipWidth = recommendedClipping.width;
      final int clipHeight = recommendedClipping.height;
      for (int y = 0; y < part.height; y += clipHeight) {
        for (int x = 0; x < part.width; x += clipWidth) {
          WritableRaster tile = toRaster.createWritableChild(toRaster.getMinX() + x,
                                                             toRaster.getMinY() + y,
                                                             Math.min(clipWidth, part.width - x),
                                                             Math.min(clipHeight, part.height - y),
                                                             toRaster.getMinX() + x,
                                                             toRaster.getMinY() + y, null);
          final BlockingCallback<WritableRaster> job = new BlockingCallback<WritableRaster>();
          pendingTasks.add(new TLcdPair<BlockingCallback<WritableRaster>, Future<WritableRaster>>(job, loadPartAsync(request, tile, tile.getBounds(), job)));
        }
      }
      for (TLcdPair<BlockingCallback<WritableRaster>, Future<WritableRaster>> entry : pendingTasks) {
        entry.getKey().await(entry.getValue());
      }
    }
  }

  private WritableRaster loadPart(LoadedImage image, WritableRaster raster, Rectangle part) {
    BlockingCallback<WritableRaster> waitTask = new BlockingCallback<WritableRaster>();
    return (WritableRaster) waitTask.await(loadPartAsync(image, raster, part, waitTask));
  }

  private Future loadPartAsync(LoadedImage image, WritableRaster raster, Rectangle part,
                               BlockingCallback<WritableRaster> listener) {
    return render(image, part, new RasterRenderTask(this, image, raster), NOOP_PROCESS_LISTENER, listener);
  }

  protected <T> Future render(final LoadedImage result, Rectangle part,
                              final RenderTask<T> process, final ReleaseListener<? super T> releaseListener, Callback<T> callback) {
    final RenderParams renderParameters = imageProcessor.getParams(result, part);
    process.setParams(renderParameters);

    // split data into parts
    List<ImageChunkKey> pendingRegions = imageProcessor.selectSources(result, part, renderParameters);
    final TileRenderRequest<T> request = new TileRenderRequest<T>(this, result, part, renderParameters, pendingRegions, process, releaseListener);

    if (pendingRegions.isEmpty()) {
      return request.load(Collections.emptyList(), callback);
    }

    final AsyncLoader multiLoadRequest = AsyncLoaders.chain(requestDispatcher, request, NOOP_IMAGE_LISTENER, releaseListener);
    return multiLoadRequest.load(pendingRegions, callback);
  }

  public Future submitTask(Runnable job) {
    return processingExecutor.submit(job);
  }

  @Override
  public void requestShutdown() {
    // destroy this engine on the processing executor
    submitTask(new ShutdownTask(this));
  }

  protected void destroy() {
    cache.shutdown();
    loader.shutdown();

    if (ownsLoadingExecutor) {
      loadingExecutor.shutdown();
    }
    if (ownsDataExecutor) {
      dataExecutor.shutdown();
    }
    if (ownsProcessingExecutor) {
      processingExecutor.shutdown();
    }
    imageProcessor.setEngine(null);
  }

}
