/*
 * Sets fields of one ColorIndexedSymbol in place; width is stored in anchorX2 and height in
 * anchorY2.
 */
package com.luciad.format.s52;

import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Appends information to a {@link ColorIndexedSymbol}.
 */
@SuppressWarnings({"unchecked"})
class RasterSymbolBuilder {
  private ColorIndexedSymbol data = new ColorIndexedSymbol();

  // Returns the live instance, so setters called afterwards still change it.
  public ColorIndexedSymbol getData() {
    return data;
  }

  @SuppressWarnings({"rawtypes"})
  public void setAttributes(Hashtable attributes) {
    data.colorCodes = attributes;
  }

  public void setWidth(int width) {
    data.anchorX2 = width;
  }

  public void setHeight(int height) {
    data.anchorY2 = height;
  }

  public void setRaster(WritableRaster raster) {
    data.raster = raster;
  }
}
