package com.luciad.internal.earth.util;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.earth.view.gxy.TLcdEarthGXYMultivaluedRasterPainter;
import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.format.raster.TLcdLinearRasterValueConverter;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.earth.view.gxy.TLinEarthGXYSinglevaluedConverterRasterPainter;
import com.luciad.internal.earth.view.gxy.util.ALinEarthPainterUtil;
import com.luciad.internal.format.TLinWeatherPainterUtil;
import com.luciad.internal.format.TLinWeatherUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Container for utility methods for weather fusion data types.
 */
public class TLinEarthWeatherUtil extends TLinWeatherPainterUtil {

  @Override
  public boolean isElevationOnly(Object aObject, ILcdModel aModel) {
    if (aModel == null) {
      return false;
    } else if (aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor) {
      // This cast assumes every object in a model with an Earth descriptor is a tile set. Any
      // other object throws ClassCastException.
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) aObject;
      // The object counts as elevation-only when it has an elevation coverage and no image
      // coverage.
      return findElevationCoverage(tileSet) != null &&
             findImageCoverage(tileSet) == null;
    } else {
      return super.isElevationOnly(aObject, aModel);
    }
  }

  @Override
  protected TLinWeatherUtil.WeatherColorConfig getWeatherColorConfig(Object aObject, ALcdImage aImage) {
    TLinWeatherUtil.WeatherColorConfig weatherColorConfig = super.getWeatherColorConfig(aObject, aImage);
    // The superclass result takes precedence. The tile-set lookup only runs when the superclass
    // found nothing.
    if (weatherColorConfig == null && aObject instanceof ILcdEarthTileSet) {
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) aObject;
      ILcdEarthRasterTileSetCoverage coverage = findImageOrElevationOrMultivaluedCoverage(tileSet);

      // Only a multivalued coverage with exactly one parameter gets a color config here. Others
      // leave the result null.
      if (isSingleMultivaluedCoverage(tileSet, coverage)) {
        List<TLcdEarthMultivaluedDataParameter> parameters = ((ILcdEarthMultivaluedRasterTileSetCoverage) coverage).getParameters();
        TLcdEarthMultivaluedDataParameter parameter = parameters.get(0);
        TLinWeatherUtil.Parameter weatherParameter = getWeatherParameter(parameter);
        weatherColorConfig = TLinWeatherUtil.createWeatherColorConfig(weatherParameter, parameter.getUnit());
      }
    }
    return weatherColorConfig;
  }

  /**
   * Lookups ignore case, so "wind speed" and "Wind Speed" resolve to the same parameter. Names not
   * listed here map to null.
   */
  private static final Map<String, TLinWeatherUtil.Parameter> parameterByName = new TreeMap<String, TLinWeatherUtil.Parameter>(String.CASE_INSENSITIVE_ORDER);

  static {
    parameterByName.put("Thunderstorm probability", TLinWeatherUtil.Parameter.THUNDERSTORM_PROBABILITY);
    parameterByName.put("Vegetation", TLinWeatherUtil.Parameter.VEGETATION);
    parameterByName.put("Ice-free water surface", TLinWeatherUtil.Parameter.ICE_FREE_WATER_SURFACE);
    parameterByName.put("Relative humidity", TLinWeatherUtil.Parameter.RELATIVE_HUMIDITY);
    parameterByName.put("Moisture availability", TLinWeatherUtil.Parameter.MOISTURE_AVAILABILITY);
    parameterByName.put("u-component of wind", TLinWeatherUtil.Parameter.WIND_U_COMPONENT);
    parameterByName.put("v-component of wind", TLinWeatherUtil.Parameter.WIND_V_COMPONENT);
    parameterByName.put("Wind direction (from which blowing)", TLinWeatherUtil.Parameter.WIND_DIRECTION);
    parameterByName.put("Wind speed", TLinWeatherUtil.Parameter.WIND_SPEED);
    parameterByName.put("Vertical u-component shear", TLinWeatherUtil.Parameter.VERTICAL_SHEAR_U_COMPONENT);
    parameterByName.put("Vertical v-component shear", TLinWeatherUtil.Parameter.VERTICAL_SHEAR_V_COMPONENT);
    parameterByName.put("u-component of current", TLinWeatherUtil.Parameter.CURRENT_U_COMPONENT);
    parameterByName.put("v-component of current", TLinWeatherUtil.Parameter.CURRENT_V_COMPONENT);
    parameterByName.put("Direction of current", TLinWeatherUtil.Parameter.CURRENT_DIRECTION);
    parameterByName.put("Speed of current", TLinWeatherUtil.Parameter.CURRENT_SPEED);
    parameterByName.put("u-component of ice drift", TLinWeatherUtil.Parameter.ICE_DRIFT_U_COMPONENT);
    parameterByName.put("v-component of ice drift", TLinWeatherUtil.Parameter.ICE_DRIFT_V_COMPONENT);
    parameterByName.put("Direction of ice drift", TLinWeatherUtil.Parameter.ICE_DRIFT_DIRECTION);
    parameterByName.put("Speed of ice drift", TLinWeatherUtil.Parameter.ICE_DRIFT_SPEED);
    parameterByName.put("Momentum flux, u component", TLinWeatherUtil.Parameter.MOMENTUM_FLUX_U_COMPONENT);
    parameterByName.put("Momentum flux, v component", TLinWeatherUtil.Parameter.MOMENTUM_FLUX_V_COMPONENT);
    parameterByName.put("Direction of wind waves (from which)", TLinWeatherUtil.Parameter.WIND_WAVES_DIRECTION);
    parameterByName.put("Significant height of wind waves", TLinWeatherUtil.Parameter.WIND_WAVES_SIGNIFICANT_HEIGHT);
    parameterByName.put("Direction of swell waves", TLinWeatherUtil.Parameter.SWELL_WAVES_DIRECTION);
    parameterByName.put("Significant height of swell waves", TLinWeatherUtil.Parameter.SWELL_WAVES_SIGNIFICANT_HEIGHT);
    parameterByName.put("Primary wave direction", TLinWeatherUtil.Parameter.PRIMARY_WAVE_DIRECTION);
    parameterByName.put("Primary wave mean period", TLinWeatherUtil.Parameter.PRIMARY_WAVE_MEAN_PERIOD);
    parameterByName.put("Secondary wave direction", TLinWeatherUtil.Parameter.SECONDARY_WAVE_DIRECTION);
    parameterByName.put("Secondary wave mean period", TLinWeatherUtil.Parameter.SECONDARY_WAVE_MEAN_PERIOD);
  }

  /**
   * Returns the weather parameter corresponding to the parameter with the given name.
   */
  public static TLinWeatherUtil.Parameter getWeatherParameter(TLcdEarthMultivaluedDataParameter aParameter) {
    // This returns null for unknown names, and callers pass that null on to the TLinWeatherUtil
    // factories.
    return parameterByName.get(aParameter.getName());
  }

  /**
   * Retrieves the ISO unit for the given parameter.
   */
  public static ILcdISO19103UnitOfMeasure getWeatherISOUnit(TLcdEarthMultivaluedDataParameter aParameter) {
    // The parameter's unit string is passed both as the unit and as the fallback, with the name as
    // extra context.
    return TLinWeatherUtil.getUOMWithFallback(
        aParameter.getUnit(), aParameter.getName(), aParameter.getUnit(), null
    );
  }

  /**
   * Configures the given {@code TLinEarthGXYSinglevaluedConverterRasterPainter} to be able to deal with the given {@link TLcdEarthMultivaluedDataParameter}.
   * @param aPainter the painter to be configured.
   * @param aParameter the parameter of the multi-valued coverage, to be displayed.
   * @return whether or not the painter could be initialized.
   */
  public static boolean configure(TLinEarthGXYSinglevaluedConverterRasterPainter aPainter, TLcdEarthMultivaluedDataParameter aParameter) {
    TLcdColorMap colorMap = getColorMap(aParameter);
    // The color map is never null, because getColorConfig falls back to a default config. This
    // method therefore returns true for any parameter.
    if (colorMap != null) {
      ILcdRasterValueConverter rasterValueConverter = createRasterValueConverter(aParameter);
      // The color model is built from the converter, so the converter has to be created first.
      ColorModel colorModel = createColorModel(aParameter, rasterValueConverter);
      aPainter.setRasterValueConverter(rasterValueConverter);
      aPainter.setColorModel(colorModel);
      return true;
    }

    return false;
  }

  /**
   * Creates a raster value converter for the given parameter.
   */
  public static ILcdRasterValueConverter createRasterValueConverter(TLcdEarthMultivaluedDataParameter aParameter) {
    // The fallback in getColorConfig means this config is never null, so the array accesses below
    // always have a config to read.
    TLinWeatherUtil.WeatherColorConfig weatherColorConfig = getColorConfig(aParameter);
    double[] values = weatherColorConfig.getValues();
    // The first array entry is the minimum and the last the maximum, as in getColorMap.
    double minValue = values[0];
    double maxValue = values[values.length -1];

    // for now, we need it in short:
    return createLinearValueConverter(minValue, maxValue, getWeatherISOUnit(aParameter));
  }

  /**
   * Maps the range [aMinValue, aMaxValue] linearly onto 16-bit signed values. With size 65536,
   * aMinValue maps to -32768 and aMaxValue maps to 32766. That leaves 32767 free, which is passed
   * as the last-but-one constructor argument. For example, min 0 and max 100 give a scale of
   * 655.34 and an offset of -32768, so 50 maps to -1. Equal min and max divide by zero and give an
   * infinite scale.
   */
  private static ILcdRasterValueConverter createLinearValueConverter(double aMinValue, double aMaxValue, ILcdISO19103UnitOfMeasure aUnit) {
    int bits = 16;
    int size = 1 << bits;

    // The scale uses size-2 rather than size-1, so the top code 32767 is never produced by a value
    // inside the range.
    double toColorModelScale = (size-2)/(aMaxValue - aMinValue);
    double toColorModelOffsetBeforeScale = -aMinValue;
    double toColorModelOffsetAfterScale = -0.5 * size;
    // Both offsets are folded into one term: the converter computes value*scale + offset, which
    // equals (value - min)*scale - size/2.
    double toColorModelOffset = toColorModelOffsetBeforeScale * toColorModelScale + toColorModelOffsetAfterScale;

    // The first two arguments bound the produced codes to -32768..32766, matching the scale above.
    return new TLcdLinearRasterValueConverter(-size/2, size/2 - 2, toColorModelOffset, toColorModelScale, size/2 - 1, aUnit);
  }

  /**
   * Creates a color model for the given parameter.
   */
  public static ColorModel createColorModel(TLcdEarthMultivaluedDataParameter aParameter, ILcdRasterValueConverter aRasterValueConverter) {
    TLcdColorMap colorMap = getColorMap(aParameter);
    int bits = 16;
    int size = 1 << bits;
    return ALinEarthPainterUtil.createColorModel(colorMap, bits, size, aRasterValueConverter);
  }

  /**
   * Configures the given {@code TLinEarthGXYSinglevaluedConverterRasterPainter} to use the given color map.
   * @param aPainter the painter to be configured.
   * @param aColorMap the native colorMap to be used to configure the painter.
   */
  public static void configure(TLinEarthGXYSinglevaluedConverterRasterPainter aPainter, TLcdColorMap aColorMap) {
    ILcdInterval interval = aColorMap.getLevelInterval();
    int bits = 16;
    int size = 1 << bits;

    // No unit is attached to a converter built from a plain color map.
    ILcdRasterValueConverter rasterValueConverter = createLinearValueConverter(interval.getMin(), interval.getMax(), null);
    ColorModel colorModel = ALinEarthPainterUtil.createColorModel(aColorMap, bits, size, rasterValueConverter);

    aPainter.setRasterValueConverter(rasterValueConverter);
    aPainter.setColorModel(colorModel);
  }

  /**
   * Configures the given {@code TLcdEarthGXYMultivaluedRasterPainter} to be able to deal with the given {@link TLcdEarthMultivaluedDataParameter}.
   * @param aPainter the painter to be configured.
   * @param aParameters the parameter of the multi-valued coverage, to be displayed.
   * @return whether or not the painter could be initialized.
   */
  public static boolean configure(TLcdEarthGXYMultivaluedRasterPainter aPainter, List<TLcdEarthMultivaluedDataParameter> aParameters) {
    TLinWeatherUtil.WeatherIconConfig config = createWeatherIconConfig(aParameters);
    if (config != null) {
      ILcdParameterizedIcon icon = createWeatherIcon(config);
      aPainter.setParameterizedIcon(icon);
      aPainter.setDeltaX(config.fDeltaX);
      aPainter.setDeltaY(config.fDeltaY);
      return true;
    }
    return false;
  }

  /**
   * Creates a TLinWeatherUtil.WeatherIconConfig for the given list of parameters.
   */
  public static TLinWeatherUtil.WeatherIconConfig createWeatherIconConfig(List<TLcdEarthMultivaluedDataParameter> aParameters) {
    TLinWeatherUtil.WeatherIconConfig config = null;

    // Only one or two parameters produce a config. An empty list, or three or more, returns null,
    // and configure then reports false.
    if (aParameters.size() == 1) {
      TLcdEarthMultivaluedDataParameter p = aParameters.get(0);
      TLinWeatherUtil.Parameter weatherParameter = getWeatherParameter(p);
      // For one parameter, the icon config is created with a fixed argument of 1 and the flag
      // false.
      config = TLinWeatherUtil.create1dWeatherIconConfig(weatherParameter, p.getUnit(), 1, false);

    } else if (aParameters.size() == 2) {
      TLcdEarthMultivaluedDataParameter p1 = aParameters.get(0);
      TLcdEarthMultivaluedDataParameter p2 = aParameters.get(1);

      TLinWeatherUtil.Parameter weatherParameter1 = getWeatherParameter(p1);
      TLinWeatherUtil.Parameter weatherParameter2 = getWeatherParameter(p2);

      // Parameter order matters: the first list entry is passed as the first component.
      config = TLinWeatherUtil.create2dWeatherIconConfig(weatherParameter1, p1.getUnit(), weatherParameter2, p2.getUnit());
    }
    return config;
  }


  /**
   * Returns the color map corresponding to the given parameter.
   */
  public static TLcdColorMap getColorMap(TLcdEarthMultivaluedDataParameter aParameter) {
    TLinWeatherUtil.WeatherColorConfig config = getColorConfig(aParameter);
    double[] values = config.getValues();
    Color[] colors = config.getColors();
    // The interval runs from the first to the last configured value. The values and colors arrays
    // are passed through as-is.
    return new TLcdColorMap(new TLcdInterval(values[0], values[values.length-1], null), values, colors);
  }

  /**
   * Returns the color config corresponding to the given parameter.
   */
  private static TLinWeatherUtil.WeatherColorConfig getColorConfig(TLcdEarthMultivaluedDataParameter aParameter) {
    TLinWeatherUtil.Parameter weatherParameter = getWeatherParameter(aParameter);
    TLinWeatherUtil.WeatherColorConfig config = TLinWeatherUtil.createWeatherColorConfig(weatherParameter, aParameter.getUnit());
    if (config == null) {
      // This fallback is used for names missing from parameterByName and for any parameter
      // createWeatherColorConfig rejects. It spans -1e6 to 1e6 from black to white.
      config = new TLinWeatherUtil.WeatherColorConfig(new double[]{-1e6, 1e6}, new Color[]{Color.BLACK, Color.WHITE});
    }
    return config;
  }


  /**
   * Returns the first coverage of image format or {@link ILcdEarthTileSetCoverage.CoverageType#IMAGE} type.
   */
  public static ILcdEarthRasterTileSetCoverage findImageCoverage(ILcdEarthTileSet aTileSet) {
    return TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.IMAGE_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.IMAGE);
  }

  /**
   * Returns the first coverage of elevation format or {@link ILcdEarthTileSetCoverage.CoverageType#ELEVATION} type.
   */
  public static ILcdEarthRasterTileSetCoverage findElevationCoverage(ILcdEarthTileSet aTileSet) {
    return TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.ELEVATION_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
  }

  /**
   * Returns the first coverage of multivalued format or {@link ILcdEarthTileSetCoverage.CoverageType#MULTIVALUED} type.
   */
  public static ILcdEarthRasterTileSetCoverage findMultivaluedCoverage(ILcdEarthTileSet aTileSet) {
    return TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.MULTIVALUED_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED);
  }

  /**
   * Checks whether a given coverage is a {@link ILcdEarthMultivaluedRasterTileSetCoverage} that contains a single parameter.
   *
   * @param aTileSet the tile set to which the coverage belongs.
   * @param aCoverage the coverage to be checked.
   *
   * @return {@code true} for single-valued multivalued tile set coverages, {@code false} otherwise.
   */
  public static boolean isSingleMultivaluedCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    return isMultivaluedCoverage(aTileSet, aCoverage) &&
           ((ILcdEarthMultivaluedRasterTileSetCoverage) aCoverage).getParameters().size() == 1;
  }

  /**
   * Checks whether a given coverage is a {@link ILcdEarthMultivaluedRasterTileSetCoverage}.
   *
   * @param aTileSet the tile set to which the coverage belongs.
   * @param aCoverage the coverage to be checked.
   *
   * @return {@code true} for multivalued tile set coverages, {@code false} otherwise.
   */
  public static boolean isMultivaluedCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    // A coverage counts as multivalued only if it matches the multivalued format or type and also
    // implements the multivalued interface. That makes the casts in callers valid.
    boolean coverageMatches = TLinEarthTileSetUtil.coverageMatches(aTileSet, TLinEarthTileSetUtil.MULTIVALUED_FORMAT, null,
                                                                   ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED,
                                                                   aCoverage);
    return coverageMatches &&
           aCoverage instanceof ILcdEarthMultivaluedRasterTileSetCoverage;
  }

  /**
   * Returns the first coverage that represents an image, elevation or multivalued coverage, in that order of preference.
   */
  public static ILcdEarthRasterTileSetCoverage findImageOrElevationOrMultivaluedCoverage(ILcdEarthTileSet aTileSet) {
    // Preference order is image, then elevation, then multivalued. The method returns null when
    // the tile set has none of them.
    ILcdEarthRasterTileSetCoverage coverage = findImageCoverage(aTileSet);
    if (coverage == null) {
      coverage = findElevationCoverage(aTileSet);
    }
    if (coverage == null) {
      coverage = findMultivaluedCoverage(aTileSet);
    }
    return coverage;
  }

}
