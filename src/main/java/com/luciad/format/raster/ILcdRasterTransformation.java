package com.luciad.format.raster;

/**
 * Rasterwarper interface
 */
interface ILcdRasterTransformation {

  /**
   * Warps the given image using this raster transformation.
   * @param aLeftX The left x coordinate in view space
   * @param aTopY The top y coordinate in view space
   * @param aViewWidth The width of the resulting image in pixels
   * @param aViewHeight The height of the resulting image in pixels
   * @param aTarget The target buffer for the resulting image
   * @param aOffset The offset into the buffer
   * @param aScanlineStride The scanline stride of the image
   */
  public void warp( double aLeftX, double aTopY, int aViewWidth, int aViewHeight, Object aTarget, int aOffset, int aScanlineStride );

}
