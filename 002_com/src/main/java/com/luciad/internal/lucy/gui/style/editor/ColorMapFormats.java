package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.util.MappedColorModel;
import com.luciad.util.RasterLevels;
import com.luciad.util.iso19103.UnitOfMeasure;

import java.text.Format;

/**
 * Utility class that provides format objects for number fields in a color map panel.
 */
public class ColorMapFormats {

  public static Format createColorMapFormat(MappedColorModel aColorModel, ILcdRaster aRaster) {
    RasterLevels levels = aColorModel.getColorMap();
    // The pixel size is rounded up to 2, 8 or 16 bits. For example, a 4-bit model is treated as 8
    // bits.
    int bits = (aColorModel.getPixelSize() <= 2 ? 2 : (aColorModel.getPixelSize() <= 8 ? 8 : 16));
    return createFormat(levels, bits, aRaster.getUnit());
  }

  public static Format createFormat(RasterLevels aLevels, int aBits, UnitOfMeasure aUnit) {
    double diff = Math.abs(aLevels.getLevelRange().getMax() - aLevels.getLevelRange().getMin());

    // This gives the number of steps for the bit depth: 3, 255 or 65535. aBits is rounded up the
    // same way, so any value is accepted.
    double total = Math.pow(2, (aBits <= 2 ? 2 : (aBits <= 8 ? 8 : 16))) - 1;
    double maxTotal = total - 1;

    // Base-10 log of steps per unit of range. For example, 8 bits and a range of 2.54 give 254 /
    // 2.54 = 100, which is 2 decimal digits.
    double dig = Math.log(maxTotal / diff) / Math.log(10.0);

    int digits = (int) dig;

    // Make sure the deviation doesn't get too large due to floating point rounding
    if (dig - digits > 0.9999) {
      digits++;
    }

    // Wide ranges make dig negative, and the cast truncates toward zero. For example, a range of
    // 10000 at 8 bits gives dig of about -1.6 and digits of -1, clamped to 0.
    digits = Math.max(0, digits);

    Format format = new UnitSuffixFormat(digits, aUnit == null ? "" : aUnit.getSymbol());

    return format;
  }
}
