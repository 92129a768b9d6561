/*
 * Resolves unit strings from weather and ocean data to unit-of-measure objects, and picks a
 * default color table or rendering parameters for a parameter and unit. A static map, filled once
 * at class load from the registry's units plus many alternative spellings, backs lookupUnit;
 * rampFor and styleFor go through it to normalise a unit string before choosing. Temperature units
 * get a shared 16-step table in Celsius or kelvin. Percentages and ratios get
 * transparent-to-opaque ramps in one color. Direction parameters and known component pairs get
 * arrow or wind parameters. remapColorMap turns a color map's grid-index levels into axis
 * coordinates.
 */
package com.luciad.internal.format;

import com.luciad.format.raster.RasterAxis;
import com.luciad.internal.util.AreaDensityUnit;
import com.luciad.internal.util.AreaDensityVariationUnit;
import com.luciad.internal.util.CollectionUtils;
import com.luciad.internal.util.FrequencyUnit;
import com.luciad.internal.util.GeopotentialUnit;
import com.luciad.internal.util.IrradianceUnit;
import com.luciad.internal.util.PressureRateUnit;
import com.luciad.internal.util.PressureUnit;
import com.luciad.internal.util.RatioUnit;
import com.luciad.internal.util.SpecificEnergyUnit;
import com.luciad.internal.util.TemperatureUnit;
import com.luciad.internal.util.UnitOfMeasureRegistry;
import com.luciad.util.AngleUnit;
import com.luciad.util.ColorMap;
import com.luciad.util.DistanceUnit;
import com.luciad.util.TLcdInterval;
import com.luciad.util.SpeedUnit;
import com.luciad.util.ILcdInterval;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultColorTables {

  /**
   * Every member is static; the private constructor keeps the class from being instantiated.
   */
  private DefaultColorTables() {}

  /**
   * These extra units are declared above the static block that registers them, so static
   * initialization order guarantees they exist when that block runs.
   */
  private static final ILcdISO19103UnitOfMeasure massRatio = UnitOfMeasureRegistry.createSimple("Mass ratio", "kg/kg");
  private static final ILcdISO19103UnitOfMeasure massRatioDivergence = UnitOfMeasureRegistry.createSimple("Mass ratio divergence", "kg/kgs");
  private static final ILcdISO19103UnitOfMeasure temperatureVariation = UnitOfMeasureRegistry.createSimple("Temperature variation", "K/s");
  private static final ILcdISO19103UnitOfMeasure quantity = UnitOfMeasureRegistry.createSimple("Quantity", "");
  private static final ILcdISO19103UnitOfMeasure heatTransferCoefficient = UnitOfMeasureRegistry.createSimple("Heat Transfer Coefficient", "(kg/m3)(m/s)");
  private static final ILcdISO19103UnitOfMeasure reflectivity = UnitOfMeasureRegistry.createSimple("Reflectivity", "dB");

  /**
   * Maps every accepted spelling of a unit to the unit; a later put with the same key replaces the
   * earlier one, so registration order decides which unit a shared spelling resolves to.
   */
  private static final Map<String, ILcdISO19103UnitOfMeasure> unitsByName = new HashMap<String, ILcdISO19103UnitOfMeasure>();

  /**
   * Adds up to four kinds of keys: the symbol, each alternative, the name and the lower-cased
   * name. For example METRE with "meter" is reachable by its symbol, "meter", "Meter", "meters",
   * "Meters", its name and that name in lower case.
   */
  private static void registerUnit(ILcdISO19103UnitOfMeasure unit, String... alternative) {
    unitsByName.put(unit.getUOMSymbol(), unit);
    for (String name : alternative) {
      unitsByName.put(name, unit);
    }
    unitsByName.put(unit.getUOMName(), unit);
    unitsByName.put(unit.getUOMName().toLowerCase(), unit);
  }

  private static void registerAll(Collection<ILcdISO19103UnitOfMeasure> units) {
    for (ILcdISO19103UnitOfMeasure unit : units) {
      registerUnit(unit);
    }
  }

  static {
    // Generic registry units go in first, so the explicit registrations below override any key
    // they share with them.
    registerAll(UnitOfMeasureRegistry.getAllUnits());
    registerUnit(TemperatureUnit.CELSIUS, "oC", "degC", "degree_Celsius");
    registerUnit(DistanceUnit.METRE, "meter", "Meter", "meters", "Meters");
    registerUnit(DistanceUnit.KILOMETRE, "kilometer", "Kilometer", "kilometers", "Kilometers");
    registerUnit(AngleUnit.DEGREES, "deg", "Degrees true", "Degree true", "Degrees True", "Degree True");
    registerUnit(RatioUnit.RATIO, "Proportion", "Fraction", "proportion", "fraction");
    registerUnit(RatioUnit.PERCENTAGE, "percent");
    registerUnit(PressureUnit.PASCAL, "N m-2");
    registerUnit(PressureUnit.HECTOPASCAL, "hectopascal", "hectopascals");
    registerUnit(SpeedUnit.METER_PER_SECOND, "m s-1", "m.s-1", "m s**-1");
    registerUnit(FrequencyUnit.HERTZ, "s-1", "/s");
    registerUnit(GeopotentialUnit.GEOPOTENTIAL_M2_S2, "m2 s-2", "m2s-2", "m2.s-2", "m**2 s**-2");
    registerUnit(PressureRateUnit.PASCAL_PER_SECOND, "Pa s-1");
    registerUnit(AreaDensityUnit.INSTANCE, "kg m-2");
    registerUnit(IrradianceUnit.INSTANCE, "W m-2", "W/m-2");
    registerUnit(AreaDensityVariationUnit.INSTANCE, "kg m-2 s-1", "kg m-2s-1");
    registerUnit(massRatio, "kg kg-1");
    registerUnit(massRatioDivergence, "kg kg-1 s-1");
    registerUnit(temperatureVariation, "K s-1");
    registerUnit(quantity, "integer");
    registerUnit(SpecificEnergyUnit.SPECIFIC_ENERGY, "J kg-1");
    registerUnit(heatTransferCoefficient, "(kg m-3) (m s-1)");
    registerUnit(reflectivity);
  }
  public static final Color gridColor = new Color(220, 220, 220, 80);

  public static final int defaultScale = 1;


  /**
   * Lookup is an exact, case-sensitive key match; only the lower-cased name has a case-insensitive
   * variant. A null or unknown string gives null.
   */
  public static ILcdISO19103UnitOfMeasure lookupUnit(String unitName) {
    return unitName == null ? null : unitsByName.get(unitName);
  }

  /**
   * A unit has several keys, so the string returned is whichever key CollectionUtils.findKey picks
   * for it, not necessarily its symbol.
   */
  public static String unitName(ILcdISO19103UnitOfMeasure unit) {
    return CollectionUtils.findKey(unit, unitsByName);
  }

  /**
   * Uses the symbol as both code and symbol. For example ("Knots", "kt", null) yields a unit whose
   * final measure type is "kt".
   */
  public static ILcdISO19103UnitOfMeasure defineUnitAlias(String name, String symbol, String measureType) {
    return defineUnit(name, symbol, symbol, measureType);
  }

  // Reuses a registered unit when the given name is known, otherwise creates a new one.
  public static ILcdISO19103UnitOfMeasure defineUnit(String name, String code, String symbol, String measureType) {
    // Trace with name null, code "m", symbol null: code stays "m", unitName becomes "m", symbol
    // becomes "", createMeasureType becomes "m".
    code = code == null ? "unknown" : code;
    String unitName = name == null ? (symbol == null ? code : symbol) : name;
    symbol = symbol == null ? "" : symbol;
    String createMeasureType = measureType == null ? unitName : measureType;
    // The lookup uses the raw name argument, so a null name always leads to a newly created unit
    // with scale 1.
    ILcdISO19103UnitOfMeasure unit = lookupUnit(name);
    if (unit == null) {
      unit = UnitOfMeasureRegistry.create(unitName, symbol, unitName, 1, createMeasureType);
    }
    // The final measure type falls back to code, whereas the one used at creation falls back to
    // unitName, so the two can differ when measureType is null.
    return UnitOfMeasureRegistry.withMeasureType(unit, measureType == null ? code : measureType);
  }


  /**
   * Eleven colors from packed RGB integers; the single-int Color constructor makes them fully
   * opaque.
   */
  public static final Color[] lowResColors = new Color[]{
      new Color(15953),
      new Color(1724514),
      new Color(3170930),
      new Color(4419710),
      new Color(5668491),
      new Color(7311772),
      new Color(8626345),
      new Color(10006455),
      new Color(11255236),
      new Color(13358297),
      new Color(15067371)
  };
  /**
   * Sixteen colors, matched by index to the sixteen entries of celsiusLevels and kelvinLevels.
   */
  public static final Color[] temperatureColors = new Color[]{
      new Color(15953),
      new Color(1856099),
      new Color(3499636),
      new Color(7442071),
      new Color(11977158),
      new Color(15067371),
      new Color(16777189),
      new Color(16775100),
      new Color(16704401),
      new Color(16696399),
      new Color(16685353),
      new Color(15495188),
      new Color(13388802),
      new Color(10040324),
      new Color(6694150),
      new Color(2362626)
  };

  /**
   * Ascending levels; the first is absolute zero, so every physical temperature falls at or above
   * the first level.
   */
  public static final double[] celsiusLevels = new double[]{
      -273.15,
      -25.,
      -20.,
      -15.,
      -10.,
      -5.,
      0.,
      5.,
      10.,
      15.,
      20.,
      25.,
      30.,
      35.,
      40.,
      100.,
  };

  /**
   * Same length as celsiusLevels and filled by the block below, e.g. -273.15 becomes 0 and 20
   * becomes 293.15.
   */
  public static final double[] kelvinLevels = new double[celsiusLevels.length];

  // The same levels expressed in kelvin.
  static {
    for (int i = 0; i < celsiusLevels.length; i++) {
      kelvinLevels[i] = celsiusLevels[i] + 273.15;
    }
  }

  /**
   * Passes no parameter and uses the unit's symbol as the key, so a percentage unit always gets
   * the white ramp here.
   */
  public static ColorTable rampForParameter(ILcdISO19103UnitOfMeasure parameter) {
    return parameter != null ? rampFor(null, parameter.getUOMSymbol()) : null;
  }

  /**
   * Returns null when the unit string is null, unregistered, or matches none of temperature,
   * percentage or ratio.
   */
  public static ColorTable rampFor(MeteoParameter parameter, String unitName) {
    ILcdISO19103UnitOfMeasure unit = lookupUnit(unitName);
    if (unitName == null || unit == null) {
      return null;
    }
    // Units are compared by symbol after lookup, so any registered alias works; "degC" resolves to
    // CELSIUS and selects the Celsius table.
    if (TemperatureUnit.KELVIN.getUOMSymbol().equals(unit.getUOMSymbol())) {
      return temperatureRamp(false);
    } else if (TemperatureUnit.CELSIUS.getUOMSymbol().equals(unit.getUOMSymbol())) {
      return temperatureRamp(true);
    } else if (RatioUnit.PERCENTAGE.getUOMSymbol().equals(unit.getUOMSymbol())) {
      // Parameters not listed fall out of the switch to the white ramp below, just like a null
      // parameter.
      if (parameter != null) {
        switch (parameter) {
          case THUNDERSTORM_PROBABILITY:
            return alphaRamp(Color.black);
          case VEGETATION:
            return alphaRamp(Color.green);
          case ICE_FREE_WATER_SURFACE:
            return alphaRamp(Color.cyan);
          case RELATIVE_HUMIDITY:
          case MOISTURE_AVAILABILITY:
            return alphaRamp(Color.blue);
        }
      }
      return alphaRamp(Color.white);
    } else if (unit == RatioUnit.RATIO || RatioUnit.RATIO.getUOMName().equals(unit.getUOMName())) {
      return unitAlphaRamp(Color.white);
    }
    return null;

  }

  /**
   * Both variants share the static level and color arrays rather than building new ones.
   */
  private static ColorTable temperatureRamp(boolean celsius) {
    if (celsius) {
      return new ColorTable(celsiusLevels, temperatureColors);
    } else {
      return new ColorTable(kelvinLevels, temperatureColors);
    }

  }

  /**
   * Levels span 0 to 1 for fractions, so 0.5 lies halfway between fully transparent and fully
   * opaque base color.
   */
  private static ColorTable unitAlphaRamp(Color base) {
    int r = base.getRed();
    int g = base.getGreen();
    int b = base.getBlue();
    double[] levels = new double[]{
        0.,
        1.0,
    };
    Color[] colors = new Color[]{
        new Color(r, g, b, 0),
        new Color(r, g, b, 255)
    };
    return new ColorTable(levels, colors);

  }

  /**
   * Same shape as unitAlphaRamp but over 0 to 100 for percentages, so 50 percent lies halfway.
   */
  private static ColorTable alphaRamp(Color base) {
    int r = base.getRed();
    int g = base.getGreen();
    int b = base.getBlue();
    double[] levels = new double[]{
        0.,
        100.,
    };
    Color[] colors = new Color[]{
        new Color(r, g, b, 0),
        new Color(r, g, b, 255)
    };
    return new ColorTable(levels, colors);

  }

  /**
   * Multiplying a speed in metres per second by this gives knots, e.g. 10 m/s becomes about 19.44
   * knots.
   */
  private static final double METERS_PER_SECOND_TO_KNOTS = 1.9438444924406046;

  /**
   * Returns null when the parameter is not a direction and renderingCoverage is false.
   */
  public static RasterParams styleFor(MeteoParameter parameter, String unit, int levelIndex, boolean renderingCoverage) {
    if (parameter != null) {
      switch (parameter) {
        case SWELL_WAVES_DIRECTION:
        case CURRENT_DIRECTION:
        case SECONDARY_WAVE_DIRECTION:
        case WIND_DIRECTION:
        case WIND_WAVES_DIRECTION:
        case PRIMARY_WAVE_DIRECTION:
        case ICE_DRIFT_DIRECTION:
          // Direction parameters always get an angle-arrow style on a 30 by 30 grid, whatever the
          // unit or renderingCoverage; no unit is carried.
          return new RasterParams(WindType.ARROW_ANGLE, Double.NaN, Double.NaN, 0,
                                  50, Color.blue, Color.red, false, Double.NaN, Double.NaN, false, 30, 30,
                                  null, 0);
      }
    }
    // The unit string is normalised to the registered symbol; an unknown string leaves the style
    // without a unit.
    ILcdISO19103UnitOfMeasure unit1 = lookupUnit(unit);
    return renderingCoverage ? new RasterParams(WindType.NUMERIC, Double.NaN, Double.NaN, 0,
                                                50, Color.blue, Color.red, false, Double.NaN, Double.NaN, false, 100, 100,
                                                unit1 == null ? null : unit1.getUOMSymbol(), levelIndex) : null;
  }

  /**
   * Putting u and v in a set makes pair matching independent of argument order. uComponent is true
   * when v holds the member named first in the matched pair; for example u = WIND_V_COMPONENT, v =
   * WIND_U_COMPONENT gives true. Checks run in order and the first match wins. The same parameter
   * passed twice yields a one-element set, so only the reserved case at the end can match it.
   */
  public static RasterParams vectorStyleFor(MeteoParameter u, String unitU, MeteoParameter v, String unitV) {
    if (u != null && v != null) {
      Set<MeteoParameter> pair = new HashSet<MeteoParameter>(Arrays.asList(u, v));
      if (pair.contains(MeteoParameter.WIND_U_COMPONENT) && pair.contains(MeteoParameter.WIND_V_COMPONENT)) {
        // Wind pairs scale speeds to knots, stay visible and carry no colors, offset or speed
        // limits, on a 50 by 50 grid.
        return new RasterParams(WindType.WIND_U_V, METERS_PER_SECOND_TO_KNOTS,
                                Double.NaN, Double.NaN, Double.NaN, null, null, false, Double.NaN, Double.NaN,
                                v == MeteoParameter.WIND_U_COMPONENT, 50, 50, null, 0);
      }
      if (pair.contains(MeteoParameter.WIND_DIRECTION) && pair.contains(MeteoParameter.WIND_SPEED)) {
        // The angle factor turns degrees into radians, e.g. 90 becomes π/2.
        return new RasterParams(WindType.WIND_ANGLE_AND_STRENGTH, METERS_PER_SECOND_TO_KNOTS,
                                Math.PI / 180., Double.NaN, Double.NaN, null, null, false, Double.NaN, Double.NaN,
                                v == MeteoParameter.WIND_DIRECTION, 50, 50, null, 0);
      }
      if (pair.contains(MeteoParameter.VERTICAL_SHEAR_U_COMPONENT) && pair.contains(MeteoParameter.VERTICAL_SHEAR_V_COMPONENT)) {
        // Arrow styles start hidden with a blue-to-red color range and a 10 by 10 grid; only
        // maxSpeed and scale change between quantities, e.g. 50 and 300 here.
        return new RasterParams(WindType.ARROW_U_V, Double.NaN, Double.NaN,
                                0, 50, Color.blue, Color.red, true, 0, 300, v == MeteoParameter.VERTICAL_SHEAR_U_COMPONENT,
                                10, 10, null, 0);
      }
      if (pair.contains(MeteoParameter.CURRENT_U_COMPONENT) && pair.contains(MeteoParameter.CURRENT_V_COMPONENT)) {
        return new RasterParams(WindType.ARROW_U_V, Double.NaN, Double.NaN,
                                0, 50, Color.blue, Color.red, true, 0, 50, v == MeteoParameter.CURRENT_U_COMPONENT, 10, 10,
                                null, 0);
      }
      if (pair.contains(MeteoParameter.CURRENT_DIRECTION) && pair.contains(MeteoParameter.CURRENT_SPEED)) {
        return new RasterParams(WindType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN,
                                0, 50, Color.blue, Color.red, true, 0, 50, v == MeteoParameter.CURRENT_DIRECTION, 10, 10,
                                null, 0);
      }
      if (pair.contains(MeteoParameter.ICE_DRIFT_U_COMPONENT) && pair.contains(MeteoParameter.ICE_DRIFT_V_COMPONENT)) {
        return new RasterParams(WindType.ARROW_U_V, Double.NaN, Double.NaN,
                                0, 5, Color.blue, Color.red, true, 0, 30, v == MeteoParameter.ICE_DRIFT_U_COMPONENT, 10, 10, null, 0);
      }
      if (pair.contains(MeteoParameter.ICE_DRIFT_DIRECTION) && pair.contains(MeteoParameter.ICE_DRIFT_SPEED)) {
        return new RasterParams(WindType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN,
                                0, 5, Color.blue, Color.red, true, 0, 30, v == MeteoParameter.ICE_DRIFT_DIRECTION, 10, 10,
                                null, 0);
      }
      if (pair.contains(MeteoParameter.MOMENTUM_FLUX_U_COMPONENT) && pair.contains(MeteoParameter.MOMENTUM_FLUX_V_COMPONENT)) {
        return new RasterParams(WindType.ARROW_U_V, Double.NaN, Double.NaN,
                                0, 2, Color.blue, Color.red, true, 0, 100, v == MeteoParameter.MOMENTUM_FLUX_U_COMPONENT, 10, 10, null, 0);
      }
      if (pair.contains(MeteoParameter.WIND_WAVES_DIRECTION) && pair.contains(MeteoParameter.WIND_WAVES_SIGNIFICANT_HEIGHT)) {
        return new RasterParams(WindType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 8,
                                Color.blue, Color.red, true, 0, 20, v == MeteoParameter.WIND_WAVES_DIRECTION, 10, 10, null, 0);
      }
      if (pair.contains(MeteoParameter.SWELL_WAVES_DIRECTION) && pair.contains(MeteoParameter.SWELL_WAVES_SIGNIFICANT_HEIGHT)) {
        return new RasterParams(WindType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 8,
                                Color.blue, Color.red, true, 0, 20, v == MeteoParameter.SWELL_WAVES_DIRECTION, 10, 10, null, 0);
      }
      if (pair.contains(MeteoParameter.PRIMARY_WAVE_DIRECTION) && pair.contains(MeteoParameter.PRIMARY_WAVE_MEAN_PERIOD)) {
        return new RasterParams(WindType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 8,
                                Color.blue, Color.red, true, 0, 20, v == MeteoParameter.PRIMARY_WAVE_DIRECTION, 10, 10, null, 0);
      }
      if (pair.contains(MeteoParameter.SECONDARY_WAVE_DIRECTION) && pair.contains(MeteoParameter.SECONDARY_WAVE_MEAN_PERIOD)) {
        return new RasterParams(WindType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 8,
                                Color.blue, Color.red, true, 0, 20, v == MeteoParameter.SECONDARY_WAVE_DIRECTION, 10, 10, null, 0);
      }
      // Two reserved parameters match only when both arguments carry that value, and uComponent is
      // then fixed to true.
      if (u == MeteoParameter.RESERVED_FOR_ORIGINATING_CENTER_USE && v == MeteoParameter.RESERVED_FOR_ORIGINATING_CENTER_USE) {
        return new RasterParams(WindType.ARROW_U_V, Double.NaN, Double.NaN,
                                0, 50, Color.blue, Color.red, true, 0, 300, true, 10, 10, null, 0);
      }
    }
    // Reached for a null argument or an unmatched combination.
    return null;
  }

  /**
   * Either argument being null returns the input map unchanged, not a copy.
   */
  public static ColorMap remapColorMap(ColorMap reprojection, RasterAxis invertedAxis) {
    if (reprojection == null || invertedAxis == null) {
      return reprojection;
    }
    // Interval ends and levels are truncated to int grid indices before conversion, so a level of
    // 3.7 maps to the coordinate of index 3.
    ILcdInterval interval = reprojection.getLevelInterval();
    TLcdInterval newInterval = new TLcdInterval(
        invertedAxis.toCoordinate((int) interval.getMin()),
        invertedAxis.toCoordinate((int) interval.getMax()));
    int levelCount = reprojection.getLevelCount();
    double[] levels = new double[levelCount];
    for (int i = 0; i < levelCount; i++) {
      levels[i] = invertedAxis.toCoordinate((int) reprojection.getLevel(i));
    }
    // Colors are copied one by one in their original order.
    int colorCount = reprojection.getColorCount();
    Color[] colors = new Color[colorCount];
    for (int i = 0; i < colorCount; i++) {
      colors[i] = reprojection.getColor(i);
    }
    ColorMap newColorMap = new ColorMap(newInterval, levels, colors);
    // Opacity and level inclusion are carried over so the new map differs from the input only in
    // its interval and levels.
    newColorMap.setMasterOpacity(reprojection.getMasterOpacity());
    newColorMap.setLevelInclusion(reprojection.getLevelInclusion());
    return newColorMap;
  }
}
