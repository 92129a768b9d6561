/*
 * Defines duration units as linear conversions to seconds with a zero offset, created only through
 * the private constructor. getAllDurationUnits returns a shared array holding four of the six
 * constants, namely SECONDS, MILLISECONDS, MINUTES and HOURS in that order. FEMTOSECONDS and
 * NANOSECONDS are reachable only as constants.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * <p>Represents units for measures of type duration.</p>
 */
public class TLinDurationUnit extends TLinUnit {

  /**
   * SECONDS reuses this name, so the unit with factor 1.0 carries the standard name.
   */
  private static final String standardUnitName = "Seconds";
  public static final TLinDurationUnit FEMTOSECONDS = new TLinDurationUnit("Femtoseconds", "fsec", 1e-15);
  public static final TLinDurationUnit NANOSECONDS = new TLinDurationUnit("Nanoseconds", "nsec", 1e-9);
  public static final TLinDurationUnit MILLISECONDS = new TLinDurationUnit("Milliseconds", "msec", 1e-3);
  public static final TLinDurationUnit SECONDS = new TLinDurationUnit(standardUnitName, "sec", 1.0);
  public static final TLinDurationUnit MINUTES = new TLinDurationUnit("Minutes", "min", 60.0);
  /**
   * The factor counts seconds per unit: one hour is 3600 seconds.
   */
  public static final TLinDurationUnit HOURS = new TLinDurationUnit("Hours", "h", 3600.0);
  private static TLinDurationUnit[] durationUnits = {SECONDS, MILLISECONDS, MINUTES, HOURS};

  private TLinDurationUnit(String aUnitName, String aUnitShortName, double aToStandardFactor) {
    super(aUnitName, aUnitShortName, TLcdISO19103MeasureTypeCodeExtension.DURATION, standardUnitName, getLinearConversion(aToStandardFactor, 0.0));
  }

  public static TLinDurationUnit[] getAllDurationUnits() {
    // Returns the stored array itself rather than a copy.
    return durationUnits;
  }
}
