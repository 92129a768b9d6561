/*
 * Holds the values needed to build an on-demand decoded image: image size, tile size, color model
 * and sample model. The image reads each value once, in its constructor. It then uses the sample
 * model only as a template for tile-sized rasters.
 */
package com.luciad.internal.imaging.format;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;

/**
 * Immutable class encapsulating all the information required to create an
 * on-demand decoded rendered image.
 */
public class TLinDecodedRenderedImageDescriptor {

  private final int imageWidth;
  private final int imageHeight;

  private final int fTileWidth;
  private final int fTileHeight;

  private final ColorModel fColorModel;
  private final SampleModel sampleModel;

  public TLinDecodedRenderedImageDescriptor( int aImageWidth, int aImageHeight, int aTileWidth, int aTileHeight, ColorModel aColorModel ) {
    // The sample model is derived from the color model at 1x1. Its size does not matter, because
    // the image calls createCompatibleSampleModel to get one with the tile's width and height.
    this( aImageWidth, aImageHeight, aTileWidth, aTileHeight, aColorModel, aColorModel.createCompatibleSampleModel( 1, 1 ) );
  }

  public TLinDecodedRenderedImageDescriptor( int aImageWidth, int aImageHeight, int aTileWidth, int aTileHeight, ColorModel aColorModel, SampleModel aSampleModel ) {
    imageWidth = aImageWidth;
    imageHeight = aImageHeight;
    fTileWidth = aTileWidth;
    fTileHeight = aTileHeight;
    fColorModel = aColorModel;
    sampleModel = aSampleModel;
  }

  public int getImageWidth() {
    return imageWidth;
  }

  public int getImageHeight() {
    return imageHeight;
  }

  public int getTileWidth() {
    return fTileWidth;
  }

  public int getTileHeight() {
    return fTileHeight;
  }

  public ColorModel getColorModel() {
    return fColorModel;
  }

  public SampleModel getSampleModel() {
    return sampleModel;
  }

  @Override
  public String toString() {
    return "RenderedImageDescriptor{" +
           "Size=" + imageWidth + "x" + imageHeight +
           "Tile size=" + fTileWidth + "x" + fTileHeight +
           ", ColorModel=" + fColorModel +
           ", SampleModel=" + sampleModel +
           '}';
  }
}
