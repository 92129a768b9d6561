/*
 * A cache key for a stored mesh, holding the path with the ".mesh.bin" suffix added by MeshCache.
 * Equality and hash depend only on the exact class and the path, and toString gives the text that
 * LruCache logs.
 */
package com.luciad.internal.tiled3d.cache.disk;

import java.util.Objects;

class MeshKey {
  private final String path;

  public MeshKey(String pPath) {
    path = pPath;
  }

  public String getPath() {
    return path;
  }

  @Override
  public boolean equals(Object pO) {
    if (this == pO) return true;
    if (pO == null || getClass() != pO.getClass()) return false;
    MeshKey lMeshKey = (MeshKey) pO;
    return Objects.equals(path, lMeshKey.path);
  }

  @Override
  public int hashCode() {
    return Objects.hash(path);
  }

  @Override
  public String toString() {
    return "MeshKey{" +
        "fPath='" + path + '\'' +
        '}';
  }
}
