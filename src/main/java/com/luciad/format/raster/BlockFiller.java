package com.luciad.format.raster;

/**
 * This interface is used for filling rectangular blocks. The values that come
 * from blocks depends on the implementation of rasters.
 * 
 */
interface BlockFiller {

  /**
   * Fills the image block.
   *
   * @param x the starting x-position.
   * @param y the starting y-position.
   * @param width the image width.
   * @param height the image height.
   * @param target the target for the block.
   * @param offset the offset in the target array.
   * @param type the data type
   */
  void fillBlock(double x, double y, int width, int height, Object target, int offset, int type);
}
