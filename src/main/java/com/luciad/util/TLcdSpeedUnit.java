/*
 * Defines speed units by a name, a symbol and a factor that turns one unit into meters per second,
 * and keeps a static registry array of units. Conversions multiply by the factor to reach meters
 * per second and divide by it to come back. Registry edits build a new array and swap it in,
 * leaving any array handed out earlier unchanged.
 */
package com.luciad.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

/**
 * <code>TLcdSpeedUnit</code> implements Unit of measure with speed as the
 * base measure.
 */
public class TLcdSpeedUnit implements ILcdISO19103UnitOfMeasure {

  public static final TLcdSpeedUnit MS = new TLcdSpeedUnit("Meter/Second", "m/s", 1.0d);

  public static final TLcdSpeedUnit NM_S = new TLcdSpeedUnit("NM/Second", "NM/s", 1852d);

  /**
   * One foot is 0.3048 m, so 1 ft/min is 0.3048 / 60 = 0.00508 m/s. The flight level below is 100
   * ft, or 30.48 m.
   */
  public static final TLcdSpeedUnit Ft_M = new TLcdSpeedUnit("Feet/Minute", "ft/min", 0.00508d);

  public static final TLcdSpeedUnit FL_S = new TLcdSpeedUnit("Flight level/Second", "FL/s", 30.48d);

  /**
   * 1000 m per 3600 s is about 0.2778 m/s. The knot below uses 1852 m per hour, about 0.5144 m/s.
   */
  public static final TLcdSpeedUnit KmH = new TLcdSpeedUnit("Km/Hour", "km/h", 1000d / 3600d);

  /**
   * One statute mile is 1609.344 m, so 1 mph is 1609.344 m per 3600 s, about 0.447 m/s.
   */
  public static final TLcdSpeedUnit MPH = new TLcdSpeedUnit("Miles/Hour", "mph", 1609.344d / 3600d);

  public static final TLcdSpeedUnit Mach = new TLcdSpeedUnit("Mach", "Mach", 340.3);

  public static final TLcdSpeedUnit KNT = new TLcdSpeedUnit("Knots", "kn", 1852d / 3600d);

  /**
   * Holds the seven constants listed here, in this order, until setAllSpeedUnits, addSpeedUnit or
   * removeSpeedUnit replaces the array.
   */
  private static TLcdSpeedUnit[] speedUnits = new TLcdSpeedUnit[]{
          MS,
          NM_S,
          Ft_M,
          FL_S,
          KmH,
          KNT,
          Mach,
  };

  private String unitName = "Meter/Second";
  private String unitShortName = "M/s";
  private double toMeterPerSecondFactor = 1;

  public TLcdSpeedUnit(String aUnitName, String aUnitShortName, double aToMeterPerSecondFactor) {
    super();
    unitName = aUnitName;
    unitShortName = aUnitShortName;
    toMeterPerSecondFactor = aToMeterPerSecondFactor;
  }

  public String getUnitName() {
    return unitName;
  }

  public String getUnitShortName() {
    return unitShortName;
  }

  public double getToMeterPerSecondFactor() {
    return toMeterPerSecondFactor;
  }

  public static TLcdSpeedUnit[] getAllSpeedUnits() {
    return speedUnits;
  }

  public static void setAllSpeedUnits(TLcdSpeedUnit[] aSpeedUnits) {
    speedUnits = aSpeedUnits;
    // A null argument becomes an empty array, so the loops in addSpeedUnit and removeSpeedUnit
    // never meet null.
    if (speedUnits == null) {
      speedUnits = new TLcdSpeedUnit[0];
    }
  }

  public static void addSpeedUnit(TLcdSpeedUnit aSpeedUnit) {
    if (aSpeedUnit == null) {
      throw new NullPointerException("Speed unit should not be null.");
    }
    // Duplicates are judged by symbol only, so a unit with a new name but an existing symbol such
    // as "kn" is rejected.
    for (TLcdSpeedUnit unit : speedUnits) {
      if (unit.getUOMSymbol().equals(aSpeedUnit.getUOMSymbol())) {
        throw new IllegalArgumentException("Speed unit with the same symbol is already registered.");
      }
    }
    TLcdSpeedUnit[] newArray = new TLcdSpeedUnit[speedUnits.length + 1];
    System.arraycopy(speedUnits, 0, newArray, 0, speedUnits.length);
    newArray[speedUnits.length] = aSpeedUnit;
    speedUnits = newArray;
  }

  public static void removeSpeedUnit(TLcdSpeedUnit aSpeedUnit) {
    if (aSpeedUnit == null) {
      throw new NullPointerException("Speed unit should not be null.");
    }
    int index = -1;
    for (int i = 0; i < speedUnits.length && index == -1; i++) {
      // Matches by equals, which this class does not override, so only the instance that was
      // registered is found. The loop stops at the first match.
      if (speedUnits[i].equals(aSpeedUnit)) {
        index = i;
      }
    }
    if (index == -1) {
      throw new IllegalArgumentException("Could not find the specified speed unit.");
    }
    TLcdSpeedUnit[] newArray = new TLcdSpeedUnit[speedUnits.length - 1];
    // Copies the part before the index, then shifts the rest down one slot. With three units and
    // index 1, element 0 stays and element 2 moves to slot 1.
    System.arraycopy(speedUnits, 0, newArray, 0, index);
    System.arraycopy(speedUnits, index + 1, newArray, index, speedUnits.length - index - 1);
    speedUnits = newArray;
  }

  public String toString() {
    return getUnitName();
  }

  // Implementation of ILcdISO19103UnitOfMeasure

  public String getUOMName() {
    return getUnitName();
  }

  public String getUOMSymbol() {
    return getUnitShortName();
  }

  public TLcdISO19103MeasureTypeCode getMeasureType() {
    return TLcdISO19103MeasureTypeCode.VELOCITY;
  }

  public String getNameOfStandardUnit() {
    return MS.getUnitName();
  }

  public double convertToStandard(double aValue) {
    // For example, 10 kn becomes 10 * 1852 / 3600, about 5.14 m/s.
    return aValue * toMeterPerSecondFactor;
  }

  public double convertFromStandard(double aValue) {
    return aValue / toMeterPerSecondFactor;
  }
}
