package com.luciad.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * Represents an altitude unit.
 * <p>
 * Each altitude unit can be converted to an altitude above Mean Sea Level (AMSL).
 * </p>
 * <p>
 * This class conforms to ISO 19103 UnitOfMeasure.
 * </p>
 */
public class TLcdAltitudeUnit implements ILcdISO19103UnitOfMeasure {

  /**
   * This variable stores the name of the unit as a string.
   */
  private String unitName = "Metre";

  /**
   * This variable stores the short name or symbol of the unit as a string.
   */
  private String unitShortName = "m";

  /**
   * This variable holds the factor which multiplied with the unit
   * gives the unit in meters.
   */
  private double toMetreFactor = 1.0;


  /** The metre altitude unit, used as a default unit. */
  public static final TLcdAltitudeUnit METRE = new TLcdAltitudeUnit( "Metre", "m", 1.0 );
  /** The kilometre unit. */
  public static final TLcdAltitudeUnit KM = new TLcdAltitudeUnit( "Kilometre", "km", 1000.0 );
  /** The feet altitude unit. */
  public static final TLcdAltitudeUnit FEET = new TLcdAltitudeUnit( "Feet", "ft", 0.3048 );

  /**
   * The altitude unit to use when the actual input unit is meter above mean sea level (AMSL).
   */
  public static final TLcdAltitudeUnit METRE_AMSL = METRE;
  /**
   * The altitude unit to use when the actual input unit is kilometer above mean sea level (AMSL).
   */
  public static final TLcdAltitudeUnit KM_AMSL = KM;
  /**
   * The altitude unit to use when the actual input unit is foot above mean sea level (AMSL).
   */
  public static final TLcdAltitudeUnit FEET_AMSL = FEET;
  /**
   * The altitude unit FlightLevel.
   */
  public static final TLcdAltitudeUnit FLIGHT_LEVEL = new TLcdAltitudeUnit( "FlightLevel", "FL", 30.48 );
  // 1 Flight Level is defined as the atmospheric pressure altitude in hundreds of feet,
  // at which the pressure equals 29.92 inches of mercury (1013.25 hPa at certain atmospheric conditions).
  // Based on this definition TLcdAltitudeUnit FLIGHT_LEVEL, contains as toMetreFactor 100FT expressed in meter.

  private static TLcdAltitudeUnit[] allAltitudeUnits = new TLcdAltitudeUnit[] {
      METRE, KM, FEET, FLIGHT_LEVEL
      };

  /**
   * Constructs an altitude unit.
   * @param aUnitName The name of the unit.
   * @param aUnitShortName The symbol of the unit.
   * @param aToMetreFactor The factor to the Metre unit.
   */
  public TLcdAltitudeUnit( String aUnitName, String aUnitShortName, double aToMetreFactor ) {
    // Nothing is validated; a zero toMetreFactor makes the "from" conversions divide by zero,
    // giving infinity or NaN.
    unitName = aUnitName;
    unitShortName = aUnitShortName;
    toMetreFactor = aToMetreFactor;
  }

  /**
   * Gets the short name or symbol of the unit.
   * @return The name or symbol of the unit.
   */
  public String getUnitShortName() {
    return unitShortName;
  }

  /**
   * Gets the name of the unit.
   * @return The name of the unit.
   */
  public String getUnitName() {
    return unitName;
  }

  /**
   * Gets the factor that converts the unit into meters.
   * @return The factor that converts the unit into meters.
   */
  public double getToMetreFactor() {
    // For example FEET gives 0.3048, so 1000 ft becomes 304.8 m, and FLIGHT_LEVEL gives 30.48, so
    // FL350 becomes 10668 m.
    return toMetreFactor;
  }

  /**
   * Converts an altitude expressed in this altitude unit into an altitude above mean sea level
   * expressed in meters. The position is not used.
   * @param aAltitude the altitude to convert.
   * @param aWGS84Lon the longitude of the position.
   * @param aWGS84Lat the latitude of the position.
   * @return the altitude above mean sea level in meters.
   */
  public double convertToAltitudeAMSL( double aAltitude, double aWGS84Lon, double aWGS84Lat ) {
    // To AMSL => To Meter
    return aAltitude*toMetreFactor;
  }

  /**
   * Converts an altitude above mean sea level expressed in meters into an altitude
   * expressed in this altitude unit. The position is not used.
   * @param aAltitude the altitude to convert.
   * @param aWGS84Lon the longitude of the position.
   * @param aWGS84Lat the latitude of the position.
   * @return the altitude expressed in this altitude unit.
   */
  public double convertFromAltitudeAMSL( double aAltitude, double aWGS84Lon, double aWGS84Lat ) {
    // From Meter => To AMSL
    return aAltitude/toMetreFactor;
  }

  /**
   * Returns the name of this unit.
   * @return The name of this unit.
   */
  @Override
  public String toString() {
    // Returns the long name, not the symbol, so lists built from toString show "Feet" rather than
    // "ft".
    return getUnitName();
  }

  // Implementations for ILcdISO19103UnitOfMeasure interface.
  /**
   * Gets the name of the unit.
   * @return The name of the unit.
   */
  @Override
  public String getUOMName() {
    return getUnitName();
  }

  /**
   * Gets the short name or symbol of the unit.
   * @return The name or symbol of the unit.
   */
  @Override
  public String getUOMSymbol() {
    return getUnitShortName();
  }

