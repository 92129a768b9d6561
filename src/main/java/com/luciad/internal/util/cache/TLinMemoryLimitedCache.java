/*
 * A thread-safe least-recently-used cache: entries live in a HashMap and in a circular doubly
 * linked ring, where head is the most recently used entry and head.getPrevious() is the least
 * recently used. put links new entries at head and evicts from the tail until the byte and count
 * limits hold. Data larger than half of maxBytes is kept only in a weak cache, which get falls
 * back to on a miss. Reference-counted data is retained once per Entry and once per value handed
 * out, so callers of get, put, remove and values own one reference each and must release it.
 */
package com.luciad.internal.util.cache;

import com.luciad.internal.util.TLinWeakCache;
import com.luciad.internal.util.memory.ILinReferenceCounted;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A thread safe, least-recently-used cache that limits the total bytes and optionally the number of its entries.
 * Data that is too big for the cache is only kept weakly.
 */
public class TLinMemoryLimitedCache implements ILinMemoryLimitedCache {

  private final ILcdLogger fLogger;
  /**
   * createEntry registers weak keys from ILinWeakReferable.asWeak with this queue, and
   * expungeStale evicts whatever key object it polls from it.
   */
  private final ReferenceQueue<Object> fReferenceQueue = new ReferenceQueue<>();
  /**
   * Shared by every Entry; getCache resolves it, and only the assertion in touch reads it.
   */
  private final WeakReference<TLinMemoryLimitedCache> cacheRef = new WeakReference<>(this);
  private final long maxBytes;
  private final int maxEntries;
  private final HashMap<Object, Entry> entries = new HashMap<>();
  private Entry head = null;
  /**
   * Sum of getBytes over all linked entries, added in insertEntry and subtracted in unlink.
   */
  private long totalBytes;
  private final TLinWeakCache<Object, Object> weakCache = new TLinWeakCache<>();
  /**
   * Statistics counters, cleared by logStats each time it logs.
   */
  private int getCount = 0;
  private int putCount = 0;
  private int hitCount = 0;

  /**
   * Creates a memory-limited cache.
   * @param aMaxBytes the maximum bytes that should be used by the cached resources; must be positive.
   * @param aMaxCount the maximum number of resources, or a non-positive value if no limit is to be applied to the resource count
   */
  public TLinMemoryLimitedCache(long aMaxBytes, int aMaxCount) {
    this(aMaxBytes, aMaxCount, TLcdLoggerFactory.getLogger(TLinMemoryLimitedCache.class));
  }

  public TLinMemoryLimitedCache(long aMaxBytes, int aMaxCount, ILcdLogger aLogger) {
    if (aMaxBytes <= 0) {
      throw new IllegalArgumentException("Maximum bytes should be positive: " + aMaxBytes);
    }
    // A non-positive count disables the entry limit, since insertEntry only checks it when
    // maxEntries > 0.
    maxEntries = aMaxCount;
    maxBytes = aMaxBytes;
    fLogger = aLogger;
  }

  @Override
  public synchronized int size() {
    return entries.size();
  }

  @Override
  public synchronized boolean isEmpty() {
    return size() == 0;
  }

  @Override
  public synchronized Object get(Object aKey) {
    getCount++;
    Entry resource = entries.get(aKey);
    if (resource == null) {
      // On a miss in the main map, oversized data that is still weakly reachable can be found
      // here.
      Object data = weakCache.get(aKey);
      if (data instanceof ILinReferenceCounted) {
        // The weak cache may still hand out data that is being released,
        // so only return it if it can still be retained.
        data = ((ILinReferenceCounted) data).tryRetain() ? data : null;
      }
      return data;
    } else {
      hitCount++;
      // A hit moves the entry to head and adds one retain that the caller owns.
      touch(resource);
      return resource.getDataRetained();
    }
  }

