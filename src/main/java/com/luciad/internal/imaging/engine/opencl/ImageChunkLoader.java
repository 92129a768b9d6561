/*
 * Loads GPU image chunks for ImageChunkKeys through the AsyncLoadingCache base, turning its
 * untyped getCached, loadData and storeInCache hooks into typed calls. Cached entries live in a
 * ChunkCache as reference-counted wrappers sized by the GPU image's byte count. A new chunk is
 * built from the image processor's GPU texture for the key.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.util.memory.ILinRefCountedData;

import java.util.concurrent.ExecutorService;

public class ImageChunkLoader extends AsyncLoadingCache {
  private final ClImageOperations imageProcessor;
  private final ChunkCache<ImageChunkKey, ImageChunk> cache;

  public ImageChunkLoader(ExecutorService aExecutorService,
                          ChunkCache<ImageChunkKey, ImageChunk> aCache,
                          ClImageOperations aImageProcessor) {
    super(aExecutorService);
    this.cache = aCache;
    this.imageProcessor = aImageProcessor;
  }

  protected ImageChunk loadCachedChunk(ImageChunkKey aKey) {
    ILinRefCountedData<ImageChunk> value = cache.get(aKey);
    if (value != null) {
      value.release(null); //Release the reference obtained from the cache
      return value.getData();
    } else {
      return null;
    }
  }

  protected void storeCachedChunk(ImageChunkKey aKey, ImageChunk aValue) {
    int bytes = computeBytes(aValue);
    // The chunk is wrapped with its byte size so the memory-limited cache can account for it.
    ILinRefCountedData<ImageChunk> value = cache.wrap(aValue, bytes);
    cache.put(aKey, value);
  }

  protected ImageChunk createChunk(ImageChunkKey aKey) {
    GpuImageBridge.GpuImage gpuImage = imageProcessor.getGpuTexture(aKey);

    // The chunk keeps the weak form of the key, created without a reference queue.
    return new ImageChunk(gpuImage, aKey.asWeak(null));
  }

  private int computeBytes(ImageChunk aData) {
    GpuImageBridge.GpuImage image = aData.getImage();
    // A chunk without a GPU image counts as zero bytes.
    return image != null ? image.getBytes() : 0;
  }

  @Override
  protected Object loadData(Object aKey) {
    return createChunk((ImageChunkKey) aKey);
  }

  @Override
  protected void storeInCache(Object aKey, Object aValue) {
    storeCachedChunk((ImageChunkKey) aKey, (ImageChunk) aValue);
  }

  @Override
  protected Object getCached(Object aKey) {
    return loadCachedChunk((ImageChunkKey) aKey);
  }
}
