/*
 * Presents a banded tile image under a replacement sample model. The constructor swaps in the
 * given model and normalizes any color model through the default ColorModelFactory, and every tile
 * fetched from the parent is reinterpreted with that model.
 */
package com.luciad.internal.imaging.engine.opencl;

import java.awt.Point;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

import com.luciad.raster.ColorModelFactory;
import com.luciad.internal.imaging.util.BandedTileImage;
import com.luciad.internal.imaging.util.ImageUtils;

class CompatibleTileImage extends BandedTileImage {

  public CompatibleTileImage(RenderedImage image, SampleModel sampleModel) {
    super(image);
    this.sampleModel = sampleModel;
    if (colorModel != null) {
      colorModel = ImageUtils.toColorModel(ColorModelFactory.getDefault().convert(colorModel).getColorModel());
    }
  }

  @Override
  public Raster getTile(int tileX, int tileY) {
    Raster tile = super.getTile(tileX, tileY);
    // Reuses the parent tile's DataBuffer without copying, sized to the tile and placed at its
    // origin, so only the pixel layout changes.
    return WritableRaster.createWritableRaster(sampleModel.createCompatibleSampleModel(tile.getWidth(), tile.getHeight()), tile.getDataBuffer(), new Point(tile.getMinX(), tile.getMinY()));
  }
}
