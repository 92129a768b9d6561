/*
 * A size-bounded write-back cache shared by the image, mesh and texture caches; it holds values in
 * memory and spills the least recently used to Storage through a codec per key type. get moves a
 * hit to the most recent end, or loads a miss through the codec. put adds an entry, then evicts
 * from the oldest end until the total fits maxSize, and each codec writes its evicted value before
 * it is dropped. remove and clear also delete the stored copies, and a codec must be added before
 * any key of its type is used.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LruCache {

  private static final Logger cLog = LoggerFactory.getLogger(LruCache.class);
  /**
   * The sum of the sizes of the entries currently in memory.
   */
  private long currentSize = 0;
  /**
   * 1 GiB (1,073,741,824) unless setMaxSize changes it.
   */
  private long maxSize = 1_024 * 1_024 * 1_024L;
  private Storage storage;

  /**
   * Insertion order serves as recency order: get removes an entry and puts it back, so the head is
   * always the least recently used.
   */
  private final LinkedHashMap<Object, CacheEntry<?>> entries = new LinkedHashMap<>();
  private final Set<Codec<?, ?>> codecs = new HashSet<>();

  public LruCache(Storage pStorage) {
    storage = pStorage;
  }

  public void setMaxSize(long pNPow2Size) throws IOException {
    maxSize = pNPow2Size;
    evictToLimit();
  }

  public void setStorage(Storage pDelegate) {
    storage = pDelegate;
  }

  public void addCodec(Codec<?, ?> pCodec) {
    // Adding the same instance again does nothing; a different codec for a key type already served
    // throws, so only one MeshCache or TextureCache can attach to a given cache.
    if (!codecs.contains(pCodec)) {
      for (Codec<?, ?> lCodec : codecs) {
        if (lCodec.keyType().equals(pCodec.keyType())) {
          throw new IllegalArgumentException("Codec for keys of type " + lCodec.keyType() + " already exists");
        }
      }
      codecs.add(pCodec);
    }
  }

  private <K, V> Codec<K, V> codecFor(K pKey) {
    return codecFor((Class<K>) pKey.getClass());
  }

  public <K, V> Codec<K, V> codecFor(Class<K> pKeyType) {
    for (Codec<?, ?> lCandidate : codecs) {
      // The lookup uses the key's runtime class; if no codec matches, IllegalArgumentException is
      // thrown.
      if (lCandidate.keyType().isAssignableFrom(pKeyType)) {
        return (Codec<K, V>) lCandidate;
      }
    }
    throw new IllegalArgumentException("No cache codec associated with " + pKeyType.getName());
  }

  public synchronized Object get(Object pKey) throws IOException {
    // Removing the entry first makes the put below move it to the tail.
    CacheEntry<?> lEntry = entries.remove(pKey);

    if (lEntry == null) {
      cLog.info(() -> "Restoring " + pKey);
      Codec<Object, ?> lCodec = codecFor(pKey);
      lEntry = lCodec.read(pKey, storage);
    } else {
      cLog.debug(() -> "Cache hit for " + pKey);
      // The size is subtracted here because put adds it back.
      currentSize -= lEntry.getSize();
    }
    if (lEntry != null) {
      // An entry at least as large as the whole budget is returned but not kept: with maxSize 100,
      // a miss that reads an entry of size 100 is not cached.
      if (lEntry.getSize() < maxSize) {
        put(pKey, lEntry);
      }
      return lEntry.getValue();
    }
    return null;
  }

  public synchronized void remove(Object pKey) throws IOException {
    cLog.debug(() -> "Removing " + pKey);

    CacheEntry<?> lEntry = entries.get(pKey);
    entries.remove(pKey);

    // The stored copy is deleted even when the key was not in memory.
    codecFor(pKey).delete(pKey, storage);

    if (lEntry != null) {
      currentSize -= lEntry.getSize();
    }
    cLog.debug(() -> "Cur size = " + currentSize + ", " + entries.size() + " entries");
  }

  public synchronized void put(Object pKey, CacheEntry<?> pEntryToCache) throws IOException {
    cLog.debug(() -> "Adding " + pKey);
    // Replacing an existing key keeps its place in LinkedHashMap order; only its size is swapped.
    CacheEntry<?> lPrevious = entries.put(pKey, pEntryToCache);
    if (lPrevious != null) {
      currentSize -= lPrevious.getSize();
    }
    currentSize += pEntryToCache.getSize();
    cLog.debug(() -> "Cur size = " + currentSize + ", " + entries.size() + " entries");
    evictToLimit();
  }

  private void evictToLimit() throws IOException {
    // For example, maxSize 100 with A(60) put before B(50) gives 110, so A is written out and
    // dropped, leaving 50.
    while (currentSize > maxSize) {
      Iterator<Map.Entry<Object, CacheEntry<?>>> lIterator = entries.entrySet().iterator();
      Map.Entry<Object, CacheEntry<?>> lLRUEntry = lIterator.next();
      final CacheEntry<?> lCacheEntry = lLRUEntry.getValue();
      cLog.info(() -> "Evicting " + lLRUEntry.getKey());
      Codec<Object, Object> lCodec = codecFor(lLRUEntry.getKey());

      // The value is written before removal: if the codec throws, the entry stays in memory with
      // its size still counted, and the exception leaves put or get.
      lCodec.write(lLRUEntry.getKey(), lCacheEntry.getValue(), storage);
      entries.remove(lLRUEntry.getKey());
      currentSize -= lCacheEntry.getSize();
    }
    cLog.debug(() -> "Cur size = " + currentSize + ", " + entries.size() + " entries");
  }

  public synchronized void clear() throws IOException {
    // The keys are copied because remove changes the map during the loop.
    Set<Object> lKeys = new HashSet<>(entries.keySet());
    for (Object lKey : lKeys) {
      remove(lKey);
    }
  }

  public int size() {
    return entries.size();
  }
}
