/*
 * Describes an image's size, tile layout, color model and sample model without holding any pixel
 * data, so getTile always throws. The create factories build these models from band semantics,
 * using a single tile the size of the whole image.
 */
package com.luciad.internal.imaging.util;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImageMosaic;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.List;

/**
 * A {@link RenderedImage} that only describes its size, tile layout and models;
 * it provides no pixel data, so {@link #getTile(int, int)} is not supported.
 */
public class TLinFakeRenderedImage extends ALinRenderedImage {

  public TLinFakeRenderedImage(int aWidth, int aHeight, int aTileWidth, int aTileHeight, ColorModel aColorModel, SampleModel aSampleModel) {
    width = aWidth;
    height = aHeight;
    tileWidth = aTileWidth;
    tileHeight = aTileHeight;
    colorModel = aColorModel;
    sampleModel = aSampleModel;
  }

  public static RenderedImage create(ALcdImageMosaic.Configuration aMosaicCfg) {
    // The pixel count is the column extent divided by the pixel size, truncated and never below 1;
    // for example, a width of 100 with a pixel size of 0.3 gives 333.
    int width = Math.max(1, (int) (aMosaicCfg.getColumnWidth() / aMosaicCfg.getPixelSizeX()));
    int height = Math.max(1, (int) (aMosaicCfg.getRowHeight() / aMosaicCfg.getPixelSizeY()));
    List<ALcdBandSemantics> semantics = aMosaicCfg.getSemantics();
    return create(width, height, semantics);
  }

  public static RenderedImage create(int aWidth, int aHeight, List<ALcdBandSemantics> aSemantics) {
    ColorModel cm = TLinImageSemanticsUtil.getColorModelOrNull(aSemantics);
    SampleModel sm = TLinImageSemanticsUtil.getExampleSampleModel(aSemantics);
    // The tile size equals the image size, so the whole image is one tile.
    return new TLinFakeRenderedImage(aWidth, aHeight, aWidth, aHeight, cm, sm);
  }

  @Override
  public Raster getTile(int tileX, int tileY) {
    throw new UnsupportedOperationException();
  }
}
