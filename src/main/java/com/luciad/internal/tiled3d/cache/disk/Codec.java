/*
 * Moves one kind of cached value between LruCache and Storage; keyType lets LruCache pick the
 * codec from the key's class.
 */
package com.luciad.internal.tiled3d.cache.disk;

import java.io.IOException;

public interface Codec<K, V> {
  void write(K pKey, V pValue, Storage pStorage) throws IOException;

  CacheEntry<V> read(K pKey, Storage pStorage) throws IOException;

  void delete(K pKey, Storage pStorage) throws IOException;

  Class<K> keyType();
}
