package com.luciad.internal.util.collections;

import java.util.Map;

/**
 * A map that admits a unique reverse view via the method inverse()
 */
public interface BiMap<K, V> extends Map<K, V> {

  /**
   * A map satisfies bm.inverse().get(bm.get(k)).equals(k) and bm.get(bm.inverse().get(v)).equals(v);
   *
   * @return a bijection between V and K that is the inverse of this mapping
   */
  BiMap<V, K> inverse();

}
