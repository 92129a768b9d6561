package com.luciad.internal.format;

import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.internal.util.TLinAreaDensityUnit;
import com.luciad.internal.util.TLinAreaDensityVariationUnit;
import com.luciad.internal.util.TLinCollections;
import com.luciad.internal.util.TLinFrequencyUnit;
import com.luciad.internal.util.TLinGeoPotentialUnit;
import com.luciad.internal.util.TLinIrradianceUnit;
import com.luciad.internal.util.TLinPressureUnit;
import com.luciad.internal.util.TLinPressureVariationUnit;
import com.luciad.internal.util.TLinRatioUnit;
import com.luciad.internal.util.TLinSpecificEnergyUnit;
import com.luciad.internal.util.TLinTemperatureUnit;
import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Utility class with convenience methods and
 * helpers when dealing with weather (GRIB, ...) data.
 * </p>
 */
public class TLinWeatherUtil {

  /**
   * The default halo color for weather icon painting.
   */
  public static final Color DEFAULT_ICON_HALO_COLOR = new Color( 220, 220, 220, 80 );

  /**
   * The default halo thickness for weather icon painting.
   */
  public static final int DEFAULT_ICON_HALO_THICKNESS = 1;

  /**
   * Only static members; the class is never instantiated.
   */
  private TLinWeatherUtil() {
  }

  /**
   * These fields are declared before the static block below, so they are already initialized when
   * it registers them. Moving them below that block would leave them null there.
   */
  private static final ILcdISO19103UnitOfMeasure massRatioUnit = TLinUnitOfMeasureRegistry.get( "Mass ratio", "kg/kg" );
  private static final ILcdISO19103UnitOfMeasure massRatioDivergenceUnit = TLinUnitOfMeasureRegistry.get( "Mass ratio divergence", "kg/kgs" );
  private static final ILcdISO19103UnitOfMeasure temperatureVariationUnit = TLinUnitOfMeasureRegistry.get( "Temperature variation", "K/s" );
  private static final ILcdISO19103UnitOfMeasure quantityUnit = TLinUnitOfMeasureRegistry.get( "Quantity", "" );
  private static final ILcdISO19103UnitOfMeasure heatTransferCoefficientUnit = TLinUnitOfMeasureRegistry.get( "Heat Transfer Coefficient", "(kg/m3)(m/s)" );
  private static final ILcdISO19103UnitOfMeasure reflectivityUnit = TLinUnitOfMeasureRegistry.get( "Reflectivity", "dB" );

  /**
   * Many keys map to one unit: each unit's symbol, its name, its lower-case name and any extra
   * aliases. A later put under the same key replaces the earlier unit, so registration order
   * decides which unit a shared key resolves to.
   */
  private static final Map<String, ILcdISO19103UnitOfMeasure> unitsBySymbol = new HashMap<String, ILcdISO19103UnitOfMeasure>();

  static {
    // Every registry unit is registered first so that the explicit aliases and re-registrations
    // that follow overwrite any key they share with a registry unit.
    registerAllUnits( TLinUnitOfMeasureRegistry.getAllUnitOfMeasures() );

    // Add extra symbols and names under which units can be looked up

    registerUnit( TLinTemperatureUnit.C, "oC", "degC", "degree_Celsius" );

    registerUnit( TLcdDistanceUnit.METRE_UNIT, "meter", "Meter", "meters", "Meters" );
    registerUnit( TLcdDistanceUnit.KM_UNIT, "kilometer", "Kilometer", "kilometers", "Kilometers" );
    registerUnit( TLcdAngleUnit.DEGREE, "deg", "Degrees true", "Degree true", "Degrees True", "Degree True" );
    registerUnit( TLinRatioUnit.RATIO, "Proportion", "Fraction", "proportion", "fraction");

    // Add other units that are used in GRIB

    unitsBySymbol.put( "N m-2", TLinPressureUnit.PASCAL );

    registerUnit( TLcdSpeedUnit.MS, "m s-1", "m.s-1", "m s**-1" );
    registerUnit( TLinFrequencyUnit.HERTZ, "s-1", "/s" );
    registerUnit( TLinGeoPotentialUnit.SQUARE_METER_PER_SQUARE_SECOND, "m2 s-2", "m2s-2", "m2.s-2", "m**2 s**-2" );
    registerUnit( TLinPressureVariationUnit.PASCAL_PER_SECOND, "Pa s-1" );
    registerUnit( TLinAreaDensityUnit.KILOGRAM_PER_SQUARE_METER, "kg m-2" );
    registerUnit( TLinIrradianceUnit.WATT_PER_SQUARE_METER, "W m-2", "W/m-2" );
    registerUnit( TLinAreaDensityVariationUnit.KILOGRAM_PER_SQUARE_METER_PER_SECOND, "kg m-2 s-1", "kg m-2s-1" );

    registerUnit( massRatioUnit , "kg kg-1" );
    registerUnit( massRatioDivergenceUnit, "kg kg-1 s-1" );
    registerUnit( temperatureVariationUnit, "K s-1" );

    //quantity
    registerUnit( quantityUnit, "integer" );
    registerUnit( TLinSpecificEnergyUnit.SPECIFIC_ENERGY_UNIT, "J kg-1" );
    registerUnit( heatTransferCoefficientUnit, "(kg m-3) (m s-1)" );
    // No extra aliases are given. This call re-puts the unit's symbol and names after all other
    // registrations, so those keys resolve to this unit.
    registerUnit( reflectivityUnit);
  }

