package com.luciad.internal.util.cache;

import com.luciad.internal.util.TLinWeakCache;
import com.luciad.internal.util.memory.ILinReferenceCounted;
import com.luciad.util.logging.ILcdLogger;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Internal methods to manage the custom memory limited cache using a hash map and a circular linked list based LRU algorithm.
 *
 */
public class TLinMemoryLimitedCache implements ILinMemoryLimitedCache {
  /**
   * Weak keys made by createEntry are registered here; expungeStale polls each cleared reference
   * and removes the entry stored under that reference object.
   */
  private final ReferenceQueue<Object> fReferenceQueue = new ReferenceQueue<>();
  //A weak reference to 'this' is used in CacheEntries, because they do not need to have strong reference to the cache, as the cache always contains a strong reference to them
  private final WeakReference<TLinMemoryLimitedCache> selfRef = new WeakReference<>(this);
  private final long maxBytes;
  private final int maxCount;
  private final HashMap<Object, CacheEntry> entryMap = new HashMap<>();
  /**
   * Most recently used entry of a circular doubly linked list; head.getPrevious() is the least
   * recently used and is evicted first. Null only while the cache is empty.
   */
  CacheEntry head = null;
  /**
   * Sum of the sizes of the entries in entryMap; it can exceed maxBytes when eviction cannot free
   * enough.
   */
  private long currentBytes;
  private final ILcdLogger fLogger;
  private final boolean supportRefCounting;
  private final EvictionListener evictionListener;
  private final TLinWeakCache<Object, Object> weakCache = new TLinWeakCache<>();
  /**
   * These counters only feed logStats, which resets them once gets or puts exceed 10000.
   */
  private int getCount = 0;
  private int putCount = 0;
  private int hitCount = 0;

  public TLinMemoryLimitedCache(long aMaxBytes, int aMaxCount, ILcdLogger aLogger) {
    this(aMaxBytes, aMaxCount, true, null, aLogger);
  }

  /**
   * Constructor
   *
   * @param aMaxBytes                  Maximum capacity (in bytes).
   * @param aMaxCount                  Maximum number of entries.
   * @param aSupportReferenceCounting  Indicates whether to do reference counting or not for objects put into the cache.
   * @param aEvictionListener          Optional eviction listener.
   * @param aLogger                    The logger.
   */
  TLinMemoryLimitedCache(long aMaxBytes,
                         int aMaxCount,
                         boolean aSupportReferenceCounting,
                         EvictionListener aEvictionListener,
                         ILcdLogger aLogger) {

    // maxBytes must be positive, while a maxCount of zero or less disables the entry-count limit.
    if (aMaxBytes <= 0) {
      throw new IllegalArgumentException(
          "Maximum bytes should be positive: " + aMaxBytes
      );
    }

    maxCount = (aMaxCount);
    maxBytes = aMaxBytes;
    supportRefCounting = aSupportReferenceCounting;
    evictionListener = aEvictionListener;
    fLogger = aLogger;
  }

  public synchronized int size() {
    return entryMap.size();
  }

  /**
   * @param aKey The key of which the associated data must be retrieved from the cache.
   * @return The retrieved data or {@code null} if no data was associated with the given key.
   */
  @Override
  public synchronized Object get(Object aKey) {
    ++getCount;
    CacheEntry resource = entryMap.get(aKey);
    if (resource == null) {
      Object data = weakCache.get(aKey);
      // An oversized value in the weak cache may already be fully released; tryRetain then fails
      // and the lookup returns null. Weak-cache hits are not counted in hitCount.
      if (isCacheRefCounted(data)) {
        data = ((ILinReferenceCounted) data).tryRetain() ? data : null;
      }
      return data;
    }

    ++hitCount;
    moveToFront(resource);
    // With reference counting on, each hit retains the data once more, so the caller owns that
    // reference and must release it.
    return resource.acquireData(supportRefCounting);
  }

