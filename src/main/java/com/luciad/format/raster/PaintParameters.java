/*
 * Groups an image with the colour model, opacity, brightness, contrast and RGB filter used to
 * paint it; the fields are package-visible and set by the constructor.
 */
package com.luciad.format.raster;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Parameters around image painting.
 */
class PaintParameters {
  Image image;
  ColorModel colorModel;
  float opacity;
  float fBrightness;
  float fContrast;
  RGBImageFilter filter;

  public PaintParameters(Image aImage, ColorModel aColorModel, float aOpacity, float aBrightness, float aContrast,
                         RGBImageFilter aFilter) {
    image = aImage;
    colorModel = aColorModel;
    opacity = aOpacity;
    fBrightness = aBrightness;
    fContrast = aContrast;
    filter = aFilter;
  }
}