  /**
   * Puts the symbol first, then the aliases, then the name and its lower-case form. If an alias
   * equals the name, the name put wins, which maps to the same unit anyway.
   */
  private static void registerUnit( ILcdISO19103UnitOfMeasure aUOM,
                                    String... aExtraSymbols ) {
    unitsBySymbol.put( aUOM.getUOMSymbol(), aUOM );
    for ( String symbol : aExtraSymbols ) {
      unitsBySymbol.put( symbol, aUOM );
    }

    //Also add the name
    unitsBySymbol.put( aUOM.getUOMName(), aUOM );
    //And an lower case version as well, if we get the name in lower case
    unitsBySymbol.put( aUOM.getUOMName().toLowerCase(), aUOM );
  }

  private static void registerAllUnits( Collection<ILcdISO19103UnitOfMeasure> aAllUnits ) {
    for ( ILcdISO19103UnitOfMeasure uom : aAllUnits ) {
      registerUnit( uom );
    }
  }

  /**
   * Returns the unit of measure with the given symbol.
   *
   * @param aSymbol the symbol of the unit.
   * @return the corresponding unit of measure. Can be <code>null</code> if there is no unit of measure with the given name.
   */
  public static ILcdISO19103UnitOfMeasure getUOMFromUnit( String aSymbol ) {
    // A null symbol returns null instead of being passed to the map lookup.
    return aSymbol == null ? null : unitsBySymbol.get( aSymbol );
  }

  /**
   * Returns a symbol under which the given unit of measure is registered.
   *
   * @param aUnitName the unit of measure to get the symbol of.
   * @return a symbol of the given unit of measure.
   */
  public static String getSymbolFromUOM( ILcdISO19103UnitOfMeasure aUnitName ) {
    // Several keys can map to the same unit, so the returned string may be an alias or a name
    // rather than the unit's own symbol.
    return TLinCollections.keyOf( aUnitName, unitsBySymbol );
  }

  /**
   * Returns the unit of measure for the given unit, or a default unit of measure if the given unit is not recognized.
   * Understood or default units are no different from other units of measure, and they will be registerd with the {@link TLinUnitOfMeasureRegistry TLinUnitOfMeasureRegistry}.
   *
   * @param aUnit           the unit of measure symbol.
   * @param aParameter      the measure type name of the returned unit if <code>aMeasureTypeName</code> is <code>null</code>.
   *                        If <code>null</code> as well, "unknown".
   * @param aUnitShortName  the short name to use for the shortname of the returned unit of measure. If <code>null</code>, the shortname of the returned
   *                        unit will be an empty string.
   * @param aMeasureTypeName the {@link ILcdISO19103UnitOfMeasure#getMeasureTypeName() measure type name} to use for the returned unit of measure.
   *                        If <code>null</code>, the unit is used for a newly created unit and <code>aParameter</code> for the returned one.
   * @return a unit of measure corresponding to the given unit, or a default fallback.
   */
  public static ILcdISO19103UnitOfMeasure getUOMWithFallback( String aUnit, String aParameter, String aUnitShortName, String aMeasureTypeName ) {
    // The lookup below uses aUnit, not the derived unit. A null aUnit therefore always creates a
    // unit, named after the short name or, failing that, aParameter. Example: aUnit "xyz",
    // aParameter "Foo", others null creates unit "xyz" with short name "" and factor 1, then
    // returns it under measure type "Foo".
    String parameter = aParameter != null ? aParameter : "unknown";
    String unit = aUnit != null ? aUnit : aUnitShortName != null ? aUnitShortName : aParameter;
    String unitShortName = aUnitShortName != null ? aUnitShortName : "";
    String measureTypeName = aMeasureTypeName != null ? aMeasureTypeName : unit;

    ILcdISO19103UnitOfMeasure uom = getUOMFromUnit( aUnit );
    if ( uom == null ) {
      //If none exists, create one with the default conversion rate... (hence the 1)
      uom = TLinUnitOfMeasureRegistry.get( unit, unitShortName, unit, 1, measureTypeName );
    }

    //and get it for the measure type name (or the parameter)
    return TLinUnitOfMeasureRegistry.get( uom, aMeasureTypeName != null ? aMeasureTypeName : parameter );
  }

