/*
 * A multilevel raster over JPEG2000 data that also owns the TLinJPEG2000Image it was built from.
 * On dispose, the superclass first releases the level rasters, then the image is closed; a failure
 * to close is only logged at trace level and never propagated to the caller.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.format.jpeg2000.TLinJPEG2000Image;

import java.io.IOException;

class Jpeg2000Raster extends MultilevelRaster {
  final TLinJPEG2000Image image;
  final NitfImageDecoder owner;

  Jpeg2000Raster(NitfImageDecoder owner, com.luciad.shape.ILcdBounds bounds, TiledRaster[] rasters, TLinJPEG2000Image image) {
    super(bounds, rasters);
    this.owner = owner;
    this.image = image;
  }

  @Override
  public void dispose() {
    super.dispose();
    try {
      this.image.close();
    } catch (IOException e) {
      NitfImageDecoder.LOG.trace("Failed to dispose image", e);
    }

  }
}