  private void moveToFront(CacheEntry aResource) {
    assert aResource.getCache() == this;
    if (aResource != head) {
      aResource.getPrevious().setNext(aResource.getNext());
      aResource.getNext().setPrevious(aResource.getPrevious());
      aResource.setPrevious(head.getPrevious());
      head.getPrevious().setNext(aResource);
      aResource.setNext(head);
      head.setPrevious(aResource);
      head = aResource;
    }
    afterUpdate();
  }

  /**
   * @param aKey The key of the entry to cache.
   * @param aData The data of the entry to cache.
   * @param aSizeInBytes The size of the entry, expressed in bytes.
   */
  @Override
  public void add(Object aKey, Object aData, int aSizeInBytes) {
    // put hands back the old value still retained by the cache; add drops that reference here,
    // outside the cache lock.
    Object oldValue = put(aKey, aData, aSizeInBytes);
    if (isCacheRefCounted(oldValue)) {
      ((ILinReferenceCounted) oldValue).release(null);
    }
  }

  /**
   * @param aKey The key of the entry to cache.
   * @param aData The data of the entry to cache.
   * @param aSizeInBytes The size of the entry, expressed in bytes.
   * @return The old value.
   */
  @Override
  public synchronized Object put(Object aKey, Object aData, int aSizeInBytes) {
    // Entries over half the budget go to the weak cache only. For example, with maxBytes 100 MB,
    // anything over 50 MB; put then returns null, and any regular entry for the key is released,
    // not returned.
    long maxResourceBytes = getMaxBytes() / 2;
    if (aSizeInBytes > maxResourceBytes) {
      //Object is very big, do not add to regular cache. Put it in a weak cache instead
      //Create weak reference object for key
      Object key = aKey instanceof ILinWeakReferable ? ((ILinWeakReferable) aKey).asWeak(null) : aKey;
      // Keeps a key from living in both the regular and the weak cache.
      removeAndRelease(aKey);
      weakCache.put(key, aData);
      if (fLogger.isDebugEnabled()) {
        fLogger.debug(String.format("Data for key [%s] is too big for cache (%d bytes > %d)", aKey, aSizeInBytes, maxResourceBytes));
      }
      return null;
    }
    CacheEntry resource = createEntry(aKey, aData, aSizeInBytes);
    // A regular entry replaces any oversized copy of the key in the weak cache.
    weakCache.remove(resource.getKey());
    ++putCount;

    CacheEntry oldResource = insertEntry(resource);

    afterUpdate();
    logStats();
    return dataOf(oldResource);
  }

  private CacheEntry insertEntry(CacheEntry aResource) {
    //remove entries whose weak keys were collected
    expungeStale();

    long resourceBytes = aResource.getBytes();

    // The old entry is taken out first, so its bytes count as free and it is never an eviction
    // candidate. It is not released, because put returns its data.
    CacheEntry oldResource = removeEntry(aResource.getKey());

    // The scan starts at the least recently used entry and walks toward head.
    CacheEntry toRemove = head == null ? null : head.getPrevious();
    List<CacheEntry> removalList = null;
    long availableBytes = getMaxBytes() - getBytes();
    boolean atFirst = false;
    // Evicts until the new entry fits and the count, minus entries already picked, is below
    // maxCount, or until head is reached. For example, maxBytes 100 with 90 used and a new entry
    // of 30 gives 10 available, so tail entries go until at least 30 is free.
    while (!atFirst && ((availableBytes < resourceBytes) ||
           (maxCount > 0 && entryMap.size() - (removalList == null ? 0 : removalList.size()) >= maxCount))) {
      atFirst = toRemove == head;
      while (!atFirst && toRemove != null && !isEvictable(toRemove)) {
        toRemove = toRemove.getPrevious();
        atFirst = toRemove == head;
      }

      if (toRemove != null && isEvictable(toRemove)) {
        availableBytes += toRemove.getBytes();
        if (removalList == null) {
          removalList = new ArrayList<>();
        }
        removalList.add(toRemove);

        toRemove = toRemove.getPrevious();
      }
    }
    // Removal waits until the scan ends, so the links the scan walked stay intact. The listener
    // runs after the entry's data has been released.
    if (removalList != null) {
      for (CacheEntry cacheEntry : removalList) {
        removeAndRelease(cacheEntry.getKey());
        if (evictionListener != null) {
          evictionListener.evicted(cacheEntry.getKey(), cacheEntry.getData(), cacheEntry.getBytes());
        }
      }
    }
    // The entry is inserted even when the budget cannot be met, so currentBytes may exceed
    // maxBytes.
    if (availableBytes < resourceBytes) {
      fLogger.warn("Could not release sufficient resources, adding new resource anyway");
    }
    entryMap.put(aResource.getKey(), aResource);
    if (head == null) {
      head = aResource;
      head.setPrevious(head);
      head.setNext(head);
    } else {
      aResource.setPrevious(head.getPrevious());
      head.getPrevious().setNext(aResource);
      aResource.setNext(head);
      head.setPrevious(aResource);
      head = aResource;
    }
    currentBytes += resourceBytes;
    return oldResource;
  }

