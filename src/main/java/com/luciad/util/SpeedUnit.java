package com.luciad.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

import java.util.Objects;

/**
 * Units that can be used to express speed.
 * The base unit is Meter/Second.
 */
public class SpeedUnit implements ILcdISO19103UnitOfMeasure {

  /** SI standard */
  public static final SpeedUnit METER_PER_SECOND = new SpeedUnit("Meter/Second", "m/s", 1.0);
  /** Nautical Mile per second */
  public static final SpeedUnit NAUTICAL_MILE_PER_SECOND = new SpeedUnit("NM/Second", "NM/s", 1852.0);
  /** Feet per minute */
  public static final SpeedUnit FEET_PER_MINUTE = new SpeedUnit("Feet/Minute", "ft/min", 0.00508);
  /** Flight level (100 feet) per second */
  public static final SpeedUnit FLIGHT_LEVEL_PER_SECOND = new SpeedUnit("Flight level/Second", "FL/s", 30.48);
  /** Kilometers per Hour */
  public static final SpeedUnit KM_PER_HOUR = new SpeedUnit("Km/Hour", "km/h", 250.0 / (900.0));
  /** Mach speed: speed relative to the speed of sound at sea level. */
  public static final SpeedUnit MACH = new SpeedUnit("Mach", "Mach", 340.3);
  /** Miles per hour */
  public static final SpeedUnit MILES_PER_HOUR = new SpeedUnit("Miles/Hour", "mph", 0.4470408940817882);
  /** Knots */
  public static final SpeedUnit KNOTS = new SpeedUnit("Knots", "kn", 0.5144444444444445);

  /**
   * A shared mutable registry with no synchronization. getUnits returns this same array, so
   * callers can modify it directly.
   */
  private static SpeedUnit[] units = new SpeedUnit[]{
      METER_PER_SECOND,
      NAUTICAL_MILE_PER_SECOND,
      FEET_PER_MINUTE,
      FLIGHT_LEVEL_PER_SECOND,
      KM_PER_HOUR,
      KNOTS,
      MACH,
      MILES_PER_HOUR
  };

  /** Unit name */
  private String name = "Meter/Second";
  /** Unit symbol */
  private String symbol = "M/s";

  /** This factor represents the conversion factor to go from this unit to the base unit and
   *  back. The base unit is Meter/second
   */
  private double factor = 1.0;

  /**
   * Create a new speed unit.
   *
   * @param aName Unit name
   * @param aSymbol Unit symbol
   * @param aFactor Conversion factor to meters per second
   */
  public SpeedUnit(String aName, String aSymbol, double aFactor) {
    // Each factor converts to m/s. For example, KM_PER_HOUR is 250/900, about 0.2778, so 36 km/h
    // gives 10 m/s.
    name = aName;
    symbol = aSymbol;
    factor = aFactor;
  }



  /**
   * Returns the name of this unit.
   *
   * @return Name of this unit.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the symbol of this unit.
   *
   * @return Symbol of this unit.
   */
  public String getSymbol() {
    return symbol;
  }

  /**
   * Returns the conversion factor to Meters/Second.
   *
   * @return Conversion factor to Meters/Second.
   */
  public double getFactor() {
    return factor;
  }


  /**
   * Returns a list of registered speed units.
   *
   * @return Array of registered speed units
   */
  public static SpeedUnit[] getUnits() {
    return units;
  }

  /**
   * Set the known units.
   * This command will replace the list of previously known units with the given list of units.
   *
   * @param aUnits Array of new units
   */
  public static void setUnits(SpeedUnit[] aUnits) {
    units = aUnits;

    if (units == null) {
      units = new SpeedUnit[0];
    }
  }

  /**
   * Register a new speed unit.
   * <br><br>
   * The internal list of known units will be expanded with the given unit. An exception is thrown
   * if a unit with the same symbol is already registered.
   *
   * @param aUnit Unit to register
   */
  public static void addUnit(SpeedUnit aUnit) {
    if (aUnit == null) {
      throw new NullPointerException("Speed unit should not be null.");
    }
    for (SpeedUnit unit : units) {
      // Duplicates are detected by symbol text only. A unit with a null symbol, or a null array
      // slot, throws NullPointerException here.
      if (unit.getUOMSymbol().equals(aUnit.getUOMSymbol())) {
        throw new IllegalArgumentException(
            "Speed unit with the same symbol is already registered."
        );
      }
    }

    SpeedUnit[] newUnits = new SpeedUnit[units.length + 1];
    System.arraycopy(units, 0, newUnits, 0, units.length);

    newUnits[units.length] = aUnit;

    units = newUnits;
  }

  /**
   * Remove a previously registered speed unit.
   * <br><br>
   * An exception is thrown if the given unit is not registered.
   *
   * @param aUnit Unit to remove
   */
  public static void removeUnit(SpeedUnit aUnit) {
    if (aUnit == null) {
      throw new NullPointerException("Speed unit should not be null.");
    }

    int index = -1;
    for (int i = 0; i < units.length && index == -1; i++) {
      // Matching uses equals, so an equal but distinct instance is removed. Only the first match
      // is removed.
      if (units[i].equals(aUnit)) {
        index = i;
      }
    }

    if (index == -1) {
      throw new IllegalArgumentException("Could not find the specified speed unit.");
    }

    // Remove the unit
    SpeedUnit[] newUnits = new SpeedUnit[units.length - 1];
    System.arraycopy(units, 0, newUnits, 0, index);
    // Example: with length 5 and index 2, elements 3 and 4 are copied to positions 2 and 3.
    System.arraycopy(units, index + 1, newUnits, index, units.length - index - 1);

    units = newUnits;
  }

  @Override
  public String toString() {
    return getName();
  }

  /**
   * Returns a name for this unit.
   */
  @Override
  public String getUOMName() {
    return getName();
  }

  /**
   * Returns the symbol text for this unit.
   * A symbol-text is typically used to show the symbol of a Measurement in a GUI environment.
   * E.g. NM, km, m, etc.
   */
  @Override
  public String getUOMSymbol() {
    return getSymbol();
  }

  /**
   * Returns the type of the units. This method always returns UnitKind.SPEED.
   *
   * @return UnitKind.SPEED.
   */
  @Override
  public TLcdISO19103MeasureTypeCode getMeasureType() {
    return TLcdISO19103MeasureTypeCode.VELOCITY;
  }

  /**
   * Returns the name of the base unit. This method always returns METER_PER_SECOND.getName().
   *
   * @return METER_PER_SECOND.getName().
   */
  @Override
  public String getNameOfStandardUnit() {
    return METER_PER_SECOND.getName();
  }


  /**
   * Returns the value of this unit converted to the base unit (Meter/Second).<br>
   * <code>convertFromStandard</code> is the complement of this method.
   */
  @Override
  public double convertToStandard(double aValue) {
    // Example: 10 kn becomes 10 × 0.51444, about 5.144 m/s.
    return aValue * factor;
  }

  /**
   * Returns the value of this unit converted from the base unit (Meter/Second).<br>
   * <code>convertToStandard</code> is the complement of this method.
   */
  @Override
  public double convertFromStandard(double aValue) {
    // A zero factor gives infinity or NaN; no unit registered here has one.
    return (aValue/factor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SpeedUnit)) return false;
    SpeedUnit that = (SpeedUnit) o;
    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which matches
    // hashCode.
    return Double.compare(that.factor, factor) == 0 && Objects.equals(name, that.name) && Objects.equals(symbol, that.symbol);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, symbol, factor);
  }
}