  private void touch(Entry aResource) {
    // This is the most recently used resource, MRU,
    // let's put it back in the MRU queue if it's not here yet.
    assert aResource.getCache() == this;

    // Unlinks the entry and splices it in between the old tail and old head. For example, in a
    // ring of A (head) and B, touching B leaves A and B linked to each other with head = B.
    if (aResource != head) {
      aResource.getPrevious().setNext(aResource.getNext());
      aResource.getNext().setPrevious(aResource.getPrevious());

      // link at head
      aResource.setPrevious(head.getPrevious());
      head.getPrevious().setNext(aResource);

      aResource.setNext(head);
      head.setPrevious(aResource);
      head = aResource;
    }
    onChanged();
  }

  @Override
  public void add(Object aKey, Object aData, int aSizeInBytes) {
    // put hands back the old data still holding its Entry's retain; releasing it here balances
    // that retain.
    Object oldValue = put(aKey, aData, aSizeInBytes);
    if (oldValue instanceof ILinReferenceCounted) {
      ((ILinReferenceCounted) oldValue).release(null);
    }
  }

  @Override
  public synchronized Object put(Object aKey, Object aData, int aSizeInBytes) {
    // For example, maxBytes 1001 gives 500 by integer division, so a 501-byte item goes to the
    // weak cache.
    long maxResourceBytes = getMaxBytes() / 2L;
    if (aSizeInBytes > maxResourceBytes) {
      // The weak key gets no reference queue, so clearing it never reaches expungeStale; evict
      // drops any strongly cached entry for the key and releases its data, which is why null is
      // returned.
      Object key = aKey instanceof ILinWeakReferable ? ((ILinWeakReferable) aKey).asWeak(null) : aKey;
      // too big to cache, only keep it weakly
      evict(aKey);
      weakCache.put(key, aData);
      if (fLogger.isDebugEnabled()) {
        fLogger.debug(String.format("Data for key [%s] is too big for cache (%d bytes > %d)", aKey, aSizeInBytes, maxResourceBytes));
      }
      return null;
    }
    Entry resource = createEntry(aKey, aData, aSizeInBytes);
    // Keeps a key in at most one of the two stores.
    weakCache.remove(resource.getKey()); // remove previous
    putCount++;
    Entry oldResource = insertEntry(resource);
    onChanged();
    logStats();
    return dataOf(oldResource); // old resource can be null
  }