  /**
   * Entries of zero bytes are never evicted for size or count. They leave only through removal,
   * weak-key collection or removeAllThat.
   */
  private boolean isEvictable(CacheEntry aToRemove) {
    return aToRemove.getBytes() > 0;
  }

  private CacheEntry createEntry(Object aKey, Object aData, int aSizeInBytes) {
    // Registering the weak key with fReferenceQueue lets the next insert notice that the key was
    // collected.
    if (aKey instanceof ILinWeakReferable) {
      //Create weak reference object for key
      aKey = ((ILinWeakReferable) aKey).asWeak(fReferenceQueue);
    }
    return new CacheEntry(aKey, aData, aSizeInBytes, supportRefCounting, selfRef);
  }

  /**
   * Runs only from insertEntry, so collected keys stay in the map until the next regular put.
   */
  private void expungeStale() {
    Object expunged;
    while ((expunged = fReferenceQueue.poll()) != null) {
      removeAndRelease(expunged);
    }
    // do the same for the weak cache
    weakCache.purge();
  }

  private static Object dataOf(CacheEntry aRemoved) {
    return aRemoved != null ? aRemoved.getData() : null;
  }

  private CacheEntry removeEntry(Object aKey) {
    CacheEntry removed = entryMap.remove(aKey);
    if (removed == null) {
      return null;
    }
    unlink(removed);
    return removed;
  }

  private void removeAndRelease(Object aKey) {
    CacheEntry removed = removeEntry(aKey);
    if (removed != null) {
      removed.releaseData(supportRefCounting);
    }
  }

  /**
   * Callers remove the entry from entryMap first, so an empty map here means the last entry is
   * being unlinked. clearLinks also drops the cache reference.
   */
  private void unlink(CacheEntry aRemoved) {
    long bytes = aRemoved.getBytes();
    CacheEntry previous = aRemoved.getPrevious();
    CacheEntry next = aRemoved.getNext();
    aRemoved.clearLinks();
    currentBytes -= bytes;
    if (entryMap.isEmpty()) {
      head = null;
    } else {
      previous.setNext(next);
      next.setPrevious(previous);
      if (aRemoved == head) {
        head = next;
      }
    }
  }

  private boolean isCacheRefCounted(Object aObject) {
    return isRefCounted(supportRefCounting, aObject);
  }

  private static boolean isRefCounted(boolean aSupportReferenceCounting, Object aObject) {
    return aSupportReferenceCounting && aObject instanceof ILinReferenceCounted;
  }

