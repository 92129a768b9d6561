/*
 * Key that identifies a texture by its source color model, optional color map and two flags, alpha
 * and premultiplied. When a color map is supplied, a color model derived from it is built once at
 * construction and kept for later use.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.util.ColorMap;
import com.luciad.util.ColorMapColorModel;

import java.awt.image.ColorModel;

class TextureKey {

  private final ColorModel colorModel;
  private final ColorMap colorMap;
  private final ColorModel derivedColorModel;
  private final boolean alpha;
  private final boolean premultiplied;

  public TextureKey(ColorModel aColorModel, ColorMap aColorMap, boolean aAlpha, boolean aPremultipled) {
    colorModel = aColorModel;
    colorMap = aColorMap;

    // The derived model exists only when a map is given; with no map it stays null.
    derivedColorModel = aColorMap == null ? null : new ColorMapColorModel(16, aColorMap);
    alpha = aAlpha;
    premultiplied = aPremultipled;
  }

  public ColorModel getColorModel() {
    return colorModel;
  }

  public ColorMap getColorMap() {
    return colorMap;
  }

  public ColorModel getDerivedColorModel() {
    return derivedColorModel;
  }

  public boolean isAlpha() {
    return alpha;
  }

  public boolean isPremultiplied() {
    return premultiplied;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TextureKey that = (TextureKey) o;

    if (alpha != that.alpha) return false;
    if (premultiplied != that.premultiplied) return false;
    // The color model and the color map are compared by reference, so two distinct but equivalent
    // maps produce different keys. The derived model is left out because it follows from the map.
    if (colorModel != that.colorModel) return false;
    if (colorMap != that.colorMap) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = colorModel != null ? colorModel.hashCode() : 0;
    result = 31 * result + (colorMap != null ? colorMap.hashCode() : 0);
    result = 31 * result + (alpha ? 1 : 0);
    result = 31 * result + (premultiplied ? 1 : 0);
    return result;
  }
}
