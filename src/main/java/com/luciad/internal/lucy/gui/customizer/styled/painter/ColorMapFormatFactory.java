package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Creates a number format that matches the raster color model and unit of measure.
 */
public class ColorMapFormatFactory {

  /**
   * Creates a new format for a raster color model and a raster value converter.
   *
   * @param aColorModel           The color model used in the raster painter.
   * @param aRasterValueConverter The value converter.
   * @return a new number format.
   */
  public static Format createFormat(TLcdIndexColorModel aColorModel, ILcdRasterValueConverter aRasterValueConverter) {
    TLcdColorMap colorMap = aColorModel.getColorMap();
    // Bits are rounded up to 2, 8 or 16. The three-argument overload applies the same rounding
    // again.
    int bits_per_value = aColorModel.getPixelSize() <= 2 ? 2 : aColorModel.getPixelSize() <= 8 ? 8 : 16;
    ILcdISO19103UnitOfMeasure unit = aRasterValueConverter.getUnit();

    return createFormat(colorMap, bits_per_value, unit);
  }

  /**
   * Creates a new format for the given color map, bits per value and unit of measure.
   *
   * @param aColorMap      The color map represented in the format.
   * @param aBitsPerValue  The number of bits per value represented in the format.
   * @param aUOM           The unit applicable on the raw values represented in the format.
   * @return a new number format.
   */
  public static Format createFormat(TLcdColorMap aColorMap, int aBitsPerValue, ILcdISO19103UnitOfMeasure aUOM) {
    // The values represented by the color map
    double actual_delta = Math.abs(aColorMap.getLevelInterval().getMax() - aColorMap.getLevelInterval().getMin());
    // The color model works with an internal actual value map. Depending on the number of
    // bits used to represent the values, it has a different number of tabs.
    // We want the highest internal value to be mapped to the highest represented actual
    // value, so we calculate the correct factor to multiply the index with to know which
    // actual value it corresponds to.
    int bits_per_value = aBitsPerValue <= 2 ? 2 : aBitsPerValue <= 8 ? 8 : 16;
    // This gives two less than the number of codes. For 8 bits: 256 - 1 - 1 = 254.
    double internal_delta = Math.pow(2, bits_per_value) - 1 - 1;
    // For example, 254 internal steps over a level range of 10 gives 25.4 steps per unit.
    double internal_values_per_whole_number = internal_delta / actual_delta;
    // We want to see enough fraction digits, so that the formatted value can represent
    // one of the internal tabs. We find this as the first power of ten multiplier that
    // makes the "internal_values_per_whole_number" a whole number.
    double fraction_digits_double = Math.log(internal_values_per_whole_number) /
                                    Math.log(10);
    // Truncates the log10 of that value. For 25.4, log10 is about 1.40, which gives 1 fraction
    // digit.
    int fraction_digits = (int) fraction_digits_double;
    // If it is just below the next whole number, we round up, to avoid rounding errors
    if (fraction_digits_double - fraction_digits > 0.9999) {
      // A value such as 1.99995 becomes 2 instead of 1.
      fraction_digits++;
    }

    // When there are fewer internal steps than units, the log is negative, so the digit count is
    // clamped to 0.
    fraction_digits = Math.max(0, fraction_digits);

    // A null unit gives no suffix.
    return new UnitNumberFormat(fraction_digits, aUOM == null ? "" : aUOM.getUOMSymbol());
  }

  /**
   * Formats a number with a fixed count of fraction digits and no grouping, then appends the unit
   * symbol.
   */
  private static class UnitNumberFormat extends Format {

    private final String msg;
    private final Format numberFormat;

    private UnitNumberFormat(int aFractionDigits, String aSuffix) {
      NumberFormat number_format = DecimalFormat.getInstance();
      number_format.setMaximumFractionDigits(aFractionDigits);
      number_format.setMinimumFractionDigits(aFractionDigits);
      number_format.setGroupingUsed(false);

      numberFormat = number_format;
      msg = aSuffix;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      StringBuffer buffer = numberFormat.format(obj, toAppendTo, pos);
      buffer.append(msg);
      return buffer;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      // Parsing ignores the suffix. It stops at the unit symbol and leaves the position there.
      return numberFormat.parseObject(source, pos);
    }
  }
}