  /**
   * Walks backwards from the tail and skips non-evictable entries, collecting victims until the
   * new entry fits in both limits or the walk reaches head. Eviction waits until after the walk so
   * the ring is not changed while it is traversed. Example: maxBytes 1000, three 300-byte entries,
   * new 250: available 100, the tail is collected, available becomes 400, and the loop stops.
   */
  private Entry insertEntry(Entry aResource) {
    expungeStale();
    long resourceBytes = aResource.getBytes();

    // remove the entry if already present
    Entry oldResource = removeEntry(aResource.getKey());

    Entry toRemove = head == null ? null : head.getPrevious();
    List<Entry> removalList = null;
    long availableBytes = getMaxBytes() - getBytes();
    boolean atFirst = false;
    // Entries already chosen are still in the map, so they are subtracted from the count.
    while (!atFirst && (availableBytes < resourceBytes ||
                        maxEntries > 0 && (entries.size() - (removalList == null ? 0 : removalList.size())) >= maxEntries)) {
      atFirst = toRemove == head;
      for (; !atFirst && toRemove != null && !isEvictable(toRemove); ) {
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

    if (removalList != null) {
      for (Entry resourceToRemove : removalList) {
        evict(resourceToRemove.getKey());
      }
    }

    // Only non-evictable entries were left; totalBytes may then exceed maxBytes.
    if (availableBytes < resourceBytes) {
      fLogger.warn("Could not release sufficient resources, adding new resource anyway");
    }

    // insert the new resource
    entries.put(aResource.getKey(), aResource);

    // The first entry forms a one-node ring that points to itself.
    if (head == null) {
      head = aResource;
      head.setPrevious(head);
      head.setNext(head);
    } else {
      // link at head
      aResource.setPrevious(head.getPrevious());
      head.getPrevious().setNext(aResource);
      aResource.setNext(head);
      head.setPrevious(aResource);
      head = aResource;
    }
    totalBytes += resourceBytes;
    return oldResource;
  }

  /**
   * Checks if the given entry can be evicted.
   */
  private boolean isEvictable(Entry aToRemove) {
    // Entries with zero or negative size are never evicted for space; they leave only through
    // remove, removeAllThat, clear or an expunged key.
    return aToRemove.getBytes() > 0;
  }

  private Entry createEntry(Object aKey, Object aData, int aSizeInBytes) {
    if (aKey instanceof ILinWeakReferable) {
      aKey = ((ILinWeakReferable) aKey).asWeak(fReferenceQueue);
    }
    return new Entry(aKey, aData, aSizeInBytes, cacheRef);
  }

  private void expungeStale() {
    Object expunged;
    while ((expunged = fReferenceQueue.poll()) != null) {
      evict(expunged);
    }
    // Runs at the start of insertEntry and remove, so stale keys are dropped only when the cache
    // is written to.
    weakCache.purge();
  }

  /**
   * The returned data is not released; the caller takes over the Entry's retain.
   */
  public synchronized Object remove(Object aKey) {
    expungeStale();
    Entry removed = removeEntry(aKey);
    weakCache.remove(aKey);
    onChanged();
    return dataOf(removed);
  }

  private static Object dataOf(Entry aRemoved) {
    return aRemoved != null ? aRemoved.getData() : null;
  }

  private Entry removeEntry(Object aKey) {
    Entry removed = entries.remove(aKey);
    if (removed == null) {
      return null;
    }

    unlink(removed);
    return removed;
  }

  private void evict(Object aKey) {
    Entry removed = removeEntry(aKey);
    if (removed != null) {
      removed.releaseData();
    }
  }

  private void unlink(Entry aRemoved) {
    long bytes = aRemoved.getBytes();
    Entry previous = aRemoved.getPrevious();
    Entry next = aRemoved.getNext();
    aRemoved.clearLinks();
    totalBytes -= bytes;

    // The entry is already gone from the map, so an empty map means it was the only node in the
    // ring.
    if (entries.isEmpty()) {
      head = null;
    } else {
      previous.setNext(next);
      next.setPrevious(previous);
      if (aRemoved == head) { // update head if needed
        head = next;
      }
    }
  }

  @Override
  public synchronized void removeAllThat(EntryPredicate aPredicate) {
    if (head != null) {
      Entry first = head;
      // Head is skipped here because the loop stops when it comes back to first; it is tested
      // separately after the loop.
      for (Entry resource = first.getNext(); resource != first; ) {
        Entry next = resource.getNext(); // protect against unlinking in test
        if (aPredicate.test(resource.getKey(), resource.getData())) {
          evict(resource.getKey());
          weakCache.remove(resource.getKey());
        }
        resource = next;
      }
      if (aPredicate.test(first.getKey(), first.getData())) {
        evict(first.getKey());
        weakCache.remove(first.getKey());
      }
      onChanged();
    }
  }

  @Override
  public synchronized void clear() {
    if (isEmpty()) {
      return;
    }
    Entry first = head;
    // Each entry's data is released exactly once, balancing the retain from its constructor.
    for (Entry resource = first.getNext(); resource != first; ) {
      Entry next = resource.getNext();
      resource.clearLinks(); // clear to help GC
      resource.releaseData();
      resource = next;
    }
    first.releaseData();
    first.clearLinks(); // clear to help GC
    head = null;
    entries.clear();
    totalBytes = 0;
    weakCache.clear();
    onChanged();
  }

  /**
   * Returns the registered entries.
   * Each returned value is retained for the caller.
   */
  public synchronized Collection<Object> values() {
    ArrayList<Object> values = new ArrayList<>(size());
    for (Iterator<Entry> iterator = entryIterator(); iterator.hasNext(); ) {
      Entry entry = iterator.next();
      values.add(entry.getDataRetained());
    }
    return values;
  }

  private Iterator<Entry> entryIterator() {
    // Starts at head and walks next links once around the ring, setting nextEntry to null on
    // returning to head.
    return new Iterator<Entry>() {
      private Entry lastReturned = null;
      private Entry nextEntry = head;

      @Override
      public boolean hasNext() {
        return nextEntry != null;
      }

      public Entry advance() {
        lastReturned = nextEntry;
        nextEntry = nextEntry.getNext();

        if (nextEntry == head) {
          nextEntry = null;
        }
        return lastReturned;
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }

      @Override
      public Entry next() {
        return advance();
      }
    };
  }

  /**
   * Called when something changed to the contents of the cache.
   */
  private void onChanged() {
  }

  @Override
  public synchronized long getBytes() {
    return totalBytes;
  }

  @Override
  public long getMaxBytes() {
    return maxBytes;
  }

  public int getMaxEntries() {
    return maxEntries;
  }

  private void logStats() {
    // Logs once either counter passes 10000, then resets all three. Example: 3000 hits over 4000
    // gets gives 75.0%.
    if (fLogger.isDebugEnabled() && ((getCount > 10000) || (putCount > 10000))) {
      fLogger.debug(String.format("Cache stats: %d entries / %.1f MB / %5.1f%% hits / %d gets / %d puts", size(), getBytes() / 1024.0 / 1024.0, hitCount * 100.0 / getCount, getCount, putCount));
      hitCount = 0; // reset counters
      putCount = 0;
      getCount = 0;
    }
  }

  public synchronized String dumpCache() {
    StringBuilder sb = new StringBuilder();
    // MB is truncated by integer division, so 1.9 MB shows as 1.
    sb.append(String.format("Cache: %d entries, %d MB", size(), getBytes() / 1024 / 1024)).append("\n");
    for (Iterator<Entry> entryIterator = entryIterator(); entryIterator.hasNext(); ) {
      Entry next = entryIterator.next();
      sb.append("  ").
          append(next.getKey()).
          append(" -> ").
          append(next.getData().getClass().getSimpleName()).
          append('/').
          append(next.getBytes()).
          append("\n");
    }
    return sb.toString();
  }

  /**
   * A node of the LRU ring. The constructor retains the data once, and releaseData balances it
   * when the entry is evicted or cleared.
   */
  private static class Entry {
    private final Object key;
    private final Object data;
    private final int bytes;
    private WeakReference<TLinMemoryLimitedCache> cache;
    private Entry previous;
    private Entry next;

    private Entry(Object aKey, Object aData, int aBytes, WeakReference<TLinMemoryLimitedCache> aCacheRef) {
      // Null data is rejected, so put with null data throws, but only for items small enough for
      // the main map.
      if (aData == null) {
        throw new NullPointerException("data");
      }
      key = aKey;
      data = aData;
      bytes = aBytes;
      cache = aCacheRef;
      retainData();
    }

    public Object getData() {
      return data;
    }

    public Object getKey() {
      return key;
    }

    public long getBytes() {
      return bytes;
    }

    public TLinMemoryLimitedCache getCache() {
      return cache != null ? cache.get() : null;
    }

    public Entry getPrevious() {
      return previous;
    }

    public void setPrevious(Entry aPrevious) {
      previous = aPrevious;
    }

    public Entry getNext() {
      return next;
    }

    public void setNext(Entry aNext) {
      next = aNext;
    }

    public void clearLinks() {
      // Also drops the cache reference, so getCache returns null for an unlinked entry.
      cache = null;
      previous = null;
      next = null;
    }

    private void retainData() {
      if (data instanceof ILinReferenceCounted) {
        ((ILinReferenceCounted) data).retain();
      }
    }

    public void releaseData() {
      // Balances the retain done when the entry was created.
      if (data instanceof ILinReferenceCounted) {
        ((ILinReferenceCounted) data).release(null);
      }
    }

    public Object getDataRetained() {
      retainData();
      return data;
    }
  }
}
