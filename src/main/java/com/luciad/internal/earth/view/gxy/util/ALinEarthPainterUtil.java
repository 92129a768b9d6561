package com.luciad.internal.earth.view.gxy.util;

import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;

import java.awt.image.ColorModel;

/**
 * Utility class for Earth painters.
 */
public abstract class ALinEarthPainterUtil {

  /**
   * Creates a {@link ColorModel} based on the given {@link TLcdColorMap}.
   *
   * @param aColorMap             The color map.
   * @param aBits                 Number of bits used to store the pixels.
   * @param aSize                 Size of the color model.
   * @param aRasterValueConverter Converter for the raster values.
   * @return a {@link ColorModel} based on the given {@link TLcdColorMap}.
   */
  public static ColorModel createColorModel(TLcdColorMap aColorMap, int aBits, int aSize, ILcdRasterValueConverter aRasterValueConverter) {
    // Passes all four arguments to TLcdIndexColorModel unchanged, adding no validation or caching
    // of its own.
    return new TLcdIndexColorModel(aBits, aSize, aColorMap, aRasterValueConverter);
  }
}
