/*
 * Cache key for a palette model, used for palette lookup tables. Equality compares palettes by
 * content through ColorModelUtil, and the hash and text come from the wrapped model.
 */
package com.luciad.imaging.ops;

import com.luciad.internal.format.raster.ColorModelUtil;

import java.awt.image.IndexColorModel;

class IndexColorModelKey {

  private final IndexColorModel colorModel;

  public IndexColorModelKey(IndexColorModel colorModel) {
    this.colorModel = colorModel;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof IndexColorModelKey)) {
      return false;
    }
    IndexColorModelKey that = (IndexColorModelKey) obj;
    return ColorModelUtil.colorModelsEqual(this.colorModel, that.colorModel);
  }

  @Override
  public int hashCode() {
    return colorModel.hashCode();
  }

  @Override
  public String toString() {
    return colorModel.toString();
  }
}
