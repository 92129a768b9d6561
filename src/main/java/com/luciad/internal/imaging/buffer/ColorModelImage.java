/*
 * Reports a supplied ColorModel in place of the wrapped image's own and leaves every other call to
 * the superclass; equality and hashing extend the superclass's checks with that color model.
 */
package com.luciad.internal.imaging.buffer;

import com.luciad.internal.imaging.util.TLinRenderedImageWrapper;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;

class ColorModelImage extends TLinRenderedImageWrapper {

  private final ColorModel colorModel;

  public ColorModelImage(RenderedImage aDelegate, ColorModel aColorModel) {
    super(aDelegate);
    colorModel = aColorModel;
  }

  @Override
  public ColorModel getColorModel() {
    return colorModel;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ColorModelImage)) {
      return false;
    }

    if (!super.equals(other)) {
      return false;
    }

    ColorModelImage that = (ColorModelImage) other;
    // The constructor does not check for null, so a null color model makes equals and hashCode
    // throw NullPointerException.
    if (!colorModel.equals(that.colorModel)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + colorModel.hashCode();
    return result;
  }
}
