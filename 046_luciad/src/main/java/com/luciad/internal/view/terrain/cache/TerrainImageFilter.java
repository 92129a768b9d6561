/*
 * Image filter that passes each image to ImageUtils.filter and returns the result; TerrainLayer
 * shares one instance.
 */
package com.luciad.internal.view.terrain.cache;

import com.luciad.internal.imaging.operation.util.ImageUtils;
import com.luciad.raster.ImageData;
import com.luciad.raster.filter.ImageFilter;

class TerrainImageFilter extends ImageFilter {
  @Override
  public ImageData apply(ImageData imageData) {
    return ImageUtils.filter(imageData);
  }
}
