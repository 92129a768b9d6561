package com.luciad.format.mif.gxy;

import java.awt.image.RGBImageFilter;

class ColorModeImageFilter extends RGBImageFilter {
  final int mode;
  final int color;

  ColorModeImageFilter(int aMode, int aColor) {
    mode = aMode;
    color = aColor;
  }

  @Override
  public int filterRGB(int x, int y, int rgb) {
    // Only exact opaque white matches. Near-white or translucent pixels count as non-white and are
    // recolored when bit 1 is set.
    return
        //Handle transparency
        (mode & 1) == 0 && rgb == 0xffffffff ?
        0 :
        //Handle not white to Color, not always used.
        (mode & 2) != 0 && rgb != 0xffffffff ?
        color :
        //Or leave alone.
        rgb;
  }
}
