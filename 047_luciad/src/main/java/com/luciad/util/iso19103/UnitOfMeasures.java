package com.luciad.util.iso19103;

import com.luciad.internal.util.MeasurementUnit;
import com.luciad.internal.util.UnitConversion;
import com.luciad.internal.util.UnitOfMeasureRegistry;
import com.luciad.util.AngleUnit;
import com.luciad.util.DistanceUnit;
import com.luciad.util.LengthUnit;
import com.luciad.util.SpeedUnit;

/**
 * Defines a set of units of measure
 */
public class UnitOfMeasures {

  /**
   * Metre, as a length unit.
   */
  public static final ILcdISO19103UnitOfMeasure LENGTH_METRE = LengthUnit.METRE;
  public static final ILcdISO19103UnitOfMeasure LENGTH_KILOMETRE = LengthUnit.KILOMETRE;


  public static final ILcdISO19103UnitOfMeasure LENGTH_FEET = LengthUnit.FEET;

  /**
   * Flight level, as a length unit.
   */
  public static final ILcdISO19103UnitOfMeasure LENGTH_FLIGHT_LEVEL = LengthUnit.FLIGHT_LEVEL;

  /**
   * Radians, often used to express angles.
   */
  public static final ILcdISO19103UnitOfMeasure ANGLE_RADIANS = AngleUnit.RADIANS;

  /**
   * Degrees, often used to express angles.
   */
  public static final ILcdISO19103UnitOfMeasure ANGLE_DEGREES = AngleUnit.DEGREES;


  public static final ILcdISO19103UnitOfMeasure ANGLE_GRADIANS = AngleUnit.GRADIANS;


  public static final ILcdISO19103UnitOfMeasure ANGLE_MILS = AngleUnit.MILS;

  /**
   * Useful for linear measurement distances.
   */
   public static final ILcdISO19103UnitOfMeasure DISTANCE_METRE = DistanceUnit.METRE;

  /**
   * Useful for linear measurement distances.
   */
   public static final ILcdISO19103UnitOfMeasure DISTANCE_KILOMETRE = DistanceUnit.KILOMETRE;

  /**
   * Useful for linear measurement distances.
   */
   public static final ILcdISO19103UnitOfMeasure DISTANCE_NAUTICAL_MILE = DistanceUnit.NAUTICAL_MILE;

  /**
   * Useful for linear measurement distances.
   */
   public static final ILcdISO19103UnitOfMeasure DISTANCE_MILE_US = DistanceUnit.MILE_US;

  /**
   * Useful for linear measurement distances.
   */
   public static final ILcdISO19103UnitOfMeasure DISTANCE_FEET = DistanceUnit.FEET;

  /**
   * This class holds only constants and factory methods and cannot be instantiated.
   */
  private UnitOfMeasures() {
  }

  /**
   * aMeasureType must equal or descend from the unit's kind. A length unit can become an ALTITUDE
   * unit, since altitude descends through distance to length; the reverse throws.
   */
  public static ILcdISO19103UnitOfMeasure specialize(ILcdISO19103UnitOfMeasure aUnit, TLcdISO19103MeasureTypeCode aMeasureType) {
    if (!aMeasureType.isSpecializationOf(aUnit.getMeasureType())) {
      throw new IllegalArgumentException("ILcdISO19103Measure type " + aMeasureType + " is not a specialization of " + aUnit.getMeasureType());
    }

    // The conversion is reused and the name, symbol and base unit are copied, so only the kind
    // differs from aUnit.
    UnitConversion conversion = UnitOfMeasureRegistry.getConversion(aUnit);
    return UnitOfMeasureRegistry.getOrCreate(aUnit.getName(), aUnit.getSymbol(), aMeasureType, aUnit.getNameOfStandardUnit(), conversion);
  }

  /**
   * The same name can be created with different kinds: "Seconds" exists as DURATION with symbol
   * sec and as TIME with symbol s, and "Milliseconds" likewise.
   */
  public static ILcdISO19103UnitOfMeasure createUnit(String aName, String aSymbol, TLcdISO19103MeasureTypeCode aType, String aBaseUnitName, double aScale, double aOffset) {
    // A linear conversion. MINUTES uses scale 60 and offset 0, so 2 min is 120 in the base unit
    // Seconds, and HOURS uses 3600.
    return UnitOfMeasureRegistry.getOrCreate(aName, aSymbol, aType, aBaseUnitName, MeasurementUnit.linearConversion(aScale, aOffset));
  }

