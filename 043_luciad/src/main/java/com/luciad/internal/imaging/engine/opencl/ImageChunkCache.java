/*
 * Builds, sizes and caches GPU-backed image chunks for an asynchronous cache loader. The loader's
 * untyped load, create and store hooks cast their arguments and hand them to getCached,
 * createImage and putCached. A key that is not an ImageChunkKey throws ClassCastException. Each
 * entry is registered in the chunk cache with the byte size of its GPU image.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuImage;
import com.luciad.internal.util.memory.ILinRefCountedData;

import java.util.concurrent.ExecutorService;

public class ImageChunkCache extends AsyncCacheLoader {
  private final ImageChunkProcessor imageProcessor;
  private final ChunkCache<ImageChunkKey, ImageChunk> cache;

  public ImageChunkCache(ExecutorService aExecutorService,
                         ChunkCache<ImageChunkKey, ImageChunk> aCache,
                         ImageChunkProcessor aImageProcessor) {
    super(aExecutorService);
    cache = aCache;
    imageProcessor = aImageProcessor;
  }

  protected ImageChunk getCached(ImageChunkKey aKey) {
    ILinRefCountedData<ImageChunk> value = cache.get(aKey);
    if(value != null) {
      value.release(null);
      return value.getData();
    }
    return null;
  }

  protected void putCached(ImageChunkKey aKey, ImageChunk aValue) {
    int bytes = sizeOf(aValue);
    ILinRefCountedData<ImageChunk> value = cache.createEntry(aValue, bytes);
    cache.put(aKey, value);
  }

  protected ImageChunk createImage(ImageChunkKey aKey) {
    GpuImage gpuImage = imageProcessor.process(aKey);
    // The chunk keeps the weak form of the key, made with no reference queue, instead of the key
    // itself.
    return new ImageChunk(gpuImage, aKey.asWeak(null));
  }

  private int sizeOf(ImageChunk aData) {
    GpuImage image = aData.getImage();
    // A chunk without a GPU image is recorded as zero bytes.
    return image != null ? image.getBytes() : 0;
  }

  @Override
  protected Object create(Object key) {
    return createImage((ImageChunkKey) key);
  }

  @Override
  protected void store(Object key, Object value) {
    putCached((ImageChunkKey) key, (ImageChunk) value);
  }

  @Override
  protected Object load(Object key) {
    return getCached((ImageChunkKey) key);
  }
}