  /**
   * @param aPredicate The predicate which defines the entries to be removed from the cache.
   */
  @Override
  public synchronized void removeAllThat(EntryPredicate aPredicate) {
    // head is handled last, so the loop's stop marker stays linked while other entries are
    // removed. The next link is read before each removal.
    if (head != null) {
      CacheEntry first = head;
      for (CacheEntry resource = first.getNext(); resource != first; ) {
        CacheEntry next = resource.getNext();
        if (aPredicate.test(resource.getKey(), resource.getData())) {
          removeAndRelease(resource.getKey());
          weakCache.remove(resource.getKey());
        }
        resource = next;
      }
      if (aPredicate.test(first.getKey(), first.getData())) {
        removeAndRelease(first.getKey());
        weakCache.remove(first.getKey());
      }

      afterUpdate();
    }
  }

  /**
   * Internal method called in several update methods. Can be used to provide diagnostics.
   */
  private void afterUpdate() {
  }

  public synchronized long getBytes() {
    return currentBytes;
  }

  /**
   * @return The maximum capacity (in bytes).
   */
  @Override
  public long getMaxBytes() {
    return maxBytes;
  }

  /**
   * Runs inside put's lock. For example, 7500 hits over 10001 gets logs 75.0% hits.
   */
  private void logStats() {
    if (fLogger.isDebugEnabled()) {
      if (getCount > 10000 || putCount > 10000) {
        fLogger.debug(String.format("Cache stats: %d entries / %.1f MB / %5.1f%% hits / %d gets / %d puts",
                                    size(),
                                    getBytes() / (1024.0 * 1024.0),
                                    (hitCount * 100.0) / getCount,
                                    getCount,
                                    putCount));
        hitCount = 0;
        putCount = 0;
        getCount = 0;
      }
    }
  }

  /**
   * Called while the cache lock is held, after the evicted entry's data was released.
   */
  interface EvictionListener {
    void evicted(Object aKey, Object aData, long aBytes);
  }

  /**
   * Represents an entry that is inserted in the cache.
   */
  static class CacheEntry {
    private final Object key;
    private final Object fData;
    private final int bytes;
    private WeakReference<TLinMemoryLimitedCache> cacheRef;
    private CacheEntry previous;
    private CacheEntry next;

    private CacheEntry(Object aKey,
                       Object aData,
                       int aBytes,
                       boolean aSupportReferenceCounting,
                       WeakReference<TLinMemoryLimitedCache> aCacheRef) {
      // Null data is rejected, so a null from get always means no usable entry.
      if (aData == null) {
        throw new NullPointerException("data");
      }
      key = aKey;
      fData = aData;
      bytes = aBytes;
      cacheRef = aCacheRef;
      // This is the cache's own reference, dropped by releaseData when the entry is removed.
      retainData(aSupportReferenceCounting);
    }

    /**
     * @return the stored data.
     */
    public Object getData() {
      return fData;
    }

    public Object getKey() {
      return key;
    }

    public long getBytes() {
      return bytes;
    }

    public TLinMemoryLimitedCache getCache() {
      return cacheRef != null ? cacheRef.get() : null;
    }

    public CacheEntry getPrevious() {
      return previous;
    }

    public void setPrevious(CacheEntry aPrevious) {
      previous = aPrevious;
    }

    public CacheEntry getNext() {
      return next;
    }

    public void setNext(CacheEntry aNext) {
      next = aNext;
    }

    public void clearLinks() {
      cacheRef = null;
      previous = null;
      next = null;
    }

    private void retainData(boolean aSupportReferenceCounting) {
      if (isRefCounted(aSupportReferenceCounting, fData)) {
        ((ILinReferenceCounted) fData).retain();
      }
    }

    public void releaseData(boolean aSupportReferenceCounting) {
      if (isRefCounted(aSupportReferenceCounting, fData)) {
        ((ILinReferenceCounted) fData).release(null);
      }
    }

    public Object acquireData(boolean aSupportReferenceCounting) {
      retainData(aSupportReferenceCounting);
      return fData;
    }
  }

}
