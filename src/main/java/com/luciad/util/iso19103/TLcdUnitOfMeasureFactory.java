package com.luciad.util.iso19103;

import com.luciad.internal.util.TLinUnit;
import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;

/**
 * Factory to create <code>ILcdISO19103UnitOfMeasure</code> instances.
 */
public class TLcdUnitOfMeasureFactory {

  /**
   * An altitude unit, expressing a metre.
   */
  public static final ILcdISO19103UnitOfMeasure ALTITUDE_METRE = TLcdAltitudeUnit.METRE;
  /**
   * An altitude unit, expressing a kilometre.
   */
  public static final ILcdISO19103UnitOfMeasure ALTITUDE_KILOMETRE = TLcdAltitudeUnit.KM;
  /**
   * An altitude unit, expressing a feet.
   */
  public static final ILcdISO19103UnitOfMeasure ALTITUDE_FEET = TLcdAltitudeUnit.FEET;
  /**
   * An altitude unit, expressing a flight level.
   */
  public static final ILcdISO19103UnitOfMeasure ALTITUDE_FLIGHT_LEVEL = TLcdAltitudeUnit.FLIGHT_LEVEL;

  /**
   * An angle unit, expressing a radian.
   */
  public static final ILcdISO19103UnitOfMeasure ANGLE_RADIAN = TLcdAngleUnit.RADIAN;
  /**
   * An angle unit, expressing a degree.
   */
  public static final ILcdISO19103UnitOfMeasure ANGLE_DEGREE = TLcdAngleUnit.DEGREE;
  /**
   * An angle unit, expressing a gradian.
   */
  public static final ILcdISO19103UnitOfMeasure ANGLE_GRADIAN = TLcdAngleUnit.GRADIAN;
  /**
   * An angle unit, expressing a mil.
   */
  public static final ILcdISO19103UnitOfMeasure ANGLE_MIL = TLcdAngleUnit.MIL;

  /**
   * A distance unit, expressing a metre.
   */
  public static final ILcdISO19103UnitOfMeasure DISTANCE_METRE = TLcdDistanceUnit.METRE_UNIT;
  /**
   * A distance unit, expressing a kilometre.
   */
  public static final ILcdISO19103UnitOfMeasure DISTANCE_KILOMETRE = TLcdDistanceUnit.KM_UNIT;
  /**
   * A distance unit, expressing a nautical mile.
   */
  public static final ILcdISO19103UnitOfMeasure DISTANCE_NAUTICAL_MILE = TLcdDistanceUnit.NM_UNIT;
  /**
   * A distance unit, expressing a mile.
   */
  public static final ILcdISO19103UnitOfMeasure DISTANCE_MILE = TLcdDistanceUnit.MILE_US_UNIT;
  /**
   * A distance unit, expressing a feet.
   */
  public static final ILcdISO19103UnitOfMeasure DISTANCE_FEET = TLcdDistanceUnit.FT_UNIT;

  /**
   * A duration unit, expressing femtoseconds.
   */
  public static final ILcdISO19103UnitOfMeasure DURATION_FEMTOSECONDS = createUnitOfMeasure("Femtoseconds", "fsec",
                                                                                            TLcdISO19103MeasureTypeCodeExtension.DURATION,
                                                                                            "Seconds",
                                                                                            1.0e-15,
                                                                                            0.0);
  /**
   * A duration unit, expressing nanoseconds.
   */
  public static final ILcdISO19103UnitOfMeasure DURATION_NANOSECONDS = createUnitOfMeasure("Nanoseconds", "nsec",
                                                                                           TLcdISO19103MeasureTypeCodeExtension.DURATION,
                                                                                           "Seconds",
                                                                                           1.0e-9,
                                                                                           0.0);
  /**
   * A duration unit, expressing milliseconds.
   */
  public static final ILcdISO19103UnitOfMeasure DURATION_MILLISECONDS = createUnitOfMeasure("Milliseconds", "msec",
                                                                                            TLcdISO19103MeasureTypeCodeExtension.DURATION,
                                                                                            "Seconds",
                                                                                            1.0e-3,
                                                                                            0.0);
  /**
   * A duration unit, expressing seconds.
   */
  public static final ILcdISO19103UnitOfMeasure DURATION_SECONDS = createUnitOfMeasure("Seconds", "sec",
                                                                                       TLcdISO19103MeasureTypeCodeExtension.DURATION,
                                                                                       "Seconds",
                                                                                       1.0,
                                                                                       0.0);
  /**
   * A duration unit, expressing minutes.
   */
  public static final ILcdISO19103UnitOfMeasure DURATION_MINUTES = createUnitOfMeasure("Minutes", "min",
                                                                                       TLcdISO19103MeasureTypeCodeExtension.DURATION,
                                                                                       "Seconds",
                                                                                       60.0,
                                                                                       0.0);
  /**
   * A duration unit, expressing hours.
   */
  public static final ILcdISO19103UnitOfMeasure DURATION_HOURS = createUnitOfMeasure("Hours", "h",
                                                                                     TLcdISO19103MeasureTypeCodeExtension.DURATION,
                                                                                     "Seconds",
                                                                                     3600.0,
                                                                                     0.0);

