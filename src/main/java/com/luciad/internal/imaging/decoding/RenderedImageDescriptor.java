package com.luciad.internal.imaging.decoding;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;

/**
 * Describes basic properties of a renderable image.
 */
public class RenderedImageDescriptor {

  /**
   * Tile width and height need not divide the image size; DecodedRenderedImage clips the last row
   * and column of tiles.
   */
  private final int imageWidth;
  private final int imageHeight;
  private final int tileWidth;
  private final int tileHeight;
  private final ColorModel colorModel;
  private final SampleModel sampleModel;

  /**
   * Constructs a renderable image descriptor.
   * <br/>
   * Note that the sample model is explicitly equal to {@code
   * createCompatibleSampleModel(1,1)} for the given colorModel.
   *
   * @param imageWidth  The image width in pixels.
   * @param imageHeight The image height in pixels.
   * @param tileWidth   The desired tile width in pixels.
   * @param tileHeight  The desired tile height in pixels.
   * @param colorModel  The {@link ColorModel} of the rendered image.
   */
  public RenderedImageDescriptor(int imageWidth, int imageHeight, int tileWidth, int tileHeight, ColorModel colorModel) {
    // The derived sample model is 1x1. Only its layout matters: users size it with
    // createCompatibleSampleModel, as DecodedRenderedImage.loadTile does per tile.
    this(imageWidth, imageHeight, tileWidth, tileHeight, colorModel, colorModel.createCompatibleSampleModel(1, 1));
  }

  /**
   * Constructs a renderable image descriptor.
   *
   * @param imageWidth  The image width in pixels.
   * @param imageHeight The image height in pixels.
   * @param tileWidth   The desired tile width in pixels.
   * @param tileHeight  The desired tile height in pixels.
   * @param colorModel  The {@link ColorModel} of the rendered image.
   * @param sampleModel The {@link SampleModel} of the rendered image.
   */
  public RenderedImageDescriptor(int imageWidth, int imageHeight, int tileWidth, int tileHeight, ColorModel colorModel, SampleModel sampleModel) {
    // Values are stored as given, without range checks. Zero or negative tile sizes reach the tile
    // arithmetic unchanged.
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    this.colorModel = colorModel;
    this.sampleModel = sampleModel;
  }

  /**
   * Returns the entire image's width.
   * @return The image width in pixels.
   */
  public int getImageWidth() {
    return imageWidth;
  }

  /**
   * Returns the entire image's height.
   * @return The image height in pixels.
   */
  public int getImageHeight() {
    return imageHeight;
  }

  /**
   * Returns the tile width.
   * @return The width of a single tile in pixels.
   */
  public int getTileWidth() {
    return tileWidth;
  }

  /**
   * Returns the tile height.
   * @return The height of a single tile in pixels.
   */
  public int getTileHeight() {
    return tileHeight;
  }

  /**
   * Returns the color model of this image.
   * @return The color model to use.
   */
  public ColorModel getColorModel() {
    return colorModel;
  }

  /**
   * The width and height of the returned model are not the image or tile size; only its type,
   * bands and layout apply.
   */
  public SampleModel getSampleModel() {
    return sampleModel;
  }

  @Override
  public String toString() {
    return "RenderedImageDescriptor{" +
           "Size=" + imageWidth + "x" + imageHeight +
           "Tile size=" + tileWidth + "x" + tileHeight +
           ", ColorModel=" + colorModel +
           ", SampleModel=" + sampleModel +
           "}";
  }
}
