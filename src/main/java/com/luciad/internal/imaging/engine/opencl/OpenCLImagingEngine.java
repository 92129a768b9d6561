/*
 * Reads raster data from basic images using an OpenCL image processor, in two loading stages
 * followed by one processing stage. A request first loads the mosaic tiles the processor asks for
 * through MosaicTileLoader and reports them to a per-request tile listener. It then loads the GPU
 * image chunks the processor asks for through ImageChunkLoader. Finally a ProcessDataTask runs on
 * the processing executor, reports the chunks to the listener and reads the output. Requests
 * larger than the read bounds are split into concurrent sub-rasters, and destroy shuts down the
 * loaders and owned executors before releasing the processor.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.imaging.ALinImagingEngine;
import com.luciad.internal.imaging.cache.TLinImageCacheSupport;
import com.luciad.internal.imaging.cache.TLinSharedImageCache;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.concurrent.ALinTasks;
import com.luciad.internal.util.concurrent.ILinCallback;
import com.luciad.internal.util.concurrent.TLinBlockingCallback;
import com.luciad.internal.fusion.util.TLinDoneFuture;
import com.luciad.internal.util.memory.ILinDisposer;
import com.luciad.internal.view.lightspeed.resources.opencl.CLDevice;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Rectangle;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class OpenCLImagingEngine extends ALinImagingEngine {
  /**
   * Disposers handed to the fork-join tasks for loaded tiles, chunks and results; none of the
   * three does anything with the data.
   */
  private static final ILinDisposer<ALcdBasicImage> mosaicTileDisposer = new ILinDisposer<ALcdBasicImage>() {
    @Override
    public void dispose(ALcdBasicImage aData, Object aContext) {
      //No need to do anything
    }
  };
  private static final ILinDisposer<ImageChunk> chunkDisposer = new ILinDisposer<ImageChunk>() {
    @Override
    public void dispose(ImageChunk aData, Object aContext) {
      //No need to do anything
    }
  };
  private static final ILinDisposer<Object> noOpDisposer = new ILinDisposer<Object>() {
    @Override
    public void dispose(Object aData, Object aContext) {
      //No need to do anything
    }
  };

  private final Descriptor descriptor;

  private final ClImageOperations imageProcessor;

  private final MosaicTileTask mosaicTileTask;
  private final ChunkLoadTask chunkTask;
  private final MosaicTileLoader mosaicTileLoader;
  private final ImageChunkLoader chunkImageLoader;

  private final ExecutorService loadImageExecutor;
  /**
   * Each shutDown flag says whether destroy shuts down the matching executor.
   */
  private final boolean shutDownLoadImageExecutor;
  private final ExecutorService loadDataExecutor;
  private final boolean shutDownLoadDataExecutor;
  /**
   * Not final because setProcessExecutor can replace it.
   */
  private ExecutorService processExecutor;
  private final boolean shutDownProcessExecutor;

  /**
   * Builds an engine with its own executors, OpenCL context and image processor; a null cache
   * falls back to the shared image cache.
   */
  public static ALcdImagingEngine create(OpenCLEngineDescriptor aDescriptor, ILinMemoryLimitedCache aCache, OpenClResourcePool aGpuPool) {
    if (aCache == null) {
      aCache = TLinSharedImageCache.getInstance();
    }

    // Four loading threads and one processing thread.
    ExecutorService loadDataExecutorService = TLinThreadExecutorUtil.newBuilder().threadCount(4).threadName("ImagingEngine-Loading").build();
    ExecutorService processExecutorService = TLinThreadExecutorUtil.newBuilder().threadCount(1).threadName("ImagingEngine-Processing").build();

    CLDevice clDevice = aDescriptor.getDevice();
    TLinCLContext clContext = TLinCLContext.create(clDevice, false, null);

    // A given pool is reused only when it belongs to the new context, and is then retained;
    // otherwise a fresh pool is made, its size property multiplied by 1024 twice so it is taken in
    // mebibytes.
    if (aGpuPool == null || !aGpuPool.getResourceFactory().isContext(clContext)) {
      aGpuPool = new OpenClResourcePool(OpenCLImageEngine.maxCacheSizeProperty.getValue() * 1024 * 1024,
                                   OpenCLImageEngine.maxCacheEntries, 9 * 1024 * 1024, clContext, null, null,
                                   TLcdLoggerFactory.getLogger(ALcdImagingEngine.class));
    } else {
      aGpuPool.retain();
    }

    OpenCLImageEngine imageProcessor = new OpenCLImageEngine(clContext, aGpuPool);

    // One loading executor serves both image and data loading, but only the data flag is true, so
    // destroy shuts it down once.
    return new OpenCLImagingEngine(aDescriptor, imageProcessor,
                                   loadDataExecutorService, false,
                                   loadDataExecutorService, true,
                                   processExecutorService, true,
                                   "ImagingEngineOpenCL",
                                   aCache);
  }

  /**
   * The tile loader uses the image executor and the chunk loader the data executor; both share the
   * given cache, the chunks under the given identifier. Every argument except the descriptor must
   * be non-null.
   */
  protected OpenCLImagingEngine(Descriptor aDescriptor, ClImageOperations aImageProcessor,
                                ExecutorService aLoadImageExecutorService, boolean aShutDownLoadImageExecutor,
                                ExecutorService aLoadDataExecutorService, boolean aShutDownLoadDataExecutor,
                                ExecutorService aProcessExecutorService, boolean aShutDownProcessExecutor,
                                String aIdentifier, ILinMemoryLimitedCache aDataCache) {
    TLcdOutOfBoundsException.internal(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119,
                                                 31, 51, -71, -80, -34});
    if (aImageProcessor == null) throw new NullPointerException("Image Processor");
    if (aLoadImageExecutorService == null) throw new NullPointerException("Load Image ExecutorService");
    if (aLoadDataExecutorService == null) throw new NullPointerException("Load Data ExecutorService");
    if (aProcessExecutorService == null) throw new NullPointerException("Process ExecutorService");
    if (aIdentifier == null) throw new NullPointerException("Identifier");
    if (aDataCache == null) throw new NullPointerException("Cache");

    this.loadImageExecutor = aLoadImageExecutorService;
    this.shutDownLoadImageExecutor = aShutDownLoadImageExecutor;
    this.loadDataExecutor = aLoadDataExecutorService;
    this.shutDownLoadDataExecutor = aShutDownLoadDataExecutor;
    this.processExecutor = aProcessExecutorService;
    this.shutDownProcessExecutor = aShutDownProcessExecutor;
    this.descriptor = aDescriptor;
    this.imageProcessor = aImageProcessor;
    this.mosaicTileTask = new MosaicTileTask();
    this.chunkTask = new ChunkLoadTask();
    this.mosaicTileLoader = new MosaicTileLoader(aLoadImageExecutorService, aDataCache);
    ChunkCache<ImageChunkKey, ImageChunk> imageChunkCache =
        new ChunkCache<ImageChunkKey, ImageChunk>(aIdentifier, aDataCache);
    this.chunkImageLoader = new ImageChunkLoader(aLoadDataExecutorService, imageChunkCache, aImageProcessor);
  }

  /**
   * ProcessDataTask reads processExecutor in its constructor, so a replacement applies only to
   * tasks created afterwards.
   */
  protected void setProcessExecutor(ExecutorService aProcessExecutorService) {
    this.processExecutor = aProcessExecutorService;
  }

  @Override
  public Descriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public List<TLcdPair<String, String>> getProperties() {
    List<TLcdPair<String, String>> props = new ArrayList<TLcdPair<String, String>>();
    props.add(new TLcdPair<String, String>("TYPE", "OpenCL"));
    return props;
  }

  protected Future runMosaicTile(TLinMosaicTileImageKey aKey, ILinCallback<ALcdBasicImage> aCallback) {
    return mosaicTileTask.run(aKey, aCallback);
  }

  @Override
  protected void getImageDataImpl(ALcdBasicImage aImage, Rectangle aBounds, WritableRaster aOutputRasterSFCT) {
    Rectangle maxImageSize = imageProcessor.getReadBounds(aImage, aBounds);
    int maxWidth = maxImageSize.width;
    int maxHeight = maxImageSize.height;

    // A request within the processor's read bounds is read in one piece; otherwise it is split by
    // the write bounds.
    if (aBounds.width <= maxWidth && aBounds.height <= maxHeight) {
      readTile(aImage, aOutputRasterSFCT, aBounds);
    } else {
      List<TLcdPair<TLinBlockingCallback<WritableRaster>, Future>> work = new ArrayList<TLcdPair<TLinBlockingCallback<WritableRaster>, Future>>();
      Rectangle imageChunkSize = imageProcessor.getWriteBounds(aImage, aBounds);
      int width = imageChunkSize.width;
      int height = imageChunkSize.height;

      //Split the read into chunks
      for (int y = 0; y < aBounds.height; y += height) {
        for (int x = 0; x < aBounds.width; x += width) {
          // Example: bounds of 1000 by 600 with write bounds of 512 by 512 give four sub-rasters,
          // 512 or 488 wide and 512 or 88 tall. Each child keeps the parent's coordinates, so its
          // getBounds lies in the output raster's coordinate space.
          WritableRaster subRaster = aOutputRasterSFCT.createWritableChild(aOutputRasterSFCT.getMinX() + x,
                                                                           aOutputRasterSFCT.getMinY() + y,
                                                                           Math.min(width, aBounds.width - x),
                                                                           Math.min(height, aBounds.height - y),
                                                                           aOutputRasterSFCT.getMinX() + x, aOutputRasterSFCT.getMinY() + y,
                                                                           null);
          TLinBlockingCallback<WritableRaster> blockingCallback = new TLinBlockingCallback<WritableRaster>();
          work.add(new TLcdPair<TLinBlockingCallback<WritableRaster>, Future>(blockingCallback,
                                                                              submitRaster(aImage,
                                                                                           subRaster, subRaster.getBounds(),
                                                                                           blockingCallback)));
        }
      }
      // Every chunk is submitted before any wait, so the chunks proceed concurrently; each get
      // blocks until that chunk's callback completes.
      for (TLcdPair<TLinBlockingCallback<WritableRaster>, Future> workUnit : work) {
        workUnit.getKey().get(workUnit.getValue());
      }
    }
  }

  /**
   * Submits one read and blocks until its callback delivers the raster.
   */
  private WritableRaster readTile(ALcdBasicImage aImage, WritableRaster aOutputRaster, Rectangle aOutputRasterBounds) {
    TLinBlockingCallback<WritableRaster> callback = new TLinBlockingCallback<WritableRaster>();
    Future<?> future = submitRaster(aImage, aOutputRaster, aOutputRasterBounds, callback);
    return callback.get(future);
  }

  private Future submitRaster(ALcdBasicImage aImage, WritableRaster aOutputRaster,
                              Rectangle aOutputRasterBounds, TLinBlockingCallback<WritableRaster> aCallback) {
    ProcessRasterTask processDataTask = new ProcessRasterTask(aImage, aOutputRaster);
    // The raster result needs no disposal, hence the no-op disposer.
    return submitProcessing(aImage, aOutputRasterBounds, processDataTask, noOpDisposer, aCallback);
  }

  /**
   * Common entry for processing tasks: creates the tile listener, asks which mosaic tiles are
   * needed, and fork-joins their loads into a JoinImagesTask, which in turn loads chunks and runs
   * aProcessDataTask. Returns the future of the whole chain.
   */
  protected <T> Future submitProcessing(ALcdBasicImage aImage, Rectangle aRectangle,
                                        ProcessDataTask<T> aProcessDataTask,
                                        ILinDisposer<? super T> aProcessedDataDisposer,
                                        ILinCallback<T> aCallback) {
    ClImageOperations.TileListener context = imageProcessor.createTileListener(aImage, aRectangle);
    // Must happen before the task runs, since joinContext reads the context.
    aProcessDataTask.setContext(context);

    List<TLinMosaicTileImageKey> requiredImages = imageProcessor.getTileKeys(aImage, aRectangle, context);

    ALinTasks.Task<List<ALcdBasicImage>, T> joinImagesTask =
        new JoinImagesTask<T>(aImage, aRectangle, context, requiredImages, aProcessDataTask, aProcessedDataDisposer);

    // With no tiles needed, the tile fork-join is skipped and the join runs at once with an empty
    // list.
    if (requiredImages.isEmpty()) {
      return joinImagesTask.run(Collections.<ALcdBasicImage> emptyList(), aCallback);
    }

    ALinTasks.Task<List<TLinMosaicTileImageKey>, T> task =
        ALinTasks.forkJoin(mosaicTileTask, joinImagesTask,
                           mosaicTileDisposer, aProcessedDataDisposer);

    return task.run(requiredImages, aCallback);
  }

  /**
   * Second stage: receives the loaded mosaic tiles in the order of requiredImages and starts the
   * chunk stage.
   */
  private class JoinImagesTask<T> extends ALinTasks.TaskBase<List<ALcdBasicImage>, T> {
    private final ALcdBasicImage image;
    private final Rectangle rectangle;
    private final ClImageOperations.TileListener context;
    private final List<TLinMosaicTileImageKey> requiredImages;
    private final ProcessDataTask<T> processDataTask;
    private final ILinDisposer<? super T> processedDataDisposer;

    public JoinImagesTask(ALcdBasicImage aImage, Rectangle aRectangle,
                          ClImageOperations.TileListener aContext, List<TLinMosaicTileImageKey> aRequiredImages,
                          ProcessDataTask<T> aProcessDataTask, ILinDisposer<? super T> aProcessedDataDisposer) {
      this.context = aContext;
      this.requiredImages = aRequiredImages;
      this.image = aImage;
      this.rectangle = aRectangle;
      this.processDataTask = aProcessDataTask;
      this.processedDataDisposer = aProcessedDataDisposer;
    }

    @SuppressWarnings("unchecked")
    public Future runJoin(List<ALcdBasicImage> aData, ILinCallback<T> aCallback) {
      for (int i = 0; i < aData.size(); i++) {
        ALcdBasicImage tile = aData.get(i);
        // Tiles are paired with keys by position; marker tiles standing for missing ones are not
        // reported.
        if (tile != TLinImageCacheSupport.MISSING_MOSAIC_TILE) {
          context.onTileReady(requiredImages.get(i), tile);
        }
      }
      // Chunk keys are requested only after the listener has received the loaded tiles.
      List<ImageChunkKey> requiredData = imageProcessor.getTiles(image, rectangle, context);
      // Must precede the run, since joinContext pairs chunks with these keys by index.
      processDataTask.setRequiredData(requiredData);
      ALinTasks.Task<List<ImageChunkKey>, T> task =
          ALinTasks.forkJoin(chunkTask, processDataTask, chunkDisposer, processedDataDisposer);
      return task.run(requiredData, aCallback);
    }

    @Override
    public Future runSafe(List<ALcdBasicImage> aData, ILinCallback<T> aCallback) {
      return runJoin(aData, aCallback);
    }
  }

  private class MosaicTileTask extends ALinTasks.TaskBase<TLinMosaicTileImageKey, ALcdBasicImage> {
    public Future loadMosaicTile(TLinMosaicTileImageKey aData, ILinCallback<ALcdBasicImage> aCallback) {
      return mosaicTileLoader.request(aData, aCallback);
    }

    @Override
    public Future runSafe(TLinMosaicTileImageKey aData, ILinCallback<ALcdBasicImage> aCallback) {
      return loadMosaicTile(aData, aCallback);
    }
  }

  private class ChunkLoadTask extends ALinTasks.TaskBase<ImageChunkKey, ImageChunk> {
    public Future loadChunk(ImageChunkKey aData, ILinCallback<ImageChunk> aCallback) {
      // A null key or an empty rectangle completes at once with a null chunk and a finished
      // future, without touching the loader.
      if (aData == null || aData.getRectangle().width == 0 || aData.getRectangle().height == 0) {
        aCallback.done(null);
        return TLinDoneFuture.getInstance();
      }

      return chunkImageLoader.request(aData, aCallback);
    }

    @Override
    public Future runSafe(ImageChunkKey aData, ILinCallback<ImageChunk> aCallback) {
      return loadChunk(aData, aCallback);
    }
  }

  /**
   * Final stage, run on the processing executor captured at construction; subclasses call
   * joinContext to hand the loaded chunks to the tile listener before producing a result.
   */
  public abstract class ProcessDataTask<T> extends ALinTasks.RunnableTaskBase<List<ImageChunk>, T> implements Runnable {
    private ClImageOperations.TileListener context;
    private List<ImageChunkKey> requiredData;

    protected ProcessDataTask() {
      super(OpenCLImagingEngine.this.processExecutor);
    }

    private void setContext(ClImageOperations.TileListener aContext) {
      this.context = aContext;
    }

    private void setRequiredData(List<ImageChunkKey> aRequiredImageData) {
      this.requiredData = aRequiredImageData;
    }

    protected ClImageOperations.TileListener joinContext() {
      // Chunks arrive in the order of requiredData, so the two lists are paired by index; null
      // chunks from empty keys are passed on as well.
      for (int i = 0; i < getData().size(); i++) {
        ImageChunkKey key = requiredData.get(i);
        ImageChunk image = getData().get(i);
        context.onTileUploaded(key, image);
      }
      return context;
    }
  }

  private class ProcessRasterTask extends ProcessDataTask<WritableRaster> {
    private final ALcdBasicImage image;
    private final WritableRaster outputRaster;

    public ProcessRasterTask(ALcdBasicImage aImage, WritableRaster aOutputRaster) {
      this.image = aImage;
      this.outputRaster = aOutputRaster;
    }

    protected void processRaster(List<ImageChunk> aData, ILinCallback<WritableRaster> aCallback) {
      // Reads into the output raster given at construction, through the listener once all chunks
      // have been reported.
      WritableRaster result = imageProcessor.readRaster(image, outputRaster, joinContext());
      getCallback().done(result);
    }

    @Override
    protected void doRunSafe(List<ImageChunk> aData, ILinCallback<WritableRaster> aCallback) {
      processRaster(aData, aCallback);
    }
  }

  /**
   * Runs a runnable directly on the processing executor, outside the loading pipeline.
   */
  protected Future submitTask(Runnable aRunnable) {
    return processExecutor.submit(aRunnable);
  }

  @Override
  protected void destroy() {
    // Loaders are shut down before the executors they submit to; executors passed with a false
    // flag are left running for their owner.
    mosaicTileLoader.shutdown();
    chunkImageLoader.shutdown();

    if (shutDownLoadImageExecutor) {
      loadImageExecutor.shutdown();
    }

    if (shutDownLoadDataExecutor) {
      loadDataExecutor.shutdown();
    }

    if (shutDownProcessExecutor) {
      processExecutor.shutdown();
    }

    // Releases the image processor once the loaders and owned executors are shut down.
    imageProcessor.release(null);
  }
}
