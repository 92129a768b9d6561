package com.luciad.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

/**
 * Distance unit class.
 */
public class TLcdDistanceUnit implements ILcdISO19103UnitOfMeasure {

  /**
   * The constructor always overwrites all three fields, so these initial values never survive.
   */
  private String unitName = "Metre";
  private String unitShortName = "m";
  private double toMetreFactor = 1.0;

  /**
   * A unit of measure object for distance in meters.
   */
  public static final TLcdDistanceUnit METRE_UNIT = new TLcdDistanceUnit("Metre", "m", 1);
  /**
   * A unit of measure object for distance in kilometers.
   */
  public static final TLcdDistanceUnit KM_UNIT = new TLcdDistanceUnit("Kilometre", "km", 1000);
  /**
   * A unit of measure object for distance in nautical miles.
   */
  public static final TLcdDistanceUnit NM_UNIT = new TLcdDistanceUnit("NauticalMile", "NM", TLcdConstant.NM2MTR);
  /**
   * A unit of measure object for distance in US land miles.
   */
  public static final TLcdDistanceUnit MILE_US_UNIT = new TLcdDistanceUnit("MileUS", "mi", TLcdConstant.MI2MTR_US);
  /**
   * A unit of measure object for distance in feet.
   */
  public static final TLcdDistanceUnit FT_UNIT = new TLcdDistanceUnit("Feet", "ft", TLcdConstant.FT2MTR_STD);

  /**
   * Kept as a copy-on-write array: add and remove build a new array and never modify the old one.
   * The methods are not synchronized, so concurrent registrations can lose updates.
   */
  private static TLcdDistanceUnit allDistanceUnits[] =
      new TLcdDistanceUnit[]{METRE_UNIT, KM_UNIT, NM_UNIT, MILE_US_UNIT, FT_UNIT};

  /**
   * Create a new distance unit with the specified name, short name and meter conversion factor.
   * @param aUnitName The name of the unit.
   * @param aUnitShortName The short name of the unit.
   * @param aToMetreFactor The meter conversion factor of this unit.
   */
  public TLcdDistanceUnit(String aUnitName, String aUnitShortName, double aToMetreFactor) {
    this.unitName = aUnitName;
    this.unitShortName = aUnitShortName;
    this.toMetreFactor = aToMetreFactor;
  }

  /**
   * Returns the name of the unit.
   */
  public String getUnitName() {
    return unitName;
  }

  /**
   * Returns the short name of the unit.
   */
  public String getUnitShortName() {
    return unitShortName;
  }

  /**
   * Get the conversion factor from this unit to meter.
   * @return the conversion factor from this unit to meter.
   */
  public double getToMetreFactor() {
    return toMetreFactor;
  }

  /**
   * Gets all the registered distance units.
   */
  public static TLcdDistanceUnit[] getAllDistanceUnits() {
    // Returns the live registry array, not a copy; writing into it changes the registered units.
    return allDistanceUnits;
  }

  /**
   * Set all the distance unit which are available.
   *
   * @param aAllDistanceUnitArray the units to register; <code>null</code> registers none.
   */
  public static void setAllDistanceUnits(TLcdDistanceUnit[] aAllDistanceUnitArray) {
    // A null argument is replaced by an empty array so that the loops in add and remove never see
    // null.
    allDistanceUnits = aAllDistanceUnitArray;
    if (allDistanceUnits == null) {
      allDistanceUnits = new TLcdDistanceUnit[]{};
    }
  }

  /**
   * Add a distance unit to the array of registered distance units.
   * @param aDistanceUnit the unit to add to the registered list.
   * @throws NullPointerException in case the specified unit is <code>null</code>.
   * @throws IllegalArgumentException in case a unit symbol already exists, the unit will not be added.
   */
  public static void addDistanceUnit(TLcdDistanceUnit aDistanceUnit) {
    if (aDistanceUnit == null) {
      throw new NullPointerException("Distance unit should not be null.");
    }
    // Uniqueness is by symbol only: a unit named differently but with symbol "km" is rejected. A
    // registered unit with a null short name makes this throw NullPointerException.
    for (TLcdDistanceUnit unit : allDistanceUnits) {
      if (unit.getUOMSymbol().equals(aDistanceUnit.getUOMSymbol())) {
        throw new IllegalArgumentException("Distance unit with the same symbol is already registered.");
      }
    }
    TLcdDistanceUnit[] newArray = new TLcdDistanceUnit[allDistanceUnits.length + 1];
    System.arraycopy(allDistanceUnits, 0, newArray, 0, allDistanceUnits.length);
    newArray[allDistanceUnits.length] = aDistanceUnit;
    allDistanceUnits = newArray;
  }

  /**
   * Removes a distance unit from the array of registered distance units.
   * @param aDistanceUnit the unit to remove from the registered list.
   * @throws NullPointerException in case the specified unit is <code>null</code>.
   * @throws IllegalArgumentException in case the specified unit could not be found in the list.
   */
  public static void removeDistanceUnit(TLcdDistanceUnit aDistanceUnit) {
    if (aDistanceUnit == null) {
      throw new NullPointerException("Distance unit should not be null.");
    }
    int index = -1;
    for (int i = 0; i < allDistanceUnits.length && index == -1; i++) {
      // This class does not override equals, so this matches by identity. Only the first
      // occurrence is removed.
      if (allDistanceUnits[i].equals(aDistanceUnit)) {
        index = i;
      }
    }
    if (index == -1) {
      throw new IllegalArgumentException("Could not find the specified distance unit.");
    }
    TLcdDistanceUnit[] newArray = new TLcdDistanceUnit[allDistanceUnits.length - 1];
    System.arraycopy(allDistanceUnits, 0, newArray, 0, index);
    // Shifts the tail left by one. For example, removing index 1 of 5 copies elements 2..4 into
    // slots 1..3.
    System.arraycopy(allDistanceUnits, index + 1, newArray, index, allDistanceUnits.length - index - 1);
    allDistanceUnits = newArray;
  }

  public String toString() {
    return getUnitName();
  }

  // Implementations for methods of interface ILcdISO19103UnitOfMeasure

  public String getUOMName() {
    return getUnitName();
  }

  public String getUOMSymbol() {
    return getUnitShortName();
  }

  public TLcdISO19103MeasureTypeCode getMeasureType() {
    return TLcdISO19103MeasureTypeCode.DISTANCE;
  }

  public String getNameOfStandardUnit() {
    return METRE_UNIT.getUnitName();
  }

  public double convertToStandard(double aValue) {
    // For example, NM_UNIT.convertToStandard(2) = 2 * 1852 = 3704 metres.
    return aValue * toMetreFactor;
  }

  public double convertFromStandard(double aValue) {
    // A zero factor gives Infinity or NaN here.
    return aValue / toMetreFactor;
  }

}
