/*
 * Derives colours and icons for GRIB rasters from the descriptor of each message. Its parameter
 * number is mapped to a weather parameter, and that parameter with its unit selects a colour or
 * icon configuration. Without a configuration, an even ramp of default colours is spread over the
 * data range the value converter gives. Colour models are 16-bit index models whose indices are
 * raster values, translated to data values through the descriptor's converter.
 */
package com.luciad.internal.format.grib;

import com.luciad.format.grib.TLcdGRIBModelDescriptor;
import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.format.raster.TLcdColorModelFactory;
import com.luciad.format.raster.TLcdMultivaluedRasterModelDescriptor;
import com.luciad.internal.format.TLinWeatherPainterUtil;
import com.luciad.internal.format.TLinWeatherUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.image.ColorModel;

/**
 * Weather colours and icons for GRIB rasters: colour models that map the 16 bit raster values of a
 * GRIB message through its value converter onto the weather colours of its parameter, and icons
 * (wind barbs, arrows, numbers) for multi-valued rasters of vector components.
 */
public final class TLinGRIBWeatherUtil {

  /**
   * 16 bits give 65536 colour entries, one per possible raster value.
   */
  private static final int BITS = 16;

  private TLinGRIBWeatherUtil() {
  }

  /**
   * Returns the weather parameter of a GRIB 1 parameter number (WMO code table 2), or null when it
   * has no weather rendering of its own.
   */
  public static TLinWeatherUtil.Parameter toWeatherParameter(int aParameterNumber) {
    // Parameter numbers without a case give null, and the colour map then falls back to the
    // default ramp.
    switch (aParameterNumber) {
      case 31:
        return TLinWeatherUtil.Parameter.WIND_DIRECTION;
      case 32:
        return TLinWeatherUtil.Parameter.WIND_SPEED;
      case 33:
        return TLinWeatherUtil.Parameter.WIND_U_COMPONENT;
      case 34:
        return TLinWeatherUtil.Parameter.WIND_V_COMPONENT;
      case 47:
        return TLinWeatherUtil.Parameter.CURRENT_DIRECTION;
      case 48:
        return TLinWeatherUtil.Parameter.CURRENT_SPEED;
      case 49:
        return TLinWeatherUtil.Parameter.CURRENT_U_COMPONENT;
      case 50:
        return TLinWeatherUtil.Parameter.CURRENT_V_COMPONENT;
      case 52:
        return TLinWeatherUtil.Parameter.RELATIVE_HUMIDITY;
      default:
        return null;
    }
  }

  /**
   * Creates the colour model of a GRIB raster model: the weather colours of its parameter and unit
   * where there are some, else a ramp of the default colours over the message's value range; the
   * missing value is transparent.
   */
  public static ColorModel createColorModel(TLcdGRIBModelDescriptor aDescriptor, ILcdModel aModel) {
    // The colour map is built first, from the descriptor's parameter, unit and converter, then
    // handed to the colour model factory together with the converter.
    return TLcdColorModelFactory.createColorModel(aModel, createColorMap(aDescriptor), aDescriptor.getRasterValueConverter());
  }

  /**
   * Returns the given colour model if it maps raster values through the descriptor's value
   * converter, else an index colour model with its colour map (or, when it has none, the
   * descriptor's weather colours) that does.
   *
   * @param aTransparentNoData whether the missing value is made transparent
   */
  public static ColorModel ensureColorModelHasValueConverter(TLcdGRIBModelDescriptor aDescriptor, ColorModel aColorModel, boolean aTransparentNoData) {
    ILcdRasterValueConverter converter = aDescriptor.getRasterValueConverter();
    // The converter is compared by reference. When it is the same instance, the model is returned
    // as is, and aTransparentNoData is not applied.
    if (aColorModel instanceof TLcdIndexColorModel && ((TLcdIndexColorModel) aColorModel).getConverter() == converter) {
      return aColorModel;
    }
    // An existing index colour model keeps its colour map; any other model is replaced by the
    // weather colours of the descriptor.
    TLcdColorMap colorMap = aColorModel instanceof TLcdIndexColorModel ? ((TLcdIndexColorModel) aColorModel).getColorMap() : createColorMap(aDescriptor);
    TLcdIndexColorModel colorModel = new TLcdIndexColorModel(BITS, 1 << BITS, colorMap, converter);
    if (!aTransparentNoData) {
      return colorModel;
    }
    // The map size is a power of two, so masking with size - 1 turns a negative no-data value into
    // its unsigned index. For example, -32768 becomes 32768.
    int size = colorModel.getMapSize();
    int[] argb = new int[size];
    colorModel.getRGBs(argb);
    argb[aDescriptor.getNoDataValue() & (size - 1)] = 0;
    // hasAlpha is true and the transparent index is -1, so transparency comes only from the zero
    // ARGB entry written above.
    return new java.awt.image.IndexColorModel(BITS, size, argb, 0, true, -1, colorModel.getTransferType());
  }

