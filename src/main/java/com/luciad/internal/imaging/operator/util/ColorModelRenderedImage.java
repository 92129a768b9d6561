/*
 * Presents a wrapped rendered image through another color model, while the data, size and tiles
 * all still come from the wrapped image.
 */
package com.luciad.internal.imaging.operator.util;

import com.luciad.internal.imaging.util.TLinRenderedImageWrapper;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;

/**
 * Shows the wrapped image through a replacement color model; every other call goes to the wrapped
 * image.
 */
class ColorModelRenderedImage extends TLinRenderedImageWrapper {

  private final ColorModel colorModel;

  public ColorModelRenderedImage(RenderedImage aRenderedImage, ColorModel aColorModel) {
    super(aRenderedImage);
    // The color model is not checked, so a null model reaches equals and hashCode as it is.
    colorModel = aColorModel;
  }

  @Override
  public ColorModel getColorModel() {
    // Only this call differs from the wrapped image; every other method is inherited from the
    // wrapper.
    return colorModel;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ColorModelRenderedImage)) return false;
    if (!super.equals(o)) return false;

    // The same wrapped image seen through another color model is another image.
    ColorModelRenderedImage that = (ColorModelRenderedImage) o;
    return colorModel.equals(that.colorModel);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Combines the wrapper's hash with the color model's, matching the fields that equals
    // compares.
    result = 31 * result + colorModel.hashCode();
    return result;
  }
}
