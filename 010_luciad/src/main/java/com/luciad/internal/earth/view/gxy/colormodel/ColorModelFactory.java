package com.luciad.internal.earth.view.gxy.colormodel;

import com.luciad.format.raster.ColorPalette;
import com.luciad.util.ColorComparator;
import com.luciad.util.PaletteColorModel;

import java.awt.image.ColorModel;

public abstract class ColorModelFactory {

  /**
   * Creates a color model for the given type and pixel size.
   */
  public static ColorModel createColorModel(ColorComparator aComparator, int aType, int aPixelSize, ColorPalette aPalette) {
    // Every call builds a new PaletteColorModel with the arguments unchanged; nothing is cached.
    return new PaletteColorModel(aType, aPixelSize, aComparator, aPalette);
  }
}
