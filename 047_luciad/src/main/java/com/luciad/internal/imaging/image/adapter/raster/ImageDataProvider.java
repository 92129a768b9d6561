/*
 * Gives access to the ImageBase dataset that an implementing object exposes.
 */
package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.imaging.ImageBase;

public interface ImageDataProvider {

  ImageBase getDataset();
}