  //----------------------------------------------------------------------------------------------
  // Weather Color coloring configuration

  /**
   * Creates a color configuration compatible with the given unit. If the provided unit is <code>null</code> or not supported,
   * <code>null</code> is returned.
   *
   * @param aUnitOfMeasure the unit
   * @return a weather color configuration.
   */
  public static WeatherColorConfig createWeatherColorConfig( ILcdISO19103UnitOfMeasure aUnitOfMeasure ) {
    // Passes no parameter, so a percentage unit always gets the white ramp here.
    return aUnitOfMeasure != null ? createWeatherColorConfig( null, aUnitOfMeasure.getUOMSymbol() ) : null;
  }

  /**
   * Creates the recommended color configuration for the given unit symbol and parameter. If the provided unit is <code>null</code>
   * or not supported, <code>null</code> is returned.
   *
   * @param aParameter the parameter
   * @param aUnit      the unit symbol
   * @return a weather color configuration.
   */
  public static WeatherColorConfig createWeatherColorConfig( Parameter aParameter, String aUnit ) {
    // The null check follows the lookup, and getUOMFromUnit already returns null for a null
    // symbol. The branches compare by identity, so they match only the exact instances held in
    // unitsBySymbol.
    ILcdISO19103UnitOfMeasure uom = getUOMFromUnit( aUnit );
    if ( aUnit == null ) {
      return null;
    } else if ( uom == TLinTemperatureUnit.K ) {
      return createTemperatureColorConfig( false );
    } else if ( uom == TLinTemperatureUnit.C ) {
      return createTemperatureColorConfig( true );
    } else if ( uom == TLinRatioUnit.PERCENTAGE ) {
      // A null parameter gets the same white ramp as the default case.
      if( aParameter != null ) {
        switch ( aParameter ){
          case THUNDERSTORM_PROBABILITY:
            return createAlphaRampConfig( Color.black );
          case VEGETATION:
            return createAlphaRampConfig( Color.green );
          case ICE_FREE_WATER_SURFACE:
            return createAlphaRampConfig( Color.cyan );
          case MOISTURE_AVAILABILITY:
          case RELATIVE_HUMIDITY:
            return createAlphaRampConfig( Color.blue );
          default:
            return createAlphaRampConfig( Color.white );
        }
      } else {
        return createAlphaRampConfig( Color.white );
      }
    }
    else if(uom == TLinRatioUnit.RATIO){
      return createUnitAlphaRampConfig( Color.white );
    }
    else {
      return null;
    }
  }

  /**
   * Both variants share TWO_COLORS. Each temperature array has 16 entries, matching its 16 colors
   * one to one.
   */
  private static WeatherColorConfig createTemperatureColorConfig( boolean aCelsius ) {
    if ( aCelsius ) {
      return new WeatherColorConfig( TEMPERATURES_CELSIUS, TWO_COLORS );
    } else {
      return new WeatherColorConfig( TEMPERATURES_KELVIN, TWO_COLORS );
    }
  }

