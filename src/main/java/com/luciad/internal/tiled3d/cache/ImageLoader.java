/*
 * Keyed put, get and remove of values by string ID, implemented by the mesh and texture caches.
 */
package com.luciad.internal.tiled3d.cache;

import java.io.IOException;

public interface ImageLoader<V> {

  void put(String pID, V pImage) throws IOException;

  V get(String pID) throws IOException;

  void remove(String pID) throws IOException;

}
