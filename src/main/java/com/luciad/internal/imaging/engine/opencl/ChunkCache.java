/*
 * Expected call order: wrap a chunk, hand the entry to put, which passes the caller's reference
 * on, then later get it back retained and release it after use. Every key sent to the shared cache
 * pairs this cache's identifier with the chunk key, so chunk caches with different identifiers
 * never see each other's entries even for equal chunk keys.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.memory.ILinRefCountedData;
import com.luciad.internal.util.memory.TLinSimpleRefCountedData;

/**
 * Keeps reference-counted chunks in a shared memory-limited cache. The entries of one chunk cache
 * are told apart from other users of the shared cache by its identifier; each entry counts with
 * its size in bytes against the cache's limit.
 * <p>
 * The shared cache hands out entries retained and releases the entries it evicts or replaces.
 *
 * @param <K> the chunk key type
 * @param <V> the chunk type
 */
public class ChunkCache<K, V> {

  /**
   * Two chunk caches built with the same identifier on the same shared cache read and overwrite
   * each other's entries.
   */
  private final String identifier;
  private final ILinMemoryLimitedCache cache;

  public ChunkCache(String aIdentifier, ILinMemoryLimitedCache aCache) {
    identifier = aIdentifier;
    cache = aCache;
  }

  /**
   * Wraps a chunk in a cache entry of the given size. The caller holds the entry's one reference.
   */
  public ILinRefCountedData<V> wrap(V aChunk, int aBytes) {
    return new Entry<V>(aChunk, aBytes);
  }

  /**
   * @return the cached entry for the key, retained for the caller (who releases it), or null
   */
  @SuppressWarnings("unchecked")
  public ILinRefCountedData<V> get(K aKey) {
    return (ILinRefCountedData<V>) cache.get(new Key(identifier, aKey));
  }

  /**
   * Stores an entry made by {@link #wrap}. The cache takes over the caller's reference; an entry
   * stored before under the same key is released.
   */
  public void put(K aKey, ILinRefCountedData<V> aEntry) {
    // The entry must come from wrap, since the cast to Entry fails otherwise; its size is the byte
    // count given to wrap.
    cache.add(new Key(identifier, aKey), aEntry, ((Entry<V>) aEntry).bytes);
  }

  @Override
  public String toString() {
    return "ChunkCache{" + identifier + '}';
  }

  private static final class Entry<V> extends TLinSimpleRefCountedData<V> {
    private final int bytes;

    Entry(V aData, int aBytes) {
      super(aData);
      bytes = aBytes;
    }
  }

  /**
   * A chunk key within the entries of one chunk cache.
   */
  private static final class Key {
    private final String identifier;
    private final Object key;

    Key(String aIdentifier, Object aKey) {
      identifier = aIdentifier;
      key = aKey;
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      if (!(aObject instanceof Key)) {
        return false;
      }
      Key other = (Key) aObject;
      // Both parts must be equal; a null chunk key makes equals and hashCode throw a
      // NullPointerException.
      return identifier.equals(other.identifier) && key.equals(other.key);
    }

    @Override
    public int hashCode() {
      return 31 * identifier.hashCode() + key.hashCode();
    }

    @Override
    public String toString() {
      return identifier + ":" + key;
    }
  }
}
