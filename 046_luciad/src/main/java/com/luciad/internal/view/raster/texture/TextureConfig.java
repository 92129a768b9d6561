/*
 * Holds a texture's interpolation type, mipmap flag and border width, which never change after
 * construction; equals and hashCode use all three fields, so RasterTextureLayer treats a texture
 * as stale as soon as any one of them differs from its current config.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.util.InterpolationType;

/**
 * Texture settings: interpolation type, mipmapping and border width.
 */
public final class TextureConfig {
  private final InterpolationType interpolationType;
  private final boolean mipMap;
  private final int textureBorder;

  public TextureConfig(InterpolationType interpolationType, boolean mipMap, int textureBorder) {
    this.interpolationType = interpolationType;
    this.mipMap = mipMap;
    this.textureBorder = textureBorder;
  }

  public InterpolationType getInterpolationType() {
    return interpolationType;
  }

  public boolean isMipMap() {
    return mipMap;
  }

  public int getTextureBorder() {
    return textureBorder;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TextureConfig)) {
      return false;
    }

    TextureConfig cfg = (TextureConfig) o;
    if (mipMap != cfg.mipMap) {
      return false;
    }
    if (interpolationType != cfg.interpolationType) {
      return false;
    }
    if (textureBorder != cfg.textureBorder) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same three fields that equals compares, so equal configs hash alike; a null
    // interpolation type would throw here.
    int result = interpolationType.hashCode();
    result = 31 * result + (mipMap ? 1 : 0);
    result = 31 * result + textureBorder;
    return result;
  }

  @Override
  public String toString() {
    return "TextureConfig{" +
        "InterpolationType=" + interpolationType +
        ", MipMap=" + mipMap +
        ", TextureBorder=" + textureBorder +
        '}';
  }
}
