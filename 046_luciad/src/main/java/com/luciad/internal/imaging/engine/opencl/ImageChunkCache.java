/*
 * Asynchronous cache of image chunks that plugs lookup, creation and storage into the AsyncCache
 * hooks. Values are looked up in a ChunkStore by ImageChunkKey, created from a ChunkSource when
 * missing, and stored back as entries sized by the chunk image's byte count.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.util.cache.CacheEntry;

import java.util.concurrent.ExecutorService;

public class ImageChunkCache extends AsyncCache {

  private final ChunkSource chunkSource;
  private final ChunkStore<ImageChunkKey, ImageChunk> chunkStore;

  public ImageChunkCache(ExecutorService aExecutorService, ChunkStore<ImageChunkKey, ImageChunk> aChunkStore, ChunkSource aChunkSource) {
    super(aExecutorService);
    chunkStore = aChunkStore;
    chunkSource = aChunkSource;
  }

  protected ImageChunk loadChunk(ImageChunkKey aKey) {
    CacheEntry chunk = chunkStore.get(aKey);
    if (chunk != null) {
      chunk.setOwner(null);
      return (ImageChunk) chunk.getValue();
    }
    return null;
  }

  protected void storeChunk(ImageChunkKey aKey, ImageChunk aChunk) {
    // The size is the image's byte count, or 0 for a chunk without an image.
    int estimatedSize = sizeOf(aChunk);
    CacheEntry chunkEntry = chunkStore.createEntry(aChunk, estimatedSize);
    chunkStore.put(aKey, chunkEntry);
  }

  protected ImageChunk createChunk(ImageChunkKey aKey) {
    LspImage chunk = chunkSource.createImage(aKey);
    // The chunk is keyed by the WeakImageChunkKey form of the request key, built with a null
    // reference queue.
    return new ImageChunk(chunk, aKey.toWeak(null));
  }

  private int sizeOf(ImageChunk value) {
    LspImage image = value.getImage();
    return image != null ? image.getSizeInBytes() : 0;
  }

  @Override
  protected Object createValue(Object aKey) {
    // The untyped AsyncCache hooks here and below only cast and forward to the typed methods
    // above.
    return createChunk((ImageChunkKey) aKey);
  }

  @Override
  protected void storeValue(Object aKey, Object aValue) {
    storeChunk((ImageChunkKey) aKey, (ImageChunk) aValue);
  }

  @Override
  protected Object loadValue(Object aKey) {
    return loadChunk((ImageChunkKey) aKey);
  }
}
