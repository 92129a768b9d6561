/*
 * Describes a length unit by name, symbol and size in meters, converts values to and from meters,
 * and reports itself as an ISO 19103 length measure. A static array holds the registered units;
 * register and unregister replace it with a new array one entry longer or shorter, and
 * getRegisteredUnits hands out that array itself.
 */
package com.luciad.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

import java.io.Serializable;
import java.util.Objects;

/**
 * Use this class to define a distance unit.
 * <p/>
 * Note that for certain distance units there are static instances of this class that you can use directly, and as an alternative, you can use the
 * methods <code>getRegisteredUnits()</code>, <code>register()</code> and <code>unregister()</code> to manage the list of registered distance units.
 * </p>
 * The distance of one unit expressed in {@link Conversions meters} is returned by
 * {@link DistanceUnit#getMetersPerUnit()}.
 */
public class DistanceUnit implements ILcdISO19103UnitOfMeasure, Serializable {

  /**
   * These initial values are always overwritten by the only constructor.
   */
  private String name = "Metre";
  private String symbol = "m";
  private double metersPerUnit = 1.0;

  public static final DistanceUnit METRE = new DistanceUnit("Metre", "m", 1.0);
  public static final DistanceUnit KILOMETRE = new DistanceUnit("Kilometre", "km", 1000.0);
  public static final DistanceUnit NAUTICAL_MILE = new DistanceUnit("NauticalMile", "NM", Conversions.METERS_PER_NAUTICAL_MILE);
  public static final DistanceUnit MILE_US = new DistanceUnit("MileUS", "mi", Conversions.METERS_PER_MILE_US);
  public static final DistanceUnit FEET = new DistanceUnit("Feet", "ft", Conversions.METERS_PER_FOOT);


  /**
   * Declared after the constants, so they already exist when this array is built; static fields
   * initialize in textual order, so moving this line above them would fill the array with nulls.
   */
  private static DistanceUnit[] registeredUnits = {METRE, KILOMETRE, NAUTICAL_MILE, MILE_US, FEET};

  public DistanceUnit(String aName, String aSymbol, double aMetersPerUnit) {
    name = aName;
    symbol = aSymbol;
    metersPerUnit = aMetersPerUnit;
  }

  public String getName() {
    return name;
  }

  public String getSymbol() {
    return symbol;
  }

  public double getMetersPerUnit() {
    return metersPerUnit;
  }

  public static DistanceUnit[] getRegisteredUnits() {
    return registeredUnits;
  }

  public static void setRegisteredUnits(DistanceUnit[] aDistanceUnits) {
    registeredUnits = aDistanceUnits;
    // A null argument becomes an empty array, so the loops in register and unregister never meet a
    // null array.
    if (registeredUnits == null) {
      registeredUnits = new DistanceUnit[0];
    }
  }

  public static void register(DistanceUnit aDistanceUnit) {
    if (aDistanceUnit == null) {
      throw new NullPointerException("Distance unit should not be null.");
    }
    // Uniqueness is checked by symbol only: a new unit with symbol km is refused even if its name
    // and size differ from KILOMETRE.
    for (DistanceUnit du : registeredUnits) {
      if (du.getUOMSymbol().equals(aDistanceUnit.getUOMSymbol())) {
        throw new IllegalArgumentException("Distance unit with the same symbol is already registered.");
      }
    }
    DistanceUnit[] newRegisteredUnits = new DistanceUnit[registeredUnits.length + 1];
    System.arraycopy(registeredUnits, 0, newRegisteredUnits, 0, registeredUnits.length);
    newRegisteredUnits[registeredUnits.length] = aDistanceUnit;
    registeredUnits = newRegisteredUnits;
  }

  public static void unregister(DistanceUnit aDistanceUnit) {
    if (aDistanceUnit == null) {
      throw new NullPointerException("Distance unit should not be null.");
    }
    int index = -1;
    // Matches by equals, so a separate instance with the same name, symbol and size removes the
    // registered one; the loop stops at the first match.
    for (int i = 0; i < registeredUnits.length && index == -1; i++) {
      if (registeredUnits[i].equals(aDistanceUnit)) {
        index = i;
      }
    }
    if (index == -1) {
      throw new IllegalArgumentException("Could not find the specified distance unit.");
    }
    DistanceUnit[] newRegisteredUnits = new DistanceUnit[registeredUnits.length - 1];
    System.arraycopy(registeredUnits, 0, newRegisteredUnits, 0, index);
    // Removing index 1 of 5 copies one entry before it and 5 - 1 - 1 = 3 entries after it into the
    // four-entry array.
    System.arraycopy(registeredUnits, index + 1, newRegisteredUnits, index, registeredUnits.length - index - 1);
    registeredUnits = newRegisteredUnits;
  }

  @Override
  public String toString() {
    return getName();
  }

  //ILcdISO19103UnitOfMeasure implementation

  @Override
  public String getUOMName() {
    return getName();
  }

  @Override
  public String getUOMSymbol() {
    return getSymbol();
  }

  @Override
  public TLcdISO19103MeasureTypeCode getMeasureType() {
    return TLcdISO19103MeasureTypeCode.LENGTH;
  }

  @Override
  public String getNameOfStandardUnit() {
    return METRE.getName();
  }

  @Override
  public double convertToStandard(double aValue) {
    // Multiplies by meters per unit: 2.5 kilometres give 2.5 * 1000 = 2500 meters.
    return aValue * metersPerUnit;
  }

  @Override
  public double convertFromStandard(double aValue) {
    // Divides by meters per unit: 3704 meters give 3704 / 1852 = 2 nautical miles; a unit with
    // zero meters per unit yields infinity or NaN.
    return aValue / metersPerUnit;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DistanceUnit)) return false;
    DistanceUnit that = (DistanceUnit) o;
    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which matches
    // the boxed value hashed in hashCode.
    return Double.compare(that.metersPerUnit, metersPerUnit) == 0 &&
           Objects.equals(name, that.name) &&
           Objects.equals(symbol, that.symbol);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, symbol, metersPerUnit);
  }
}
