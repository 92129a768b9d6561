package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * Filter class used to filter an Image and replace its ColorModel with
 * the default RGB ColorModel.
 */
class TLcdColorModelFilter extends ImageFilter {

  /**
   * Implements the same method in ImageConsumer.
   */
  @Override
  public void setColorModel( ColorModel aColorModel ) {
    // Downstream consumers always receive the default ARGB model, whatever model the producer
    // uses.
    consumer.setColorModel( ColorModel.getRGBdefault() );
  }

  /**
   * Implements the same method in ImageConsumer.
   */
  @Override
  public void setPixels( int aX,
                         int aY,
                         int aWidth,
                         int aHeight,
                         ColorModel aColorModel,
                         int[] aPixels,
                         int aOffset,
                         int aScanSize ) {
    // Pixels are converted to ARGB through the incoming model and packed densely, so the scan size
    // sent on is the width and the offset is 0.
    int         size = aWidth * aHeight;
    int[]       pixels = new int[size];
    int         destination_index = 0;
    for ( int y = 0; y < aHeight; y++ ) {
      // Each row starts at aOffset plus y times aScanSize in the source, which allows padded
      // source rows.
      for ( int x = 0, source_index = aOffset + (y * aScanSize); x < aWidth; x++ ) {
        pixels[destination_index++] = aColorModel.getRGB( aPixels[source_index++] );
      }
    }
    consumer.setPixels(
        aX, aY,
        aWidth, aHeight,
        ColorModel.getRGBdefault(),
        pixels,
        0, aWidth
    );
  }

}