  /**
   * <p>
   * Convenience Unit of time (femtoseconds). with symbol fsec (femtoseconds)
   *
   * <p>
   * Conversion Fact: fsec = 10<sup>-15</sup> * seconds.
   *
   */
  public static final ILcdISO19103UnitOfMeasure FEMTOSECONDS = createUnit("Femtoseconds", "fsec", TLcdISO19103MeasureTypeCodeExtension.DURATION, "Seconds", 1e-15, 0.0);

  /**
   * <p>
   * Convenience Unit of time (Nanoseconds). with symbol nsec (Nanoseconds)
   *
   * <p>
   * Conversion Fact: nsec = 10<sup>-9</sup> * seconds.
   *
   */
  public static final ILcdISO19103UnitOfMeasure NANOSECONDS = createUnit("Nanoseconds", "nsec", TLcdISO19103MeasureTypeCodeExtension.DURATION, "Seconds", 1e-9, 0.0);

  /**
   * <p>
   * Convenience Unit of time (Milliseconds). with symbol msec (Milliseconds)
   *
   * <p>
   * Conversion Fact: msec = 10<sup>-3</sup> * seconds.
   *
   */
  public static final ILcdISO19103UnitOfMeasure MILLISECONDS_MSEC = createUnit("Milliseconds", "msec", TLcdISO19103MeasureTypeCodeExtension.DURATION, "Seconds", 1e-3, 0.0);

  /**
   * <p>
   * Convenience Unit of time (Seconds). with symbol sec (Seconds)
   *
   * <p>
   * Conversion Fact: sec = (seconds)
   *
   */
  public static final ILcdISO19103UnitOfMeasure SECONDS_SEC = createUnit("Seconds", "sec", TLcdISO19103MeasureTypeCodeExtension.DURATION, "Seconds", 1d, 0.0);

  /**
   * <p>
   * Convenience Unit of time (Minutes). with symbol min (Minutes)
   *
   * <p>
   * Conversion Fact: min = 60 * seconds.
   *
   */
  public static final ILcdISO19103UnitOfMeasure MINUTES = createUnit("Minutes", "min", TLcdISO19103MeasureTypeCodeExtension.DURATION, "Seconds", 60d, 0.0);

  /**
   * <p>
   * Convenience Unit of time (Hours). with symbol h (Hours)
   *
   * <p>
   * Conversion Fact: h = 60 * 60 * seconds.
   *
   */
  public static final ILcdISO19103UnitOfMeasure HOURS = createUnit("Hours", "h", TLcdISO19103MeasureTypeCodeExtension.DURATION, "Seconds", 3600d, 0.0);

  /**
   * Meters per second, useful for velocity measurement.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_METER_PER_SECOND = SpeedUnit.METER_PER_SECOND;

  /**
   * Nautical miles per second, useful for velocity measurement.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_NAUTICAL_MILE_PER_SECOND = SpeedUnit.NAUTICAL_MILE_PER_SECOND;


  public static final ILcdISO19103UnitOfMeasure SPEED_FEET_PER_MINUTE = SpeedUnit.FEET_PER_MINUTE;


  public static final ILcdISO19103UnitOfMeasure SPEED_FLIGHT_LEVEL_PER_SECOND = SpeedUnit.FLIGHT_LEVEL_PER_SECOND;


  public static final ILcdISO19103UnitOfMeasure SPEED_KM_PER_HOUR = SpeedUnit.KM_PER_HOUR;


  public static final ILcdISO19103UnitOfMeasure SPEED_MACH = SpeedUnit.MACH;


  public static final ILcdISO19103UnitOfMeasure SPEED_MILES_PER_HOUR = SpeedUnit.MILES_PER_HOUR;


  public static final ILcdISO19103UnitOfMeasure SPEED_KNOTS = SpeedUnit.KNOTS;

  /**
   * <p>
   * Convenience Unit of time (Seconds). with symbol s (Seconds)
   *
   * <p>
   * Conversion Fact: s = (seconds)
   *
   */
  public static final ILcdISO19103UnitOfMeasure SECONDS = createUnit("Seconds", "s", TLcdISO19103MeasureTypeCode.TIME, "Seconds", 1d, 0.0);

  /**
   * <p>
   * Convenience Unit of time (Milliseconds). with symbol ms (Milliseconds)
   *
   * <p>
   * Conversion Fact: ms = 10<sup>-3</sup> * seconds.
   *
   */
  public static final ILcdISO19103UnitOfMeasure MILLISECONDS = createUnit("Milliseconds", "ms", TLcdISO19103MeasureTypeCode.TIME, "Seconds", 1e-3, 0.0);

}
