package com.luciad.internal.imaging.engine.opencl;

/**
 * Management structure for a resource in a {@link ResourceCache}.
 * <p>
 * Keeps track of the data, its size, its use count and its links in the LRU list and in the circular pool list
 * it lives in.
 */
class ResourceInfo<K, V> {
  /**
   * The constructor rejects null data, so data is never null.
   */
  final V data;
  final int bytes;

  int useCount;
  /**
   * A non-null cacheKey marks the entry as cached. A non-null pool marks it as linked into a
   * ResourceCache ring.
   */
  Object cacheKey;
  ResourceCache<K, V> pool;
  ResourceInfo<K, ?> previousLru;
  ResourceInfo<K, ?> nextLru;
  ResourceInfo<K, V> previousPool;
  ResourceInfo<K, V> nextPool;

  public ResourceInfo(V aData, int aNumOfBytes) {
    if (aData == null) {
      throw new IllegalArgumentException("Resource data is null");
    }
    data = aData;
    bytes = aNumOfBytes;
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
           ", Data=" + data +
           ", Bytes=" + bytes +
           ", UseCount=" + useCount +
           ", CacheKey=" + cacheKey +
           ", Pool=" + pool +
           ", PreviousLRU=" + hashOrZero(previousLru) +
           ", NextLRU=" + hashOrZero(nextLru) +
           ", PreviousPool=" + hashOrZero(previousPool) +
           ", NextPool=" + hashOrZero(nextPool) +
           '}';
  }

  private static int hashOrZero(ResourceInfo aInfo) {
    return aInfo != null ? aInfo.hashCode() : 0;
  }
}
