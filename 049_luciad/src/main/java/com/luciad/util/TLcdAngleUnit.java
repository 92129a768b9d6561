package com.luciad.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

/**
 * This class represents an angle unit.
 * <p>
 * Four instances of this class are provided that cover commonly used units:
 * radians, degrees, gradians and mils.
 * </p>
 * <p>
 * This class conforms to ISO 19103 UnitofMeasure.
 * </p>
 */
public class TLcdAngleUnit implements ILcdISO19103UnitOfMeasure {

  /**
   * The unit 'Radians'.
   *
   * @see #getToRadianFactor()
   */
  public static final TLcdAngleUnit RADIAN = new TLcdAngleUnit( "Radians", "rad", 1.0 );

  /**
   * The unit 'Degrees'.
   *
   * @see #getToRadianFactor()
   */
  public static final TLcdAngleUnit DEGREE = new TLcdAngleUnit( "Degrees", "\u00B0",  0.017453292519943295);

  /**
   * The unit 'Gradians'.
   *
   * @see #getToRadianFactor()
   */
  public static final TLcdAngleUnit GRADIAN = new TLcdAngleUnit( "Gradians", "gon",  0.015707963267948967);

  /**
   * The unit 'Mils'.
   *
   * @see #getToRadianFactor()
   */
  public static final TLcdAngleUnit MIL = new TLcdAngleUnit( "Mils", "mil",  0.0009817477042468104 );

  /**
   * MIL is defined but not registered by default; it must be added with addAngleUnit to appear
   * here.
   */
  private static TLcdAngleUnit[] allAngleUnits = new TLcdAngleUnit[] {
      RADIAN, DEGREE, GRADIAN };

  private String unitName;
  private String unitShortName;
  private double toRadianFactor;

  /**
   * Creates an angle unit based on its name and to radian factor.
   * @param aUnitName the name of the unit.
   * @param aUnitShortName the shortname or symbol of the unit.
   * @param aToRadianFactor the factor to convert from the current unit to radian.
   */
  public TLcdAngleUnit( String aUnitName, String aUnitShortName, double aToRadianFactor ) {
    unitName = aUnitName;
    unitShortName = aUnitShortName;
    // A zero factor makes convertFromStandard divide by zero.
    toRadianFactor = aToRadianFactor;
  }

  /**
   * Returns The name of this angle unit.
   */
  public String getUnitName() {
    return unitName;
  }

  /**
   * Gets the short name or symbol of this angle unit.
   */
  public String getUnitShortName() {
    return unitShortName;
  }

  /**
   * Returns the factor to convert from the current unit to radians.
   */
  public double getToRadianFactor() {
    return toRadianFactor;
  }

  /**
   * Returns an array of angle units.
   * The angle units default to <code>{RADIAN, DEGREE, GRADIAN}</code>
   * @return an array of angle units.
   */
  public static TLcdAngleUnit[] getAllAngleUnits() {
    // The live static array is returned, so changing its elements affects every caller.
    return allAngleUnits;
  }

  /**
   * Sets new angle units.
   * The angle units default to <code>{RADIAN, DEGREE, GRADIAN}</code>
   * @param aAngleUnits an array of angle units.
   */
  public static void setAllAngleUnits( TLcdAngleUnit[] aAngleUnits ) {
    // Stored by reference; null becomes an empty array so add and remove can iterate safely.
    allAngleUnits = aAngleUnits;
    if( allAngleUnits == null ) {
      allAngleUnits = new TLcdAngleUnit[0];
    }
  }

  /**
   * Adds the given angle units to the list of all units.
   * @param aAngleUnit the angle unit to add.
   * @throws NullPointerException if the unit is <code>null</code>.
   * @throws IllegalArgumentException if the unit is already registered.
   */
  public static void addAngleUnit(TLcdAngleUnit aAngleUnit) {
    if (aAngleUnit == null) {
      throw new NullPointerException("Angle unit should not be null.");
    }

    // check if unit isn't already present:
    for (TLcdAngleUnit unit : allAngleUnits) {
      // Duplicates are detected by symbol, not name or factor.
      if (unit.getUOMSymbol().equals(aAngleUnit.getUOMSymbol())) {
        throw new IllegalArgumentException("Angle unit with the same symbol is already registered.");
      }
    }

    // add unit to the array:
    TLcdAngleUnit[] newArray = new TLcdAngleUnit[allAngleUnits.length + 1];
    // Builds a new array instead of growing in place, so arrays returned earlier are unchanged.
    System.arraycopy(allAngleUnits, 0, newArray, 0, allAngleUnits.length);
    newArray[allAngleUnits.length] = aAngleUnit;
    allAngleUnits = newArray;
  }

  /**
   * Removes the given angle units to the list of all units.
   * @param aAngleUnit the angle unit to remove.
   * @throws NullPointerException if the unit is <code>null</code>.
   * @throws IllegalArgumentException if no such unit was found.
   */
  public static void removeAngleUnit(TLcdAngleUnit aAngleUnit) {
    if (aAngleUnit == null) {
      throw new NullPointerException("Angle unit should not be null.");
    }

    // determine if specified unit can be found:
    int index = -1;
    for (int i = 0; i < allAngleUnits.length && index == -1; i++) {
      // Identity-based match, since equals is not overridden; an equal-valued new unit will not be
      // found.
      if (allAngleUnits[i].equals(aAngleUnit)) {
        index = i;
      }
    }
    if (index == -1) {
      throw new IllegalArgumentException("Could not find the specified angle unit.");
    }

    // remove unit:
    TLcdAngleUnit[] newArray = new TLcdAngleUnit[allAngleUnits.length - 1];
    // Copies elements before and after index into an array one shorter.
    System.arraycopy(allAngleUnits, 0, newArray, 0, index);
    System.arraycopy(allAngleUnits, index + 1, newArray, index, allAngleUnits.length - index - 1);
    allAngleUnits = newArray;
  }

  /**
   * Returns the name of this unit.
   * @return the name of this unit.
   */
  @Override
  public String toString() {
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
   * Always returns ISO19103MeasureTypeCode.ANGLE.
   * @return the type of measurement represented by this unit of measure.
   */
  @Override
  public TLcdISO19103MeasureTypeCode getMeasureType() {
    return TLcdISO19103MeasureTypeCode.ANGLE;
  }

  /**
   * Gets the name of the unit ({@link #RADIAN}).
   * @return the name of the standard unit.
   * @see ILcdISO19103UnitOfMeasure#getNameOfStandardUnit()
   */
  @Override
  public String getNameOfStandardUnit() {
    return RADIAN.getUnitName();
  }

  /**
   * Converts a value in this unit to a value in the standard unit ({@link #RADIAN}).
   *
   * @param aValue the value to convert.
   * @return the converted value.
   */
  @Override
  public double convertToStandard( double aValue ) {
    // DEGREE factor is pi/180, so 180 degrees becomes about 3.14159 radians.
    return aValue*toRadianFactor;
  }

  /**
   * Converts a value in the standard unit ({@link #RADIAN}) to a value in this unit.
   *
   * @param aValue the value to convert.
   * @return the converted value.
   */
  @Override
  public double convertFromStandard( double aValue ) {
    // Inverse of convertToStandard: pi radians in GRADIAN is pi / 0.0157079... = 200.
    return aValue/toRadianFactor;
  }
}
