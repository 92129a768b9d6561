package com.luciad.internal.util.cache;

import com.luciad.internal.util.WeakValueMap;
import com.luciad.internal.util.refcount.ReferenceCounted;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A cache implementation that caches values of various size, keeping the total cached data within
 * certain limits.
 */
public class ByteLruCache implements SizedCache {

  private final Logger logger;

  private final ReferenceQueue<Object> queue = new ReferenceQueue<>();

  /**
   * Entries point to their owner weakly through this shared reference, so they never keep the
   * cache alive.
   */
  private final WeakReference<ByteLruCache> selfRef = new WeakReference<>(this);

  private final long maxBytes;
  private final int maxEntries;
  /**
   * Maps key to its node in the circular doubly linked list rooted at head.
   */
  private final HashMap<Object, CacheEntry> map = new HashMap<>();
  /**
   * The cache holds values in a linked double list, with the most recently used at the left
   */
  CacheEntry head = null;
  private long currentBytes;
  private final boolean weakValues;

  private final EvictionListener listener;
  /**
   * Holds values too large to cache, or evicted ones, weakly, so get can still return them until
   * collected.
   */
  private final WeakValueMap<Object, Object> weakData = new WeakValueMap<>();

  private int getCount = 0;
  private int putCount = 0;
  private int hitCount = 0;

  /**
   * Constructs a new cache that stores data with a given maximum number of bytes and a given
   * maximum number of entries, which is ignored when it is not positive.
   */
  public ByteLruCache(long maxBytes, int maxEntries) {
    this(maxBytes, maxEntries, LoggerFactory.getLogger(ByteLruCache.class));
  }

  public ByteLruCache(long maxBytes, int maxEntries, Logger logger) {
    this(maxBytes, maxEntries, true, null, logger);
  }

  ByteLruCache(long maxBytes, int maxEntries, boolean weakValues, EvictionListener listener, Logger logger) {
    // We do allow maxEntries to be <= 0
    if (maxBytes <= 0) {
      throw new IllegalArgumentException("Maximum bytes should be positive: " + maxBytes);
    }
    this.maxEntries = maxEntries;
    this.maxBytes = maxBytes;
    this.weakValues = weakValues;
    this.listener = listener;
    this.logger = logger;
  }

  @Override
  public synchronized int size() {
    return map.size();
  }

  @Override
  public synchronized boolean isEmpty() {
    return size() == 0;
  }

  @Override
  public synchronized Object get(Object key) {
    getCount++;
    CacheEntry entry = map.get(key);
    if (entry == null) {
      // The entry is no longer in the main Cache, perhaps we can use the weak value
      Object value = weakData.get(key);
      // A reference-counted weak value may be mid-release; tryRetain fails then, and null is
      // returned instead of a dead value.
      if (isWeakTracked(value)) {
        value = ((ReferenceCounted) value).tryRetain() ? value : null;
      }
      return value;
    } else {
      hitCount += 1;
      moveToFront(entry);
      return entry.retainAndGet(weakValues);
    }
  }

  private void moveToFront(CacheEntry entry) {
    assert entry.getOwner() == this;
    if (entry != head) {
      // The list is circular, so head.getPrev() is the least recently used tail; the entry is
      // spliced out and put before head.
      entry.getPrev().setNext(entry.getNext());
      entry.getNext().setPrev(entry.getPrev());

      entry.setPrev(head.getPrev());
      head.getPrev().setNext(entry);

      entry.setNext(head);
      head.setPrev(entry);

      head = entry;
    }
    afterUpdate();
  }

  @Override
  public void putIgnoringResult(Object key, Object value, int size) {
    Object oldValue = put(key, value, size);
    // The caller discards the result, so the reference taken for the returned old value is
    // released here.
    if (isWeakTracked(oldValue)) {
      ((ReferenceCounted) oldValue).release(null);
    }
  }

