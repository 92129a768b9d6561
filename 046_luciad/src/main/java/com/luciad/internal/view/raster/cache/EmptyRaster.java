/*
 * Reports a fixed width and height given at construction and holds no other state beyond what
 * AbstractRaster provides.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.format.raster.AbstractRaster;

class EmptyRaster extends AbstractRaster {
  private final int width;
  private final int height;

  public EmptyRaster(int aWidth, int aHeight) {
    this.width = aWidth;
    this.height = aHeight;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }
}