  /**
   * Creates the icon configuration of a multi-valued GRIB raster model of two vector components
   * (wind barbs for wind, arrows for currents); for other parameters, numbers whose frame has the
   * given edge radius.
   */
  public static TLinWeatherUtil.WeatherIconConfig createWeatherIconConfig(TLcdMultivaluedRasterModelDescriptor aDescriptor, int aEdgeRadius) {
    // Requires at least two component descriptors, both GRIB descriptors; anything else throws on
    // the cast or on the index.
    TLcdGRIBModelDescriptor first = (TLcdGRIBModelDescriptor) aDescriptor.getModelDescriptor(0);
    TLcdGRIBModelDescriptor second = (TLcdGRIBModelDescriptor) aDescriptor.getModelDescriptor(1);
    TLinWeatherUtil.WeatherIconConfig config = TLinWeatherUtil.create2dWeatherIconConfig(
        toWeatherParameter(first.getParameterNumber()), first.getUnit(),
        toWeatherParameter(second.getParameterNumber()), second.getUnit());
    // When the two components make no 2D configuration, the icons show numbers for the first
    // component only.
    return config != null ? config : TLinWeatherUtil.create1dWeatherIconConfig(toWeatherParameter(first.getParameterNumber()), first.getUnit(), aEdgeRadius, true);
  }

  /**
   * Creates the icon that paints the values of a multi-valued GRIB raster with the given
   * configuration.
   */
  public static ILcdParameterizedIcon createGRIBIcon(TLinWeatherUtil.WeatherIconConfig aConfig) {
    return TLinWeatherPainterUtil.createWeatherIcon(aConfig);
  }

  private static TLcdColorMap createColorMap(TLcdGRIBModelDescriptor aDescriptor) {
    TLinWeatherUtil.WeatherColorConfig config = TLinWeatherUtil.createWeatherColorConfig(toWeatherParameter(aDescriptor.getParameterNumber()), aDescriptor.getUnit());
    ILcdRasterValueConverter converter = aDescriptor.getRasterValueConverter();
    // The data range is the converted value of the raster extremes Short.MIN_VALUE and
    // Short.MAX_VALUE - 1.
    double min = converter.rasterToData(Short.MIN_VALUE);
    double max = converter.rasterToData(Short.MAX_VALUE - 1);
    double[] levels;
    Color[] colors;
    if (config != null) {
      // A colour map needs ascending levels; a configuration that lists them from high to low is
      // reversed.
      int count = config.getValues().length;
      // Direction is judged from the first and last levels only.
      boolean descending = config.getValues()[0] > config.getValues()[count - 1];
      levels = new double[count];
      colors = new Color[count];
      for (int i = 0; i < count; i++) {
        levels[i] = config.getValues()[descending ? count - 1 - i : i];
        colors[i] = config.getColors()[descending ? count - 1 - i : i];
      }
      // The interval is widened so that every configured level lies inside it.
      min = Math.min(min, levels[0]);
      max = Math.max(max, levels[count - 1]);
    } else {
      colors = TLinWeatherUtil.COLORS_DEFAULT;
      levels = new double[colors.length];
      for (int i = 0; i < levels.length; i++) {
        // Levels are spread evenly over the range. For example, min 0, max 100 and five colours
        // give 0, 25, 50, 75 and 100.
        levels[i] = min + (max - min) * i / (levels.length - 1);
      }
    }
    return new TLcdColorMap(new TLcdInterval(min, max), levels, colors);
  }
}
