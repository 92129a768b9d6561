/*
 * A cache key for a source image, equal to another only when both are ImageKeys with equal paths.
 * Because of the exact class check it never matches a MeshKey or TextureKey with the same path, so
 * those entries stay separate in LruCache.
 */
package com.luciad.internal.tiled3d.cache.disk;

import java.util.Objects;

public class ImageKey {
  private final String path;

  public ImageKey(String pPath) {
    path = pPath;
  }

  public String getPath() {
    return path;
  }

  @Override
  public boolean equals(Object pO) {
    if (pO == null || getClass() != pO.getClass()) {
      return false;
    }
    ImageKey lImageKey = (ImageKey) pO;
    return Objects.equals(path, lImageKey.path);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(path);
  }
}