  /**
   * Ramps the given color from fully transparent at 0 to opaque at 100, for percentages. The red,
   * green and blue values are kept and only alpha changes.
   */
  private static WeatherColorConfig createAlphaRampConfig( Color aColor ) {
    int r = aColor.getRed();
    int g = aColor.getGreen();
    int b = aColor.getBlue();
    double[] values = new double[]{0, 100};
    Color[] colors = new Color[]{new Color( r, g, b, 0 ), new Color( r, g, b, 255 )};
    return new WeatherColorConfig( values, colors );
  }

  /**
   * Same ramp as createAlphaRampConfig but over 0 to 1, for plain ratios.
   */
  private static WeatherColorConfig createUnitAlphaRampConfig( Color aColor ) {
    int r = aColor.getRed();
    int g = aColor.getGreen();
    int b = aColor.getBlue();
    double[] values = new double[]{0, 1};
    Color[] colors = new Color[]{new Color( r, g, b, 0 ), new Color( r, g, b, 255 )};
    return new WeatherColorConfig( values, colors );
  }

  //----------------------------------------------------------------------------------------------
  // Weather Icon painting configuration

  /**
   * Creates an icon config for a 1D value. If the provided parameter is not a direction, the expected result depends
   * on the flag <code>aNumericFallback</code>. If it is <code>true</code>, a numeric icon configuration is created,
   * if <code>false</code> no configuration is created (<code>null</code> is returned).
   *
   * @param aParameter       the parameter encoding the value (extracted when reading e.g. the GRIB data).
   * @param aUnit            the unit of measure exactly as in the data - e.g. as returned by <code>getUOM().getUOMSymbol()</code>
   * @param aEdgeRadius      the edge radius used for the numeric configuration.
   * @param aNumericFallback if <code>false</code> then <code>null</code> will be returned if the parameter is not recognized.
   * @return the configuration or <code>null</code> if the parameter is not recognized and <code>aNumericFallback</code> is <code>false</code>.
   */
  public static WeatherIconConfig create1dWeatherIconConfig( Parameter aParameter, String aUnit, int aEdgeRadius, boolean aNumericFallback ) {
    // Direction parameters always get an arrow config, even when aNumericFallback is false.
    if ( aParameter != null ) {
      switch ( aParameter ) {
        case WIND_DIRECTION:
        case CURRENT_DIRECTION:
        case ICE_DRIFT_DIRECTION:
        case WIND_WAVES_DIRECTION:
        case SWELL_WAVES_DIRECTION:
        case PRIMARY_WAVE_DIRECTION:
        case SECONDARY_WAVE_DIRECTION:
          return new WeatherIconConfig( IconType.ARROW_ANGLE, Double.NaN, Double.NaN, 0, 50, Color.blue, Color.red, false, Double.NaN, Double.NaN, false, 30, 30, null, 0 );
        default:
          // for other parameters continue with code below
      }
    }

    // The numeric unit text is the registered unit's own symbol, not aUnit as given. An
    // unrecognized aUnit yields a null unit text.
    ILcdISO19103UnitOfMeasure isoUnit = getUOMFromUnit( aUnit );

    return aNumericFallback ?
           new WeatherIconConfig( IconType.NUMERIC, Double.NaN, Double.NaN, 0, 50, Color.blue, Color.red, false, Double.NaN, Double.NaN, false, 100, 100, isoUnit == null ? null : isoUnit.getUOMSymbol(), aEdgeRadius ) :
           null;
  }

