package com.luciad.format.raster;

import java.awt.Graphics;

/**
 * Defines a painter interface for pixel data.
 * 
 */
public interface RasterPainter5 {

  /**
   * Paints the actual pixels.
   *
   * @param g the graphics container
   * @param width the width of the image (in pixels).
   * @param height the height of the image (in the pixels.)
   * @param pixels the pixels.
   */
  void paintPixels(Graphics g, int width, int height, int[] pixels);

}