  /**
   * An speed unit, expressing metre per second.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_METRE_SECOND = TLcdSpeedUnit.MS;
  /**
   * An speed unit, expressing nautical mile per second.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_NAUTICAL_MILE_SECOND = TLcdSpeedUnit.NM_S;
  /**
   * An speed unit, expressing feet per minute.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_FEET_MINUTE = TLcdSpeedUnit.Ft_M;
  /**
   * An speed unit, expressing flight level per second.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_FLIGHT_LEVEL_SECOND = TLcdSpeedUnit.FL_S;
  /**
   * An speed unit, expressing kilometre per hour.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_KILOMETRE_HOUR = TLcdSpeedUnit.KmH;
  /**
   * An speed unit, expressing Mach.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_MACH = TLcdSpeedUnit.Mach;
  /**
   * An speed unit, expressing mile per hour.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_MILES_HOUR = TLcdSpeedUnit.MPH;
  /**
   * An speed unit, expressing knots.
   */
  public static final ILcdISO19103UnitOfMeasure SPEED_KNOTS = TLcdSpeedUnit.KNT;

  /**
   * A time unit, expressing seconds.
   */
  public static final ILcdISO19103UnitOfMeasure TIME_SECONDS = createUnitOfMeasure("Seconds", "s",
                                                                                   TLcdISO19103MeasureTypeCode.TIME,
                                                                                   "Seconds",
                                                                                   1.0,
                                                                                   0.0);

  /**
   * A time unit, expressing milliseconds.
   */
  public static final ILcdISO19103UnitOfMeasure TIME_MILLISECONDS = createUnitOfMeasure("Milliseconds", "ms",
                                                                                        TLcdISO19103MeasureTypeCode.TIME,
                                                                                        "Seconds",
                                                                                        1.0e-3,
                                                                                        0.0);

  /**
   * Holds only constants and static methods, so it is never instantiated.
   */
  private TLcdUnitOfMeasureFactory() {
  }

  /**
   * Derives an <code>ILcdISO19103UnitOfMeasure</code> instance, from specified unit of measure and a new measure type code.
   *
   * @param aUnitOfMeasure The unit of measure on which the derived unit will be based.
   * @param aMeasureType   The measure type the derived unit will have.
   *
   * @return A derived uom based on <code>aUnitOfMeasure</code>.
   *
   * @throws IllegalArgumentException If the specified uom's measure type is not in line with <code>aMeasureType</code>
   */
  public static ILcdISO19103UnitOfMeasure deriveUnitOfMeasure(ILcdISO19103UnitOfMeasure aUnitOfMeasure, TLcdISO19103MeasureTypeCode aMeasureType) {
    // The requested measure type must refine the source unit's type; deriving a TIME unit from a
    // DURATION unit is only allowed if TIME is a specialization of DURATION, otherwise the derived
    // unit would claim a kind of quantity the conversion was never meant for.
    if (!aMeasureType.isSpecializationOf(aUnitOfMeasure.getMeasureType())) {
      throw new IllegalArgumentException("Measure type " + aMeasureType + " is not a specialization of " + aUnitOfMeasure.getMeasureType());
    }
    // The derived unit reuses the source unit's conversion to its standard unit unchanged, so
    // values convert identically; only the measure type differs.
    TLinUnit.Conversion toStandardConversion = TLinUnitOfMeasureRegistry.getToStandardConversion(aUnitOfMeasure);
    // Name, symbol and standard unit name are copied from the source unit, so the derived unit
    // differs from it only in its measure type.
    return TLinUnitOfMeasureRegistry.get(
            aUnitOfMeasure.getUOMName(),
            aUnitOfMeasure.getUOMSymbol(),
            aMeasureType,
            aUnitOfMeasure.getNameOfStandardUnit(),
            toStandardConversion);
  }

  /**
   * Creates an <code>ILcdISO19103UnitOfMeasure</code> instance, to conform to a given standard unit.
   *
   * @param aUOMName            The name of the unit of measure.
   * @param aUOMSymbol          The symbol of the unit of measure.
   * @param aMeasureType        The measure type code of the unit of measure.
   * @param aNameOfStandardUnit The name of the standard unit this unit should be based on.
   * @param aToStandardScale    The conversion scale factor which should be applied to the magnitude of
   *                            a value specified in the given unit in order to obtain the magnitude of
   *                            that value in the specified standard unit.
   * @param aToStandardOffset   The conversion offset which should be applied to the magnitude of a
   *                            value specified in the given unit in order to obtain the magnitude of
   *                            the value in the specified standard unit.
   *
   * @return A new <code>ILcdISO19103UnitOfMeasure</code> instance, to conform to a standard unit specified using the given conversion parameters.
   */
  public static ILcdISO19103UnitOfMeasure createUnitOfMeasure(String aUOMName, String aUOMSymbol, TLcdISO19103MeasureTypeCode aMeasureType,
                                                              String aNameOfStandardUnit, double aToStandardScale, double aToStandardOffset) {
    // The conversion is linear: standard = value * scale + offset. For minutes, 2.5 min gives 2.5
    // * 60.0 + 0.0 = 150 seconds.
    return TLinUnitOfMeasureRegistry.get(aUOMName,
                                         aUOMSymbol,
                                         aMeasureType,
                                         aNameOfStandardUnit,
                                         TLinUnit.getLinearConversion(aToStandardScale, aToStandardOffset));
  }

}
