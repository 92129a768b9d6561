package com.luciad.internal.imaging.conversion;

import com.luciad.internal.imaging.tile.TileImage;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Moves pixel data between AWT rasters and images and the LspImage and TileImage forms, according
 * to a fixed sample and color model.
 */
public interface RasterBridge {
  SampleModel getSampleModel();

  ColorModel getColorModel();

  /**
   * Describes the channel layout used on the LspImage side.
   */
  ChannelFormat getRenderInfo();

  /**
   * The models used for rasters this bridge produces, which can differ from getSampleModel and
   * getColorModel.
   */
  SampleModel getRasterSampleModel();

  ColorModel getRasterColorModel();

  ConversionOptions getParams();

  //Read the given area of the image into a raster
  Raster readRaster(RenderedImage image, Rectangle bounds);
  //Read the given area of the image into an LspImage
  LspImage readTile(RenderedImage image, Rectangle bounds);

  //Copy the content of the raster to a newly created LspImage
  LspImage toTile(Raster raster);
  //Copy the content of the LspImage to a newly created raster
  Raster toRaster(LspImage tile);

  //Ensure the LspImage is backed by a TileImage
  TileImage toTileImage(LspImage tile);
  //Ensure the LspImage is backed by a BufferedImage
  BufferedImage toBufferedImage(LspImage tile);

  //Copy the LspImage to a newly created raster
  Raster copyToRaster(LspImage tile);
  //Copy the LspImage to a newly created TileImage
  TileImage toImageData(LspImage tile);
  //Copy the LspImage to a newly created BufferedImage
  BufferedImage toBufferedImageCopy(LspImage tile);

  //Copy the content of the LspImage into the passed raster
  void writeTo(LspImage tile, WritableRaster raster);
}
