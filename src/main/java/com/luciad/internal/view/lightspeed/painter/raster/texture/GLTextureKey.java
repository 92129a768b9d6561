/*
 * Immutable key for a texture: two keys are equal exactly when width, height, GL image type and
 * texture configuration all match. hashCode combines the same four fields, so keys can index
 * hash-based collections.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry.GLImageType;

/**
 * Identifies a GL texture by its size, GL image type and texture configuration.
 */
public class GLTextureKey {

  private final int fWidth;
  private final int fHeight;
  private final GLImageType imageType;
  private final TextureConfig textureConfig;

  public GLTextureKey(int aWidth, int aHeight, GLImageType aGLImageType, TextureConfig aTextureConfig) {
    fWidth = aWidth;
    fHeight = aHeight;
    imageType = aGLImageType;
    textureConfig = aTextureConfig;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public GLImageType getImageType() {
    return imageType;
  }

  public TextureConfig getTextureConfig() {
    return textureConfig;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GLTextureKey)) {
      return false;
    }

    GLTextureKey that = (GLTextureKey) o;

    if (fHeight != that.fHeight) {
      return false;
    }
    if (fWidth != that.fWidth) {
      return false;
    }
    // imageType and textureConfig are dereferenced here and in hashCode, so neither may be null.
    if (!imageType.equals(that.imageType)) {
      return false;
    }
    if (!textureConfig.equals(that.textureConfig)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the usual multiply-by-31 combination; e.g. width 256 and height 128 give 256 * 31 + 128
    // = 8064 before the other two hashes are added.
    int result = fWidth;
    result = 31 * result + fHeight;
    result = 31 * result + imageType.hashCode();
    result = 31 * result + textureConfig.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Leaves out the texture configuration, so unequal keys can print the same text.
    return "GLTextureKey{" +
           fWidth +
           "x" +
           fHeight +
           ", " +
           imageType +
           '}';
  }
}
