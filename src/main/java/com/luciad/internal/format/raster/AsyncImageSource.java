package com.luciad.internal.format.raster;

import com.luciad.format.raster.Tile;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Interface for raster content that can deliver scaled versions of the content in an asynchronous
 * manner.
 */
public interface AsyncImageSource extends Tile {

  /**
   * Creates a new asynchronously loaded image for a tile at this level.
   *
   * @param x  The X-coordinate (in pixels) for the left edge of the image.
   * @param y  The Y-coordinate (in pixels) for the top edge of the image.
   * @param w  The width (in pixels) of the image.
   * @param h  The height (in pixels) of the image.
   * @param cm The color model to use for the image.
   * @param aListener The listener notified about the load job.
   * @return the requested image.
   */
  Image createImageAsync(int x, int y, int w, int h, ColorModel cm, ImageLoadListener aListener);
}
