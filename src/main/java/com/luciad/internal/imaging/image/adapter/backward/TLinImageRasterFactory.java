/*
 * Turns imaging-API images into raster objects. A basic image becomes a single-tile raster, a
 * mosaic becomes a tiled raster, and a multilevel mosaic becomes a multilevel raster built from
 * one raster per level.
 */
package com.luciad.internal.imaging.image.adapter.backward;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.format.raster.TLcdSingleTileRaster;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;

public class TLinImageRasterFactory {

  private TLinImageRasterFactory() {
  }

  public static ILcdRaster createLcdRaster(ALcdBasicImage aImage, ALcdImagingEngine aEngine) {
    // Area-sampled images go into a plain single-tile raster. Other sampling modes use the
    // adapter, which also reports the sampling mode and maps model points to pixels according to
    // it.
    if (aImage.getConfiguration().getSamplingMode() == ELcdImageSamplingMode.AREA) {
      return new TLcdSingleTileRaster(
          aImage.getBounds(),
          new TLcdRenderedImageTile(
              TLinRenderedImageFactory.createRenderedImage(aImage, aEngine)
          ),
          TLinSingleTileRasterAdapter.getNoDataValue(aImage),
          null
      );
    } else {
      return new TLinSingleTileRasterAdapter(aImage, aEngine);
    }
  }

  public static ILcdRaster createLcdRaster(ALcdImageMosaic aMosaic, ALcdImagingEngine aEngine) {
    return new MosaicTileRaster(aMosaic, aEngine);
  }

  public static ILcdMultilevelRaster createLcdRaster(ALcdMultilevelImageMosaic aMosaic, ALcdImagingEngine aEngine) {
    // The rasters keep the mosaic's level order, so index i holds level i; with zero levels the
    // array is empty.
    int count = aMosaic.getConfiguration().getNumberOfLevels();
    ILcdRaster[] rasters = new ILcdRaster[count];
    for (int i = 0; i < count; i++) {
      rasters[i] = createLcdRaster(aMosaic.getLevel(i), aEngine);
    }
    return new TLcdMultilevelRaster(aMosaic.getBounds(), rasters);
  }
}
