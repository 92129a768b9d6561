/*
 * Cache key for a source and target color model pair, used for 1D and 3D color tables. Equality
 * compares both models by content through ColorModelUtil, so equal models held in distinct
 * instances find the same entry. The hash is 31 * source + target.
 */
package com.luciad.imaging.ops;

import com.luciad.internal.format.raster.ColorModelUtil;

import java.awt.image.ColorModel;

class ColorModelPair {

  private final ColorModel source;

  private final ColorModel target;

  public ColorModelPair(ColorModel source, ColorModel target) {
    this.source = source;
    this.target = target;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ColorModelPair)) {
      return false;
    }

    ColorModelPair that = (ColorModelPair) obj;
    return
        ColorModelUtil.colorModelsEqual(this.source, that.source) &&
        ColorModelUtil.colorModelsEqual(this.target, that.target);
  }

  @Override
  public int hashCode() {
    return 31 * source.hashCode() + target.hashCode();
  }
}
