/*
 * Defines angle units, each with a name, a short symbol and a factor to radians, and converts
 * values to and from radians, the standard unit reported through the ISO 19103 unit-of-measure
 * interface. Conversion to radians multiplies by the factor, and conversion back divides by it.
 * Equality and hashing use all three fields together.
 */
package com.luciad.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>A unit of measurement for angles.</p>
 */
public class TLcdAngleUnit implements ILcdISO19103UnitOfMeasure, Serializable {
  public static final TLcdAngleUnit RADIAN = new TLcdAngleUnit("Radians", "rad",                 1.0);
  /**
   * With the factor pi/180, convertToStandard(180) gives pi radians, and convertFromStandard(pi)
   * gives 180 again.
   */
  public static final TLcdAngleUnit DEGREE = new TLcdAngleUnit("Degrees", "\u00b0", Math.PI / 180.0);
  public static final TLcdAngleUnit GRADIAN = new TLcdAngleUnit("Gradians", "gon", 0.015707963267948967);
  public static final TLcdAngleUnit MIL = new TLcdAngleUnit("Mils", "mil", 0.0009817477042468104);

  private static TLcdAngleUnit allAngleUnits[] = {TLcdAngleUnit.RADIAN, TLcdAngleUnit.DEGREE, TLcdAngleUnit.GRADIAN};

  private String unitName;
  private String unitShortName;
  /**
   * This is how many radians one of this unit is. With a zero factor, convertFromStandard returns
   * an infinity or NaN, because double division by zero does not throw.
   */
  private double toRadianFactor;

  /**
   * Create a TLcdAngleUnit with the given name and toRadian conversionfactor
   */
  public TLcdAngleUnit(String aUnitName, String aUnitShortName, double aToRadianFactor) {
    unitName = aUnitName;
    unitShortName = aUnitShortName;
    toRadianFactor = aToRadianFactor;
  }

  /**
   * @return The user name on the TLcdAngleUnit.
   */
  public String getUnitName() {
    return unitName;
  }

  public String getUnitShortName() {
    return unitShortName;
  }

  /**
   * Returns the static array itself, not a copy, so a change made through it is seen by every
   * later caller.
   */
  public static TLcdAngleUnit[] getAllAngleUnits() {
    return allAngleUnits;
  }

  @Override
  public String toString() {
    return getUnitName();
  }

  // From ILcdISO19103UnitOfMeasure
  @Override
  public TLcdISO19103MeasureTypeCode getMeasureType() {
    return TLcdISO19103MeasureTypeCode.ANGLE;
  }

  @Override
  public String getNameOfStandardUnit() {
    return RADIAN.getUnitName();
  }

  @Override
  public double convertToStandard( double aValue ) {
    return toRadianFactor * aValue;
  }

  @Override
  public double convertFromStandard( double aValue ) {
    return aValue / toRadianFactor;
  }

  @Override
  public String getUOMName() {
    return getUnitName();
  }

  @Override
  public String getUOMSymbol() {
    return getUnitShortName();
  }

  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) return true;
    if ( !( aO instanceof TLcdAngleUnit ) ) return false;
    TLcdAngleUnit that = (TLcdAngleUnit) aO;
    // Double.compare treats two NaN factors as equal and tells 0.0 from -0.0, unlike ==, which
    // keeps equals consistent with hashCode hashing the boxed factor.
    return Double.compare( that.toRadianFactor, toRadianFactor ) == 0 &&
           Objects.equals( unitName, that.unitName ) &&
           Objects.equals( unitShortName, that.unitShortName );
  }

  @Override
  public int hashCode() {
    return Objects.hash( unitName, unitShortName, toRadianFactor );
  }
}
