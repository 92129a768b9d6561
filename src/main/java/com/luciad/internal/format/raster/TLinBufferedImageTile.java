package com.luciad.internal.format.raster;

import com.luciad.format.raster.TLcdRenderedImageTile;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * A basic ILcdTile that contains a BufferedImage.
 */
public class TLinBufferedImageTile extends TLcdRenderedImageTile {
  /**
   * Creates a new tile containing the given buffered image.
   *
   * @param aImage the buffered image contained in this tile
   */
  public TLinBufferedImageTile(BufferedImage aImage) {
    super(aImage);
  }

  /**
   * Returns the buffered image of this tile.
   * @return the buffered image of this tile.
   */
  public Image createImage() {
    return getBufferedImage();
  }

  /**
   * Creates an image from the rendered image.
   * If the color model matches that of this tile, the buffered image itself is returned.
   * @param aColorModel the color model to use for the image.
   * @return the image.
   */
  public Image createImage(ColorModel aColorModel) {
    // Returns the stored image itself, not a copy, when color models match, so changes to the
    // result change this tile.
    if (getColorModel().equals(aColorModel)) {
      return getBufferedImage();
    } else {
      return super.createImage(aColorModel);
    }
  }

  /**
   * Creates an image from the rendered image with a subset of its pixels.
   * The image shares its data with the buffered image of this tile.
   * @param aX the X coordinate of the upper-left corner of the specified rectangular region.
   * @param aY the Y coordinate of the upper-left corner of the specified rectangular region.
   * @param aWidth the width of the specified rectangular region.
   * @param aHeight the height of the specified rectangular region.
   * @return the image.
   */
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    // getSubimage shares its raster with the tile image; writes show through, and bounds outside
    // the image throw RasterFormatException.
    return getBufferedImage().getSubimage(aX, aY, aWidth, aHeight);
  }

  /**
   * Creates an image from the rendered image with a subset of its pixels.
   * If the color model matches that of this tile, the image shares its data with the buffered image of this tile.
   * @param aX the X coordinate of the upper-left corner of the specified rectangular region.
   * @param aY the Y coordinate of the upper-left corner of the specified rectangular region.
   * @param aWidth the width of the specified rectangular region.
   * @param aHeight the height of the specified rectangular region.
   * @param aColorModel the color model to use for the image.
   * @return the image.
   */
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    if (getColorModel().equals(aColorModel)) {
      return getBufferedImage().getSubimage(aX, aY, aWidth, aHeight);
    } else {
      return super.createImage(aX, aY, aWidth, aHeight, aColorModel);
    }
  }

  /**
   * The buffered image containing the visual representation of this tile.
   *
   * @return the buffered image containing the visual representation of this tile.
   */
  public BufferedImage getBufferedImage() {
    // The cast holds because the only constructor takes a BufferedImage.
    return (BufferedImage) getRenderedImage();
  }
}