  /**
   * Creates an icon configuration for a 2D value (e.g. U/V values). If the provided parameters are unknown or can't be combined (e.g. U should not be combined with direction),
   * <code>null</code> is returned.
   *
   * @param aParameter1 the first parameter encoding the 2 dimensional value (extracted when reading e.g. the GRIB data).
   * @param aUnit1      the first unit of measure.
   * @param aParameter2 the second parameter encoding a 2 dimensional value.
   * @param aUnit2      the second units of measure.
   * @return the configuration or <code>null</code> if the parameters are not recognized or not compatible (e.g. U and direction should not be combined).
   */
  public static WeatherIconConfig create2dWeatherIconConfig( Parameter aParameter1, String aUnit1, Parameter aParameter2, String aUnit2 ) {

    if ( aParameter1 == null || aParameter2 == null
    ) {
      return null;
    }

    // Using a set makes the pair match independent of argument order. Passing one parameter twice
    // gives a one-element set, which matches none of the pairs below.
    Set<Parameter> parameters = new HashSet<Parameter>( Arrays.asList( aParameter1, aParameter2 ) );

    if ( parameters.contains( Parameter.WIND_U_COMPONENT ) && parameters.contains( Parameter.WIND_V_COMPONENT ) ) {
      // Converts m/s to knots: 1 knot is 1852 m per hour, so the factor is 3600/1852. For example,
      // 10 m/s becomes about 19.44 knots.
      double scale = metersPerSecondToKnots;
      // The reverse flag is true when the pair arrives swapped, with the U component or the
      // direction as the second parameter.
      return new WeatherIconConfig( IconType.WIND_U_V, scale, Double.NaN, Double.NaN, Double.NaN, null, null, false, Double.NaN, Double.NaN, aParameter2 == Parameter.WIND_U_COMPONENT, 50, 50, null, 0 );
    } else if ( parameters.contains( Parameter.WIND_DIRECTION ) && parameters.contains( Parameter.WIND_SPEED ) ) {
      double speedScale = metersPerSecondToKnots;
      // degrees to radians
      double angleScale = TLcdConstant.DEG2RAD;
      return new WeatherIconConfig( IconType.WIND_ANGLE_AND_STRENGTH, speedScale, angleScale, Double.NaN, Double.NaN, null, null, false, Double.NaN, Double.NaN, aParameter2 == Parameter.WIND_DIRECTION, 50, 50, null, 0 );
    } else if ( parameters.contains( Parameter.VERTICAL_SHEAR_U_COMPONENT ) && parameters.contains( Parameter.VERTICAL_SHEAR_V_COMPONENT ) ) {
      return new WeatherIconConfig( IconType.ARROW_U_V, Double.NaN, Double.NaN, 0, 50, Color.blue, Color.red, true, 0, 300, aParameter2 == Parameter.VERTICAL_SHEAR_U_COMPONENT, 10, 10, null, 0 );
    } else if ( parameters.contains( Parameter.CURRENT_U_COMPONENT ) && parameters.contains( Parameter.CURRENT_V_COMPONENT ) ) {
      return new WeatherIconConfig( IconType.ARROW_U_V, Double.NaN, Double.NaN, 0, 50, Color.blue, Color.red, true, 0, 50, aParameter2 == Parameter.CURRENT_U_COMPONENT, 10, 10, null, 0 );
    } else if ( parameters.contains( Parameter.CURRENT_DIRECTION ) && parameters.contains( Parameter.CURRENT_SPEED ) ) {
      return new WeatherIconConfig( IconType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 50, Color.blue, Color.red, true, 0, 50, aParameter2 == Parameter.CURRENT_DIRECTION, 10, 10, null, 0 );
    } else if ( parameters.contains( Parameter.ICE_DRIFT_U_COMPONENT ) && parameters.contains( Parameter.ICE_DRIFT_V_COMPONENT ) ) {
      return new WeatherIconConfig( IconType.ARROW_U_V, Double.NaN, Double.NaN, 0, 5, Color.blue, Color.red, true, 0, 30, aParameter2 == Parameter.ICE_DRIFT_U_COMPONENT, 10, 10, null, 0 );
    } else if ( parameters.contains( Parameter.ICE_DRIFT_DIRECTION ) && parameters.contains( Parameter.ICE_DRIFT_SPEED ) ) {
      return new WeatherIconConfig( IconType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 5, Color.blue, Color.red, true, 0, 30, aParameter2 == Parameter.ICE_DRIFT_DIRECTION, 10, 10, null, 0 );
    } else if ( parameters.contains( Parameter.MOMENTUM_FLUX_U_COMPONENT ) && parameters.contains( Parameter.MOMENTUM_FLUX_V_COMPONENT ) ) {
      return new WeatherIconConfig( IconType.ARROW_U_V, Double.NaN, Double.NaN, 0, 2, Color.blue, Color.red, true, 0, 100, aParameter2 == Parameter.MOMENTUM_FLUX_U_COMPONENT, 10, 10, null, 0 );
    } else if ( parameters.contains( Parameter.WIND_WAVES_DIRECTION ) && parameters.contains( Parameter.WIND_WAVES_SIGNIFICANT_HEIGHT ) ) {
      return new WeatherIconConfig( IconType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 8, Color.blue, Color.red, true, 0, 20, aParameter2 == Parameter.WIND_WAVES_DIRECTION, 10, 10, null, 0 );
    } else if ( parameters.contains( Parameter.SWELL_WAVES_DIRECTION ) && parameters.contains( Parameter.SWELL_WAVES_SIGNIFICANT_HEIGHT ) ) {
      return new WeatherIconConfig( IconType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 8, Color.blue, Color.red, true, 0, 20, aParameter2 == Parameter.SWELL_WAVES_DIRECTION, 10, 10, null, 0 );
    } else if ( parameters.contains( Parameter.PRIMARY_WAVE_DIRECTION ) && parameters.contains( Parameter.PRIMARY_WAVE_MEAN_PERIOD ) ) {
      return new WeatherIconConfig( IconType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 8, Color.blue, Color.red, true, 0, 20, aParameter2 == Parameter.PRIMARY_WAVE_DIRECTION, 10, 10, null, 0 );
    } else if ( parameters.contains( Parameter.SECONDARY_WAVE_DIRECTION ) && parameters.contains( Parameter.SECONDARY_WAVE_MEAN_PERIOD ) ) {
      return new WeatherIconConfig( IconType.ARROW_ANGLE_AND_STRENGTH, Double.NaN, Double.NaN, 0, 8, Color.blue, Color.red, true, 0, 20, aParameter2 == Parameter.SECONDARY_WAVE_DIRECTION, 10, 10, null, 0 );
    } else if ( aParameter1 == Parameter.RESERVED_FOR_ORIGINATING_CENTER_USE && aParameter2 == Parameter.RESERVED_FOR_ORIGINATING_CENTER_USE ) {
      return new WeatherIconConfig( IconType.ARROW_U_V, Double.NaN, Double.NaN, 0, 50, Color.blue, Color.red, true, 0, 300, true, 10, 10, null, 0 );
    }
    return null;
  }


