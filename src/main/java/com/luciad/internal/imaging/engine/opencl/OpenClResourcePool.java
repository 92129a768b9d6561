package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry;
import com.luciad.internal.lightspeed.view.resources.GLSyncManager;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.lightspeed.painter.raster.texture.GLTexture;
import com.luciad.internal.view.lightspeed.painter.raster.texture.GLTextureKey;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.internal.view.lightspeed.util.buffer.SegmentedBufferPool;
import com.luciad.internal.view.lightspeed.painter.raster.texture.TextureUploader;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 *   Handles allocation of OpenCL and OpenGL GPU resources.
 * </p>
 * <p>
 *   Resources should be acquired with one of
 *   {@link #acquireImage2D(int, int, com.luciad.internal.imaging.gpu.GpuImageTypeRegistry.CLImageType, boolean)},
 *   {@link #acquireImage3D(int, int, int, com.luciad.internal.imaging.gpu.GpuImageTypeRegistry.CLImageType, boolean)},
 *   {@link #acquireBuffer(int)} or
 *   {@link #acquireTexture(com.luciad.internal.view.lightspeed.painter.raster.texture.GLTextureKey, com.luciad.view.opengl.binding.ILcdGLDrawable)}.
 * </p>
 * <p>
 *   Acquired images and buffers can be cached with
 *   {@link #cacheImage2D(Object, ClImage)},
 *   {@link #cacheImage3D(Object, ClImage3D)} or
 *   {@link #cacheBuffer(Object, ClBuffer)} and reacquired with
 *   {@link #getImage2D(Object)},
 *   {@link #getImage3D(Object)} or
 *   {@link #getBuffer(Object)}.
 * </p>
 * <p>
 *   All acquired and cached resources should be eventually released with
 *   {@link #releaseResource(Object)}. This method will properly release the resource
 *   to the pool and cache.
 * </p>
 * <p>
 *   The pool discards all resources above the maximal count and byte limits using
 *   a least-recently-used policy. Textures can only be destroyed when
 *   {@link #doRelease(Object)} is given an OpenGL drawable.
 * </p>
 */
public class OpenClResourcePool extends ALinReferenceCounted {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  private static final int BLOCK_ALIGNMENT_2D = 16;
  private static final int BLOCK_ALIGNMENT_3D = 1;

  /**
   * The alignment used for buffer sizes.
   */
  private static final int BUFFER_ALIGNMENT = 64;

  private static final int MIN_SLOT_COUNT = 3;
  private static final int MAX_SLOT_COUNT = 4;

  private static final int MAX_LRU_SCAN = 10;

  private final CLResourceFactory resourceFactory;

  private final ILcdLogger fLogger;

  /**
   * Maximum amount of bytes to allocate.
   */
  private final long maxBytes;

  /**
   * Maximum number of resources to hold, 0 is unbounded.
   */
  private final int maxCount;

  /**
   * The current number of bytes used by the resources.
   */
  private long usedBytes = 0;

  /**
   * The current number of resources.
   */
  private int resourceCount = 0;

  /**
   * Head (most recently used) of the circular LRU list; the least-recently-used resource is {@code lruHead.nextLru}.
   */
  private ResourceInfo lruHead;

  /**
   * Current cache keyed by their caching key.
   */
  private final Map<Object, ResourceInfo> cacheMap = new HashMap<Object, ResourceInfo>();

  private final ResourcePool<ImageKey2D, ClImage> imagePool2D;
  private final ResourcePool<ImageKey3D, ClImage3D> imagePool3D;
  private final ResourcePool<BufferKey, ClBuffer> bufferPool;
  private final ResourcePool<GLTextureKey, GLTexture> texturePool;

  /**
   * Maps a resource to its information structure.
   */
  private final Map<Object, ResourceInfo> resourceMap = new HashMap<Object, ResourceInfo>();

  /**
   * Set when {@link #doRelease(Object)} was called and the resource pool no longer accepts resources.
   */
  private boolean disposed;


  // PROFILING
  /** The number of cache.get() calls. */
  private int cacheLookups = 0;
  /** The number of cache.put() calls. */
  private int cachePuts = 0;
  /** The number of successful cache.get() calls. */
  private int cacheHits = 0;
  /** The number of disposals since the last log. */
  private int disposeCount = 0;
  /** The number of bytes kept in cache. */
  private long cachedBytes;


  /**
   * Creates a new resource pool to manage OpenCL resources.
   *
   * @param aMaxBytes the maximal number of bytes to hold.
   * @param aMaxCount the maximal number of resources to hold or 0 for unlimited.
   * @param aBlockSize the block size for the buffer pool of the resource factory.
   * @param aCLContext the OpenCL context to allocate resources for.
   * @param aGLDrawable the GL drawable for the resource factory.
   * @param aGLSync the GL sync manager to use when creating Gl textures.
   * @param aLogger the logger to use.
   */
  public OpenClResourcePool(long aMaxBytes,
                            int aMaxCount,
                            int aBlockSize,
                            TLinCLContext aCLContext,
                            ILcdGLDrawable aGLDrawable,
                            GLSyncManager aGLSync,
                            ILcdLogger aLogger) {
    // The factory's buffer pool gets the same count limit as this pool.
    this(createResourceFactory(aCLContext, aGLDrawable, aMaxCount, aBlockSize, aGLSync), aMaxBytes, aMaxCount, aLogger);

    // Register with the object counter
    TLinDestroyableObjectCounter.objectCreated(this);
  }

  private static CLResourceFactory createResourceFactory(TLinCLContext aCLContext,
                                                       ILcdGLDrawable aGLDrawable,
                                                       int aMaxCount,
                                                       int aBlockSize,
                                                       GLSyncManager aGLSync) {
    return new CLResourceFactory(
        new SegmentedBufferPool(aBlockSize, aMaxCount, false),
        aCLContext,
        aGLDrawable,
        aGLSync
    );
  }

  /**
   * Creates a new resource pool to manage OpenCL resources.
   *
   * @param aResourceFactory the resource factory to use.
   * @param aMaxBytes the maximal number of bytes to hold.
   * @param aMaxCount the maximal number of resources to hold or 0 for unlimited.
   * @param aLogger the logger to use.
   */
  public OpenClResourcePool(CLResourceFactory aResourceFactory,
                            long aMaxBytes,
                            int aMaxCount,
                            ILcdLogger aLogger) {
    resourceFactory = aResourceFactory;
    maxBytes = aMaxBytes;
    maxCount = aMaxCount;

    fLogger = aLogger;

    this.imagePool2D = new ImagePool2D();
    this.imagePool3D = new ImagePool3D();
    this.bufferPool = new BufferPool();
    this.texturePool = new TexturePool();
  }

  public CLResourceFactory getResourceFactory() {
    return resourceFactory;
  }

  /**
   * Returns a cached image or <code>null</code> if the given key has not been cached.
   *
   * @param aKey the cache key to look up the image in the cache.
   * @return the cached image or <code>null</code>.
   */
  public synchronized ClImage getImage2D(Object aKey) {
    return lookupCached(aKey);
  }

  /**
   * Caches the given image for later use.
   *
   * @param aKey the cache key to store the image.
   * @param aImage the image to store.
   */
  public synchronized void cacheImage2D(Object aKey, ClImage aImage) {
    putInCache(aKey, aImage);
  }

  /**
   * Returns an image of the given size and type or creates a new one.
   * Returned images must be released with {@link #releaseImage2D}.
   *
   * @param aWidth the minimal width of the image (can be larger).
   * @param aHeight the minimal height of the image (can be larger).
   * @param aImageType the format type of the image.
   * @param aExactResolution <code>true</code> when the image must have the requested size, <code>false</code> when it can be larger.
   * @return returns an image that matches the search criteria.
   */
  public synchronized ClImage acquireImage2D(int aWidth,
                                             int aHeight,
                                             GpuImageTypeRegistry.CLImageType aImageType,
                                             boolean aExactResolution) {
    ClImage clImage = acquireValue(new ImageKey2D(aWidth, aHeight, aImageType, aExactResolution), imagePool2D);
    // A non-exact image can be larger than requested. The logical size is reset to the request on
    // every acquire, including reuse.
    clImage.setSize(aWidth, aHeight);
    return clImage;
  }

  /**
   * Releases the given image to the pool.
   *
   * @param aCLImage the image to release.
   */
  public synchronized void releaseImage2D(ClImage aCLImage) {
    releaseToPool(aCLImage, imagePool2D, null);
  }

  /**
   * Returns a cached image or <code>null</code> if the given key has not been cached.
   *
   * @param aKey the cache key to look up the image in the cache.
   * @return the cached image or <code>null</code>.
   */
  public synchronized ClImage3D getImage3D(Object aKey) {
    return lookupCached(aKey);
  }

  /**
   * Caches the given image for later use.
   *
   * @param aKey   the cache key to store the image.
   * @param aImage the image to store.
   */
  public synchronized void cacheImage3D(Object aKey, ClImage3D aImage) {
    putInCache(aKey, aImage);
  }

  /**
   * Returns an image of the given size and type or creates a new one.
   * Returned images must be released with {@link #releaseImage3D}.
   *
   * @param aWidth         the minimal width of the image (can be larger).
   * @param aHeight        the minimal height of the image (can be larger).
   * @param aDepth         the minimal depth of the image (can be larger).
   * @param aImageType     the format type of the image.
   * @param aExactResolution <code>true</code> when the image must have the requested size, <code>false</code> when it can be larger.
   * @return returns an image that matches the search criteria.
   */
  public synchronized ClImage3D acquireImage3D(int aWidth,
                                               int aHeight,
                                               int aDepth,
                                               GpuImageTypeRegistry.CLImageType aImageType,
                                               boolean aExactResolution) {
    return acquireValue(new ImageKey3D(aWidth, aHeight, aDepth, aImageType, aExactResolution), imagePool3D);
  }

  /**
   * Releases the given image to the pool.
   *
   * @param aCLImage the image to release.
   */
  public synchronized void releaseImage3D(ClImage3D aCLImage) {
    releaseToPool(aCLImage, imagePool3D, null);
  }

  /**
   * Returns a cached buffer or <code>null</code> if the given key has not been cached.
   *
   * @param aKey the cache key to look up the buffer in the cache.
   * @return the cached buffer or <code>null</code>.
   */
  public synchronized ClBuffer getBuffer(Object aKey) {
    return lookupCached(aKey);
  }

  /**
   * Caches the given buffer for later use.
   *
   * @param aKey    the cache key to store the buffer.
   * @param aBuffer the buffer to store.
   */
  public synchronized void cacheBuffer(Object aKey, ClBuffer aBuffer) {
    putInCache(aKey, aBuffer);
  }

  /**
   * Returns a buffer of the given size or creates a new one.
   * Returned buffers must be released with {@link #releaseBuffer}.
   *
   * @param aSize the minimal size of the buffer (can be larger).
   * @return returns a buffer that matches the search criteria.
   */
  public synchronized ClBuffer acquireBuffer(int aSize) {
    return acquireValue(new BufferKey(aSize), bufferPool);
  }

  /**
   * Releases the given buffer to the pool.
   *
   * @param aCLBuffer a buffer to release.
   */
  public synchronized void releaseBuffer(ClBuffer aCLBuffer) {
    releaseToPool(aCLBuffer, bufferPool, null);
  }

  /**
   * Returns a texture of the given GL texture.
   * Returned textures must be released with {@link #releaseTexture}.
   *
   * @param aKey the key of the GL texture to return.
   * @param aGLDrawable the drawable to use.
   * @return returns a texture that matches the search criteria.
   */
  public synchronized GLTexture acquireTexture(GLTextureKey aKey, ILcdGLDrawable aGLDrawable) {
    return getOrCreateValue(aKey, texturePool, aGLDrawable);
  }

  /**
   * Returns a uploaded texture for the given texture data.
   * Returned textures must be released with {@link #releaseTexture}.
   *
   * @param aKey the GL texture to return.
   * @param aData the data to upload.
   * @param aGLDrawable the drawable to use.
   * @return returns a texture that matches the search criteria.
   */
  public synchronized GLTexture uploadTexture(GLTextureKey aKey, Buffer aData, ILcdGLDrawable aGLDrawable) {
    GLTexture texture = getOrCreateValue(aKey, texturePool, aGLDrawable);
    resourceFactory.setGLPixels(texture, aData, aGLDrawable);
    return texture;
  }

  /**
   * Releases the given texture to the pool.
   *
   * @param aData the texture to release.
   * @param aGLDrawable the drawable to use.
   */
  public synchronized void releaseTexture(GLTexture aData, ILcdGLDrawable aGLDrawable) {
    cacheNewResource(aData.getKey(), aData, texturePool, aGLDrawable);
  }

  /**
   * Returns the maximal number of bytes this pool can store.
   *
   * @return the maximal number of bytes this pool can store.
   */
  public long getMaxBytes() {
    return maxBytes;
  }

  /**
   * Returns the maximal number of resources this pool can store.
   *
   * @return the maximal number of resources this pool can store.
   */
  public int getMaxCount() {
    return maxCount;
  }

  /**
   * Returns the current number of bytes used by the resources.
   *
   * @return the number of bytes used.
   */
  public synchronized long getUsedBytes() {
    return usedBytes;
  }

  /**
   * The current number of resources.
   *
   * @return the current number of resources.
   */
  public synchronized int getResourceCount() {
    return resourceCount;
  }

  /**
   * Releases a resource to this pool. If this pool no longer wants
   * the resource, it will be disposed of.
   *
   * @param aData a resource previously requested from this pool.
   */
  public void releaseResource(Object aData) {
    // Dispatch goes by runtime type. Textures are not accepted here and must go through
    // releaseTexture.
    if (aData instanceof ClImage) {
      releaseImage2D((ClImage) aData);
    } else if (aData instanceof ClImage3D) {
      releaseImage3D((ClImage3D) aData);
    } else if (aData instanceof ClBuffer) {
      releaseBuffer((ClBuffer) aData);
    } else {
      throw new IllegalArgumentException("Unknown resource type: " + (aData != null ? aData.getClass() : aData));
    }
  }

  /**
   * Destroys unused resources, oldest first, until the pool fits its byte and count limits again.
   */
  public synchronized void releaseUnused() {
    evictResources(0, 0, null);
  }

  @Override
  protected void doRelease(Object aContext) {
    TLinDestroyableObjectCounter.objectDestroyed(this);

    ILcdGLDrawable glDrawable = aContext instanceof ILcdGLDrawable ? (ILcdGLDrawable) aContext : null;

    int destroyed = 0;
    // Textures are skipped without a drawable and are not disposed of, but they are still cleared
    // from tracking below.
    for (Map.Entry<Object, ResourceInfo> entry : resourceMap.entrySet()) {
      // Textures cannot be disposed of while no GL drawable is given.
      if (entry.getValue().pool == texturePool && glDrawable == null) {
        continue;
      } else {
        resourceFactory.destroyResource(entry.getKey(), glDrawable);
        destroyed++;
      }
    }
    if (destroyed != resourceMap.size()) {
      sLogger.warn("Could not destroy OpenGL GPU resources (" + (resourceMap.size() - destroyed) + ")");
    }
    resourceMap.clear();
    lruHead = null;
    usedBytes = 0;
    resourceCount = 0;

    cacheMap.clear();

    // All pools drop their lists here.
    imagePool2D.dispose();
    imagePool3D.dispose();
    bufferPool.dispose();
    texturePool.dispose();

    disposed = true;
  }

  /**
   * Can be used to look up a cached resource. The cached resource will not be re-used until it is released.
   *
   * @param aKey a key identifying a cached resource.
   * @return a type-safe cached resource or null.
   */
  @SuppressWarnings("unchecked")
  private <V> V lookupCached(Object aKey) {
    cacheLookups++;
    ResourceInfo resourceInfo = cacheMap.get(aKey);
    if (resourceInfo != null) {
      cacheHits++;
      // A cache hit is counted as a use and must be balanced by a release. The entry is not moved
      // to the LRU head, so its age is still its creation or pool-reuse order.
      resourceInfo.useCount++;
      touch();
      return (V) resourceInfo.fData;
    } else {
      touch();
      return null;
    }
  }

  private void putInCache(Object aKey, Object aData) {
    if (disposed) {
      return;
    }

    // Resources are identified by identity in resourceMap. An unknown one is disposed of instead
    // of cached.
    ResourceInfo resourceInfo = resourceMap.get(aData);
    if (resourceInfo == null) {
      // We got a resource we don't manage. Just release it.
      disposeObject(aData, null);
    } else {
      cachePuts++;
      // Mark as cached for future lookups.
      resourceInfo.cacheKey = aKey;
      // Make sure we only hold one cached reference for each key
      ResourceInfo oldResourceInfo = cacheMap.get(aKey);
      if (oldResourceInfo != null) {
        // Any previous resource under the same key loses its cache slot. It is disposed of only if
        // nobody is using it. Otherwise it leaves all bookkeeping and, once released, is disposed
        // of as unknown.
        destroyResourceInfo(oldResourceInfo, oldResourceInfo.useCount == 0, null);
      }
      cacheMap.put(aKey, resourceInfo);
      cachedBytes += resourceInfo.bytes;
    }
    touch();
  }

  /**
   * Returns a type-safe resource.
   *
   * @param aKey a unique resource key describing the one resource desired.
   * @param aPool a pool to reuse an existing resource or create a new one.
   * @return a type-safe resource or null.
   */
  private <K, V> V acquireValue(K aKey, ResourcePool<K, V> aPool) {
    // Ensure type safety, and hence avoid the cast operator in the caller's code
    return acquireResourceInfo(aKey, aPool, null).fData;
  }

  private <K, V> ResourceInfo<K, V> acquireResourceInfo(K aKey, ResourcePool<K, V> aPool, ILcdGLDrawable aGLDrawable) {
    // If a pool has an image of the given size and technique, we can reuse it.
    ResourceInfo<K, V> poolResource = aPool.findReusable(aKey);
    if (poolResource != null) {
      moveToLruHead(poolResource);
      poolResource.useCount++;
      touch();
      return poolResource;
    }

    // Discard items until caching the newly created element is allowed
    int bytes = aPool.sizeOf(aKey);
    // A new resource is created here only when maxCount is positive: with maxCount 0 (unbounded)
    // the count test fails, so the code always falls through to the cache scan and eviction below
    // before creating.
    if ((resourceCount + 1) <= maxCount && usedBytes + bytes <= maxBytes) {
      // A new resource will not exceed the maximum count and byte limit.
      return createResourceInfo(aKey, aPool, bytes, aGLDrawable);
    }

    // We have exceeded the memory limit, try to reuse an unused cached resource.
    // We have to look at up to MAX_LRU_SCAN LRU items starting from oldest.
    ResourceInfo cacheResource = lruHead != null ? lruHead.nextLru : lruHead;
    // At most MAX_LRU_SCAN entries are examined, which bounds the cost of an acquire. A matching
    // entry older than that is not reused and may be evicted instead.
    for (int scan = Math.min(resourceCount, MAX_LRU_SCAN); scan > 0; scan--) {
      // Only an entry that is cached and not handed out can be taken over. Pooled entries are
      // skipped because the pool lookup above already covered them.
      if (cacheResource.isCached() && cacheResource.useCount == 0 && aPool.matchesCacheEntry(aKey, cacheResource.fData)) {
        // The entry leaves the cache but stays in resourceMap and in the LRU list, so usedBytes
        // and resourceCount do not change.
        cacheMap.remove(cacheResource.cacheKey);
        cacheResource.cacheKey = null;
        cachedBytes -= cacheResource.bytes;
        // A non-zero useCount makes the eviction pass treat the entry as in use, so it cannot be
        // destroyed while the caller holds it.
        cacheResource.useCount++; // Make sure the reference is not discarded below
        touch();
        return cacheResource;
      }
      cacheResource = cacheResource.nextLru;
    }

    // No match found, evict resources to allow room for the new one
    evictResources(bytes, 1, aGLDrawable);

    return createResourceInfo(aKey, aPool, bytes, aGLDrawable);
  }

  private <K, V> ResourceInfo<K, V> createResourceInfo(K aKey, ResourcePool<K, V> aPool, int aBytes, ILcdGLDrawable aGLDrawable) {
    aPool.poolCreated++;

    V newValue = aPool.createValue(aKey, resourceFactory, aGLDrawable);

    ResourceInfo<K, V> resourceInfo = new ResourceInfo<K, V>(newValue, aBytes);
    // After doRelease, new resources are still returned but not tracked. Releasing them later
    // finds no ResourceInfo and disposes of them directly.
    if (!disposed) {
      linkAsLruHead(resourceInfo);
      resourceMap.put(resourceInfo.fData, resourceInfo);
    }
    resourceInfo.useCount++;
    touch();
    return resourceInfo;
  }

  private <K, V> void releaseToPool(V aData, ResourcePool<K, V> aPool, ILcdGLDrawable aGLDrawable) {
    ResourceInfo<K, V> resourceInfo = resourceMap.get(aData);
    if (disposed || resourceInfo == null) {
      // Not our resource, just dispose of it.
      disposeObject(aData, aGLDrawable);
    } else {
      resourceInfo.useCount--;
      // A cached resource stays in the cache when its last user returns it. Only uncached ones
      // move to the pool, so an entry is never both pooled and cached.
      if (resourceInfo.useCount == 0 && !resourceInfo.isCached()) {
        boolean pooled = aPool.addToPool(resourceInfo);
        if (!pooled) {
          destroyResourceInfo(resourceInfo, true, aGLDrawable);
        }
      }
      // Zero extra bytes and count are requested, so this only trims the pool back under its
      // current limits. Unused entries are removed from the oldest end.
      evictResources(0, 0, aGLDrawable);
    }
    touch();
  }

  private <K, V> V getOrCreateValue(K aKey, ResourcePool<K, V> aPool, ILcdGLDrawable aGLDrawable) {
    ResourceInfo<K, V> resourceInfo = acquireResourceInfo(aKey, aPool, aGLDrawable);
    // The texture stays vended but drops out of all bookkeeping: aDispose is false, so the GL
    // object survives. It is tracked again only when releaseTexture registers it through
    // cacheNewResource.
    destroyResourceInfo(resourceInfo, false, aGLDrawable);
    touch();
    return resourceInfo.fData;
  }

  private <K, V> void cacheNewResource(K aKey, V aData, ResourcePool<K, V> aPool, ILcdGLDrawable aGLDrawable) {
    if (disposed) {
      disposeObject(aData, aGLDrawable);
    } else {
      // This creates a fresh ResourceInfo because getOrCreateValue removed the old one. The size
      // is recomputed from the texture key.
      ResourceInfo<K, V> resourceInfo = new ResourceInfo<K, V>(aData, aPool.sizeOf(aKey));
      linkAsLruHead(resourceInfo);
      resourceMap.put(resourceInfo.fData, resourceInfo);

      // A texture whose GL sync is not ready is not pooled and is destroyed at once with the given
      // drawable.
      boolean pooled = aPool.addToPool(resourceInfo);
      if (!pooled) {
        destroyResourceInfo(resourceInfo, true, aGLDrawable);
      }

      evictResources(0, 0, aGLDrawable);
    }
    touch();
  }

  private void linkAsLruHead(ResourceInfo aResourceInfo) {
    if (lruHead == null) {
      lruHead = aResourceInfo;
      lruHead.nextLru = lruHead.prevLru = lruHead;
    } else {
      aResourceInfo.nextLru = lruHead.nextLru;
      lruHead.nextLru.prevLru = aResourceInfo;
      aResourceInfo.prevLru = lruHead;
      lruHead.nextLru = aResourceInfo;
      lruHead = aResourceInfo;
    }
    resourceCount++;
    usedBytes += aResourceInfo.bytes;
  }

  private void moveToLruHead(ResourceInfo aResourceInfo) {
    if (aResourceInfo != lruHead) {
      aResourceInfo.nextLru.prevLru = aResourceInfo.prevLru;
      aResourceInfo.prevLru.nextLru = aResourceInfo.nextLru;
      aResourceInfo.nextLru = lruHead.nextLru;
      lruHead.nextLru.prevLru = aResourceInfo;
      aResourceInfo.prevLru = lruHead;
      lruHead.nextLru = aResourceInfo;
      lruHead = aResourceInfo;
    }
  }

  private void disposeObject(Object aData, ILcdGLDrawable aGLDrawable) {
    disposeCount++;
    resourceFactory.destroyResource(aData, aGLDrawable);
  }

  /**
   * This destroys unused entries, oldest first, until usedBytes plus aMinBytesFree fits maxBytes
   * and, when maxCount is positive, resourceCount plus aMinCountFree fits maxCount. It stops after
   * one lap, even if the limits are still exceeded.
   */
  private void evictResources(int aMinBytesFree, int aMinCountFree, ILcdGLDrawable aGLDrawable) {
    if (lruHead == null || !needsEviction(aMinBytesFree, aMinCountFree)) {
      return;
    }

    // Find unused resources and destroy them until the memory limit is fulfilled.
    boolean atFirst = false;
    ResourceInfo toRemove = lruHead.nextLru;
    while (!atFirst && needsEviction(aMinBytesFree, aMinCountFree)) {
      // atFirst turns true on reaching lruHead, the most recent entry, which ends the lap after it
      // has been considered.
      atFirst = toRemove == lruHead;

      // Find next removable item
      while (!atFirst && toRemove != null && !isUnused(toRemove)) {
        toRemove = toRemove.nextLru;
        atFirst = toRemove == lruHead;
      }
      // The entry is rechecked because the inner loop can stop at lruHead while it is still in
      // use.
      if (toRemove != null && isUnused(toRemove) && (aGLDrawable != null || toRemove.pool != texturePool)) {
        // The successor is read before destruction, since destroyResourceInfo clears the links.
        ResourceInfo nextToRemove = toRemove.nextLru;
        destroyResourceInfo(toRemove, true, aGLDrawable);
        toRemove = nextToRemove;
      } else if (toRemove != null) {
        // Textures cannot be disposed of while no GL drawable is given.
        toRemove = toRemove.nextLru;
      }
    }
  }

  private boolean needsEviction(int aMinBytesFree, int aMinCountFree) {
    // The byte limit is always enforced. The count limit applies only when maxCount is positive.
    return usedBytes + aMinBytesFree > maxBytes || (maxCount > 0 && resourceCount + aMinCountFree > maxCount);
  }

  private boolean isUnused(ResourceInfo aResourceInfo) {
    return aResourceInfo.useCount == 0;
  }

  private <K, V> void destroyResourceInfo(ResourceInfo<K, V> aResourceInfo, boolean aDispose, ILcdGLDrawable aGLDrawable) {
    // The entry is unlinked from the resource map, its pool, the cache and the LRU list. This
    // happens in that order, before any disposal, so no structure keeps a dangling entry.
    resourceMap.remove(aResourceInfo.fData);

    if (aResourceInfo.pool != null) {
      aResourceInfo.pool.removeFromPool(aResourceInfo);
    }

    if (aResourceInfo.cacheKey != null) {
      cacheMap.remove(aResourceInfo.cacheKey);
      aResourceInfo.cacheKey = null;
      cachedBytes -= aResourceInfo.bytes;
    }

    aResourceInfo.prevLru.nextLru = aResourceInfo.nextLru;
    aResourceInfo.nextLru.prevLru = aResourceInfo.prevLru;
    if (lruHead == aResourceInfo) {
      // When the head is removed, its predecessor becomes the new most-recent entry. If the head
      // was the only entry, the list becomes empty.
      lruHead = lruHead.prevLru == aResourceInfo ? null : lruHead.prevLru;
    }
    //noinspection AssignmentToNull
    aResourceInfo.nextLru = aResourceInfo.prevLru = null;

    if (aDispose) {
      disposeObject(aResourceInfo.fData, aGLDrawable);
    }
    usedBytes -= aResourceInfo.bytes;
    resourceCount--;
  }

  // Helper class

  /**
   * A resource container with extra information like its size in bytes.
   */
  private static class ResourceInfo<K, V> {
    /**
     * The actual and stored data of this resource info container.
     */
    private final V fData;

    /**
     * The number of bytes this resource takes up.
     */
    private final int bytes;

    /**
     * The number of times the resource has been vended out but not yet returned.
     */
    private int useCount;

    /**
     * If cached, contains the key used to cache this resource.
     */
    private Object cacheKey;

    /**
     * If pooled, contains a reference to the pool this resource is in.
     */
    private ResourcePool<K, V> pool;

    /**
     * When in LRU list, this links to the previously used resource or points to itself.
     */
    private ResourceInfo prevLru;

    /**
     * When in LRU list, this links to the resource used next (from the head: the least-recently-used resource)
     * or points to itself.
     */
    private ResourceInfo nextLru;

    /**
     * When in a pool, this links to the object added previously to the pool or points to itself.
     */
    private ResourceInfo<K, V> prevPool;

    /**
     * When in a pool, this links to the object added next to the pool or points to itself.
     */
    private ResourceInfo<K, V> nextPool;

    /**
     * @param aData the data to store in this resource info object.
     * @param aBytes the size of the resource in bytes.
     */
    public ResourceInfo(V aData, int aBytes) {
      if (aData == null) {
        throw new IllegalArgumentException("Resource data is null");
      }

      fData = aData;
      bytes = aBytes;
    }

    public boolean isCached() {
      return cacheKey != null;
    }

    public boolean isPooled() {
      return pool != null;
    }

    @Override
    public String toString() {
      return "ResourceInfo{" +
             "Hash=" + hashCode() +
             ", Data=" + fData +
             ", Bytes=" + bytes +
             ", UseCount=" + useCount +
             ", CacheKey=" + cacheKey +
             ", Pool=" + pool +
             ", PreviousLRU=" + hashOrZero(nextLru) +
             ", NextLRU=" + hashOrZero(prevLru) +
             ", PreviousPool=" + hashOrZero(prevPool) +
             ", NextPool=" + hashOrZero(nextPool) +
             '}';
    }

    // Handy for debugging for LRU and pool links
    private static int hashOrZero(ResourceInfo aResourceInfo) {
      return aResourceInfo != null ? aResourceInfo.hashCode() : 0;
    }
  }

  // Helper classes

  /**
   * A pool that handles a list of resources that can be reused or kept for caching.
   */
  private static abstract class ResourcePool<K, V> extends AbstractCollection<ResourceInfo<K, V>> {

    /**
     * The number of elements in the pool.
     */
    private int poolSize;

    /**
     * The head of the circular pool list.
     */
    private ResourceInfo<K, V> poolHead;


    // PROFILING
    /** The number of pool lookups. */
    private int poolLookups = 0;
    /** The number of elements added to the pool. */
    private int poolPuts = 0;
    /** The number of successful pool lookups. */
    private int poolHits = 0;
    /** The number of resources created for this pool. */
    private int poolCreated = 0;

    /**
     * Finds a reusable element from the pool given the resource key.
     * If an element is found, it is automatically removed from the pool. Calling addToPool will add it again.
     * If no element can be found, null is returned.
     *
     * @param aResourceKey a previously used resource key.
     * @return a resource info object containing the data to be reused or null.
     */
    public ResourceInfo<K, V> findReusable(K aResourceKey) {
      poolLookups++;

      // The pool has no size limit, because it is the capper that ensures
      // the pool size stays within limits. 
      ResourceInfo<K, V> candidate = poolHead;
      if (candidate != null) {
        do {
          // The search starts at poolHead, the earliest-added entry. A hit is unlinked, so the
          // caller owns it until addToPool.
          if (matchesKey(aResourceKey, candidate.fData) && isReusable(candidate.fData)) {
            poolHits++;
            removeFromPool(candidate);
            return candidate;
          }
          candidate = candidate.nextPool;
        } while (candidate != poolHead);
      }
      return null;
    }

    /**
     * Adds the given element to the pool for future use.
     *
     * @param aResourceInfo the resource info object to add to the pool.
     * @return true if the element was accepted by the pool.
     */
    public boolean addToPool(ResourceInfo<K, V> aResourceInfo) {
      if (!acceptsInPool(aResourceInfo.fData)) {
        return false;
      }

      poolPuts++;
      if (poolHead == null) {
        poolHead = aResourceInfo;
        aResourceInfo.nextPool = aResourceInfo.prevPool = aResourceInfo;
      } else {
        // New entries go just before poolHead, at the tail of the circular list.
        aResourceInfo.prevPool = poolHead.prevPool;
        poolHead.prevPool.nextPool = aResourceInfo;
        aResourceInfo.nextPool = poolHead;
        poolHead.prevPool = aResourceInfo;
      }
      aResourceInfo.pool = this;
      poolSize++;

      return true;
    }

    /**
     * Removes the given element from the pool.
     *
     * @param aResourceInfo the resource info object previously acquired from addToPool.
     */
    public void removeFromPool(ResourceInfo<K, V> aResourceInfo) {
      aResourceInfo.nextPool.prevPool = aResourceInfo.prevPool;
      aResourceInfo.prevPool.nextPool = aResourceInfo.nextPool;

      if (poolHead == aResourceInfo) {
        // When the head leaves, the next entry becomes the head. If it was the only entry, the
        // pool becomes empty.
        poolHead = poolHead.nextPool == aResourceInfo ? null : poolHead.nextPool;
      }
      //noinspection AssignmentToNull
      aResourceInfo.prevPool = aResourceInfo.nextPool = null;
      aResourceInfo.pool = null;

      poolSize--;
    }

    public int size() {
      return poolSize;
    }

    public Iterator<ResourceInfo<K, V>> iterator() {
      return new Iterator<ResourceInfo<K, V>>() {
        private ResourceInfo<K, V> next = poolHead;

        @Override
        public boolean hasNext() {
          return next != null;
        }

        public ResourceInfo<K, V> nextEntry() {
          ResourceInfo<K, V> current = next;
          // Iteration stops when the next link wraps around to poolHead.
          next = next.nextPool != poolHead ? next.nextPool : null;
          return current;
        }

        @Override
        public void remove() {
          throw new UnsupportedOperationException("This iterator is for debugging only, do not call this method.");
        }

        @Override
        public ResourceInfo<K, V> next() {
          return nextEntry();
        }
      };
    }

    protected abstract boolean matchesKey(K aKey, V aValue);

    protected boolean acceptsInPool(V aValue) {
      return true;
    }

    protected boolean isReusable(V aValue) {
      return true;
    }

    protected abstract V createValue(K aKey, CLResourceFactory aFactory, ILcdGLDrawable aGLDrawable);

    protected abstract int sizeOf(K aKey);

    public abstract boolean matchesCacheEntry(K aKey, Object aValue);

    /**
     * Drops the list of pooled elements without disposing of them.
     */
    public void dispose() {
      // Entries keep their pool links and pool reference. The pool only forgets its head and
      // size-independent list. poolSize is not reset.
      poolHead = null;
    }
  }

  private static class ImageKey2D {
    private final int fWidth;
    private final int fHeight;
    private final GpuImageTypeRegistry.CLImageType imageType;
    private final boolean exactResolution;

    private ImageKey2D(int aWidth,
                       int aHeight,
                       GpuImageTypeRegistry.CLImageType aImageType,
                       boolean aExactResolution) {
      fWidth = aWidth;
      fHeight = aHeight;
      imageType = aImageType;
      exactResolution = aExactResolution;
    }

    public int getWidth() {
      return fWidth;
    }

    public int getHeight() {
      return fHeight;
    }

    public GpuImageTypeRegistry.CLImageType getImageType() {
      return imageType;
    }

    public boolean isExactResolution() {
      return this.exactResolution;
    }
  }

  private static class ImagePool2D extends ResourcePool {
    protected boolean matchesResolution(ImageKey2D aKey, ClImage aValue) {
      boolean resolutionOk;
      if (aKey.isExactResolution()) {
        resolutionOk = aKey.getWidth() == aValue.getCLWidth() &&
                       aKey.getHeight() == aValue.getCLHeight();
      } else {
        // A larger image is accepted only if the aligned request covers at least 3/4 of its area.
        // For example, a 100x100 request aligns to 112x112 = 12544, so a 128x128 image (16384 * 3
        // / 4 = 12288) matches, but 128x144 (13824) does not.
        resolutionOk = aKey.getWidth() <= aValue.getCLWidth() &&
                       aKey.getHeight() <= aValue.getCLHeight() &&
                       alignUp(aKey.getWidth(), BLOCK_ALIGNMENT_2D) * alignUp(aKey.getHeight(), BLOCK_ALIGNMENT_2D) >= aValue.getCLWidth() * aValue.getCLHeight() * MIN_SLOT_COUNT / MAX_SLOT_COUNT;
      }
      return resolutionOk && aKey.getImageType().equals(aValue.getImageType());
    }

    protected ClImage createImage2D(ImageKey2D aKey, CLResourceFactory aResourceFactory, ILcdGLDrawable aGLDrawable) {
      int width = aKey.getWidth();
      int height = aKey.getHeight();
      if (!aKey.isExactResolution()) {
        width = alignUp(width, BLOCK_ALIGNMENT_2D);
        height = alignUp(height, BLOCK_ALIGNMENT_2D);
      }

      int bytes = byteSize2D(aKey);
      return aResourceFactory.createImage2D(width, height, aKey.getImageType(), bytes, CLResourceFactory.MemoryAccess.READ_WRITE);
    }

    protected int byteSize2D(ImageKey2D aKey) {
      int width = aKey.getWidth();
      int height = aKey.getHeight();
      if (!aKey.isExactResolution()) {
        width = alignUp(width, BLOCK_ALIGNMENT_2D);
        height = alignUp(height, BLOCK_ALIGNMENT_2D);
      }
      // The pixel size is divided by 8, so it is taken as bits. Integer division drops any
      // remainder below 8 bits.
      return width * height * (aKey.getImageType().getGpuImageType().getPixelSize() / 8);
    }

    public boolean matches(ImageKey2D aKey, Object aValue) {
      return aValue instanceof ClImage && matchesResolution(aKey, (ClImage) aValue) && isReusable((ClImage) aValue);
    }

    @Override
    public boolean matchesCacheEntry(Object aKey, Object aValue) {
      return matches((ImageKey2D) aKey, aValue);
    }

    @Override
    protected int sizeOf(Object aKey) {
      return byteSize2D((ImageKey2D) aKey);
    }

    @Override
    protected Object createValue(Object aKey, CLResourceFactory aFactory, ILcdGLDrawable aGLDrawable) {
      return createImage2D((ImageKey2D) aKey, aFactory, aGLDrawable);
    }

    @Override
    protected boolean matchesKey(Object aKey, Object aValue) {
      return matchesResolution((ImageKey2D) aKey, (ClImage) aValue);
    }
  }

  private static class ImageKey3D {
    private final int fWidth;
    private final int fHeight;
    private final int fDepth;
    private final GpuImageTypeRegistry.CLImageType imageType;
    private final boolean exactResolution;

    private ImageKey3D(int aWidth, int aHeight, int aDepth, GpuImageTypeRegistry.CLImageType aImageType, boolean aExactResolution) {
      this.fWidth = aWidth;
      this.fHeight = aHeight;
      this.fDepth = aDepth;
      this.imageType = aImageType;
      this.exactResolution = aExactResolution;
    }

    public int getWidth() {
      return fWidth;
    }

    public int getHeight() {
      return fHeight;
    }

    public int getDepth() {
      return fDepth;
    }

    public GpuImageTypeRegistry.CLImageType getImageType() {
      return this.imageType;
    }

    public boolean isExactResolution() {
      return this.exactResolution;
    }
  }

  private static class ImagePool3D extends ResourcePool {
    protected boolean matchesResolution(ImageKey3D aKey, ClImage3D aValue) {
      boolean resolutionOk;
      if (aKey.isExactResolution()) {
        resolutionOk = aKey.getWidth() == aValue.getWidth() &&
                       aKey.getHeight() == aValue.getHeight() &&
                       aKey.getDepth() == aValue.getDepth();
      } else {
        resolutionOk = aKey.getWidth() <= aValue.getWidth() &&
                       aKey.getHeight() <= aValue.getHeight() &&
                       aKey.getDepth() <= aValue.getDepth() &&
                       alignUp(aKey.getWidth(), BLOCK_ALIGNMENT_3D) * alignUp(aKey.getHeight(), BLOCK_ALIGNMENT_3D) * alignUp(aKey.getDepth(), BLOCK_ALIGNMENT_3D) >= aValue.getWidth() * aValue.getHeight() * aValue.getDepth() * MIN_SLOT_COUNT / MAX_SLOT_COUNT;
      }
      return resolutionOk && aKey.getImageType().equals(aValue.getImageType());
    }

    protected ClImage3D createImage3D(ImageKey3D aKey, CLResourceFactory aResourceFactory, ILcdGLDrawable aGLDrawable) {
      int width = aKey.getWidth();
      int height = aKey.getHeight();
      int depth = aKey.getDepth();
      if (!aKey.isExactResolution()) {
        width = alignUp(width, BLOCK_ALIGNMENT_3D);
        height = alignUp(height, BLOCK_ALIGNMENT_3D);
        depth = alignUp(depth, BLOCK_ALIGNMENT_3D);
      }
      int bytes = byteSize3D(aKey);
      return aResourceFactory.createImage3D(width, height, depth, aKey.getImageType(), bytes, CLResourceFactory.MemoryAccess.READ_WRITE);
    }

    protected int byteSize3D(ImageKey3D aKey) {
      int width = aKey.getWidth();
      int height = aKey.getHeight();
      int depth = aKey.getDepth();
      if (!aKey.isExactResolution()) {
        width = alignUp(width, BLOCK_ALIGNMENT_3D);
        height = alignUp(height, BLOCK_ALIGNMENT_3D);
        depth = alignUp(depth, BLOCK_ALIGNMENT_3D);
      }
      return width * height * depth * (aKey.getImageType().getGpuImageType().getPixelSize() / 8);
    }

    public boolean matches(ImageKey3D aKey, Object aValue) {
      return aValue instanceof ClImage3D && matchesResolution(aKey, (ClImage3D) aValue) && isReusable((ClImage3D) aValue);
    }

    @Override
    public boolean matchesCacheEntry(Object aKey, Object aValue) {
      return matches((ImageKey3D) aKey, aValue);
    }

    @Override
    protected int sizeOf(Object aKey) {
      return byteSize3D((ImageKey3D) aKey);
    }

    @Override
    protected Object createValue(Object aKey, CLResourceFactory aFactory, ILcdGLDrawable aGLDrawable) {
      return createImage3D((ImageKey3D) aKey, aFactory, aGLDrawable);
    }

    @Override
    protected boolean matchesKey(Object aKey, Object aValue) {
      return matchesResolution((ImageKey3D) aKey, (ClImage3D) aValue);
    }
  }

  private static class BufferKey {
    private final int size;

    public BufferKey(int aSize) {
      this.size = aSize;
    }

    public int getSize() { return size; }
  }

  private static class BufferPool extends ResourcePool {
    protected boolean matchesBuffer(BufferKey aKey, ClBuffer aValue) {
      // A buffer is reused if it holds the request and the 64-aligned request is at least 3/4 of
      // its size. For example, a 100-byte request (aligned 128) matches buffers up to 170 bytes,
      // since 170 * 3 / 4 = 127.
      return aKey.getSize() <= aValue.getCLSize() &&
             alignUp(aKey.getSize(), BUFFER_ALIGNMENT) >= aValue.getCLSize() * MIN_SLOT_COUNT / MAX_SLOT_COUNT;
    }

    protected ClBuffer createBuffer(BufferKey aKey, CLResourceFactory aResourceFactory, ILcdGLDrawable aGLDrawable) {
      // Buffers are always created at the aligned size, for example 100 becomes 128, which matches
      // sizeOf.
      int size = alignUp(aKey.getSize(), BUFFER_ALIGNMENT);
      return aResourceFactory.createBuffer(size, CLResourceFactory.MemoryAccess.READ_ONLY);
    }

    protected int bufferSize(BufferKey aKey) {
      return alignUp(aKey.getSize(), BUFFER_ALIGNMENT);
    }

    public boolean matches(BufferKey aKey, Object aValue) {
      return aValue instanceof ClBuffer && matchesBuffer(aKey, (ClBuffer) aValue) && isReusable((ClBuffer) aValue);
    }

    @Override
    public boolean matchesCacheEntry(Object aKey, Object aValue) {
      return matches((BufferKey) aKey, aValue);
    }

    @Override
    protected int sizeOf(Object aKey) {
      return bufferSize((BufferKey) aKey);
    }

    @Override
    protected Object createValue(Object aKey, CLResourceFactory aFactory, ILcdGLDrawable aGLDrawable) {
      return createBuffer((BufferKey) aKey, aFactory, aGLDrawable);
    }

    @Override
    protected boolean matchesKey(Object aKey, Object aValue) {
      return matchesBuffer((BufferKey) aKey, (ClBuffer) aValue);
    }
  }

  private static class TexturePool extends ResourcePool {
    protected boolean matchesTexture(GLTextureKey aKey, GLTexture aValue) {
      // Textures only match their own GLTextureKey key. No size tolerance applies.
      return aKey.equals(aValue.getKey());
    }

    protected boolean isReadyToSync(GLTexture aValue) {
      return aValue.canSyncGL();
    }

    protected boolean isReadyForUse(GLTexture aValue) {
      return aValue.isGLDone();
    }

    protected GLTexture createTexture(GLTextureKey aKey, CLResourceFactory aResourceFactory, ILcdGLDrawable aGLDrawable) {
      return aResourceFactory.createTexture(aKey, aGLDrawable);
    }

    protected int textureBytes(GLTextureKey aKey) {
      return TextureUploader.estimateBytes(aKey);
    }

    public boolean matches(GLTextureKey aKey, Object aValue) {
      return aValue instanceof GLTexture && matchesTexture(aKey, (GLTexture) aValue) && isReadyForUse((GLTexture) aValue);
    }

    @Override
    public boolean matchesCacheEntry(Object aKey, Object aValue) {
      return matches((GLTextureKey) aKey, aValue);
    }

    @Override
    protected int sizeOf(Object aKey) {
      return textureBytes((GLTextureKey) aKey);
    }

    @Override
    protected Object createValue(Object aKey, CLResourceFactory aFactory, ILcdGLDrawable aGLDrawable) {
      return createTexture((GLTextureKey) aKey, aFactory, aGLDrawable);
    }

    @Override
    protected boolean isReusable(Object aValue) {
      // A pooled texture can be handed out only after its GL work is done, and can enter the pool
      // only when it can sync.
      return isReadyForUse((GLTexture) aValue);
    }

    @Override
    protected boolean acceptsInPool(Object aValue) {
      return isReadyToSync((GLTexture) aValue);
    }

    @Override
    protected boolean matchesKey(Object aKey, Object aValue) {
      return matchesTexture((GLTextureKey) aKey, (GLTexture) aValue);
    }
  }

  private static int alignUp(int aValue, int aIncrement) {
    // This rounds up to a multiple of aIncrement, for example alignUp(17, 16) = 32. It expects
    // aValue >= 0 and aIncrement > 0.
    return ((aValue + aIncrement - 1) / aIncrement) * aIncrement;
  }

  public void logStats() {
    if (fLogger.isDebugEnabled()) {
      // Statistics are logged and reset only after more than 10000 lookups. The hit rates divide
      // by lookup counts that can be 0, which gives NaN.
      if (cacheLookups > 10000 || imagePool2D.poolLookups + imagePool3D.poolLookups + bufferPool.poolLookups + texturePool.poolLookups > 10000) {
        fLogger.debug(String.format(
            "GPU image pool stats:%n" +
            "               | count |   MB  | #created | #destroyed | hit rate | #puts | #gets%n" +
            "  total        |  %4d | %5.1f |     %4d |       %4d |          |       |     %n" +
            "  cache        |  %4d | %5.1f |          |            |  %5.1f%%  | %4d  | %4d %n" +
            "  image pool   |       |       |     %4d |            |  %5.1f%%  | %4d  | %4d %n" +
            "  image3d pool |       |       |     %4d |            |  %5.1f%%  | %4d  | %4d %n" +
            "  buffer pool  |       |       |     %4d |            |  %5.1f%%  | %4d  | %4d %n" +
            "  gl tex pool  |       |       |     %4d |            |  %5.1f%%  | %4d  | %4d %n"
            ,
            getResourceCount(), getUsedBytes() / (1024d * 1024), imagePool2D.poolCreated + imagePool3D.poolCreated + bufferPool.poolCreated + texturePool.poolCreated, disposeCount,
            cacheMap.size(), cachedBytes / (1024d * 1024), cacheHits * 100d / cacheLookups, cacheLookups, cachePuts,
            imagePool2D.poolCreated, imagePool2D.poolHits * 100d / imagePool2D.poolLookups, imagePool2D.poolLookups, imagePool2D.poolPuts,
            imagePool3D.poolCreated, imagePool3D.poolHits * 100d / imagePool3D.poolLookups, imagePool3D.poolLookups, imagePool3D.poolPuts,
            bufferPool.poolCreated, bufferPool.poolHits * 100d / bufferPool.poolLookups, bufferPool.poolLookups, bufferPool.poolPuts,
            texturePool.poolCreated, texturePool.poolHits * 100d / texturePool.poolLookups, texturePool.poolLookups, texturePool.poolPuts
        ));

        disposeCount = 0;
        cacheHits = cachePuts = cacheLookups = 0;
        imagePool2D.poolLookups = imagePool2D.poolPuts = imagePool2D.poolHits = imagePool2D.poolCreated = 0;
        imagePool3D.poolLookups = imagePool3D.poolPuts = imagePool3D.poolHits = imagePool3D.poolCreated = 0;
        bufferPool.poolLookups = bufferPool.poolPuts = bufferPool.poolHits = bufferPool.poolCreated = 0;
        texturePool.poolLookups = texturePool.poolPuts = texturePool.poolHits = texturePool.poolCreated = 0;
      }
    }
  }

  // Debug helper functions

  private void touch() {
    // No-op hook called after each state change.
  }

  synchronized void validateState() {
    // Ensure the resource pools are in a legal state
    {
      int lruListCount = 0;
      long lruListBytes = 0L;
      // The list is walked backwards from the most recent entry through prevLru, stopping when it
      // wraps to lruHead.
      for (ResourceInfo r = lruHead; r != null; r = r.prevLru == lruHead ? null : r.prevLru) {
        lruListCount++;
        lruListBytes += r.bytes;
      }
      if (lruListCount != resourceCount) {
        throw new IllegalArgumentException("LRU list is incorrect: expected=" + resourceCount + "/" + usedBytes + " but got " + lruListCount + "/" + lruListBytes);
      }

      // Check that entries point to the same value in resource map
      for (ResourceInfo r = lruHead; r != null; r = r.prevLru == lruHead ? null : r.prevLru) {
        ResourceInfo resourceMapValue = resourceMap.get(r.fData);
        if (resourceMapValue != r) {
          throw new IllegalArgumentException("LRU list does not match resource map: expected in resource map " + r + " but got " + resourceMapValue);
        }

        // Check that each LRU entry is in a valid state
        if (r.isPooled() && r.isCached()) {
          throw new IllegalArgumentException("Entry is both pooled and cached: " + r);
        } else if (r.useCount == 0 && !r.isPooled() && !r.isCached()) {
          // Every tracked entry must be in use, pooled or cached. Otherwise nothing would ever
          // release it.
          throw new IllegalArgumentException("Entry is not in use and pooled nor cached: " + r);
        } else {
          // Check that each cache entry points to the same value
          if (r.isCached()) {
            ResourceInfo cacheValue = cacheMap.get(r.cacheKey);
            if (cacheValue != r) {
              throw new IllegalArgumentException("LRU list does not match cache: expected in cache " + r + " but got " + cacheValue);
            }
          }
          if (r.isPooled() && !r.pool.contains(r)) {
            throw new IllegalArgumentException("LRU list does not match pool: expected in pool " + r);
          }
        }
      }

      if (resourceCount != resourceMap.size()) {
        throw new IllegalArgumentException("Resource map is incorrect: expected=" + resourceCount + " but got " + resourceMap);
      }

      // Check that each cached entry has correct properties
      for (Map.Entry<Object, ResourceInfo> entry : this.cacheMap.entrySet()) {
        if (!entry.getValue().isCached()) {
          throw new IllegalArgumentException("Caching entry incorrect: expected not cached but got cached with key" + entry.getKey());
        } else if (entry.getValue().cacheKey != entry.getKey()) {
          throw new IllegalArgumentException("Caching entry key incorrect: expected=" + entry.getValue().cacheKey + " but got " + entry.getKey());
        }
      }
    }

    // Check that each pool is in a valid state
    validatePool(imagePool2D);
    validatePool(imagePool3D);
    validatePool(bufferPool);
    validatePool(texturePool);
  }

  private <K, V> void validatePool(ResourcePool<K, V> aPool) {
    // Check that each pool entry has correct properties
    int poolListCount = 0;
    for (ResourceInfo<K, V> r : aPool) {
      if (!r.isPooled() || r.pool != aPool) {
        throw new IllegalArgumentException("Pool entry incorrect: expected not in pool but got " + r);
      }
      poolListCount++;
    }
    if (poolListCount != aPool.size()) {
      throw new IllegalArgumentException("Pool list is incorrect: expected=" + aPool.size() + " but got " + poolListCount);
    }
  }

}
