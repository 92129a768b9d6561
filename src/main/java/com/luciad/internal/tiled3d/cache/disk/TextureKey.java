/*
 * A cache key for a texture, holding the caller's path unchanged. TextureCodec uses that path
 * under the "texture" folder as the stored file name, and picks the image format from its
 * extension. Equality depends only on the exact class and the path.
 */
package com.luciad.internal.tiled3d.cache.disk;

import java.util.Objects;

class TextureKey {
  private final String path;

  public TextureKey(String pPath) {
    path = pPath;
  }

  public String getPath() {
    return path;
  }

  @Override
  public boolean equals(Object pO) {
    if (this == pO) return true;
    if (pO == null || getClass() != pO.getClass()) return false;
    TextureKey lTextureKey = (TextureKey) pO;
    return Objects.equals(path, lTextureKey.path);
  }

  @Override
  public int hashCode() {
    return Objects.hash(path);
  }

  @Override
  public String toString() {
    return "TextureKey{" +
        "fPath='" + path + '\'' +
        '}';
  }
}
