/*
 * Manages OpenCL images, 3D images, byte buffers and GL interop textures under one byte budget and
 * one count budget. Each resource created while the pool is live gets a ResourceInfo that sits on
 * a circular least-recently-used ring and is counted in the totals. While no caller holds it, that
 * entry sits either in its type's idle pool or in the keyed cache. Acquire calls reuse an idle
 * pooled entry, take an unused cached one when limits are hit, or evict and then create. Release
 * calls lower the use count, return the entry to its pool and evict down to the limits. After
 * disposal, resources handed back are destroyed.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.ClImageType;
import com.luciad.internal.lightspeed.view.context.ViewContext;
import com.luciad.internal.util.lifecycle.AbstractDisposable;
import com.luciad.internal.view.ResourceTracker;
import com.luciad.internal.view.opencl.OpenClContext;
import com.luciad.internal.view.raster.texture.GlTexture;
import com.luciad.internal.view.raster.texture.TextureKey;
import com.luciad.internal.view.buffers.PooledBufferAllocator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.nio.Buffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GpuResourcePool extends AbstractDisposable {
  private static final Logger LOG = LoggerFactory.getLogger(CachedRasterLayer.class);

  private static final int INITIAL_CAPACITY = 16;

  private static final int IMAGE_ALIGNMENT = 1;
  private static final int BUFFER_ALIGNMENT = 64;

  private static final int RGB_CHANNELS = 3;
  private static final int RGBA_CHANNELS = 4;

  /**
   * Caps how many entries, counted from the least recently used end, acquireEntry inspects for a
   * reusable cached resource before it evicts.
   */
  private static final int MAX_EVICTIONS_PER_REQUEST = 10;

  private final ClResourceFactory context;

  private final Logger log;


  /**
   * Byte budget for all tracked resources. maxCount is the entry budget, which exceedsLimits
   * ignores when it is zero or negative.
   */
  private final long maxBytes;
  private final int maxCount;

  private long currentBytes = 0;
  private int currentCount = 0;
  /**
   * Most recently used entry of the circular ring. Its previousLru is the least recently used
   * entry, and null means the ring is empty.
   */
  private ResourceInfo lruHead;

  private final Map<Object, ResourceInfo> cache = new HashMap<Object, ResourceInfo>();

  private final ResourceCache<ImageKey, ClImage> imagePool;
  private final ResourceCache<Image3dKey, ClImage3D> image3dPool;
  private final ResourceCache<BufferKey, ClByteBuffer> bufferPool;
  private final ResourceCache<TextureKey, GlTexture> glTexturePool;

  /**
   * Maps each tracked resource object to its entry. putInCache and releaseEntry destroy a resource
   * not found here instead of keeping it.
   */
  private final Map<Object, ResourceInfo> resources = new HashMap<Object, ResourceInfo>();

  private boolean disposed;

  private int requestCount = 0;
  private int putCount = 0;

  private int hitCount = 0;
  private int destroyCount = 0;
  /**
   * Bytes of the entries currently in the keyed cache; only the statistics log reads it.
   */
  private long cachedBytes;

  /**
   * Builds the resource factory over a pooled buffer allocator, then registers the pool with
   * ResourceTracker; destroyResources unregisters it.
   */
  public GpuResourcePool(long maxBytes, int maxCount, int usedSpace, OpenClContext openClContext, ILcdGLDrawable paintContext, ViewContext viewContext, Logger log) {
    this(createResourceFactory( openClContext, paintContext, maxCount, usedSpace, viewContext), maxBytes, maxCount, log);
    ResourceTracker.register( this, true );
  }

  private static ClResourceFactory createResourceFactory( OpenClContext openClContext, ILcdGLDrawable paintContext, int maxCount, int usedSpace, ViewContext viewContext ) {
    return new ClResourceFactory(new PooledBufferAllocator(usedSpace, maxCount, false), openClContext, paintContext, viewContext);
  }

  public GpuResourcePool(ClResourceFactory context, long maxBytes, int maxCount, Logger log) {
    this.context = context;
    this.maxBytes = maxBytes;
    this.maxCount = maxCount;
    this.log = log;
    this.imagePool = new ImagePool();
    this.image3dPool = new Image3dPool();
    this.bufferPool = new BufferPool();
    this.glTexturePool = new GlTexturePool();
  }

  public ClResourceFactory getContext() {
    return context;
  }

  /**
   * A hit counts as a use, so the caller must later release the image. Once unused again, the
   * entry stays in the cache rather than going to the pool.
   */
  public synchronized ClImage getImage(Object key) {
    return getCachedValue(key);
  }

  public synchronized void cacheImage(Object key, ClImage image) {
    putInCache(key, image);
  }

  public synchronized ClImage acquireImage(int width, int height, ClImageType pixelFormat, boolean exactSize) {
    ClImage result = acquire(new ImageKey(width, height, pixelFormat, exactSize), imagePool);
    // A non-exact request may be served by a larger image, so the requested size is set on the
    // result.
    result.setSize(width, height);
    return result;
  }

  public synchronized void releaseImage(ClImage image){
    releaseEntry(image, imagePool, null);
  }

  public synchronized ClImage3D getImage3d(Object key) {
    return getCachedValue(key);
  }

  public synchronized void cacheImage3d( Object key, ClImage3D image ){
    putInCache(key, image);
  }

  public synchronized ClImage3D acquireImage3d(int width, int height, int depth, ClImageType pixelFormat, boolean exactSize) {
    ClImage3D result = acquire(new Image3dKey(width, height, depth, pixelFormat, exactSize), image3dPool);
    return result;
  }

  public synchronized void releaseImage3d(ClImage3D image){
    releaseEntry(image, image3dPool, null);
  }

  public synchronized ClByteBuffer getBuffer(Object key) {
    return getCachedValue(key);
  }

  public synchronized void cacheBuffer(Object key, ClByteBuffer buffer) {
    putInCache(key, buffer);
  }

  public synchronized ClByteBuffer acquireBuffer(int size) {
    ClByteBuffer result = acquire(new BufferKey(size), bufferPool);
    return result;
  }

  public synchronized void releaseBuffer(ClByteBuffer buffer){ 
    releaseEntry(buffer, bufferPool, null);
  }

  /**
   * The texture is detached from all bookkeeping when it is acquired, so it no longer counts
   * against the budget until releaseTexture registers it again.
   */
  public synchronized GlTexture acquireTexture(TextureKey key, ILcdGLDrawable paintContext) {
    return acquireResource(key, glTexturePool, paintContext);
  }

  public synchronized GlTexture uploadTexture(TextureKey key, Buffer data, ILcdGLDrawable paintContext) {
    GlTexture result = acquireResource(key, glTexturePool, paintContext);
    // Writes the buffer contents into the freshly acquired texture through the factory, using the
    // caller's paint context.
    context.writeInterop(result, data, paintContext);
    return result;
  }

  public synchronized void releaseTexture(GlTexture texture, ILcdGLDrawable paintContext) {
    // Wraps the texture in a new entry under its own key and offers that entry to the texture
    // pool.
    cacheNewResource(texture.getKey(), texture, glTexturePool, paintContext);
  }

  public long getMaxBytes() {
    return maxBytes;
  }

  public int getMaxCount() {
    return maxCount;
  }

  public synchronized long getCurrentBytes() {
    return currentBytes;
  }

  public synchronized int getCurrentCount() {
    return currentCount;
  }

  /**
   * Dispatches by runtime type to the matching release method; null or any other type throws
   * IllegalArgumentException.
   */
  public void release(Object resource) {
    if (resource instanceof ClImage) {
      releaseImage((ClImage) resource);
    } else if (resource instanceof ClImage3D) {
      releaseImage3d((ClImage3D) resource);
    } else if (resource instanceof ClByteBuffer) {
      releaseBuffer((ClByteBuffer) resource);
    } else {
      throw new IllegalArgumentException("Unknown resource type: " + (resource != null ? resource.getClass() : resource));
    }
  }

  /**
   * Releases every tracked resource and clears all bookkeeping. GL textures are released only when
   * the argument is a GL drawable; otherwise they are skipped, counted in the warning and
   * forgotten with the rest. The pool is then marked disposed, so later put and release calls
   * destroy what they receive, and new resources stay untracked.
   */
  protected void destroyResources(Object object) {
    ResourceTracker.unregister(this);
    ILcdGLDrawable paintContext = null;
    if (object instanceof ILcdGLDrawable) {
      paintContext = (ILcdGLDrawable) object;
    }
    int count = 0;
    for (Map.Entry<Object, ResourceInfo> entry : resources.entrySet()) {
      if (entry.getValue().pool == glTexturePool && paintContext == null) {
        continue;
      }
      context.release(entry.getKey(), paintContext);
      count++;
    }
    if (count != resources.size()) {
      LOG.warn("Could not destroy OpenGL GPU resources (" + (resources.size() - count) + ")");
    }
    resources.clear();
    lruHead = null;
    currentBytes = 0;
    currentCount = 0;
    cache.clear();
    imagePool.dispose();
    image3dPool.dispose();
    bufferPool.dispose();
    glTexturePool.dispose();
    disposed = true;
  }

  /**
   * Counts the lookup for the statistics. On a hit the use count goes up, so the entry is neither
   * evicted nor taken for reuse while the caller holds it.
   */
  private <V> V getCachedValue(Object key) {
    requestCount++;
    ResourceInfo<?, V> info = cache.get(key);
    if (info != null) {
      hitCount++;
      info.useCount++;
      onAccess();
      return info.data;
    } else {
      onAccess();
      return null;
    }
  }

  private void putInCache(Object key, Object data) {
    if (disposed) {
      return;
    }

    ResourceInfo<?, ?> info = resources.get(data);
    if (info == null) {
      // we did not originally create the resource, so we cannot cache it, thus
      // we need to destroy it
      destroyResource(data, (ILcdGLDrawable) null);
    } else {
      putCount++;
      info.cacheKey = key;

      // An entry already stored under this key is displaced. It leaves the ring and the totals in
      // either case, and it is destroyed only if no caller still uses it.
      ResourceInfo<?, ?> bevore = cache.get(key);
      if (bevore != null) {
        removeEntry(bevore, bevore.useCount == 0, null);
      }
      cache.put(key, info);
      cachedBytes += info.bytes;
    }
    onAccess();
  }

  private <K, V> V acquire(K key, ResourceCache<K, V> cache) {
    return this.<K, V>acquireEntry(key, cache, null).data;
  }

  /**
   * Returns an entry for the key with its use count raised by one. The type's idle pool is
   * searched first, and a hit moves to the front of the ring. If one more entry of sizeOf(key)
   * bytes would break a limit, the least recently used end is scanned for an unused cached
   * resource the pool accepts, which is reused as is. Failing that, unused entries are evicted and
   * a new resource is created.
   */
  private <K, V> ResourceInfo<K, V> acquireEntry(K key, ResourceCache<K, V> cache, ILcdGLDrawable paintContext) {
    // First we try to find the resource in the pool of idle resources
    ResourceInfo<K, V> info = cache.find(key);
    if (info != null) {
      moveToFront(info);
      info.useCount++;
      onAccess();
      return info;
    }

    // None were found, so we'll have to create a new one
    int newSize = cache.sizeOf(key);
    if (currentCount + 1 > this.maxCount || currentBytes + newSize > this.maxBytes) {
      // We have reached the maximum number of pools entries or the maximum number of
      // bytes. Before we create something new, we'll see if we can re-use something that is
      // cached but not in use (and thus not in the pools)
      ResourceInfo<?, ?> cached = this.lruHead != null ? this.lruHead.previousLru : this.lruHead;
      // we limit the number of cached entries to check to a maximum
      for (int i = Math.min(currentCount, MAX_EVICTIONS_PER_REQUEST); i > 0; i--) {
        // A cached entry with a use count of zero has no holder. accepts then checks its type, its
        // size match and whether it can be reused for this key.
        if (cached.isCached() && cached.useCount == 0 && cache.accepts(key, cached.data)) {
          // we found a match, remove it from the
          // cache and reuse it
          this.cache.remove(cached.cacheKey);
          cached.cacheKey = null;
          cachedBytes -= cached.bytes;
          cached.useCount++;
          onAccess();
          return (ResourceInfo<K, V>) cached;
        } else {
          cached = cached.previousLru;
        }
      }

      // Asks for room for newSize more bytes and one more entry. If nothing can be freed, the
      // resource is still created and the totals go over the limits.
      evictUntilFits(newSize, 1, paintContext);
    }

    return createEntry(key, cache, newSize, paintContext);
  }

  private <K, V> ResourceInfo<K, V> createEntry(K key, ResourceCache<K, V> cache, int size, ILcdGLDrawable paintContext) {
    cache.created++;
    V data = cache.create(key, context, paintContext);

    ResourceInfo<K, V> info = new ResourceInfo<K, V>(data, size);
    // After disposal the new resource is returned untracked, so handing it back destroys it.
    if (!disposed) {
      linkEntry(info);
      resources.put(info.data, info);
    }
    info.useCount++;
    onAccess();
    return info;
  }

  private <K, V> void releaseEntry(V data, ResourceCache<K, V> cache, ILcdGLDrawable paintContext) {
    ResourceInfo info = resources.get(data);
    // Resources this pool does not track, and anything handed back after disposal, are destroyed.
    if (disposed || info == null) {
      destroyResource(data, paintContext);
    } else {
      info.useCount--;
      // An entry that became unused goes to its type's pool unless it is still cached. If the pool
      // refuses it, the entry is destroyed.
      if (info.useCount == 0 && !info.isCached()) {
        if (!cache.add(info)) {
          removeEntry(info, true, paintContext);
        }
      }
      // A size and count of zero evict only until the current totals are back within the limits.
      evictUntilFits(0, 0, paintContext);
    }
    onAccess();
  }

  /**
   * Used for GL textures. The acquired entry is removed from the ring, pool, cache and totals
   * without being freed, so the caller owns the resource until cacheNewResource takes it back.
   */
  private <K, V> V acquireResource(K key, ResourceCache<K, V> cache, ILcdGLDrawable paintContext) {
    ResourceInfo<K, V> info = acquireEntry(key, cache, paintContext);
    removeEntry(info, false, paintContext);
    onAccess();
    return info.data;
  }

  private <K, V> void cacheNewResource(K key, V data, ResourceCache<K, V> cache, ILcdGLDrawable paintContext) {
    if (disposed) {
      destroyResource(data, paintContext);
      return;
    }
    // Linking adds the budgeted size to the totals before the pool decides whether to keep the
    // entry.
    ResourceInfo<K, V> info = new ResourceInfo<K, V>(data, cache.sizeOf(key)); 
    linkEntry(info);
    resources.put(info.data, info);
    if (!cache.add(info)) {
      removeEntry(info, true, paintContext);
    }
    evictUntilFits(0, 0, paintContext);
    onAccess();
  }

  /**
   * Inserts the entry at the front of the ring. With one entry A, A points to itself both ways.
   * Adding B gives B -> A -> B, with B as head and A as the tail.
   */
  private void linkEntry(ResourceInfo<?, ?> info) {
    if (lruHead == null) {
      lruHead = info;
      lruHead.nextLru = lruHead.previousLru = lruHead;
    } else {
      info.previousLru = lruHead.previousLru;
      lruHead.previousLru.nextLru = info;
      info.nextLru = lruHead;
      lruHead.previousLru = info;
      lruHead = info;
    }
    currentCount++;
    currentBytes += info.bytes;
  }

  /**
   * Unlinks the entry from its neighbours and reinserts it just before the old head, making it the
   * new head; the totals do not change.
   */
  private void moveToFront(ResourceInfo<?, ?> info) {
    if (info != lruHead) {
      info.previousLru.nextLru = info.nextLru;
      info.nextLru.previousLru = info.previousLru;

      info.previousLru = lruHead.previousLru;
      lruHead.previousLru.nextLru = info;
      info.nextLru = lruHead;
      lruHead.previousLru = info;
      lruHead = info;
    }
  }

  private void destroyResource(Object data, ILcdGLDrawable paintContext) {
    destroyCount++;
    context.release(data, paintContext);
  }

  /**
   * Walks backward from the least recently used end and destroys unused entries until an extra
   * size bytes and resources entries would fit. Entries in use are skipped, and GL textures are
   * kept when no paint context is given. The walk stops once it reaches the head.
   */
  private void evictUntilFits(int size, int resources, ILcdGLDrawable paintContext) {
    if (lruHead != null && exceedsLimits(size, resources)) {
      boolean done = false;

      // walk from the least recently used end and free unused entries until the limits are met
      ResourceInfo info = lruHead.previousLru;
      while (!done && exceedsLimits(size, resources)) {
        done = info == lruHead;
        while (!done && info != null && !isUnused(info)) {
          info = info.previousLru;
          done = info == lruHead;
        }

        if (info != null && isUnused(info) && (paintContext != null || info.pool != glTexturePool)) {
          // The predecessor is read before removal because removeEntry clears the entry's links.
          ResourceInfo next = info.previousLru;
          removeEntry(info, true, paintContext);
          info = next;
        } else if (info != null) {
          // GL textures can only be freed with a PaintContext.
          info = info.previousLru;
        }
      }
    }
  }

  /**
   * Bytes are always limited, but the count limit applies only when maxCount is positive. With
   * maxBytes 100, currentBytes 90 and size 20, the sum is 110 > 100, so the limit is exceeded.
   */
  private boolean exceedsLimits(int size, int resources) {
    return (currentBytes + size > maxBytes) ||
        (this.maxCount > 0 && currentCount + resources > this.maxCount);
  }

  private boolean isUnused(ResourceInfo<?, ?> info) {
    return info.useCount == 0;
  }

  /**
   * Detaches the entry from the resource map, its pool, the keyed cache and the ring, then
   * subtracts it from the totals. free decides whether the resource itself is also destroyed.
   */
  private <K, V> void removeEntry(ResourceInfo<K, V> info, boolean free, ILcdGLDrawable paintContext) {
    resources.remove(info.data);
    if (info.pool != null) {
      info.pool.unlink(info);
    }
    if (info.cacheKey != null) {
      cache.remove(info.cacheKey);
      info.cacheKey = null;
      cachedBytes -= info.bytes;
    }
    info.nextLru.previousLru = info.previousLru;
    info.previousLru.nextLru = info.nextLru;

    // If the removed entry was the head, the next entry becomes head, or the ring becomes empty
    // when the entry pointed to itself.
    if (lruHead == info) {
      lruHead = lruHead.nextLru == info ? null : lruHead.nextLru;
    }
    info.nextLru = null;
    info.previousLru = null;
    if (free) {
      destroyResource(info.data, paintContext);
    }
    currentBytes -= info.bytes;
    currentCount--;
  }

  /**
   * Rounds size up to a multiple of alignment: alignUp(100, 64) = 163 / 64 * 64 = 128, and
   * alignUp(128, 64) stays 128.
   */
  static int alignUp(int size, int alignment) {
    return ((size + alignment - 1) / alignment * alignment);
  }

  /**
   * Logs a table only when debug logging is on and there have been more than 10000 cache requests
   * or pool lookups. It then resets the per-window counters, while the current totals are kept.
   */
  public void logStats() {

    if (log.isDebugEnabled()) {
      if (requestCount > 10000 || imagePool.lookups + image3dPool.lookups + bufferPool.lookups + glTexturePool.lookups > 10000) {
        log.debug(String.format(
            "GPU image pool stats:%n" +
                "               | count |   MB  | #created | #destroyed | hit rate | #puts | #gets%n" +
                "  total        |  %4d | %5.1f |     %4d |       %4d |          |       |     %n" +
                "  cache        |  %4d | %5.1f |          |            |  %5.1f%%  | %4d  | %4d %n" +
                "  image pool   |       |       |     %4d |            |  %5.1f%%  | %4d  | %4d %n" +
                "  image3d pool |       |       |     %4d |            |  %5.1f%%  | %4d  | %4d %n" +
                "  buffer pool  |       |       |     %4d |            |  %5.1f%%  | %4d  | %4d %n" +
                "  gl tex pool  |       |       |     %4d |            |  %5.1f%%  | %4d  | %4d %n",
            getCurrentCount(), getCurrentBytes() / (1024.0 * 1024.0),
            (imagePool.created + image3dPool.created + bufferPool.created + glTexturePool.created), destroyCount,
            cache.size(), cachedBytes / (1024.0 * 1024.0), (hitCount * 100.0) / requestCount, requestCount, putCount,
            (imagePool.created), (imagePool.hits * 100.0) / imagePool.lookups, imagePool.lookups, imagePool.insertions,
            (image3dPool.created), (image3dPool.hits * 100.0) / image3dPool.lookups, image3dPool.lookups, image3dPool.insertions,
            (bufferPool.created), (bufferPool.hits * 100.0) / bufferPool.lookups, bufferPool.lookups, bufferPool.insertions,
            (glTexturePool.created), (glTexturePool.hits * 100.0) / glTexturePool.lookups, glTexturePool.lookups, glTexturePool.insertions));
        destroyCount = 0;
        hitCount = 0;
        putCount = 0;
        requestCount = 0;
        imagePool.created = imagePool.hits = imagePool.insertions = imagePool.lookups = 0;
        image3dPool.created = image3dPool.hits = image3dPool.insertions = image3dPool.lookups = 0;
        bufferPool.created = bufferPool.hits = bufferPool.insertions = bufferPool.lookups = 0;
        glTexturePool.created = glTexturePool.hits = glTexturePool.insertions = glTexturePool.lookups = 0;
      }
    }
  }

  private void onAccess() {
    // intentionally empty
  }

  /**
   * Walks the ring and the maps and throws IllegalArgumentException on the first broken invariant.
   * The checks are: ring length equals currentCount and the resource map size; each ring entry is
   * the one mapped for its resource; no entry is both pooled and cached; every unused ring entry
   * is pooled or cached; cached entries match the cache map; and pool membership agrees with each
   * pool's list.
   */
  @SuppressWarnings("unused")
  synchronized void checkConsistency() {
    int foundCount = 0;
    long foundBytes = 0;

    ResourceInfo<?, ?> info = lruHead;
    while (info != null) {
      foundCount++;
      foundBytes += info.bytes;

      info = (info.nextLru == lruHead) ? null : info.nextLru;
    }
    if (foundCount != currentCount) {
      throw new IllegalArgumentException("LRU list is incorrect: expected=" + currentCount + "/" + currentBytes + " but got " + foundCount + "/" + foundBytes);
    }

    info = lruHead;
    while (info != null) {
      ResourceInfo<?, ?> map = resources.get(info.data);
      if (map != info) {
        throw new IllegalArgumentException("LRU list does not match resource map: expected in resource map " + info + " but got " + map);
      }
      if (info.isPooled() && info.isCached()) {
        throw new IllegalArgumentException("Entry is both pooled and cached: " + info);
      }
      if ((info.useCount == 0) && !info.isPooled() && !info.isCached()) {
        throw new IllegalArgumentException("Entry is not in use and pooled nor cached: " + info);
      }
      if (info.isCached()) {
        ResourceInfo<?, ?> test = cache.get(info.cacheKey);
        if (test != info) {
          throw new IllegalArgumentException("LRU list does not match cache: expected in cache " + info + " but got " + test);
        }
      }
      if (info.isPooled() && !info.pool.contains(info)) {
        throw new IllegalArgumentException("LRU list does not match pool: expected in pool " + info);
      }
      info = (info.nextLru == lruHead) ? null : info.nextLru;
    }

    if (currentCount != resources.size()) {
      throw new IllegalArgumentException("Resource map is incorrect: expected=" + currentCount + " but got " + resources);
    }

    // Keys are compared by reference, so each cached entry must hold the exact key object it is
    // mapped under.
    for (Map.Entry<Object, ResourceInfo> entry : cache.entrySet()) {
      if (!entry.getValue().isCached()) {
        throw new IllegalArgumentException("Caching entry incorrect: expected not cached but got cached with key" + entry.getKey());
      }
      if (entry.getValue().cacheKey != entry.getKey()) {
        throw new IllegalArgumentException("Caching entry key incorrect: expected=" + entry.getValue().cacheKey + " but got " + entry.getKey());
      }
    }
    checkPool(imagePool);
    checkPool(image3dPool);
    checkPool(bufferPool);
    checkPool(glTexturePool);
  }

  /**
   * Checks that every entry the pool iterates is marked pooled and belongs to that pool, and that
   * the iterated count equals pool.size().
   */
  private <K, V> void checkPool(ResourceCache<K, V> pool) {
    Iterator<ResourceInfo<K, V>> iter = pool.iterator();
    int count = 0;

    while (iter.hasNext()) {
      ResourceInfo<K, V> entry = iter.next();
      if (!entry.isPooled() || entry.pool != pool) {
        throw new IllegalArgumentException("Pool entry incorrect: expected not in pool but got " + entry);
      }
      count++;
    }
    if (count != pool.size()) {
      throw new IllegalArgumentException("Pool list is incorrect: expected=" + pool.size() + " but got " + count);
    }
  }
}
