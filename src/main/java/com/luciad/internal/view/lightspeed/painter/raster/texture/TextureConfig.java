/*
 * Immutable value that holds the interpolation type, the mip-map flag and the texture border.
 * equals compares all three fields and hashCode combines the same three, so two configs with equal
 * settings match in hashed collections.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.util.ELcdInterpolationType;

/**
 * Texture interpolation, mip mapping and border settings.
 */
public final class TextureConfig {

  private final ELcdInterpolationType interpolationType;
  private final boolean mipMap;
  private final int textureBorder;

  public TextureConfig(ELcdInterpolationType aInterpolationType, boolean aMipMap, int aTextureBorder) {
    interpolationType = aInterpolationType;
    mipMap = aMipMap;
    textureBorder = aTextureBorder;
  }

  public ELcdInterpolationType getInterpolationType() {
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

    TextureConfig that = (TextureConfig) o;

    if (mipMap != that.mipMap) {
      return false;
    }
    // Identity comparison is enough here because interpolation types are enum constants.
    if (interpolationType != that.interpolationType) {
      return false;
    }
    if (textureBorder != that.textureBorder) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the fields with the usual multiplier of 31; for example, with mipMap true and a
    // border of 1, a type hash h gives (h*31+1)*31+1.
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
