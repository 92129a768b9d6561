package com.luciad.internal.format.raster;

import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

/**
 * Simple extension of IndexColorModel which supports images with short
 * elements.
 */
class ShortIndexColorModel extends IndexColorModel {

  public ShortIndexColorModel( int bits, int size, int cmap[], int start,
                                boolean hasalpha, int trans)
  {
    // Built as TYPE_USHORT, then the protected transferType field is overwritten with TYPE_SHORT,
    // so pixel data must be passed as short arrays.
    super( bits, size, cmap, start, hasalpha, trans, DataBuffer.TYPE_USHORT );
    this.transferType = DataBuffer.TYPE_SHORT;
  }

  /** Returns the normalized color and alpha components given a pixel.
  *   The pixel value is specified as an Object of primitive type
  *   short.
  */
  @Override
  public int[] getComponents(Object pixel, int components[], int offset) {
    short shortpixel[] = (short[]) pixel;
    // Masking reads the short as unsigned: (short) -1 becomes index 65535.
    return getComponents(shortpixel[0] & 0xffff, components, offset);
  }
}
