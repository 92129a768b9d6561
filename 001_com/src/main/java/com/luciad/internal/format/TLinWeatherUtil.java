/*
 * Maps the many unit spellings found in weather data onto ISO 19103 unit-of-measure objects, and
 * holds shared weather constants such as colour lists and temperature tables. A static initializer
 * fills a single lookup table, first from every unit the registry returns and then with
 * hand-written aliases, so getUOMFromUnit is a plain map lookup. getUOMWithFallback builds on that
 * lookup and asks the registry for a new unit when the string is not found. A second static block
 * derives the Kelvin table from the Celsius one when the class loads.
 */
package com.luciad.internal.format;

import com.luciad.internal.util.TLinAreaDensityUnit;
import com.luciad.internal.util.TLinAreaDensityVariationUnit;
import com.luciad.internal.util.TLinFrequencyUnit;
import com.luciad.internal.util.TLinGeoPotentialUnit;
import com.luciad.internal.util.TLinIrradianceUnit;
import com.luciad.internal.util.TLinPressureUnit;
import com.luciad.internal.util.TLinPressureVariationUnit;
import com.luciad.internal.util.TLinRatioUnit;
import com.luciad.internal.util.TLinSpecificEnergyUnit;
import com.luciad.internal.util.TLinTemperatureUnit;
import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Assorted utility methods and constants for weather data.
 */
public class TLinWeatherUtil {

  /**
   * Equal red, green and blue of 220 give a light grey, and alpha 80 of 255 leaves the halo mostly
   * see-through.
   */
  public static final Color DEFAULT_ICON_HALO_COLOR = new Color(220, 220, 220, 80);
  /**
   * These units have no ready-made constant, so they are fetched from the registry by two strings,
   * and the static block below registers each under extra spellings.
   */
  private static final ILcdISO19103UnitOfMeasure MASS_RATIO_UNIT = TLinUnitOfMeasureRegistry.get("Mass ratio", "kg/kg");
  private static final ILcdISO19103UnitOfMeasure MASS_RATIO_DIVERGENCE_UNIT = TLinUnitOfMeasureRegistry.get("Mass ratio divergence", "kg/kgs");
  private static final ILcdISO19103UnitOfMeasure TEMPERATURE_VARIATION_UNIT = TLinUnitOfMeasureRegistry.get("Temperature variation", "K/s");
  private static final ILcdISO19103UnitOfMeasure QUANTITY_UNIT = TLinUnitOfMeasureRegistry.get("Quantity", "");
  private static final ILcdISO19103UnitOfMeasure HEAT_TRANSFER_COEFFICIENT_UNIT = TLinUnitOfMeasureRegistry.get("Heat Transfer Coefficient", "(kg/m3)(m/s)");
  private static final ILcdISO19103UnitOfMeasure REFLECTIVITY_UNIT = TLinUnitOfMeasureRegistry.get("Reflectivity", "dB");

  /**
   * Keyed by symbol, alias, name and lower-cased name. It must be declared above the static block
   * because static initializers run in text order and the block writes into this map.
   */
  private static final Map<String, ILcdISO19103UnitOfMeasure> unitsBySymbol = new HashMap<String, ILcdISO19103UnitOfMeasure>();

  static {
    // Registry units go in first so that the explicit aliases below overwrite any registry entry
    // sharing a key, since a later put replaces an earlier one.
    registerAllUnits(TLinUnitOfMeasureRegistry.getAllUnitOfMeasures());

    //units that are not registered or not using the correct symbol
    registerUnit(TLinTemperatureUnit.C, "oC", "degC", "degree_Celsius");
    registerUnit(TLcdDistanceUnit.METRE_UNIT, "meter", "Meter", "meters", "Meters");
    registerUnit(TLcdDistanceUnit.KM_UNIT, "kilometer", "Kilometer", "kilometers", "Kilometer");
    registerUnit(TLcdAngleUnit.DEGREE, "deg", "Degrees true", "Degree true", "Degrees True", "Degree True");
    registerUnit(TLinRatioUnit.RATIO, "Proportion", "Fraction", "proportion", "fraction");
    registerUnit(TLinRatioUnit.PERCENTAGE, "percent");
    registerUnit(TLinPressureUnit.PASCAL, "N m-2");
    registerUnit(TLinPressureUnit.HPA, "hectopascal", "hectopascals");
    registerUnit(TLcdSpeedUnit.MS, "m s-1", "m.s-1", "m s**-1");
    registerUnit(TLinFrequencyUnit.HERTZ, "s-1", "/s");
    registerUnit(TLinGeoPotentialUnit.SQUARE_METER_PER_SQUARE_SECOND, "m2 s-2", "m2s-2", "m2.s-2", "m**2 s**-2");
    registerUnit(TLinPressureVariationUnit.PASCAL_PER_SECOND, "Pa s-1");
    registerUnit(TLinAreaDensityUnit.KILOGRAM_PER_SQUARE_METER, "kg m-2");
    registerUnit(TLinIrradianceUnit.WATT_PER_SQUARE_METER, "W m-2", "W/m-2");
    registerUnit(TLinAreaDensityVariationUnit.KILOGRAM_PER_SQUARE_METER_PER_SECOND, "kg m-2 s-1", "kg m-2s-1");
    registerUnit(MASS_RATIO_UNIT, "kg kg-1");
    registerUnit(MASS_RATIO_DIVERGENCE_UNIT, "kg kg-1 s-1");
    registerUnit(TEMPERATURE_VARIATION_UNIT, "K s-1");
    registerUnit(QUANTITY_UNIT, "integer");
    registerUnit(TLinSpecificEnergyUnit.SPECIFIC_ENERGY_UNIT, "J kg-1");
    registerUnit(HEAT_TRANSFER_COEFFICIENT_UNIT, "(kg m-3) (m s-1)");
    registerUnit(REFLECTIVITY_UNIT);
  }