  @Override
  public synchronized Object put(Object key, Object value, int size) {
    long maxEntrySize = getMaxBytes() / 2;
    // Entries over half the limit are never stored strongly; any existing entry for the key is
    // evicted and the value kept only weakly.
    if (size > maxEntrySize) {
      // A null queue means this weak key is never enqueued for expunging from the main map.
      Object weakKey = key instanceof ReferenceKeyFactory ? ((ReferenceKeyFactory) key).createKey(null) : key;
      evictEntry(key);
      weakData.put(weakKey, value);
      if (logger.isDebugEnabled()) {
        logger.debug(String.format("Data for key [%s] is too big for cache (%d bytes > %d)", key, size, maxEntrySize));
      }
      return null;
    }
    CacheEntry entry = newEntry(key, value, size);
    // An entry is or will be added to the main Cache, thus the weak value can be removed.
    weakData.remove(entry.getKey());
    putCount += 1;
    CacheEntry old = evictAndInsert(entry);
    afterUpdate();
    logStatsIfDue();

    return valueOrNull(old);
  }

  /**
   * Evicts entries until the current bytes plus the additional bytes are less than the max bytes.
   */
  private CacheEntry evictAndInsert(CacheEntry entry) {
    expungeStale();
    long bytes = entry.getBytes();
    // The old entry for the same key is unlinked first, so its bytes are freed before the space
    // check.
    CacheEntry old = removeEntry(entry.getKey());
    CacheEntry prev = head == null ? null : head.getPrev();
    List<CacheEntry> toRemove = null;
    long maxBytes = getMaxBytes();
    long freeBytes = maxBytes - getBytes();
    boolean full = false;
    // Scans backwards from the least recently used tail, marking entries until enough bytes and
    // entry slots are free; full stops it once it reaches head.
    while (!full && (freeBytes < bytes || (maxEntries > 0 && (map.size() - (toRemove == null ? 0 : toRemove.size())) >= maxEntries))) {
      full = prev == head;
      // Zero-byte entries are skipped; they free no space and are never evicted here.
      while (!full && prev != null && !hasBytes(prev)) {
        prev = prev.getPrev();
        full = prev == head;
      }
      if (prev != null && hasBytes(prev)) {
        freeBytes += prev.getBytes();
        if (toRemove == null) {
          toRemove = new ArrayList<>();
        }
        toRemove.add(prev);
        prev = prev.getPrev();
      }
    }

    if (toRemove != null) {
      for (CacheEntry removed : toRemove) {
        // This should also remove the CacheEntry out of the map
        evictEntry(removed.getKey());
        if (listener != null) {
          listener.evicted(removed.getKey(), removed.getValue(), removed.getBytes());
        }
      }
    }
    // no more entries left: add the entry anyway
    if (freeBytes < bytes) {
      logger.warn("Could not release sufficient resources, adding new resource anyway");
    }
    map.put(entry.getKey(), entry);
    if (head == null) {
      head = entry;
      head.setPrev(head);
      head.setNext(head);
    } else {
      entry.setPrev(head.getPrev());
      head.getPrev().setNext(entry);
      entry.setNext(head);
      head.setPrev(entry);
      head = entry;
    }
    currentBytes += bytes;
    return old;
  }

  /**
   * @return true iff the entry has a positive number of bytes
   */
  private boolean hasBytes(CacheEntry entry) {
    return entry.getBytes() > 0;
  }

  private CacheEntry newEntry(Object key, Object value, int size) {
    if (key instanceof ReferenceKeyFactory) {
      // Entries get keys registered with this cache's queue, so collected keys are expunged in
      // expungeStale.
      key = ((ReferenceKeyFactory) key).createKey(queue);
    }
    return new CacheEntry(key, value, size, weakValues, selfRef);
  }

  /**
   * Removes the stale entries from the cache.
   */
  private void expungeStale() {
    Reference<?> ref;
    while ((ref = queue.poll()) != null) {
      // Polled references are the map keys themselves, so removal by reference works.
      evictEntry(ref);
    }
    weakData.expungeStaleEntries();
  }

  public synchronized Object remove(Object key) {
    expungeStale();
    CacheEntry entry = removeEntry(key);
    weakData.remove(key);
    afterUpdate();
    return valueOrNull(entry);
  }

  private static Object valueOrNull(CacheEntry entry) {
    return entry != null ? entry.getValue() : null;
  }

  /**
   * Removes the given entry from the underlying map and the linked double list, and subtracts the
   * number of current bytes. The entry is not released, and <code>null</code> is returned if it's
   * not present.
   */
  private CacheEntry removeEntry(Object key) {
    CacheEntry entry = map.remove(key);
    if (entry == null) {
      return null;
    }
    unlink(entry);
    return entry;
  }