  // Converts the levels of a color map from raster values to data values with the given converter.
  public static TLcdColorMap convertColorMap( TLcdColorMap aColorMap, ILcdRasterValueConverter aConverter ) {
    if ( aColorMap != null && aConverter != null ) {
      ILcdInterval levelInterval = aColorMap.getLevelInterval();
      // Levels are truncated to int before conversion. For example, a level of 12.7 is converted
      // as raster value 12.
      ILcdInterval newLevelInterval = new TLcdInterval( aConverter.rasterToData( (int) levelInterval.getMin() ),
                                                        aConverter.rasterToData( (int) levelInterval.getMax() ) );
      int levelCount = aColorMap.getLevelCount();
      double[] newLevels = new double[levelCount];
      for ( int level = 0; level < levelCount; level++ ) {
        int internalValue = (int) aColorMap.getLevel( level );
        newLevels[level] = aConverter.rasterToData( internalValue );
      }

      int colorCount = aColorMap.getColorCount();
      Color[] newColors = new Color[colorCount];
      // Only the array is new; the Color instances are shared with the source map.
      for ( int i = 0; i < colorCount; i++ ) {
        Color c = aColorMap.getColor( i );
        newColors[i] = c;
      }
      return new TLcdColorMap( newLevelInterval, newLevels, newColors );
    } else {
      // With a null map or converter the input map is returned unconverted, or null if it was
      // null.
      return aColorMap;
    }
  }


  /**
   * The parameters as used typically in GRIB (but mixed with other weather formats).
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
    MISSING_VALUE,
  }

  public enum IconType {
    WIND_U_V, WIND_ANGLE_AND_STRENGTH, ARROW_U_V, ARROW_ANGLE_AND_STRENGTH, ARROW_ANGLE, NUMERIC
  }

  /**
   * The arrays are stored and returned as given, without copying. Configs built in this class hold
   * the public static arrays, so changing an element changes every such config and the constants
   * themselves.
   */
  public static class WeatherColorConfig {

    private final double[] values;
    private final Color[] colors;

    public WeatherColorConfig( double[] aValues, Color[] aColors ) {
      values = aValues;
      colors = aColors;
    }

    public double[] getValues() {
      return values;
    }

    public Color[] getColors() {
      return colors;
    }
  }

  /**
   * Callers in this class pass NaN for the scales and strength bounds that an icon type does not
   * use, and null for unused colors and numeric unit.
   */
  public static class WeatherIconConfig {