  /**
   * Puts the unit under its own symbol, each extra alias, its name and its lower-cased name. With
   * no extras only those three keys are added, as for the reflectivity unit.
   */
  private static void registerUnit(ILcdISO19103UnitOfMeasure aUOM, String... aExtraSymbols) {
    unitsBySymbol.put(aUOM.getUOMSymbol(), aUOM);
    for (String symbol : aExtraSymbols) {
      unitsBySymbol.put(symbol, aUOM);
    }
    unitsBySymbol.put(aUOM.getUOMName(), aUOM);
    unitsBySymbol.put(aUOM.getUOMName().toLowerCase(), aUOM);
  }

  private static void registerAllUnits(Collection<ILcdISO19103UnitOfMeasure> aAllUnits) {
    for (ILcdISO19103UnitOfMeasure uom : aAllUnits) {
      registerUnit(uom);
    }
  }

  /**
   * Case-sensitive exact lookup that returns null both for a null argument and for any string not
   * in the table; for example "m s-1" finds TLcdSpeedUnit.MS while "M S-1" returns null.
   */
  public static ILcdISO19103UnitOfMeasure getUOMFromUnit(String aSymbol) {
    return aSymbol == null ? null : unitsBySymbol.get(aSymbol);
  }

  /**
   * Attempts to create a {@link ILcdISO19103UnitOfMeasure} from a variety of possible input data, providing sane default values.
   */
  public static ILcdISO19103UnitOfMeasure getUOMWithFallback(String aUnit, String aParameter, String aUnitShortName, String aMeasureTypeName) {
    // Each null input gets a default here: the unit falls back to the short name and then to the
    // parameter, and the parameter itself falls back to "unknown".
    String parameter = aParameter != null ? aParameter : "unknown";
    String unit = aUnit != null ? aUnit : aUnitShortName != null ? aUnitShortName : parameter;
    String unitShortName = aUnitShortName != null ? aUnitShortName : "";
    String measureTypeName = aMeasureTypeName != null ? aMeasureTypeName : unit;
    // Only the raw aUnit is looked up, not the fallback unit string; for example, with only
    // aParameter "x" given, looking up null misses and a registry unit is built from "x".
    ILcdISO19103UnitOfMeasure uom = getUOMFromUnit(aUnit);
    if (uom == null) {
      uom = TLinUnitOfMeasureRegistry.get(unit, unitShortName, unit, 1.0, measureTypeName);
    }
    // The found or built unit is then paired with the measure type name, or with the parameter
    // when none was given, so the result carries the parameter's meaning.
    return TLinUnitOfMeasureRegistry.get(uom, aMeasureTypeName != null ? aMeasureTypeName : parameter);
  }

  /**
   * The named weather parameters.
   */
  public static enum Parameter {
    THUNDERSTORM_PROBABILITY,
    VEGETATION,
    ICE_FREE_WATER_SURFACE,
    RELATIVE_HUMIDITY,
    MOISTURE_AVAILABILITY,
    WIND_U_COMPONENT,
    WIND_V_COMPONENT,
    WIND_DIRECTION,
    WIND_SPEED,
    VERTICAL_SHEAR_U_COMPONENT,
    VERTICAL_SHEAR_V_COMPONENT,
    CURRENT_U_COMPONENT,
    CURRENT_V_COMPONENT,
    CURRENT_DIRECTION,
    CURRENT_SPEED,
    ICE_DRIFT_U_COMPONENT,
    ICE_DRIFT_V_COMPONENT,
    ICE_DRIFT_DIRECTION,
    ICE_DRIFT_SPEED,
    MOMENTUM_FLUX_U_COMPONENT,
    MOMENTUM_FLUX_V_COMPONENT,
    WIND_WAVES_DIRECTION,
    WIND_WAVES_SIGNIFICANT_HEIGHT,
    SWELL_WAVES_DIRECTION,
    SWELL_WAVES_SIGNIFICANT_HEIGHT,
    PRIMARY_WAVE_DIRECTION,
    PRIMARY_WAVE_MEAN_PERIOD,
    SECONDARY_WAVE_DIRECTION,
    SECONDARY_WAVE_MEAN_PERIOD,
    RESERVED_FOR_ORIGINATING_CENTER_USE,
    MISSING_VALUE
  }

  /**
   * Default list of colors.
   */
  public static final Color[] COLORS_DEFAULT = new Color[]{new Color(15953), new Color(1724514), new Color(3170930),
                                                           new Color(4419710), new Color(5668491), new Color(7311772), new Color(8626345),
                                                           new Color(10006455), new Color(11255236), new Color(13358297), new Color(
      15067371)
  };

  /**
   * List of colors running from blue tones into red tones.
   */
  public static final Color[] TWO_COLORS = new Color[]{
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
   * List of temperatures in degree Celsius.
   */
  public static final double[] TEMPERATURES_CELSIUS = new double[]{
      -273.15, -25, -20, -15, -10, -5, 0, 5, 10, 15, 20, 25, 30, 35, 40, 100
  };

  /**
   * List of temperatures in Kelvin
   */
  public static final double[] TEMPERATURES_KELVIN = new double[TEMPERATURES_CELSIUS.length];

  static {
    // Adds 273.15 to each entry, so -273.15 °C becomes 0 K and 0 °C becomes 273.15 K. This block
    // follows both array declarations, so both arrays already exist when it runs.
    for (int i = 0; i < TEMPERATURES_CELSIUS.length; i++) {
      TEMPERATURES_KELVIN[i] = TEMPERATURES_CELSIUS[i] + 273.15;
    }
  }
}
