package com.luciad.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Specifies units in which angles can be measured.
 */
public class AngleUnit implements com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure, Serializable {
  public static final AngleUnit RADIANS = new AngleUnit("Radians", "", 1.0);
  public static final AngleUnit DEGREES = new AngleUnit("Degrees", "", 0.017453292519943295);
  public static final AngleUnit GRADIANS = new AngleUnit("Gradians", "", 0.015707963267948967);
  public static final AngleUnit MILS = new AngleUnit("Mils", "", 0.0009817477042468104);

  private String name;
  private String symbol;
  private double factor;

  public AngleUnit(String aName, String aSymbol, double aFactor) {
    name = aName;
    symbol = aSymbol;
    factor = aFactor;
  }

  public String getAngleUnitName() {
    return name;
  }

  public String getAngleUnitSymbol() {
    return symbol;
  }

  public double getFactor() {
    return factor;
  }

  private static AngleUnit[] units = new AngleUnit[]{RADIANS, DEGREES, GRADIANS, MILS};

  /**
   * Returns all angle units known to the application. This includes the standard units defines in {@link AngleUnit} as well as all units added using {@link #register(AngleUnit)}.
   * <p/>
   * Please note that a changed instance has to be returned from this method each time the set of known units changes. This will allow many applications to get notified without the need for extra listener mechanisms or events.
   * <p/>
   *
   * @return all known {@link AngleUnit}s
   */
  public static AngleUnit[] getUnits() {
    return units;
  }

  /**
   * Resets the angle units returned by {@link #getUnits()}.
   *
   * @param aUnitsArray the angle units to return
   */
  public static void setUnits(AngleUnit[] aUnitsArray) {
    units = aUnitsArray;
    if (units == null) {
      units = new AngleUnit[]{};
    }
  }

  /**
   * Registers a new angle unit. Such a unit can then be retrieved using {@link #getUnits()}.
   * <p/>
   *
   * @param aUnit the angle unit to register
   * @throws NullPointerException     if the given unit is null
   * @throws IllegalArgumentException if there is an angle unit with the same symbol already registered in this manager
   */
  public static void register(AngleUnit aUnit) {
    if (aUnit == null) {
      throw new NullPointerException("Angle unit should not be null.");
    }

    for (AngleUnit unit : units) {
      if (unit.getUOMSymbol().equals(aUnit.getUOMSymbol())) {
        throw new IllegalArgumentException("Angle unit with the same symbol is already registered.");
      }
    }
    AngleUnit[] newUnits = new AngleUnit[units.length + 1];
    System.arraycopy(units, 0, newUnits, 0, units.length);
    newUnits[units.length] = aUnit;
    units = newUnits;
  }

  /**
   * Unregisters an existing angle unit. Such a unit won't be returned by {@link #getUnits()} anymore.
   *
   * @param aUnit the angle unit to unregister
   * @throws NullPointerException     if the given unit is null
   * @throws IllegalArgumentException if the given unit is not registered
   */
  public static void unregister(AngleUnit aUnit) {
    if (aUnit == null) {
      throw new NullPointerException("Angle unit should not be null.");
    }

    int index = -1;
    for (int i = 0; i < units.length && index == -1; i++) {
      if (units[i].equals(aUnit)) {
        index = i;
      }
    }
    if (index == -1) {
      throw new IllegalArgumentException("Could not find the specified angle unit.");
    }

    AngleUnit[] newUnits = new AngleUnit[units.length - 1];
    System.arraycopy(units, 0, newUnits, 0, index);
    System.arraycopy(units, index + 1, newUnits, index, units.length - index - 1);
    units = newUnits;
  }

  public String toString() {
    return getAngleUnitName();
  }

  @Override
  public String getUOMName() {
    return getAngleUnitName();
  }

  @Override
  public String getUOMSymbol() {
    return getAngleUnitSymbol();
  }

  /**
   * Returns {@link com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode#ANGLE UnitKind.ANGLE}.
   */
  @Override
  public com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode getMeasureType() {
    return com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode.ANGLE;
  }

  /**
   * Returns the name of the base unit, radians.
   */
  @Override
  public String getNameOfStandardUnit() {
    return RADIANS.getAngleUnitName();
  }

  @Override
  public double convertToStandard(double aValue) {
    return aValue * factor;
  }

  @Override
  public double convertFromStandard(double aValue) {
    return aValue / factor;
  }

  @Override
  public boolean equals(Object aO)
  {
    if (this == aO)
    {
      return true;
    }
    if (!(aO instanceof AngleUnit))
    {
      return false;
    }

    AngleUnit angleUnit = (AngleUnit) aO;

    return Double.compare(angleUnit.factor, factor) == 0 &&
           Objects.equals(name, angleUnit.name) &&
           Objects.equals(symbol, angleUnit.symbol);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(name, symbol, factor);
  }
}