  /**
   * Always returns ISO19103MeasureTypeCode.ALTITUDE.
   * @return the type of measurement represented by this unit of measure.
   */
  @Override
  public TLcdISO19103MeasureTypeCode getMeasureType() {
    return TLcdISO19103MeasureTypeCodeExtension.ALTITUDE;
  }

  /**
   * Gets the name of the unit ({@link #METRE}).
   * @return the name of the standard unit.
   * @see ILcdISO19103UnitOfMeasure#getNameOfStandardUnit()
   */
  @Override
  public String getNameOfStandardUnit() {
    // Every altitude unit reports METRE's name as its standard unit, so convertToStandard always
    // yields metres.
    return METRE.getUnitName();
  }

  /**
   * Converts a value in this unit to a value in the standard unit ({@link #METRE}).
   *
   * @param aValue the value to convert.
   * @return the converted value.
   */
  @Override
  public double convertToStandard( double aValue ) {
    // Same scaling as convertToAltitudeAMSL; both rely only on toMetreFactor and ignore position.
    return aValue*toMetreFactor;
  }

  /**
   * Converts a value in the standard unit ({@link #METRE}) to a value in this unit.
   *
   * @param aValue the value to convert.
   * @return the converted value.
   */
  @Override
  public double convertFromStandard( double aValue ) {
    // Inverse of convertToStandard: 10668 m in FLIGHT_LEVEL is 10668 / 30.48 = 350.
    return aValue/toMetreFactor;
  }

  /**
   * Gets a list of all the altitude units.
   * @return array with all known altitude units.
   */
  public static TLcdAltitudeUnit[] getAllAltitudeUnits() {
    // Returns the shared static array itself, so writes into it change the registry for all
    // callers.
    return allAltitudeUnits;
  }

  /**
   * Allows resetting all known altitude units.
   * @param aAllAltitudeUnitArray The altitude units to set as known units. When this parameter is set to null
   * an empty array is set as known units.
   * @see #getAllAltitudeUnits()
   */
  public static void setAllAltitudeUnits( TLcdAltitudeUnit[] aAllAltitudeUnitArray ) {
    // Takes the caller's array by reference; null is replaced by an empty array so later loops
    // never see null.
    allAltitudeUnits = aAllAltitudeUnitArray;
    if( allAltitudeUnits == null ) {
      allAltitudeUnits = new TLcdAltitudeUnit[0];
    }
  }

  /**
   * Adds an altitude unit to the array of known units.
   * @param aAltitudeUnit The altitude unit to add to the known units.
   * @throws NullPointerException If the parameter is null.
   * @throws IllegalArgumentException If you add a unit with a symbol that is already present in the array.
   */
  public static void addAltitudeUnit( TLcdAltitudeUnit aAltitudeUnit ) {
    if( aAltitudeUnit == null ) {
      throw new NullPointerException( "Altitude unit should not be null." );
    }

    // check if unit isn't already present:
    for( TLcdAltitudeUnit unit : allAltitudeUnits ) {
      // Uniqueness is by symbol only; two units with different names but the same symbol are
      // rejected.
      if( unit.getUOMSymbol().equals( aAltitudeUnit.getUOMSymbol() ) ) {
        throw new IllegalArgumentException( "Altitude unit with the same symbol is already registered." );
      }
    }

    // add unit to the array:
    TLcdAltitudeUnit[] newArray = new TLcdAltitudeUnit[allAltitudeUnits.length + 1];
    // Copies into a new array one longer, so arrays handed out earlier by getAllAltitudeUnits keep
    // their old contents.
    System.arraycopy( allAltitudeUnits, 0, newArray, 0, allAltitudeUnits.length );
    newArray[allAltitudeUnits.length] = aAltitudeUnit;
    allAltitudeUnits = newArray;
  }

  /**
   * Removes an altitude unit from the array of known units.
   * @param aAltitudeUnit The altitude unit to remove from the known units.
   * @throws NullPointerException If the parameter is null.
   * @throws IllegalArgumentException If the identity of the unit is currently not found in the array.
   */
  public static void removeAltitudeUnit( TLcdAltitudeUnit aAltitudeUnit ) {
    if( aAltitudeUnit == null ) {
      throw new NullPointerException( "Altitude unit should not be null." );
    }

    // determine if specified unit can be found:
    int index = -1;
    for( int i=0; i<allAltitudeUnits.length && index == -1; i++ ) {
      // Matches with equals, which this class does not override, so only the same instance is
      // found, not an equal-valued one.
      if( allAltitudeUnits[i].equals( aAltitudeUnit ) ) {
        index = i;
      }
    }
    if( index == -1 ) {
      throw new IllegalArgumentException( "Could not find the specified altitude unit." );
    }

    // remove unit:
    TLcdAltitudeUnit[] newArray = new TLcdAltitudeUnit[allAltitudeUnits.length-1];
    // Copies the part before index, then the part after it, closing the gap; removing index 1 of 4
    // keeps 0, 2, 3.
    System.arraycopy(allAltitudeUnits, 0, newArray, 0, index);
    System.arraycopy(allAltitudeUnits, index + 1, newArray, index, allAltitudeUnits.length - index - 1);
    allAltitudeUnits = newArray;
  }
}