    public final IconType fIconType;
    public final double fStrengthScale;
    public final double fAngleScale;
    public final double fIconMinStrength;
    public final double fIconMaxStrength;
    public final Color fIconMinStrengthColor;
    public final Color fIconMaxStrengthColor;
    public final double fSparseIconMinStrength;      // Minimal strength for sparse icons.
    public final double fSparseIconMaxStrength;     // Maximal strength for sparse icons.
    public final String fNumericUnit;
    public final int fNumericEdgeRadius;
    public final boolean fReverse;

    public final int fDeltaX;
    public final int fDeltaY;
    /**
     * This is the only mutable field; everything else is final after construction.
     */
    private boolean sparse;

    public WeatherIconConfig( IconType aIconType, double aStrengthScale, double aAngleScale,
                              double aIconMinStrength, double aIconMaxStrength, Color aIconMinStrengthColor, Color aIconMaxStrengthColor,
                              boolean aSparse, double aSparseIconMinStrength, double aSparseIconMaxStrength,
                              boolean aReverse, int aDeltaX, int aDeltaY, String aUnit, int aNumericEdgeRadius ) {
      fIconType = aIconType;
      fStrengthScale = aStrengthScale;
      fAngleScale = aAngleScale;
      fIconMinStrength = aIconMinStrength;
      fIconMaxStrength = aIconMaxStrength;
      fIconMinStrengthColor = aIconMinStrengthColor;
      fIconMaxStrengthColor = aIconMaxStrengthColor;
      fNumericUnit = aUnit;
      fNumericEdgeRadius = aNumericEdgeRadius;
      // Sparse is set through the public setter rather than assigned directly. The sparse strength
      // bounds are NaN in every config here that is created with sparse false.
      setSparse( aSparse );
      fSparseIconMinStrength = aSparseIconMinStrength;
      fSparseIconMaxStrength = aSparseIconMaxStrength;
      fReverse = aReverse;
      fDeltaX = aDeltaX;
      fDeltaY = aDeltaY;
    }

    public int getDeltaX() {
      return fDeltaX;
    }

    public boolean isSparse() {
      return sparse;
    }

    public void setSparse( boolean aSparse ) {
      sparse = aSparse;
    }
  }

  //----------------------------------------------------------------------------------------------
  // Common definitions

  private static final double metersPerSecondToKnots = 1.9438444924406046;


  /**
   * Not used by the color configs built in this class.
   */
  public static final Color[] COLORS_DEFAULT = new Color[]{
          new Color( 0x3E51 ),
          new Color( 0x1A5062 ),
          new Color( 0x306272 ),
          new Color( 0x43707E ),
          new Color( 0x567E8B ),
          new Color( 0x6F919C ),
          new Color( 0x83A0A9 ),
          new Color( 0x98AFB7 ),
          new Color( 0xABBDC4 ),
          new Color( 0xCBD4D9 ),
          new Color( 0xE5E8EB )};

  public static final Color[] TWO_COLORS = new Color[]{
          new Color( 0x3E51 ),
          new Color( 0x1C5263 ),
          new Color( 0x356674 ),
          new Color( 0x718E97 ),
          new Color( 0xB6C1C6 ),
          new Color( 0xE5E8EB ),
          new Color( 0xFFFFE5 ),
          new Color( 0xFFF7BC ),
          new Color( 0xFEE391 ),
          new Color( 0xFEC44F ),
          new Color( 0xFE9929 ),
          new Color( 0xEC7014 ),
          new Color( 0xCC4C02 ),
          new Color( 0x993404 ),
          new Color( 0x662506 ),
          new Color( 0x240D02 ),
  };

  /**
   * Starts at absolute zero, so every physical temperature falls at or above the first level.
   */
  public static final double[] TEMPERATURES_CELSIUS = new double[]{
          -273.15, -25, -20, -15, -10, -5, 0, 5, 10, 15, 20, 25, 30, 35, 40, 100
  };

  /**
   * Filled by the static block below. That block comes after TEMPERATURES_CELSIUS in the source,
   * so it sees the initialized Celsius values. For example, -273.15 becomes 0 and 100 becomes
   * 373.15.
   */
  public static final double[] TEMPERATURES_KELVIN = new double[TEMPERATURES_CELSIUS.length];

  static {
    for ( int i = 0; i < TEMPERATURES_CELSIUS.length; i++ ) {
      TEMPERATURES_KELVIN[i] = TEMPERATURES_CELSIUS[i] + 273.15;
    }
  }
}