  /**
   * Same as removeEntry(Object key), but releases the entry.
   */
  private void evictEntry(Object key) {
    CacheEntry entry = removeEntry(key);
    if (entry != null) {
      entry.release(weakValues);
    }
  }

  /**
   * Removes the given entry from the linked double list, and subtracts the number of current bytes.
   */
  private void unlink(CacheEntry entry) {
    long bytes = entry.getBytes();
    CacheEntry prev = entry.getPrev();
    CacheEntry next = entry.getNext();
    entry.clearLinks();

    currentBytes -= bytes;
    // The entry is removed from the map before unlinking, so an empty map means this was the last
    // node.
    if (map.isEmpty()) {
      head = null;
    } else {
      prev.setNext(next);
      next.setPrev(prev);
      if (entry == head) {
        head = next;
      }
    }
  }

  private boolean isWeakTracked(Object value) {
    return shouldTrack(weakValues, value);
  }

  static boolean shouldTrack(boolean weakValues, Object value) {
    return weakValues && value instanceof ReferenceCounted;
  }

  @Override
  public synchronized void removeIf(EntryFilter filter) {
    if (head != null) {
      //eliminate all cached entries for which the
      //predicate returns true ...
      CacheEntry first = head;
      // Starting after head and testing head last keeps the loop's end marker valid while entries
      // are unlinked.
      CacheEntry e = head.getNext();
      while (e != first) {
        CacheEntry tmp = e;
        e = e.getNext();
        if (filter.test(tmp.getKey(), tmp.getValue())) {
          evictEntry(tmp.getKey());
          weakData.remove(tmp.getKey());
        }
      }
      if (filter.test(first.getKey(), first.getValue())) {
        evictEntry(first.getKey());
        weakData.remove(first.getKey());
      }
      afterUpdate();
    }
  }

  @Override
  public synchronized void clear() {
    if (isEmpty()) {
      return;
    }
    CacheEntry first = head;
    CacheEntry e = head.getNext();
    // Entries are released without map removal per node; the map and byte count are reset in bulk
    // afterwards.
    while (e != first) {
      CacheEntry tmp = e;
      e = e.getNext();
      tmp.clearLinks();
      tmp.release(weakValues);
    }
    // Release and unlink the head entry as well
    first.release(weakValues);
    first.clearLinks();
    head = null;
    map.clear();
    currentBytes = 0;
    weakData.clear();
    afterUpdate();
  }


  public synchronized Collection<Object> values() {
    Collection<Object> list = new ArrayList<>(size());
    Iterator<CacheEntry> iter = entryIterator();
    while (iter.hasNext()) {
      // Each returned value is retained, so callers must release reference-counted values.
      list.add(iter.next().retainAndGet(weakValues));
    }
    return list;
  }

  private Iterator<CacheEntry> entryIterator() {
    return new CacheEntryIterator(this);
  }

  private void afterUpdate() {
  }

  /**
   * Returns the current number of bytes cached.
   *
   * @return number of bytes cached
   */
  @Override
  public synchronized long getBytes() {
    return currentBytes;
  }

  /**
   * @return a constant
   */
  @Override
  public long getMaxBytes() {
    return maxBytes;
  }

  /**
   * @return a constant
   */
  public int getMaxEntries() {
    return maxEntries;
  }

  private void logStatsIfDue() {
    if (logger.isDebugEnabled() && (getCount > 10000 || putCount > 10000)) {
      logger.debug(statsString());
      getCount = putCount = hitCount = 0;
    }
  }

  public String statsString() {
    return String.format(
        "Cache stats: %d entries / %.1f MB / %5.1f%% hits / %d gets / %d puts",
        size(), getBytes() / (1024.0 * 1024.0), (hitCount * 100.0 / getCount), getCount, putCount
    );
  }

  public synchronized String dump() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(String.format("Cache: %d entries, %d MB", size(), getBytes() / (1024 * 1024))).append("\n");
    Iterator<CacheEntry> iter = entryIterator();
    while (iter.hasNext()) {
      CacheEntry e = iter.next();
      buffer.append("  ").append(e.getKey()).
          append(" -> ").append(e.getValue().getClass().getSimpleName()).
          append('/').append(e.getBytes()).append("\n");
    }
    return buffer.toString();
  }

}
